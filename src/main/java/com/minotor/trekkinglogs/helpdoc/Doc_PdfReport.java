package com.minotor.trekkinglogs.helpdoc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minotor.trekkinglogs.R;

/**
 * Help page: PdfReport.
 */
public class Doc_PdfReport extends Fragment {

    public Doc_PdfReport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_page, container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(R.string.help_pdfreport);
        return view;
    }
}
