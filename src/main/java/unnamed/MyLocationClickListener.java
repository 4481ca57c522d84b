/*
 * Animates the OSM map to the point held by its my-location overlay, or, when the overlay has no
 * point yet, shows the no_fixed_location message in a long snackbar.
 */
package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.OSMMapViewer;
import com.minotor.trekkinglogs.R;

import org.osmdroid.util.GeoPoint;

/**
 * Moves the OSM map to the location shown by its my-location overlay.
 */
public class MyLocationClickListener implements View.OnClickListener {

    public final OSMMapViewer activity;

    public MyLocationClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GeoPoint myLocation = OSMMapViewer.getMyLocationOverlay(activity).getMyLocation();
        // Null means the overlay has no location yet; the map does not move.
        if (myLocation != null) {
            OSMMapViewer.getMapController(activity).animateTo(myLocation);
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
        }
    }
}
