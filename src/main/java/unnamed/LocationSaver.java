package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.preference.PreferenceManager;

import com.minotor.trekkinglogs.db.TrkpointDBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves delivered locations as track points while track recording (SAVETRACK) is on, with the
 * same accuracy filter as the maps' location callbacks.
 */
public class LocationSaver {

    public final Context context;
    public final List<Location> locations;

    public LocationSaver(Context context, List<Location> locations) {
        this.context = context;
        this.locations = locations;
    }

    public void saveLocations() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("SAVETRACK", false)) {
            return;
        }
        float locationAccuracy = Float.parseFloat(preferences.getString("LOCACCURACY", "50"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        TrkpointDBAdapter trkpointDb = new TrkpointDBAdapter(context);
        trkpointDb.open();
        try {
            for (Location location : locations) {
                // The fix's own time, so points delivered together keep their order.
                if (location.getAccuracy() <= locationAccuracy || !location.hasAccuracy()) {
                    trkpointDb.insertTrkpt(location.getLatitude(), location.getLongitude(),
                            location.getAltitude(), format.format(new Date(location.getTime())));
                }
            }
        } finally {
            trkpointDb.close();
        }
    }
}
