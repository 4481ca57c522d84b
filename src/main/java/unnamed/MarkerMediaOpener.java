/*
 * Opens the media file behind a map marker when the marker's info window is tapped in
 * MapOreoActivity. The marker's snippet is taken as a file name inside the activity's directory
 * for the current event id. If the file exists it goes to a new SingleMediaScanner inner instance;
 * if not, a long Snackbar shows the no_media_file text.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.MapOreoActivity;
import com.minotor.trekkinglogs.R;

import java.io.File;

public class MarkerMediaOpener implements GoogleMap.OnInfoWindowClickListener {

    public MarkerMediaOpener(MapOreoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String snippet = marker.getSnippet();
        if (snippet == null) {
            return;    // a marker dropped by a tap names no media
        }
        File mediaFile = new File (MapOreoActivity.invokeGetEventDirectory(activity, MapOreoActivity.getEventIdValue(activity)), snippet);
        if(mediaFile.exists()) {
            // The inner instance is created only for what its constructor does, and no reference
            // to it is kept.
            activity.new SingleMediaScanner (activity.getApplicationContext (), mediaFile);
        }
        else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.no_media_file), Snackbar.LENGTH_LONG).show();
        }
    }

    public final MapOreoActivity activity;
}
