/*
 * Starts adding a waypoint on click, either through the camera or straight to the waypoint dialog.
 * The WAYPOINTWITHPICTURE preference, which defaults to true, is copied onto the activity and
 * picks the path. With pictures on, the camera file must exist on disk before the camera is
 * started.
 */
package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.MapOreoActivity;
import com.minotor.trekkinglogs.R;

import java.io.IOException;

public class WaypointClickListener implements View.OnClickListener {

    public final MapOreoActivity activity;

    public WaypointClickListener(MapOreoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        MapOreoActivity.setWaypointWithPicture(activity, MapOreoActivity.getPreferences(activity).getBoolean("WAYPOINTWITHPICTURE", true));
        if (MapOreoActivity.getWaypointWithPicture(activity)) {
            MapOreoActivity.setCameraFile(activity, MapOreoActivity.invokeCreateImageFile(activity));
            // A null file (no event folder) gets the same message as a file that could not be created.
            if (MapOreoActivity.getCameraFile(activity) != null) {
                // The file is created empty here so the camera has a target. An IOException from
                // createNewFile is only printed, and the exists check below then turns it into the
                // no-sdcard message.
                if (!MapOreoActivity.getCameraFile(activity).exists()) {
                    try {
                        MapOreoActivity.getCameraFile(activity).createNewFile();
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                    }
                }

                if (MapOreoActivity.getCameraFile(activity).exists()) {
                    MapOreoActivity.invokeStartCamera(activity, MapOreoActivity.getCameraFile(activity));
                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            }
        } else {//waypoint with pictures is switched off
            // Sets the picture name to a fixed value so the dialog opens without any camera step.
            MapOreoActivity.setPictureName(activity, "LogWithoutPicture");
            MapOreoActivity.invokeShowWaypointDialog(activity);
        }
    }
}
