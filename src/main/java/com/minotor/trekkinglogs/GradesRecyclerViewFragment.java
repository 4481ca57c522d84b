/*
 * Shows the grades from the local grade table as a vertical list. A tap on a row opens
 * GradeEditorActivity for that grade, unless a long press has started the contextual action mode,
 * in which case taps toggle row selection. onCreateView opens both database adapters and loads the
 * list. onResume and configuration changes call loadGrades again, which refills gradeItems and
 * builds a new layout manager and a new adapter each time. Touches reach rows through
 * onInterceptTouchEvent and a gesture detector, and actionMode is the shared flag for selection
 * mode that helper objects set through the static accessors.
 */
package com.minotor.trekkinglogs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.GradesActionModeCallback;
import unnamed.GradesScrollListener;
import unnamed.GradeAddClickListener;

/*
 * Displays a RecyclerView of grade cards.
 * Views of this class are associated with MainActivity
 */

public class GradesRecyclerViewFragment extends Fragment implements
        RecyclerView.OnItemTouchListener,
        View.OnClickListener {

    /**
     * Assigned in onCreateView; loadGrades, resetLayoutManager and the gesture listener all
     * dereference it, so none of them may run before the view exists.
     */
    public RecyclerView recyclerView;
    public FloatingActionButton newGradeButton;


    /**
     * Opened in onCreateView, closed in onDestroy or just before the view reopens them; loadGrades
     * reads grades through it and deleteGrade writes through it.
     */
    public GradeDBAdapter gradeDbAdapter;
    public EventsDBAdapter eventsDbAdapter;
    /**
     * The same list object is handed to every new GradeRecyclerViewAdapter, so a click position in
     * the adapter indexes into this list.
     */
    public List<GradeItem> gradeItems = new ArrayList<>();

    /* Used for implementing multiple selections */
    public GradeRecyclerViewAdapter gradeAdapter;
    /**
     * Fed only from onInterceptTouchEvent; it calls back into GestureListener for confirmed taps
     * and long presses.
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the contextual action bar is open: onClick toggles selection instead of
     * opening the editor, onLongPress does nothing, and onPause finishes it.
     */
    public ActionMode actionMode;

    // ACCESSORS used by the action mode callback and the delete listener

    public static GradeRecyclerViewAdapter getGradeAdapter(GradesRecyclerViewFragment fragment) {
        return fragment.gradeAdapter;
    }

    /**
     * Stores the mode on the fragment and returns it unchanged, so a caller can assign and use it
     * in one expression.
     */
    public static ActionMode setActionMode(GradesRecyclerViewFragment fragment, ActionMode actionMode) {
        fragment.actionMode = actionMode;
        return actionMode;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.grades_recyclerview_frag, container, false);

        /* Reference to the RecyclerView*/
        recyclerView = v.findViewById(R.id.recycler_view);
        // Registers this fragment so every touch on the list passes through onInterceptTouchEvent
        // to the gesture detector.
        recyclerView.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());

        // A view recreated on return from the back stack opens new adapters, so the ones the
        // previous view opened are closed first.
        if (gradeDbAdapter != null)
            gradeDbAdapter.close();
        if (eventsDbAdapter != null)
            eventsDbAdapter.close();
        // A fresh adapter is created and opened every time the view is built, after any earlier
        // pair was closed just above.
        gradeDbAdapter = new GradeDBAdapter(getActivity());
        gradeDbAdapter.open();

        /* For deleting the events of a grade */
        eventsDbAdapter = new EventsDBAdapter(getActivity());
        eventsDbAdapter.open();

        // Needs gradeDbAdapter opened and recyclerView found first, since it queries the table and
        // sets the adapter on the list.
        loadGrades();

        /* Report that this fragment has options menu items */
        setHasOptionsMenu(true);

        recyclerView.addOnScrollListener(new GradesScrollListener(this));

        /* Floating Action Button */
        newGradeButton = v.findViewById(R.id.fab_new_group);
        newGradeButton.setOnClickListener(new GradeAddClickListener(this));
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    Loads all grades from the Grade table into the list
     */
    public final void loadGrades() {
        Cursor cursor = null;
        // Clearing first makes each call replace the list rather than append, so repeated reloads
        // from onResume never duplicate rows.
        gradeItems.clear();
        try {
            cursor = gradeDbAdapter.getAllGrade();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Runs getCount times and advances with moveToNext at the end of each pass;
                    // three rows give passes 0, 1 and 2 and leave the cursor after the last row.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        long gradeId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                        String grade = cursor.getString(cursor
                                .getColumnIndexOrThrow("grade"));

                        String description = cursor.getString(cursor
                                .getColumnIndexOrThrow("description"));


                        GradeItem item = new GradeItem(gradeId, grade, description);
                        gradeItems.add(item);
                        cursor.moveToNext();
                    }
                }

            }
        } catch (SQLException ex) {
            // The error is only printed; the finally block and the adapter rebuild below still
            // run, showing whatever rows were read before the failure.
            ex.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The layout manager is rebuilt before the new adapter is attached, keeping the first
        // fully visible row from the previous manager.
        resetLayoutManager();
        gradeAdapter = new GradeRecyclerViewAdapter(getActivity(), gradeItems);
        recyclerView.setAdapter(gradeAdapter);
    }

    public final void resetLayoutManager() {

        /* Save current scroll position*/
        int scrollPosition = 0;
        // On the first call no manager is set yet, so the position stays 0.
        if (recyclerView.getLayoutManager() != null) {
            // findFirstCompletelyVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no
            // row is fully visible.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Any exception is printed and not rethrown, so the caller carries on whether or not the
     * events were removed.
     */
    public final void deleteGradeEvents(long gradeId) {
        try {
            eventsDbAdapter.deleteGradeEvents(gradeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like deleteGradeEvents, failures are printed and swallowed.
     */
    public final void deleteGrade(long gradeId) {
        try {
            gradeDbAdapter.deleteGrade(gradeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both gradeAdapter and actionMode to be set; after the toggle the title is the new
     * count plus the selected string, so selecting a second row gives "2 " followed by that
     * string.
     */
    public final void updateSelection(int position) {

        // Toggle the selection of the item
        gradeAdapter.toggleSelection(position);

        String title = String.valueOf(gradeAdapter.getSelectedItemCount()) + " "
                + getActivity().getResources().getString(R.string.selected);
        actionMode.setTitle(title);
    }

    @Override
    @TargetApi(21)
    public void onClick(View v) {

        // Only a card container counts, and that is what findChildViewUnder returns for a row in
        // the gesture listener.
        if (v.getId() == R.id.cv_container) {
            int clickPosition = recyclerView.getChildAdapterPosition(v);

            if (actionMode != null) {
                updateSelection(clickPosition);
            } else {
                Intent intent = new Intent(getActivity(), GradeEditorActivity.class);
                intent.putExtra("_id", gradeAdapter.getGradeItem(clickPosition).getGradeId());
                // Request code 1; onActivityResult only calls super, so the list picks up edits
                // through the reload in onResume.
                startActivityForResult(intent, 1);
            }
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager and adapter for the new configuration while keeping the
        // scroll position.
        loadGrades();
    }

    /*
     * Implementing single tap and long press interface.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, but false is returned so the RecyclerView keeps
        // scrolling normally and onTouchEvent below is never called for this listener.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Not implemented
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Not implemented
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null checks cover a fragment destroyed before onCreateView ever ran.
        if (gradeDbAdapter != null) {
            gradeDbAdapter.close();
        }

        if (eventsDbAdapter != null) {

            eventsDbAdapter.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, for example after
        // GradeEditorActivity finishes.
        loadGrades();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends selection mode when the fragment leaves the foreground, so the reload in onResume
        // starts from normal tap behaviour.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /*
    Handles the long press and tap for the RecyclerView.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Null when the tap falls between rows or below the last one, in which case nothing
            // happens.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // A long press during selection mode, or one that is not on a row, is ignored.
            if (actionMode != null || view == null) {
                return;
            }
            // Start the contextual action bar
            ((MainActivity) getActivity()).getSupportActionBar().hide();
            // The casts require the host activity to be MainActivity; the regular action bar is
            // hidden just before the contextual one starts.
            actionMode = ((MainActivity) getActivity())
                    .startSupportActionMode(actionModeCallback);
            int selectedPosition = recyclerView.getChildAdapterPosition(view);
            // The pressed row becomes the first selected item, so the title starts at a count of
            // 1.
            updateSelection(selectedPosition);
            super.onLongPress(e);
        }
    }

    /**
     * Built with the fragment at construction time, before onCreateView runs, and passed to
     * startSupportActionMode on each long press.
     */
    public final ActionMode.Callback actionModeCallback  = new GradesActionModeCallback(this);

}
