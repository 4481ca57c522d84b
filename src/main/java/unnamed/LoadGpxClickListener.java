/*
 * On the GPX load dialog's confirm button, checks that external storage is mounted, then opens the
 * system chooser for any openable file, whose pick returns to the map viewer's result handler as
 * request code 44; otherwise it shows the no_sdcard_mounted message in a long snackbar.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.OSMMapViewer;
import com.minotor.trekkinglogs.R;

/**
 * Opens a file chooser for the GPX file to load on the OSM map (request 44).
 */
public class LoadGpxClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;

    public LoadGpxClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String state = Environment.getExternalStorageState();
        // Read-only storage counts as not mounted here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(Intent.createChooser(intent, "Select a GPX file"), 44);
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
        }
    }
}
