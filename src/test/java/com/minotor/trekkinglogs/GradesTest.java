/*
 * Tests for the grades list opened from the navigation drawer, run under Robolectric. Before each
 * test, the setup stores one grade and one event that points at it, starts MainActivity and opens
 * the grades screen, so every test begins with a single row. Tests reach GradeEditorActivity by
 * taking the intent MainActivity tried to start and building the editor from it by hand. They then
 * check the result two ways: in the database through count, and in the recycler view's adapter
 * through list.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The grades list of the drawer: add, edit and delete a grade.
 */
@RunWith(RobolectricTestRunner.class)
public class GradesTest {

    /**
     * The application context is shared by the database adapters in the setup and in count.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openGrades() {
        // On a device the platform creates the PicassoProvider that the events grid needs at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The setup adds one grade and one event on top of any rows the database already holds,
        // then starts the activity.
        GradeDBAdapter grades = new GradeDBAdapter(context);
        grades.open();
        long a1 = grades.insertGrade("A1", "easy");
        grades.close();
        EventsDBAdapter events = new EventsDBAdapter(context);
        events.open();
        // The event refers to grade a1, so the delete test can expect the events table to be empty
        // once the grade is deleted.
        events.insertEvent("Jade", a1, 90, 80, 10, 500, 400, 3000, "ridge", "/none.jpg");
        events.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.grades, 0);
        // Running the main looper lets the drawer's navigation finish, so the grades fragment and
        // its recycler view exist before any test looks them up.
        idle();
    }

    @Test
    public void fabAddsAGrade() {
        main.findViewById(R.id.fab_new_group).performClick();
        // Robolectric records a started activity instead of launching it, so the editor is built
        // from the recorded intent.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        GradeEditorActivity editor = Robolectric.buildActivity(GradeEditorActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.grade)).setText("B1");
        editor.findViewById(R.id.fab_save).performClick();
        assertTrue(editor.isFinishing());
        // Pausing and resuming MainActivity makes the list show the stored grades again: the
        // seeded A1 plus the new B1 gives 2.
        controller.pause().resume();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(1, count("gradestable", "grade=?", "B1"));
    }

    @Test
    public void tapEditsTheGrade() {
        // A plain tap on the only row, A1, opens the editor on that grade, which the next
        // assertion confirms by its text.
        touchFirstRow(false);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        GradeEditorActivity editor = Robolectric.buildActivity(GradeEditorActivity.class, edit).setup().get();
        assertEquals("A1", ((EditText) editor.findViewById(R.id.grade)).getText().toString());
        ((EditText) editor.findViewById(R.id.desc)).setText("walk");
        editor.findViewById(R.id.fab_save).performClick();
        assertEquals(1, count("gradestable", "grade=? AND description=?", "A1", "walk"));
    }

    @Test
    public void actionModeDeletesTheGradeWithItsEvents() {
        // A long press starts an action mode, which the fragment keeps in its actionMode field.
        touchFirstRow(true);
        GradesRecyclerViewFragment grades = (GradesRecyclerViewFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.container);
        grades.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, idling lets the deletion and the list refresh run before
        // the tables and the adapter are checked.
        idle();
        assertEquals(0, count("gradestable", null));
        assertEquals(0, count("eventstable", null));
        assertEquals(0, list().getAdapter().getItemCount());
        // Finishing the delete also clears the fragment's action mode.
        assertEquals(null, grades.actionMode);
    }

    @Test
    public void editorSavesButStaysOpenWhenTheUserSwitchesAway() {
        main.findViewById(R.id.fab_new_group).performClick();
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<GradeEditorActivity> editor = Robolectric.buildActivity(GradeEditorActivity.class, add).setup();
        ((EditText) editor.get().findViewById(R.id.grade)).setText("B1");
        // Pausing, saving state and stopping the editor stands for the user switching apps. The
        // grade must already be stored while the editor stays open.
        editor.pause().saveInstanceState(new Bundle()).stop();
        assertFalse(editor.get().isFinishing());
        assertEquals(1, count("gradestable", "grade=?", "B1"));
    }

    @Test
    public void editorGivenExtrasWithoutAnIdInsertsTheGrade() {
        // This intent carries only the new-or-edit flag and no grade id, and the editor must still
        // insert a row.
        Intent add = new Intent(context, GradeEditorActivity.class).putExtra("NEWOREDITFLAG", "New");
        GradeEditorActivity editor = Robolectric.buildActivity(GradeEditorActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.grade)).setText("B1");
        editor.findViewById(R.id.fab_save).performClick();
        assertEquals(1, count("gradestable", "grade=?", "B1"));
    }

    private RecyclerView list() {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Measuring at exactly 800 by 1200 px and laying out at that size gives the recycler view
        // rows to return from getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return list;
    }

    /** A tap, or a press held past the long-press time, on the first row. */
    private void touchFirstRow(boolean longPress) {
        RecyclerView list = list();
        View row = list.getChildAt(0);
        // The touch lands 5 px inside the row's top-left corner, so it hits the row and not the
        // gap beside it.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper clock 100 ms past the long-press timeout, before the finger
            // lifts, lets the pending long-press fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idling past the double-tap timeout lets any tap handling that waits out that window run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /**
     * The helper counts matching rows in any table through EventsDBAdapter's database. A null
     * where counts every row, and each placeholder takes the next args value in order.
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

    /**
     * This runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
