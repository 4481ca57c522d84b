package com.minotor.trekkinglogs.helpdoc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minotor.trekkinglogs.R;

/**
 * Help page: Preferences.
 */
public class Doc_Preferences extends Fragment {

    public Doc_Preferences() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_page, container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(R.string.help_preferences);
        return view;
    }
}
