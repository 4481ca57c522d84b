package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.minotor.trekkinglogs.OSMMapViewer;

import java.text.DateFormat;
import java.util.Date;

/**
 * On-screen location callback of the OSM map: keeps the last accurate fix and, while recording,
 * stores it as a track point.
 */
public class LocationCallbackImpl extends LocationCallback {

    public final OSMMapViewer activity;

    public LocationCallbackImpl(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        OSMMapViewer.setFixTime(activity, DateFormat.getDateTimeInstance().format(new Date()));
        Location location = locationResult.getLastLocation();
        if (location == null) {
            return;
        }

        // A fix without accuracy is accepted, as in the Google map's callback.
        if ((location.getAccuracy() <= OSMMapViewer.getLocAccuracy(activity)) || (!location.hasAccuracy())) {
            OSMMapViewer.setLastLocation(activity, location);
            OSMMapViewer.setLatitude(activity, location.getLatitude());
            OSMMapViewer.setLongitude(activity, location.getLongitude());
            OSMMapViewer.setAltitude(activity, location.getAltitude());

            if (OSMMapViewer.getSaveTrack(activity)) {
                activity.new InsertTrackpointTask().execute();
            }
        }
    }
}
