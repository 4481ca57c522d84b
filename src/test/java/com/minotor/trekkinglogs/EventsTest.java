/*
 * Drives the trekking events screens in Robolectric against real SQLite tables. Each test starts
 * with one grade row. It adds events and logs through the DB adapters or the editor, then checks
 * the grid, the events pager, the page icons and the log editor's date and time picker against
 * tables, preferences and files. PDF tests install NativePdfDocument and make AsyncTasks run
 * inline or at a chosen moment, then read the page count the shadow writes. Helpers lay out the
 * grid, replay touches as motion events, and drain the main looper so callbacks finish before the
 * assertions.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Events grid, event editor, events pager, event page PDF and the date/time picker.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * This application context serves the DB adapters, the default preferences and the external
     * files folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The grade row id that putEvent and the inserted events use. It is set again before every
     * test and replaced in gridRowShowsAOneLetterGrade.
     */
    private long gradeId;

    @Before
    public void putGrade() {
        // On a device the platform creates the PicassoProvider that Picasso.get() needs at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        // Events inserted later carry this id as their grade.
        gradeId = grades.insertGrade("A1", "easy");
        grades.close();
    }

    /**
     * The FAB starts the editor for a result with no extras, which means a new event. Saving
     * finishes the editor. Handing its result to main then refreshes the grid with the new row,
     * its database entry and its photo.
     */
    @Test
    public void fabCreatesAnEventShownInTheGrid() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_new_group).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EventEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getExtras() == null);

        EventEditorActivity editor = saveNewEvent(started.intent, "Jade");
        assertTrue(editor.isFinishing());

        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals("Jade", ((TextView) grid(main).getChildAt(0).findViewById(R.id.subject)).getText().toString());
        assertEquals(1, count("eventstable", "subject=?", "Jade"));
        // Picasso decodes the cover on its own threads and hands it over in 200 ms batches.
        ImageView thumbnail = grid(main).getChildAt(0).findViewById(R.id.image);
        // Polls up to 100 times, about 5 s of real time, and advances the looper 100 ms per round
        // so Picasso's batches are delivered.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * A tap on the first row starts the editor with the event's row id under _id. Saving the
     * changed subject then updates that same row.
     */
    @Test
    public void tapOnARowEditsTheEvent() {
        long id = putEvent("Jade");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(grid(main), false);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(id, edit.getLongExtra("_id", -1));

        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, edit).setup().get();
        assertEquals("Jade", ((EditText) editor.findViewById(R.id.subject)).getText().toString());
        ((EditText) editor.findViewById(R.id.subject)).setText("Yushan");
        editor.findViewById(R.id.fab_save).performClick();
        assertEquals(1, count("eventstable", "_id=? AND subject=?", String.valueOf(id), "Yushan"));
    }

    /**
     * A long press opens the action mode. Its delete action removes the event together with its
     * log, empties the adapter, clears actionMode and shows the action bar again.
     */
    @Test
    public void actionModeDeletesTheEventWithItsLogs() {
        long id = putEvent("Jade");
        putLog(id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(grid(main), true);
        EventsRecyclerViewFragment grid = (EventsRecyclerViewFragment)
                main.getSupportFragmentManager().findFragmentByTag("EVENTSGRIDVIEW");
        assertTrue(grid.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        idle();
        assertEquals(0, count("eventstable", null));
        assertEquals(0, count("logstable", null));
        assertEquals(0, grid.adapter.getItemCount());
        assertEquals(null, grid.actionMode);
        assertTrue(main.getSupportActionBar().isShowing());
    }

    /**
     * Selecting page 1 makes the second event the shown one, so its id must be stored under
     * OnGoingEvent.
     */
    @Test
    public void pagerShowsOnePagePerEventAndStoresTheShownOne() {
        putEvent("Jade");
        long second = putEvent("Yushan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = openPager(main);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        assertEquals(second, PreferenceManager.getDefaultSharedPreferences(context).getLong("OnGoingEvent", 0));
    }

    /**
     * The page's new icon starts the editor. Once its result arrives, the pager gains a page and
     * moves to the new event at index 1.
     */
    @Test
    public void pageNewIconCreatesAnEventAndMovesThePagerToIt() {
        putEvent("Jade");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = openPager(main);
        pager.findViewById(R.id.newIcon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EventEditorActivity editor = saveNewEvent(started.intent, "Yushan");

        // as on a device, the result comes while the activity is paused, before it resumes
        controller.pause();
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        controller.resume();
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** Robolectric has no native PDF writer: this one gives PdfDocument a document and writes a stub file with its page count. */
    @Implements(PdfDocument.class)
    public static class NativePdfDocument {
        /**
         * This is the PdfDocument the shadow is attached to; its finished pages give the count
         * written out.
         */
        @RealObject
        private PdfDocument document;

        /**
         * Returns a fixed document handle, which the other shadowed methods ignore.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Each page gets a raster canvas handle from Canvas.nInitRaster, called reflectively with
         * 0 as its argument, so drawing on the page can run.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int width, int height, int left, int top, int right, int bottom) {
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
        }

        /**
         * The stub's second line has the form "% 3 pages", and the tests match that text.
         */
        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            out.write(("%PDF-1.4\n% " + document.getPages().size() + " pages\n%%EOF\n").getBytes("US-ASCII"));
        }
    }

    /**
     * The report name is the subject followed by today's yyyy-MM-dd date, and any non-empty file
     * passes.
     */
    @Test
    @Config(shadows = NativePdfDocument.class)
    public void pdfIconWritesTheEventReport() {
        long id = putEvent("Jade");
        putLog(id);
        // AsyncTask work now runs on the calling thread, so the file exists once the looper is
        // drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = openPager(main);
        pager.findViewById(R.id.pdfIcon).performClick();
        idle();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File pdf = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/pdf/Jade" + today + ".pdf");
        assertTrue(pdf.length() > 0);
    }

    @Test
    @Config(shadows = NativePdfDocument.class)
    public void pdfIconWritesALongDescriptionAndALogWithoutText() throws IOException {
        long id = putEvent("Jade");
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // The update keeps the other inserted figures but sets a description of 70 lines, 420
        // characters, of which 70 are newlines.
        events.updateEvent(id, "Jade", gradeId, 90, 80, 10, 500, 400, 3000, "ridge\n".repeat(70), "/none.jpg");
        events.close();
        // The log has neither a picture nor a description, and the export must still finish.
        putLog(id, null, null);
        tapPdfIcon();
        // a title page with no room left for pictures, and a text page
        assertTrue(read(report("Jade")).contains("% 2 pages"));
    }

    @Test
    @Config(shadows = NativePdfDocument.class)
    public void pdfIconPagesTheShownEventsPicturesAndSkipsAnUnreadableOne() throws IOException {
        // no ongoing event is stored yet, as after a restored backup
        long id = putEvent("Jade");
        // Log pictures are read from a folder named event followed by the row id, for example
        // event1 for id 1.
        File dir = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/event" + id);
        dir.mkdirs();
        // Seven 4 by 3 PNGs are written, each with its own log.
        for (int i = 0; i < 7; i++) {
            try (OutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            putLog(id, i + ".png", "top");
        }
        // as a TIFF on a device, a file with an image name that no decoder reads gives a null bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(dir, "scan.tiff").toPath(), "scan".getBytes("US-ASCII"));
        putLog(id, "scan.tiff", "top");
        tapPdfIcon();
        // 6 pictures fit on the title page, then comes the text page, then a page for the other 2
        assertTrue(read(report("Jade")).contains("% 3 pages"));
    }

    /**
     * With no logs no file is written. The snackbar then joins the pdf_report and no_file strings
     * with a line break.
     */
    @Test
    @Config(shadows = NativePdfDocument.class)
    public void pdfIconReportsNoFileForAnEventWithoutLogs() {
        putEvent("Jade");
        TextView message = tapPdfIcon().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.pdf_report) + "\n" + context.getString(R.string.no_file), message.getText().toString());
        assertFalse(report("Jade").exists());
    }

    /**
     * Background runnables are only collected here, so the export runs on demand and its ending is
     * posted after the user has left the pager.
     */
    @Test
    @Config(shadows = NativePdfDocument.class)
    public void pdfExportEndsQuietlyAfterTheUserLeftThePager() {
        putLog(putEvent("Jade"));
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPager(main).findViewById(R.id.pdfIcon).performClick();
        // Running the first queued task writes the file, and its completion waits on the main
        // looper.
        background.get(0).run();
        // the user goes to the events grid before the export's end reaches the main thread
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.events, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        // The report must still be complete after the switch to the grid, and the switch itself
        // must not throw.
        assertTrue(report("Jade").length() > 0);
    }

    /**
     * Opens the pager in a new MainActivity, taps the pdf icon with tasks run inline, and returns
     * the activity so its snackbar can be read.
     */
    private MainActivity tapPdfIcon() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPager(main).findViewById(R.id.pdfIcon).performClick();
        idle();
        return main;
    }

    /**
     * Gives the expected report path: the pdf folder, then the subject, then today's date in
     * yyyy-MM-dd form.
     */
    private File report(String subject) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/pdf/" + subject + today + ".pdf");
    }

    /**
     * Reads the stub as ASCII so its page-count line can be matched.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "US-ASCII");
    }

    /**
     * Inserts a log named summit at a fixed point and time, with the given picture file name and
     * description; either may be null.
     */
    private void putLog(long eventId, String picture, String description) {
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        logs.insertLog(eventId, picture, "summit", description, 23.47, 120.95, 3952, "2024-10-01 11:00:00");
        logs.close();
    }

    /**
     * With ENABLELOGEDIT set, the pen icon opens the subject for editing. Save then writes the
     * subject to the row and turns editing off, which leaves the field disabled.
     */
    @Test
    public void eventPageSavesAnInPlaceEdit() {
        long id = putEvent("Jade");
        // commit writes synchronously, so the flag is stored before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ENABLELOGEDIT", true).commit();
        ViewPager pager = openPager(Robolectric.buildActivity(MainActivity.class).setup().get());
        EditText subject = pager.findViewById(R.id.textSubject);
        pager.findViewById(R.id.penIcon).performClick();
        subject.setText("Yushan");
        pager.findViewById(R.id.saveIcon).performClick();
        assertFalse(subject.isEnabled());
        assertEquals(1, count("eventstable", "_id=? AND subject=?", String.valueOf(id), "Yushan"));
    }

    /**
     * No size is stored yet, so the first click grows the 24 px default to 26. The arrow then
     * flips to shrink, and two more clicks give 26 - 2 - 2 = 22.
     */
    @Test
    public void eventPageTextSizeGrowsThenShrinksAfterTheArrowFlips() {
        putEvent("Jade");
        ViewPager pager = openPager(Robolectric.buildActivity(MainActivity.class).setup().get());
        View textSize = pager.findViewById(R.id.textSizeIcon);
        textSize.performClick();
        assertEquals(26f, PreferenceManager.getDefaultSharedPreferences(context).getFloat("PREFERTEXTSIZE", 0), 0);
        pager.findViewById(R.id.upDownIcon).performClick();
        textSize.performClick();
        textSize.performClick();
        assertEquals(22f, PreferenceManager.getDefaultSharedPreferences(context).getFloat("PREFERTEXTSIZE", 0), 0);
    }

    /**
     * The date and the time are set in their own dialogs. Pressing yes writes both to the editor's
     * date label as yyyy-MM-dd HH:mm:ss.
     */
    @Test
    public void pickerWritesDateAndTimeToTheLogEditor() {
        Intent intent = new Intent(context, LogEditorActivity.class)
                .putExtra("NEWOREDITFLAG", "New").putExtra("EVENTID", putEvent("Jade"));
        LogEditorActivity editor = Robolectric.buildActivity(LogEditorActivity.class, intent).setup().get();
        editor.findViewById(R.id.date_label).performClick();
        idle();
        View picker = editor.dateTimePicker.getView();

        picker.findViewById(R.id.calendar_icon).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) shown(editor, "date");
        // updateDate counts months from 0, so 2 appears as 03 in the label.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        picker.findViewById(R.id.time_icon).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) shown(editor, "time");
        time.updateTime(7, 9);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        picker.findViewById(R.id.yesBtn).performClick();
        assertEquals("2024-03-05 07:09:00", ((TextView) editor.findViewById(R.id.date_label)).getText().toString());
    }

    /**
     * Selects the pager item in the drawer, drains the looper so the fragment is shown, and
     * returns its ViewPager.
     */
    private ViewPager openPager(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.eventsViewPager, 0);
        idle();
        return main.findViewById(R.id.eventsViewPager);
    }

    /**
     * Returns the dialog of the DialogFragment that the editor shows under the given tag.
     */
    private static android.app.Dialog shown(LogEditorActivity editor, String tag) {
        return ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Opens the event editor that the intent starts, takes a picture, types the subject and saves. */
    private static EventEditorActivity saveNewEvent(Intent intent, String subject) {
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        editor.findViewById(R.id.fab_camera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The camera's result carries a 40 by 30 bitmap under data, the extra in which a camera
        // returns its thumbnail.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        ((EditText) editor.findViewById(R.id.subject)).setText(subject);
        editor.findViewById(R.id.fab_save).performClick();
        return editor;
    }

    /**
     * Finds the events RecyclerView and lays it out at 800 by 1200 px so its rows exist as
     * children.
     */
    private RecyclerView grid(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        return grid;
    }

    /** Touches the first row as a user does: a tap, or a press held past the long-press time. */
    private static void tap(RecyclerView grid, boolean longPress) {
        View row = grid.getChildAt(0);
        // The touch lands 5 px inside the row's top-left corner.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing past the long-press timeout lets the long press fire before the finger
            // lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        long up = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        // Waiting past the double-tap timeout lets any handler that holds a tap while waiting for
        // a second tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /**
     * Inserts an event with fixed figures, the current gradeId and the image path /none.jpg, and
     * returns its row id.
     */
    private long putEvent(String subject) {
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        long id = events.insertEvent(subject, gradeId, 90, 80, 10, 500, 400, 3000, "ridge", "/none.jpg");
        events.close();
        return id;
    }

    /**
     * Inserts a log with no picture and the description top, for tests where only the log's
     * presence matters.
     */
    private void putLog(long eventId) {
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        logs.insertLog(eventId, null, "summit", "top", 23.47, 120.95, 3952, "2024-10-01 11:00:00");
        logs.close();
    }

    /**
     * Counts rows of any table through the events adapter's open database; a null where counts
     * every row.
     */
    private int count(String table, String where, String... args) {
        EventsDBAdapter db = new EventsDBAdapter(context);
        db.open();
        Cursor cursor = db.mDb.query(table, null, where, args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A press held at 790,1190, beside the single row, must neither open the action mode nor hide
     * the action bar.
     */
    @Test
    public void longPressBesideTheRowsStartsNoSelection() {
        putEvent("Jade");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = grid(main);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 790, 1190, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        EventsRecyclerViewFragment fragment = (EventsRecyclerViewFragment)
                main.getSupportFragmentManager().findFragmentByTag("EVENTSGRIDVIEW");
        assertEquals(null, fragment.actionMode);
        assertTrue(main.getSupportActionBar().isShowing());
    }

    /**
     * Inserting grade E replaces gradeId, so the event gets that grade and its row shows the
     * one-letter name.
     */
    @Test
    public void gridRowShowsAOneLetterGrade() {
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        gradeId = grades.insertGrade("E", "expert");
        grades.close();
        putEvent("Jade");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("E", ((TextView) grid(main).getChildAt(0).findViewById(R.id.grade)).getText().toString());
    }

    /**
     * Jade's JPEG cover starts loading. The row is then rebound to Yushan, whose image path holds
     * no picture, and it must keep the same placeholder drawable.
     */
    @Test
    public void rowReboundToAnEventWithoutImageKeepsThePlaceholder() throws Exception {
        File jpg = new File(context.getCacheDir(), "jade.jpg");
        try (OutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        events.insertEvent("Jade", gradeId, 90, 80, 10, 500, 400, 3000, "ridge", jpg.getPath());
        events.close();
        putEvent("Yushan");
        RecyclerView grid = grid(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The grid recycles Jade's row, whose cover is still loading, for Yushan, which has none.
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        ((EventsRecyclerViewAdapter) grid.getAdapter()).onBindViewHolder((EventsRecyclerViewAdapter.EventListRowHolder) row, 1);
        ImageView thumbnail = row.itemView.findViewById(R.id.image);
        Drawable placeholder = thumbnail.getDrawable();
        // Thirty rounds give about 1.5 s of real time plus 3 s of looper time, enough for any load
        // still running for Jade to arrive.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertSame(placeholder, thumbnail.getDrawable());
    }

    /**
     * A cancelled second camera result must not drop the first photo, so the saved event's image
     * file must exist.
     */
    @Test
    public void editorKeepsThePhotoWhenASecondPickIsCancelled() {
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class,
                new Intent(context, EventEditorActivity.class)).setup().get();
        camera(editor, Activity.RESULT_OK);
        camera(editor, Activity.RESULT_CANCELED);
        ((EditText) editor.findViewById(R.id.subject)).setText("Jade");
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(new File(imagePath("Jade")).exists());
    }

    /**
     * Two events with the same subject are saved a second apart. Each must store its own image
     * path, so exactly one row matches the first path.
     */
    @Test
    public void eventsWithTheSameSubjectKeepTheirOwnPhotos() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            // photo names carry the time to the second
            Thread.sleep(1000 * i);
            EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class,
                    new Intent(context, EventEditorActivity.class)).setup().get();
            ((EditText) editor.findViewById(R.id.subject)).setText("Jade");
            camera(editor, Activity.RESULT_OK);
            editor.findViewById(R.id.fab_save).performClick();
        }
        assertEquals(2, count("eventstable", "subject=?", "Jade"));
        assertEquals(1, count("eventstable", "imagepath=?", imagePath("Jade")));
    }

    /**
     * Extras that carry NEWOREDITFLAG but no _id still lead to an insert.
     */
    @Test
    public void editorGivenExtrasWithoutAnIdInsertsTheEvent() {
        saveNewEvent(new Intent(context, EventEditorActivity.class).putExtra("NEWOREDITFLAG", "New"), "Jade");
        assertEquals(1, count("eventstable", "subject=?", "Jade"));
    }

    /** Opens the camera from the editor and hands back a picture with the given result. */
    private static void camera(EventEditorActivity editor, int resultCode) {
        editor.findViewById(R.id.fab_camera).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, resultCode,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Returns the image path of the earliest event with this subject, since rows are ordered by
     * _id and the first one is read.
     */
    private String imagePath(String subject) {
        EventsDBAdapter db = new EventsDBAdapter(context);
        db.open();
        Cursor cursor = db.mDb.query("eventstable", new String[] {"imagepath"}, "subject=?", new String[] {subject}, null, null, "_id");
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        db.close();
        return path;
    }
}
