/*
 * Centres the map on a tapped point and records that point as the activity's tap location.
 */
package unnamed;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.minotor.trekkinglogs.MapOreoActivity;

public class MapClickListener implements GoogleMap.OnMapClickListener {
    public final MapOreoActivity activity;

    public MapClickListener(
            final MapOreoActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // The map comes from a static getter rather than the stored activity, and moveCamera jumps
        // without animation.
        MapOreoActivity.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        MapOreoActivity.setTapLocation(activity, latLng);
    }
}
