/*
 * Lists the names of the files in the app's gpx folder in a dialog and reports the tapped name to
 * the host activity. loadGpxFiles rebuilds fileNames from the folder, resets the layout manager,
 * and sets a fresh adapter whose click handler calls the activity's onGpxFileSelected and then
 * dismisses the dialog. It runs when the view is created, on every resume, and after configuration
 * changes, so the list follows changes to the folder and the grid follows rotation. The host
 * activity must implement GpxFileSelectedListener.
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GpxFilesRecyclerViewDialogFragment extends DialogFragment {

    public interface GpxFileSelectedListener {
        void onGpxFileSelected(String gpxFile);

    }


    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public final List<String> fileNames = new ArrayList<>();


    /**
     * Read File Names from gpx folder
     */
    public final void loadGpxFiles() {

        // Cleared first because loadGpxFiles runs several times and would otherwise add each name
        // again.
        fileNames.clear();

        try {
            // Example: <external storage>/com.minotor.trekkinglogs/gpx; app-specific external
            // storage from API 29, as every writer of this folder uses.
            File gpxFolder = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getActivity().getExternalFilesDir(null) : Environment.getExternalStorageDirectory())
                    + File.separator + "com.minotor.trekkinglogs" + File.separator + "gpx");
            // have the object build the directory structure, if needed.
            if (!gpxFolder.exists()) {
                // Creating the folder means the listing below starts from an existing, possibly
                // empty, directory.
                gpxFolder.mkdirs();
            }

            // The names follow listFiles order, which is unspecified. Any exception in this block
            // is only logged, and the adapter is still built from the names gathered so far.
            File[] files = gpxFolder.listFiles();
            for (File f : files) {
                fileNames.add(f.getName());
            }

        } catch (Exception e) {
            Log.e("FilePicker" , e.toString());
        }

        // Uses recyclerView, so this cannot run before onCreateView has found it.
        updateLayoutManager();
        RecyclerView.Adapter dbFilesRVAdapter = new DBFilesRecyclerViewDialogAdapter(
                fileNames, new DBFilesRecyclerViewDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                ((GpxFileSelectedListener) getActivity()).onGpxFileSelected(item);
                // The dialog is dismissed after the activity has handled the chosen name.
                GpxFilesRecyclerViewDialogFragment.this.getDialog().dismiss();
            }
        });
        recyclerView.setAdapter(dbFilesRVAdapter);
    }

    /**
     * Currently used screen orientation
     */
    public final int getOrientation() {
        return getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * Replaces the layout manager to match the orientation, with one column in portrait and two in
     * landscape or any other value, then scrolls back to the item that was first fully visible, so
     * item 6 stays in view after rotating to two columns.
     */
    public final void updateLayoutManager() {

        // we maintain the current recycler view scroll position
        int recyclerViewPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // Every manager this method sets is a GridLayoutManager, which the cast relies on.
            recyclerViewPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        switch (getOrientation()) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutManager = new GridLayoutManager(getActivity(), 1);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
            default:
                // TODO: pass column count as parameter
                layoutManager = new GridLayoutManager(getActivity(), 2);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(recyclerViewPosition);
    }

    /**
     * React on configuration change, e.g. when the device is rotated
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadGpxFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.gpx_file_rv_dialog_frag,
                container, false);

        // Removes the dialog's title bar; a window feature must be requested before the dialog's
        // content is set, which is why this happens here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        recyclerView = view
                .findViewById(R.id.gpxfile_recycler_view);

        loadGpxFiles();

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
        // Reading the folder again on resume picks up files that were added while the dialog was
        // in the background.
        loadGpxFiles();
    }

}
