/*
 * Lists the files found in the app's db directory in a dialog, optionally only those with a given
 * extension, and hands the tapped name to the host activity. loadFiles refills dbFiles from disk,
 * rebuilds the grid layout manager for the current orientation and sets a fresh adapter over the
 * same list. It runs when the view is created, on every resume and on each configuration change.
 * setSignatureKeyword must be called before the dialog is shown, or before the next reload, to
 * take effect.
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the files in the db directory. The hosting activity must implement
 * DBFileSelectedListener, because the tap handler casts to it.
 */
public class DBFilesRecyclerViewDialogFragment extends DialogFragment {

    public interface DBFileSelectedListener {
        void onDBFileSelected(String selectedFile);
    }

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * This list is shared with each adapter that loadFiles creates, and it is cleared and refilled
     * on every reload.
     */
    public final List<String> dbFiles = new ArrayList<>();
    /**
     * Only names ending in "." + this keyword are listed; null lists every file.
     */
    public String signatureKeyword;

    public void setSignatureKeyword(String signatureKeyword) {
        this.signatureKeyword = signatureKeyword;
    }

    /**
     * Keeps the scroll position across a layout change. It reads the first fully visible position
     * from the current grid manager, if there is one, then installs a new manager with one column
     * in portrait and two otherwise, and scrolls back to that position. On the first call there is
     * no manager yet, so position 0 is used.
     */
    public final void updateLayoutManager() {
        int currentFirstVisibleItem = 0;
        if(recyclerView.getLayoutManager() != null) {
            currentFirstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(currentFirstVisibleItem);

    }

    /**
     * Any exception while listing, such as a null directory from getDbDirectory or a null listing,
     * is logged and leaves dbFiles holding whatever was added so far. The layout and adapter are
     * still set up, so the dialog shows an empty or partial list.
     */
    public final void loadFiles() {
        dbFiles.clear();
        try {
            File directory = getDbDirectory();
            if(!directory.exists()) {
                directory.mkdirs();
            }
            File[] files = directory.listFiles();
            for (File dbFile : files) {
                String filename = dbFile.getName();
                // Example: with keyword db, "trek.db" matches because the test is on ".db", while
                // "trekdb" does not.
                if (signatureKeyword == null || filename.endsWith("." + signatureKeyword)) {
                    dbFiles.add(filename);
                }
            }
        } catch (Exception e) {
            Log.e("FilePicker", e.toString());
        }

        updateLayoutManager();

        // The dialog closes only after the selected name has been handed to the activity.
        DBFilesRecyclerViewDialogAdapter recyclerViewAdapter = new DBFilesRecyclerViewDialogAdapter(dbFiles, item -> {
            ((DBFileSelectedListener) getActivity()).onDBFileSelected(item);
            dismiss();
        });
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Reads the activity's current resources, so it reflects the orientation after a rotation.
     */
    public final int getOrientation() {
        return getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * On Q and later the path is under the app-specific external files dir. Earlier versions use
     * the shared external storage root. Both end in com.minotor.trekkinglogs/db. Returns null, with
     * a Snackbar, when shared storage is not mounted.
     */
    public final File getDbDirectory() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped Storage:
            File dbDirectory = new File(getActivity().getExternalFilesDir(null)
                    + "/com.minotor.trekkinglogs/db");
            if (!dbDirectory.exists()) {
                dbDirectory.mkdirs();
            }
            return dbDirectory;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dbDirectory = new File(Environment.getExternalStorageDirectory()
                        + "/com.minotor.trekkinglogs/db");
                if (!dbDirectory.exists()) {
                    dbDirectory.mkdirs();
                }
                return dbDirectory;
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG)
                        .show();
                return null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads so that the column count follows the new orientation.
        loadFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db_file_rv_dialog_frag, container, false);
        // Requested before the view is returned, because a window feature must be requested before
        // the dialog's content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        recyclerView = view.findViewById(R.id.dbfile_recycler_view);
        loadFiles();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up files that were added while the dialog was in the background.
        loadFiles();
    }

}
