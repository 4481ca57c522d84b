package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.minotor.trekkinglogs.OSMMapViewer;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;

/**
 * Keeps the tapped point of the OSM map as the tap location used by manual-location logs.
 */
public class MapEventsListener implements MapEventsReceiver {

    public final OSMMapViewer activity;

    public MapEventsListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        OSMMapViewer.setTapLocation(activity, new LatLng(p.getLatitude(), p.getLongitude()));
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        return false;
    }
}
