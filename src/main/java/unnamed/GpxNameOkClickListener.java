/*
 * Confirm handler of the GPX name dialog, paired with GpxNameCancelClickListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.minotor.trekkinglogs.OSMMapViewer;
import com.minotor.trekkinglogs.UtilityGPX;

import java.io.File;

/**
 * Writes the track points read from the table to a GPX file of the typed name in the GPX folder.
 */
public class GpxNameOkClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;
    public final EditText inputEditText;

    public GpxNameOkClickListener(OSMMapViewer activity, EditText inputEditText) {
        this.activity = activity;
        this.inputEditText = inputEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inputName = inputEditText.getText().toString();

        // The suffix test trims but the name used does not: "walk" becomes walk.gpx, "walk.gpx "
        // is kept as typed with its trailing space, and an empty name gives ".gpx".
        File file = new File(OSMMapViewer.invokeGetGpxDirectory(activity), inputName.trim().endsWith(".gpx") ? inputName : inputName + ".gpx");
        UtilityGPX.writeGPXTrackpoint(OSMMapViewer.getTrackpoints(activity), file);
        // The list is cleared only after writing, so the next export starts from an empty
        // in-memory list.
        OSMMapViewer.getTrackpoints(activity).clear();
        // The media scanner broadcast makes the new file visible to other apps browsing storage.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
