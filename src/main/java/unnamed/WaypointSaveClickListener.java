/*
 * Handles the OK button of the map's new-waypoint dialog. The typed texts are first copied into
 * the map activity. The method then stops when a photo or picked image is pending. Otherwise it
 * needs the last known location, writes one log row for the current event with the activity's
 * picture name and timestamp, adds a marker built from the same values, and reports the outcome in
 * a snackbar.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.SQLException;
import android.location.Location;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.LogItem;
import com.minotor.trekkinglogs.OSMMapViewer;
import com.minotor.trekkinglogs.R;

/**
 * OK of the OSM map's new-waypoint dialog. The typed name and description are kept for the save
 * menu item when a photo or picked image waits (newPoint); otherwise (the waypoint button) the log
 * is saved here at the current fix.
 */
public class WaypointSaveClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;
    public final EditText nameField;
    public final EditText descriptionField;

    public WaypointSaveClickListener(OSMMapViewer activity, EditText nameField, EditText descriptionField) {
        this.activity = activity;
        this.nameField = nameField;
        this.descriptionField = descriptionField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString();
        String description = descriptionField.getText().toString();
        // These are stored before any early return, so the text survives when the method stops for
        // a pending picture or a missing location.
        OSMMapViewer.setName(activity, name);
        OSMMapViewer.setDescription(activity, description);

        if (OSMMapViewer.getPhotoTaken(activity) || OSMMapViewer.getImagePicked(activity)) {
            return;
        }

        Location location = OSMMapViewer.getLastLocation(activity);
        // Without a location nothing is inserted and no marker is drawn; only the
        // no_fixed_location message appears.
        if (location == null) {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
            return;
        }

        // The event id, picture name and timestamp all come from the activity, so the row and the
        // marker share them.
        long eventId = OSMMapViewer.getEventIdValue(activity);
        String pictureName = OSMMapViewer.getPictureName(activity);
        String dt = OSMMapViewer.invokeGetTimestamp(activity);
        try {
            long logId = OSMMapViewer.getLogsDb(activity).insertLog(eventId, pictureName, name, description,
                    location.getLatitude(), location.getLongitude(), location.getAltitude(), dt);
            // A row id of -1 is turned into an SQLException, so the catch below reports it and no
            // marker is added.
            if (logId == -1) throw new SQLException("The waypoint was not saved");
            // The marker gets the new row id and the same values that were just written to the
            // table.
            OSMMapViewer.invokeAddLogMarker(activity, new LogItem(logId, eventId, pictureName, name, description, dt,
                    location.getLatitude(), location.getLongitude(), location.getAltitude()));
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.saved), Snackbar.LENGTH_LONG).show();
        } catch (SQLException se) {
            // The exception's text is also shown to the user in a long snackbar.
            se.printStackTrace();
            Snackbar.make(activity.findViewById(android.R.id.content), se.toString(), Snackbar.LENGTH_LONG).show();
        }
    }
}
