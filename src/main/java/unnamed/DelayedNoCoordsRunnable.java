package unnamed;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Runs shortly after an OSM map opened with extras but no coordinates: resumes recording when
 * SAVETRACK is on and shows the event's logs.
 */
public class DelayedNoCoordsRunnable implements Runnable {

    public final OSMMapViewer activity;

    public DelayedNoCoordsRunnable(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (OSMMapViewer.getPrefs(activity).getBoolean("SAVETRACK", false)) {
            OSMMapViewer.setSaveTrack(activity, true);
        }

        if (OSMMapViewer.getEventIdValue(activity) > 0) {
            OSMMapViewer.invokeShowLogs(activity);
        }
    }
}
