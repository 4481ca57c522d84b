package unnamed;

import com.minotor.trekkinglogs.OSMMapViewer;

/**
 * Runs shortly after an OSM map opened without extras: resumes recording when SAVETRACK is on and
 * shows the ongoing event's logs.
 */
public class DelayedStartRunnable implements Runnable {

    public final OSMMapViewer activity;

    public DelayedStartRunnable(OSMMapViewer activity) {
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
