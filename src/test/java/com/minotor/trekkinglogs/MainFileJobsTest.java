/*
 * Drives the options-menu file jobs of MainActivity under Robolectric, against a database that
 * setup fills with one grade, one event and two logs, with that event stored as the ongoing one in
 * the default preferences. Each test starts the activity and runs a job through choose, which
 * clicks the menu item, confirms the latest alert dialog and drains the main looper. Jobs that
 * open a file picker are then finished by pick, which taps the listed row with the given name.
 * Results are checked on disk under appFolder, in the database through the adapters, or in the
 * intents the activity started. The eventId field set in setup is the only state the tests share.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The options-menu file jobs of MainActivity, on one event with two logs put in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFileJobsTest {

    /**
     * The application context, so the adapters and preferences built from it see the rows and keys
     * that setup stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Row id from insertEvent in setup. It names the event<id> image folder, is deleted in the
     * backup test, and is excluded when looking for the imported copy.
     */
    private long eventId;

    @Before
    public void putEventWithTwoLogs() throws Exception {
        // FileProvider caches its roots in a static map, but each test has its own files folder.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the reflective read go through whatever access the field declares;
        // get(null) then reads it as a static field.
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        // The only grade row. The Snow event later uses grade 9, which matches no row, so its
        // export carries no grade key.
        grades.insertGrade("A1", "easy");
        grades.close();
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // The subject "Jade" is what export file names start with, followed by today's date, as in
        // Jade2024-10-01.json.
        eventId = events.insertEvent("Jade", 1, 480, 400, 80, 1200, 1100, 3952, "summit day", "");
        events.close();
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        // Trailhead is the earlier of the two logs, so its wpt comes first in the GPX. Its
        // description holds an ampersand that the JSON round trip has to keep.
        logs.insertLog(eventId, null, "trailhead", "start & go", 23.47, 120.95, 2600, "2024-10-01 07:00:00");
        logs.insertLog(eventId, null, "summit", "top", 23.47, 120.96, 3952, "2024-10-01 11:00:00");
        logs.close();
        // commit writes synchronously, so the key is stored before any test starts the activity
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("OnGoingEvent", eventId).commit();
    }

    @Test
    public void exportGpxTwiceWritesOneWaypointPerLog() throws Exception {
        MainActivity activity = start();
        choose(activity, R.id.exportGpx);
        // Exporting a second time must still leave two wpt elements, so a rerun has to replace the
        // file rather than add to it.
        choose(activity, R.id.exportGpx);
        File gpx = new File(appFolder("gpx"), "Jade" + today() + ".gpx");
        NodeList wpts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx)
                .getElementsByTagName("wpt");
        assertEquals(2, wpts.getLength());
        assertEquals("trailhead", ((Element) wpts.item(0)).getElementsByTagName("name").item(0).getTextContent());
    }

    @Test
    public void saveDbThenLoadDbRestoresTheData() {
        MainActivity activity = start();
        // Clicked by hand instead of through choose, because the name field must be filled before
        // OK is pressed.
        shadowOf(activity).clickMenuItem(R.id.saveDB);
        AlertDialog saveDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) saveDialog.findViewById(R.id.db_file_name)).setText("backup");
        saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // With the event gone the count is 0, so a count of 1 after the load can only come from
        // backup.db.
        events.deleteEvent(eventId);
        events.close();

        choose(activity, R.id.loadDB);
        // The picker is expected to list the typed name "backup" with a .db extension added.
        pick(activity, "dbFilesRecyclerViewDialogFragment", "backup.db");

        events.open();
        assertEquals(Integer.valueOf(1), events.getEventsCount());
        events.close();
    }

    @Test
    public void exportJsonThenLoadJsonImportsTheEventWithItsLogs() throws Exception {
        MainActivity activity = start();
        choose(activity, R.id.exportJson);
        // loaded from another screen than the events grid
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.grades));
        idle();
        choose(activity, R.id.loadJson);
        pick(activity, "jsonFilesRecyclerViewDialogFragment", "Jade" + today() + ".json");
        // idleFor advances the paused clock by two seconds, so delayed main-looper work also runs
        // before the file-handle check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The import must have released its handle on the JSON file, because isOpen checks the
        // descriptors this process holds.
        assertFalse(isOpen(new File(appFolder("json"), "Jade" + today() + ".json")));

        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // The selection skips the original row's id, so any Jade row found here is the copy the
        // import created.
        Cursor imported = events.mDb.query("eventstable", null, "subject=? AND _id<>?",
                new String[]{"Jade", String.valueOf(eventId)}, null, null, null);
        assertTrue(imported.moveToFirst());
        long importedId = imported.getLong(imported.getColumnIndexOrThrow("_id"));
        imported.close();
        events.close();
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        Cursor rows = logs.getLogsOfEvent(importedId);
        List<String> descriptions = new ArrayList<>();
        // Descriptions are collected in the order getLogsOfEvent returns them, and that order must
        // match the order the logs were inserted in.
        while (rows.moveToNext()) {
            descriptions.add(rows.getString(rows.getColumnIndexOrThrow("description")));
        }
        rows.close();
        logs.close();
        assertEquals(Arrays.asList("start & go", "top"), descriptions);

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.events));
        idle();
        // Going back to the events grid must leave its fragment with a view after the JSON load.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EVENTSGRIDVIEW").getView());
    }

    @Test
    public void exportJsonWithoutEventRowOrGradeRow() throws Exception {
        MainActivity activity = start();
        // eventId + 1 matches no event row, so the export writes nothing and the json folder is
        // never created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("OnGoingEvent", eventId + 1).commit();
        choose(activity, R.id.exportJson);
        assertFalse(appFolder("json").exists());

        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // The grade value 9 has no grade row, since setup inserted only one grade.
        long ungraded = events.insertEvent("Snow", 9, 0, 0, 0, 0, 0, 3886, "", "");
        events.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("OnGoingEvent", ungraded).commit();
        choose(activity, R.id.exportJson);
        JSONObject saved = JsonUtil.getJSonFromFile(new File(appFolder("json"), "Snow" + today() + ".json"));
        assertEquals("Snow", saved.getString("subject"));
        assertFalse(saved.has("grade"));
    }

    @Test
    public void sharePdfStartsASendIntent() throws Exception {
        // The PDF is written before the activity starts, so the picker lists it.
        writePdf();
        MainActivity activity = start();
        choose(activity, R.id.sharePdf);
        pick(activity, "pdfFilesRecyclerViewDialogFragment", "report.pdf");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and that inner intent must be
        // ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void openPdfAfterACancelledShareStartsAViewIntent() throws Exception {
        writePdf();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.sharePdf);
        // Cancels the share dialog with its negative button before running openPdf, which uses the
        // same picker tag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        choose(activity, R.id.openPdf);
        pick(activity, "pdfFilesRecyclerViewDialogFragment", "report.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void slimStorageShrinksALargeImage() throws Exception {
        // Images are looked up in a folder named event plus the event's row id.
        File image = new File(appFolder("event" + eventId), "big.jpg");
        image.getParentFile().mkdirs();
        // A 1600 by 1200 frame of random colours compresses poorly, so the JPEG starts out large.
        // The fixed seed 1 makes the bytes the same on every run.
        BufferedImage noise = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                noise.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageIO.write(noise, "jpg", image);
        long before = image.length();
        // Runnable::run runs AsyncTask background work on the calling thread, so the slimming
        // finishes inside choose, before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity activity = start();
        choose(activity, R.id.slim_storage_space);

        assertTrue(image.length() < before);
        // The width must go from 1600 down to 768, not just the byte size.
        assertEquals(768, ImageIO.read(image).getWidth());
    }

    @Test
    public void loadDifficultyLevelAddsTheMissingGrades() {
        MainActivity activity = start();
        choose(activity, R.id.loadDifficultyLevel);
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        // Setup left one row in the table. Nine rows afterwards means the job filled the table up
        // to nine; adding nine rows would have given ten.
        assertEquals(9, countRows(grades.getAllGrade()));
        grades.close();
    }

    private MainActivity start() {
        // On a device the platform creates the PicassoProvider that the events grid needs at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start and resume, so the menu and dialogs are
        // ready when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses an options-menu item and confirms its dialog. */
    private void choose(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // The latest alert dialog is assumed to be the one this menu item just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm click posted, so the job has finished when choose
        // returns.
        idle();
    }

    /** Taps the named row of the shown picker; the picker must list it. */
    private void pick(MainActivity activity, String tag, String fileName) {
        // The picker is found by its fragment tag, and its root view is the RecyclerView of file
        // names.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = (RecyclerView) picker.getView();
        // Without measure and layout the RecyclerView creates no child rows and getChildCount
        // stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        List<String> shown = new ArrayList<>();
        // Only the rows laid out within 800 by 1200 pixels are visited, so the wanted name must
        // appear among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            shown.add(row.getText().toString());
            if (fileName.equals(row.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // The message lists every name that was shown, which tells a failing test what the picker
        // actually held.
        throw new AssertionError(fileName + " not listed in " + shown);
    }

    private File appFolder(String name) {
        // Every job folder sits under the package-named folder in the external files dir, for
        // example .../com.minotor.trekkinglogs/gpx.
        return new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/" + name);
    }

    private void writePdf() throws Exception {
        appFolder("pdf").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(appFolder("pdf"), "report.pdf"));
        // Only a PDF header and an end-of-file marker; the picker and intent tests need the file
        // to exist, not to render.
        out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        out.close();
    }

    /** Whether this process holds the file open; Linux lists each open file in /proc/self/fd. */
    private static boolean isOpen(File file) throws Exception {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each entry in /proc/self/fd is a link, and its canonical path resolves to the file
            // that descriptor has open.
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    private static int countRows(Cursor cursor) {
        // The count is read before the cursor is closed; after close the cursor can no longer be
        // read.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String today() {
        // Today's date in the default locale, matching the date part the tests expect in export
        // names.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
