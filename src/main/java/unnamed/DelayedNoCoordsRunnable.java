package unnamed;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Runs shortly after an OSM map opened with extras but no coordinates: resumes recording when
 * SAVETRACK is on and shows the event's logs.
 */
public class DelayedNoCoordsRunnable extends DelayedStartRunnable {
    public DelayedNoCoordsRunnable(OSMMapViewer activity) {
        super(activity);
    }
}
