/*
 * Base fragment for the help pages: it inflates help_page and puts the string resource given to
 * the constructor into help_text.
 */
package com.minotor.trekkinglogs.helpdoc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minotor.trekkinglogs.R;

/**
 * Help page: one text resource in R.layout.help_page.
 */
public class HelpPage extends Fragment {
    private final int text;

    /**
     * Subclasses pass their id from no-argument constructors, which the fragment manager calls
     * when it re-creates a page.
     */
    public HelpPage(int text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_page, container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(this.text);
        return view;
    }
}
