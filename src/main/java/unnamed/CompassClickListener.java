package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Turns the rotated OSM map back to north up.
 */
public class CompassClickListener implements View.OnClickListener {

    public final OSMMapViewer activity;

    public CompassClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OSMMapViewer.getMapView(activity).setMapOrientation(0f);
    }
}
