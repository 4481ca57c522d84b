package unnamed;

import com.minotor.trekkinglogs.OSMMapViewer;

import org.osmdroid.util.GeoPoint;

/**
 * Centres the OSM map on the log passed in the extras once the map is laid out.
 */
public class DelayedCenterRunnable implements Runnable {

    public final OSMMapViewer activity;
    public final Double latitude;
    public final Double longitude;

    public DelayedCenterRunnable(OSMMapViewer activity, Double latitude, Double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        OSMMapViewer.getMapController(activity).setCenter(new GeoPoint(latitude, longitude));
    }
}
