package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * The OSM map's new-waypoint button: takes a picture first when waypoints have pictures,
 * otherwise opens the waypoint dialog at once.
 */
public class NewWaypointClickListener implements View.OnClickListener {

    public final OSMMapViewer activity;

    public NewWaypointClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (OSMMapViewer.getWaypointWithPicture(activity)) {
            // The camera result (request 55) reads the file back from the field.
            OSMMapViewer.setImageFile(activity, OSMMapViewer.invokeCreateImageFile(activity));
            OSMMapViewer.invokeCaptureImage(activity, OSMMapViewer.getImageFile(activity));
        } else {
            OSMMapViewer.setPictureName(activity, "LogWithoutPicture");
            OSMMapViewer.invokeShowNewWaypointDialog(activity);
        }
    }
}
