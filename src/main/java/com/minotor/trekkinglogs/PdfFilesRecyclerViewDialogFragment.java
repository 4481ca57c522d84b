/*
 * Shows, in a dialog, the names of files in the app's "pdf" folder, optionally only those whose
 * extension matches signatureKeyword. reloadPdfFiles clears the shared name list, reads the folder
 * again, swaps in a fresh grid layout and sets a new adapter over the same list. It runs when the
 * view is created, on every resume and on every configuration change, so the folder contents are
 * read again each time. A row click reaches PdfFileItemClickListener, which is built with this
 * fragment. PdfFileSelectedListener is the callback that hosts implement to receive the chosen
 * name.
 */
package com.minotor.trekkinglogs;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PdfFileItemClickListener;

public class PdfFilesRecyclerViewDialogFragment extends DialogFragment {


    /**
     * One list instance for the fragment's life: it is cleared and refilled on each reload, and
     * every adapter made here wraps this same instance.
     */
    public final List<String> fileNames = new ArrayList<>();
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Only names ending in "." + this keyword are listed; null lists every file.
     */
    public String signatureKeyword;
    /**
     * Stored only: the host decides between viewing and sharing the pick.
     */
    public boolean openMode;

    public void setSignatureKeyword(String signatureKeyword) {
        this.signatureKeyword = signatureKeyword;
    }

    public void setOpenMode(boolean openMode) {
        this.openMode = openMode;
    }

    public interface PdfFileSelectedListener {
        void onPdfFileSelected(String pdfFileName);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pdf_file_rv_dialog_frag, container, false);
        // Called here, before the DialogFragment puts this view into its dialog; a window feature
        // cannot be requested after the content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        recyclerView = v.findViewById(R.id.dbfile_recycler_view);
        // Needs recyclerView assigned first, since the reload sets its layout manager and adapter.
        reloadPdfFiles();
        setHasOptionsMenu(true);
        return v;
    }


    public final void reloadPdfFiles() {
        fileNames.clear();
        try {
            // App-specific external storage from API 29, as every writer of this folder uses.
            File path = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getActivity().getExternalFilesDir(null) : Environment.getExternalStorageDirectory()) +
                    File.separator + "com.minotor.trekkinglogs" + File.separator + "pdf");
            if (!path.exists()) {
                path.mkdirs();
            }

            // listFiles returns null if the path is not a readable folder; the loop then throws,
            // the catch below logs it, and the dialog opens with an empty list.
            for (File currentFile : path.listFiles()) {
                String fileName = currentFile.getName();
                // With keyword "pdf", "trip.pdf" is kept but "trip.pdf.bak" and "pdf" are not;
                // with a null keyword every entry, folders included, is listed.
                if (signatureKeyword == null || fileName.endsWith("." + signatureKeyword)) {
                    fileNames.add(fileName);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the steps below still run and show whatever names were
            // collected before it.
            Log.e("FilePicker", e.toString());
        }

        updateLayoutManager();
        // A new adapter on every reload, so the rows always match the freshly filled list without
        // a separate change notice.
        recyclerView.setAdapter(new PdfFilesRecyclerViewDialogAdapter(fileNames,
                new PdfFileItemClickListener(this)));
    }



    public final int getOrientation() {
        return this.getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * Reads the first fully visible position from the current grid before replacing it. The cast
     * holds only while every layout manager set on this view is a GridLayoutManager. Portrait
     * gives 1 column and any other orientation gives 2. For example, if row 5 is at the top in
     * portrait and the device turns, a 2-column grid is set and scrolled back to item 5. On the
     * first call there is no manager yet, so the list starts at 0.
     */
    public final void updateLayoutManager()
    {
        int firstVisiblePosition=0;

        if(recyclerView.getLayoutManager()!=null)
        {
            firstVisiblePosition=((GridLayoutManager) recyclerView.getLayoutManager()).
                    findFirstCompletelyVisibleItemPosition();
        }

        if(getOrientation()==Configuration.ORIENTATION_PORTRAIT)
        {
            layoutManager=new GridLayoutManager(this.getActivity(),1);
        }
        else
        {
            layoutManager=new GridLayoutManager(this.getActivity(),2);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(firstVisiblePosition);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds so that the column count follows the new orientation.
        reloadPdfFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up files added or removed while the dialog was not in the foreground.
        reloadPdfFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
