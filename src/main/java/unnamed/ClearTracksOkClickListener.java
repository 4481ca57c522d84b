/*
 * Confirm handler of the clear-tracks dialog, paired with ClearTracksCancelClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Deletes every recorded track point.
 */
public class ClearTracksOkClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;

    public ClearTracksOkClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The store comes from the activity's static getter, so the activity must have its track
        // point database set up before this dialog is shown.
        OSMMapViewer.getTrackpointDb(activity).deleteTrkpts();
    }
}
