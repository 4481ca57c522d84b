/*
 * Handles the positive button of the waypoint dialog. It reads the typed name and description and
 * takes a date-time from the activity. With a non-empty name it inserts a log row built from the
 * activity's event id, picture name and last location, then reports the result in a snackbar. A
 * thrown SQLException, including the one raised for a -1 insert result, ends the handler early.
 * Otherwise a photo marker is placed at the last location's latitude and longitude with the same
 * name, picture and date-time.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.SQLException;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.MapOreoActivity;
import com.minotor.trekkinglogs.R;

/**
 * SaveWaypointDialogListener, saves waypoint data to the local database.
 */
public class SaveWaypointDialogListener implements DialogInterface.OnClickListener {

    public final MapOreoActivity activity;
    public final EditText nameField;
    public final EditText descriptionField;

    public SaveWaypointDialogListener(MapOreoActivity activity, EditText nameField, EditText descriptionField) {
        this.activity = activity;
        this.nameField = nameField;
        this.descriptionField = descriptionField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String wptName = nameField.getText().toString();
        String description = descriptionField.getText().toString();
        // The date-time is fetched once, so the database row and the marker carry the same value.
        String photoDateTime = MapOreoActivity.fetchDateTime(activity);
        // Only a zero-length name skips the insert; a name made only of spaces passes this check.
        if (wptName.length() > 0) {
            try {
                // insertLog answers -1 for an insert that fails, so that failure is thrown here.
                if (MapOreoActivity.getLogsDb(activity).insertLog(MapOreoActivity.getEventIdValue(activity),
                        MapOreoActivity.getPictureName(activity), wptName, description,
                        MapOreoActivity.getLastLocation(activity).getLatitude(),
                        MapOreoActivity.getLastLocation(activity).getLongitude(),
                        MapOreoActivity.getLastLocation(activity).getAltitude(),
                        photoDateTime) == -1)
                    throw new SQLException("The waypoint was not saved");
                // Reaching this line means insertLog returned something other than -1.
                Snackbar.make(
                        activity.findViewById(android.R.id.content),
                        activity.getResources().getString(R.string.saved),
                        Snackbar.LENGTH_LONG).show();
            } catch (SQLException e) {
                // A failed insert shows its error, and no marker is added.
                e.printStackTrace();
                Snackbar.make(activity.findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                return;
            }
        } else {
            Snackbar.make(
                    activity.findViewById(android.R.id.content),
                    activity.getResources().getString(R.string.no_waypoint_name),
                    Snackbar.LENGTH_LONG).show();
        }
        // The marker is added after a saved waypoint, and also with an empty name.
        // getLastLocation must be non-null here too.
        MapOreoActivity.invokeAddPhotoMarker(activity, new LatLng(MapOreoActivity.getLastLocation(activity).getLatitude(), MapOreoActivity
                .getLastLocation(activity).getLongitude()), wptName, MapOreoActivity.getPictureName(activity),
                photoDateTime);
    }
}
