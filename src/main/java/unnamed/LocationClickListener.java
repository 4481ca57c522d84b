package unnamed;

import android.content.Intent;
import android.view.View;

import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Shows the log page's waypoint as a marker on the map viewer.
 */
public class LocationClickListener implements View.OnClickListener {

    public final LogFragment fragment;

    public LocationClickListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // These are the extras OSMMapViewer reads to place and center the marker.
        Intent intent = new Intent(fragment.getActivity(), OSMMapViewer.class);
        intent.putExtra("OnGoingEvent", LogFragment.getOngoingEventId(fragment));
        intent.putExtra("LAT", LogFragment.getLatitude(fragment));
        intent.putExtra("LNG", LogFragment.getLongitude(fragment));
        intent.putExtra("WPTNAME", LogFragment.getWptName(fragment));
        intent.putExtra("DESC", LogFragment.getDescriptionText(fragment));
        intent.putExtra("DATETIME", LogFragment.getDateTime(fragment));
        fragment.startActivity(intent);
    }
}
