/*
 * Tests for an event's logs under Robolectric: the logs grid, the log pager and its pages, and the
 * log editor. The setup stores a grade and an event, marks the event as ongoing in the
 * preferences, keeps a LogsDBAdapter open until tearDown, and makes AsyncTask work run on the
 * calling thread. Tests insert logs with addLog, which also writes the log's JPEG into the event
 * folder. They reach the screens through openGrid, openPager or an editor intent, touch cards with
 * press, then check rows through logs and picture files through eventDir.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.LocationResult;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Logs of one event: the grid, the log pager, the log page and the log editor.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This id of the current event is used by addLog, eventDir and editIntent. One test switches
     * it to a second event.
     */
    private long eventId;
    /**
     * The adapter stays open across the whole test for inserts and queries, and tearDown closes
     * it.
     */
    private LogsDBAdapter logs;

    @Before
    public void putEvent() {
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        grades.insertGrade("A1", "easy");
        grades.close();
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        eventId = events.insertEvent("Jade", 1, 480, 400, 80, 1200, 1100, 3952, "summit day", "/none.jpg");
        events.close();
        // The ongoing event is stored with commit, which writes before returning, so MainActivity
        // finds it when it starts and the grid shows this event's page.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("OnGoingEvent", eventId).commit();
        logs = new LogsDBAdapter(context);
        logs.open();
        // Running AsyncTask work on the calling thread makes results of background tasks visible
        // as soon as the triggering call returns. tearDown resets this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric creates no provider from the manifest; on a device the platform creates Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.minotor.trekkinglogs.com.squareup.picasso");
        // FileProvider keeps the first test's folders in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        // Resetting the executor keeps the inline override from reaching other tests.
        ShadowPausedAsyncTask.reset();
        logs.close();
    }

    @Test
    public void newLogFromTheGridIsSavedAndShown() {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The lower bound is a picture name stamped before the save, taken in the same pattern the
        // app names pictures with.
        String before = "Pic_" + stamp.format(new Date());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LogsRecyclerViewFragment grid = openGrid(main.get());
        grid.getView().findViewById(R.id.fab_new_group).performClick();
        LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        Location fix = new Location("fused");
        fix.setLatitude(23.47);
        fix.setLongitude(120.95);
        fix.setAltitude(2600);
        fix.setAccuracy(5);
        // The fake fix goes straight into the editor's location callback. That is where the saved
        // lat and lng come from.
        editor.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        shadowOf(editor).clickMenuItem(R.id.camera);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The camera's result is a 64 by 48 bitmap in the data extra, as a camera thumbnail
        // returns.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        editor.wptNameEdit.setText("summit");
        editor.descriptionEdit.setText("top");
        editor.dateLabel.performClick();
        // Clicking the date label opens the picker, and idling lets its fields exist before they
        // are filled.
        idle();
        editor.dateTimePicker.dateField.setText("2024-10-01");
        editor.dateTimePicker.timeField.setText("11:30");
        editor.dateTimePicker.yesButton.performClick();
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(editor.isFinishing());

        Cursor row = logs.getLogsOfEvent(eventId);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("summit", row.getString(row.getColumnIndexOrThrow("name")));
        assertEquals("top", row.getString(row.getColumnIndexOrThrow("description")));
        assertEquals("2024-10-01 11:30:00", row.getString(row.getColumnIndexOrThrow("datetime")));
        assertEquals(23.47, row.getDouble(row.getColumnIndexOrThrow("lat")), 1e-6);
        assertEquals(120.95, row.getDouble(row.getColumnIndexOrThrow("lng")), 1e-6);
        String picture = row.getString(row.getColumnIndexOrThrow("picture"));
        assertTrue(new File(eventDir(), picture).exists());
        // named after the time it was taken, as every picture of the app
        assertTrue(picture, picture.compareTo(before) >= 0 && picture.compareTo("Pic_" + stamp.format(new Date()) + "~") < 0);
        row.close();

        main.pause().resume();
        idle();
        // The grid is looked up again after resume, taking whichever page is shown, instead of
        // reusing the earlier reference.
        grid = shownGrid(main.get());
        assertEquals(1, grid.logsAdapter.getItemCount());
        assertEquals("summit", ((TextView) grid.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void editorWalksTheEventsLogsWithPreviousAndNext() {
        // The three logs are inserted in time order, so grid position 1 is the summit log.
        addLog("trailhead", "2024-10-01 07:00:00", null);
        addLog("summit", "2024-10-01 11:00:00", null);
        addLog("lake", "2024-10-01 15:00:00", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LogsRecyclerViewFragment grid = openGrid(main);
        touch(grid, 1, false);
        LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("summit", editor.wptNameEdit.getText().toString());

        // Next from summit reaches lake, the last log, which hides the next button. Two steps back
        // reach trailhead, the first log, which hides the previous button.
        editor.nextButton.performClick();
        assertEquals("lake", editor.wptNameEdit.getText().toString());
        assertEquals(View.INVISIBLE, editor.nextButton.getVisibility());
        editor.prevButton.performClick();
        editor.prevButton.performClick();
        assertEquals("trailhead", editor.wptNameEdit.getText().toString());
        assertEquals(View.INVISIBLE, editor.prevButton.getVisibility());
    }

    @Test
    public void logPagerShowsTheEventsLogs() {
        addLog("trailhead", "2024-10-01 07:00:00", null);
        addLog("summit", "2024-10-01 11:00:00", null);
        LogsViewPagerFragment pager = openPager();

        assertEquals(2, pager.viewPager.getAdapter().getCount());
        assertEquals("trailhead", ((EditText) currentPage(pager).getView().findViewById(R.id.textWptName)).getText().toString());
        // Moving to item 1 and idling resumes the second page, which currentPage then finds.
        pager.viewPager.setCurrentItem(1);
        idle();
        assertEquals("summit", ((EditText) currentPage(pager).getView().findViewById(R.id.textWptName)).getText().toString());
    }

    @Test
    public void logPageSavesAnInPlaceEditIntoTheRightColumns() throws Exception {
        // The in-place edit preference is set before the pager opens, so the pen icon on the page
        // can start editing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ENABLELOGEDIT", true).commit();
        long id = addLog("trailhead", "2024-10-01 07:00:00", "Pic_1.jpg");
        View page = currentPage(openPager()).getView();

        page.findViewById(R.id.penIcon).performClick();
        EditText name = page.findViewById(R.id.textWptName);
        name.setText("camp");
        page.findViewById(R.id.saveIcon).performClick();

        // The name field becomes disabled again after saving. The other columns keep addLog's
        // values, "start" being every log's description.
        assertFalse(name.isEnabled());
        Cursor row = logs.getLog(id);
        assertEquals("camp", row.getString(row.getColumnIndexOrThrow("name")));
        assertEquals("start", row.getString(row.getColumnIndexOrThrow("description")));
        assertEquals("Pic_1.jpg", row.getString(row.getColumnIndexOrThrow("picture")));
        assertEquals("2024-10-01 07:00:00", row.getString(row.getColumnIndexOrThrow("datetime")));
        row.close();
    }

    @Test
    public void selectedLogsAreDeletedWithTheirPictures() throws Exception {
        addLog("trailhead", "2024-10-01 07:00:00", "Pic_1.jpg");
        addLog("summit", "2024-10-01 11:00:00", "Pic_2.jpg");
        addLog("lake", "2024-10-01 15:00:00", "Pic_3.jpg");
        LogsRecyclerViewFragment grid = openGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A long press on card 0 starts selection and a tap on card 2 adds to it, so the title
        // counts 2 selected.
        touch(grid, 0, true);
        touch(grid, 2, false);
        assertEquals("2 " + context.getString(R.string.selected), grid.actionMode.getTitle().toString());

        // The action mode callback is called directly with a fake menu item, so no menu view is
        // involved.
        grid.actionModeCallback.onActionItemClicked(grid.actionMode, new RoboMenuItem(R.id.group_delete));

        Cursor rest = logs.getLogsOfEvent(eventId);
        assertEquals(1, rest.getCount());
        rest.moveToFirst();
        assertEquals("summit", rest.getString(rest.getColumnIndexOrThrow("name")));
        rest.close();
        // Only the deleted logs' pictures are removed. Pic_2 belongs to the surviving summit log
        // and stays.
        assertFalse(new File(eventDir(), "Pic_1.jpg").exists());
        assertTrue(new File(eventDir(), "Pic_2.jpg").exists());
        assertFalse(new File(eventDir(), "Pic_3.jpg").exists());
        assertEquals(1, grid.logsAdapter.getItemCount());
    }

    @Test
    public void sharingASelectedLogSendsItsPhoto() throws Exception {
        addLog("trailhead", "2024-10-01 07:00:00", "Pic_1.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LogsRecyclerViewFragment grid = openGrid(main);
        touch(grid, 0, true);

        grid.actionModeCallback.onActionItemClicked(grid.actionMode, new RoboMenuItem(R.id.share));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. Its stream is a content URI of
        // the app's provider whose path ends in the event folder and file name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.minotor.trekkinglogs.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/event" + eventId + "/Pic_1.jpg"));
    }

    @Test
    public void detailOfALogOnTheSecondEventsPageShowsOnScreen() {
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // A second event is added and eventId switched to it, so the summit log belongs to the
        // event on grid page 1.
        eventId = events.insertEvent("Yushan", 1, 300, 250, 50, 900, 900, 3952, "", "/none.jpg");
        events.close();
        addLog("summit", "2024-10-01 11:00:00", "Pic_1.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openGrid(main);
        ((EventLogsRecyclerViewFragment) main.getSupportFragmentManager().findFragmentByTag("LOGSGRIDVIEW"))
                .viewPager.setCurrentItem(1, false);
        idle();
        LogsRecyclerViewFragment grid = shownGrid(main);
        touch(grid, 0, true);

        grid.actionModeCallback.onActionItemClicked(grid.actionMode, new RoboMenuItem(R.id.singleton_fullscreen));
        // One second of looper time lets the detail fragment's transaction and transitions finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment detail = main.getSupportFragmentManager().findFragmentById(R.id.frag_placeholder);
        assertTrue(detail instanceof PickupLocationFragment);
        // A visible rect means the detail view has area on screen, and the bottom navigation must
        // be hidden.
        assertTrue(detail.getView().getGlobalVisibleRect(new Rect()));
        assertEquals(View.GONE, main.findViewById(R.id.navigation).getVisibility());
    }

    @Test
    @Config(shadows = EventsTest.NativePdfDocument.class)
    public void gridPdfActionWritesAPdfOfTheSelectedLogs() throws Exception {
        addLog("trailhead", "2024-10-01 07:00:00", "Pic_1.jpg");
        LogsRecyclerViewFragment grid = openGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        touch(grid, 0, true);

        grid.actionModeCallback.onActionItemClicked(grid.actionMode, new RoboMenuItem(R.id.group_pdf));
        idle();

        // The PDF is named after the event id under the app's pdf folder, for example event1.pdf
        // when eventId is 1. A non-zero length shows content was written.
        File pdf = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/pdf/event" + eventId + ".pdf");
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void batchImportFlagFollowsTheMenuChoiceInAnOpenEditor() throws Exception {
        Intent intent = new Intent(context, LogEditorActivity.class)
                .putExtra("EVENTID", eventId).putExtra("NEWOREDITFLAG", "New");
        LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class, intent).setup().get();
        // Choosing batch import from the menu sets the mode, and readExifMetadata is then called
        // on the copied file as a batch pick would. The test expects exactly one new log row.
        shadowOf(editor).clickMenuItem(R.id.pickImageBatch);
        File copied = writePicture("IMG_1.jpg");

        editor.readExifMetadata(copied);

        Cursor rows = logs.getLogsOfEvent(eventId);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void longPressOnEmptyGridSpaceStartsNoSelection() {
        addLog("summit", "2024-10-01 11:00:00", "Pic_1.jpg");
        LogsRecyclerViewFragment grid = openGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        View card = grid.recyclerView.getChildAt(0);
        // beside the only card, in the empty second column
        press(grid, card.getRight() + card.getWidth() / 2f, card.getTop() + card.getHeight() / 2f, true);

        // A press that hits no card starts no action mode.
        assertNull(grid.actionMode);
    }

    @Test
    public void editorSavesCoordinatesShownInACommaLocale() {
        // The default locale is saved and restored in finally, so other tests keep their own
        // formatting.
        Locale shown = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            long id = addLog("summit", "2024-10-01 11:00:00", "Pic_1.jpg");
            LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class, editIntent(id)).setup().get();
            // German formatting shows 23.47 with a comma and six decimals. The saved value must
            // still read back as 23.47, and an elevation typed with a dot as 2650.5.
            assertEquals("23,470000", editor.latitudeEdit.getText().toString());
            editor.elevationEdit.setText("2650.5");
            editor.findViewById(R.id.fab_save).performClick();

            Cursor row = logs.getLog(id);
            assertEquals(23.47, row.getDouble(row.getColumnIndexOrThrow("lat")), 1e-6);
            assertEquals(2650.5, row.getDouble(row.getColumnIndexOrThrow("ele")), 1e-6);
            row.close();
        } finally {
            Locale.setDefault(shown);
        }
    }

    @Test
    public void editorRecreatedWhileEditingSavesIntoTheSameLog() {
        long id = addLog("summit", "2024-10-01 11:00:00", "Pic_1.jpg");
        // recreate destroys the editor and rebuilds it from saved state. Saving afterwards must
        // still update the same row, keeping its event id and picture.
        ActivityController<LogEditorActivity> editor =
                Robolectric.buildActivity(LogEditorActivity.class, editIntent(id)).setup().recreate();
        editor.get().descriptionEdit.setText("top");
        editor.get().findViewById(R.id.fab_save).performClick();

        Cursor row = logs.getLog(id);
        assertEquals(eventId, row.getLong(row.getColumnIndexOrThrow("eventid")));
        assertEquals("Pic_1.jpg", row.getString(row.getColumnIndexOrThrow("picture")));
        assertEquals("top", row.getString(row.getColumnIndexOrThrow("description")));
        row.close();
    }

    @Test
    public void galleryPictureIsAddedToALogThatHadNone() {
        long id = addLog("summit", "2024-10-01 11:00:00", null);
        LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class, editIntent(id)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.pickImageSingle);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The gallery result is a file URI in the intent's data. The editor stores it as a Pic_
        // file in the event folder, since the log had no picture.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(writePicture("IMG_1.jpg"))));

        Cursor row = logs.getLog(id);
        String picture = row.getString(row.getColumnIndexOrThrow("picture"));
        row.close();
        assertTrue(picture, picture.startsWith("Pic_") && new File(eventDir(), picture).exists());
    }

    /**
     * These extras open the editor on an existing log: its _id, the current event and the Edit
     * flag.
     */
    private Intent editIntent(long id) {
        return new Intent(context, LogEditorActivity.class)
                .putExtra("_id", id).putExtra("EVENTID", eventId).putExtra("NEWOREDITFLAG", "Edit");
    }

    /**
     * The picture file is written before the row, so a row never names a missing file. A null
     * picture writes no file. Every log gets description "start", lat 23.47, lng 120.95 and
     * elevation 2600.
     */
    private long addLog(String name, String datetime, String picture) {
        if (picture != null) writePicture(picture);
        return logs.insertLog(eventId, picture, name, "start", 23.47, 120.95, 2600, datetime);
    }

    /**
     * The picture is a 32 by 24 JPEG at quality 90. Any write failure becomes an AssertionError
     * carrying the cause, so the test fails there.
     */
    private File writePicture(String name) {
        File file = new File(eventDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * The folder path depends on the current eventId, and mkdirs creates it if it is missing.
     */
    private File eventDir() {
        File dir = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/event" + eventId);
        dir.mkdirs();
        return dir;
    }

    /** The drawer's logs grid; its shown page is the ongoing event's grid. */
    private static LogsRecyclerViewFragment openGrid(MainActivity main) {
        // The drawer's handler is called directly, and idling commits the fragment transaction it
        // starts.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.logs));
        idle();
        return shownGrid(main);
    }

    /**
     * The logs pager holds several grid pages, and the shown one is the resumed one. With none
     * resumed the test fails.
     */
    private static LogsRecyclerViewFragment shownGrid(MainActivity main) {
        Fragment pager = main.getSupportFragmentManager().findFragmentByTag("LOGSGRIDVIEW");
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) return (LogsRecyclerViewFragment) page;
        }
        throw new AssertionError("no grid page shown");
    }

    /**
     * Each call starts a new MainActivity and opens the log pager through the drawer handler.
     */
    private static LogsViewPagerFragment openPager() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.logsViewPager));
        idle();
        return (LogsViewPagerFragment) main.getSupportFragmentManager().findFragmentByTag("LOGSVIEWPAGER");
    }

    private static LogFragment currentPage(LogsViewPagerFragment pager) {
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) return (LogFragment) page;
        }
        throw new AssertionError("no log page shown");
    }

    /** A finger on the grid card at the position: a tap, or a press held past the long-press time. */
    private static void touch(LogsRecyclerViewFragment grid, int position, boolean hold) {
        View card = grid.recyclerView.getLayoutManager().findViewByPosition(position);
        // The press lands at the centre of the card at that adapter position.
        press(grid, card.getLeft() + card.getWidth() / 2f, card.getTop() + card.getHeight() / 2f, hold);
    }

    private static void press(LogsRecyclerViewFragment grid, float x, float y, boolean hold) {
        long down = SystemClock.uptimeMillis();
        grid.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for one second of looper time, which passes the long-press timeout, lets a long
        // press fire before the finger lifts. The second idle after the lift lets tap handling
        // run.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
