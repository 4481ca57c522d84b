/*
 * Under Robolectric, with the test application as context, checks that deleting one event's logs
 * leaves other events' logs in place. Two logs go to event 1 and one to event 2, then event 1 is
 * cleared, and the per-event cursors must count 0 and 1.
 */
package com.minotor.trekkinglogs.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deleteLogsRemovesOnlyTheEventsLogs() {
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        logs.insertLog(1, null, "trailhead", "start", 23.47, 120.95, 2600, "2026-10-01 07:00");
        logs.insertLog(1, null, "summit", "top", 23.47, 120.96, 3952, "2026-10-01 11:00");
        // This row belongs to event 2, so it is the one that deleteLogs(1) must leave behind.
        logs.insertLog(2, null, "lake", "other trip", 24.1, 121.2, 3000, "2026-10-05 09:00");
        logs.deleteLogs(1);
        Cursor first = logs.getLogsOfEvent(1);
        Cursor second = logs.getLogsOfEvent(2);
        assertEquals(0, first.getCount());
        assertEquals(1, second.getCount());
        first.close();
        second.close();
        logs.close();
    }
}
