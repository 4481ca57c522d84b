package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.minotor.trekkinglogs.LogEditorActivity;

/**
 * Keeps the log editor's current GPS fix. Fixes coarser than the accuracy threshold are dropped.
 */
public class LogEditorLocationCallback extends LocationCallback {

    public final LogEditorActivity activity;

    public LogEditorLocationCallback(LogEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Location location = locationResult.getLastLocation();
        if (location == null) {
            return;
        }
        if (!location.hasAccuracy() || location.getAccuracy() <= activity.accuracyThreshold) {
            activity.lastLocation = activity.currentLocation;
            activity.currentLocation = location;
            activity.lastDateTime = activity.formatNow();
            // A new log's form takes the fix, as it does on resume.
            if (activity.newLogMode && activity.useGpsFix) {
                activity.loadLogFields();
            }
        }
    }
}
