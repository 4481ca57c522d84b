package com.minotor.trekkinglogs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionModeCallback;
import unnamed.ScrollListener;
import unnamed.FabClickListener;

/**
 * A fragment representing a list of Items.
 * Extend from a Fragment rather than Activity to inflate within another activity
 */
public class EventsRecyclerViewFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener {

    // ATTRIBUTES ------------------------------------------------------------------------
    public FloatingActionButton fab;
    public SharedPreferences prefs;
    // Layout views
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public EventsDBAdapter eventsDb;
    public List<EventItem> events = new ArrayList<>();
    // An adapter to bind the data to the recyclerView
    public EventsRecyclerViewAdapter adapter;
    // Contains the actionMode
    public ActionMode actionMode;
    /**
     * Built at field initialisation with this fragment, before any view exists.
     */
    public ActionMode.Callback actionModeCallback = new ActionModeCallback(this);

    public GestureDetectorCompat gestureDetector;

    // ACCESSORS used by the action mode callback and the listeners ----------------------

    public static ActionMode getActionMode(EventsRecyclerViewFragment fragment) {
        return fragment.actionMode;
    }

    public static EventsRecyclerViewAdapter getAdapter(EventsRecyclerViewFragment fragment) {
        return fragment.adapter;
    }

    public static RecyclerView getRecyclerView(EventsRecyclerViewFragment fragment) {
        return fragment.recyclerView;
    }

    public static ActionMode.Callback getActionModeCallback(EventsRecyclerViewFragment fragment) {
        return fragment.actionModeCallback;
    }

    public static void reloadEvents(EventsRecyclerViewFragment fragment) {
        fragment.loadEvents();
    }

    public static FloatingActionButton getFab(EventsRecyclerViewFragment fragment) {
        return fragment.fab;
    }

    public static boolean gradesExist(EventsRecyclerViewFragment fragment) {
        return fragment.hasGrades();
    }

    /**
     * Returns its argument so a caller can store and use the action mode in one expression.
     */
    public static ActionMode setActionMode(EventsRecyclerViewFragment fragment, ActionMode actionMode) {
        fragment.actionMode = actionMode;
        return actionMode;
    }

    public static File getEventDirOf(EventsRecyclerViewFragment fragment, long eventId) {
        return fragment.getEventDir(eventId);
    }

    public static void deleteEventOf(EventsRecyclerViewFragment fragment, long id) {
        fragment.deleteEvent(id);
    }

    public static void toggleSelectionOf(EventsRecyclerViewFragment fragment, int position) {
        fragment.toggleSelection(position);
    }

    public static void deleteImageFileOf(EventsRecyclerViewFragment fragment, EventItem eventItem) {
        fragment.deleteImageFile(eventItem);
    }

    public static void deleteEventDataOf(EventsRecyclerViewFragment fragment, long eventId) {
        fragment.deleteEventData(eventId);
    }

    // METHODS ---------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflate the layout for this fragment.
     * Creates and returns the view hierarchy associated with the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate a template view (layout) for this fragment
        View view = inflater.inflate(R.layout.common_recyclerview_frag, container, false);

        // get a reference to the RecyclerView from the inflated view
        // 'recycler_view' is defined in the layout file
        recyclerView = view.findViewById(R.id.recycler_view);

        // Get user preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Create layout manager
        updateLayoutManager();

        // Row Touch listener
        recyclerView.addOnItemTouchListener(this);
        // Must exist before the first touch reaches onInterceptTouchEvent, which calls it
        // unguarded.
        gestureDetector = new GestureDetectorCompat(getActivity(), new RowGestureListener());

        // Scroll Listener
        /* This checks the scrolling of the recyclerview and
         * toggles the visibility of the fab when the
         * scroll is down and up.
         */
        recyclerView.addOnScrollListener(new ScrollListener(this));

        // A view recreated on return from the back stack opens a new adapter, so the one the
        // previous view opened is closed first.
        if (eventsDb != null)
            eventsDb.close();
        //Create new dbAdapter to manage events database
        eventsDb = new EventsDBAdapter(getActivity());

        //open events database
        eventsDb.open();

        // Load existing events into a list
        loadEvents();

        // The database must be open before loadEvents, which queries it.
        setHasOptionsMenu(true);

        fab = view.findViewById(R.id.fab_new_group);
        fab.setOnClickListener(new FabClickListener(this));

        // Loop through and delete empty files
        for (EventItem event: events) {
            // Runs after loadEvents because it walks the loaded list. getEventDir also creates
            // each event's directory as a side effect.
            removeEmptyFiles(event.getRowId());
        }

        // Return view to display
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Closes the connection opened in onCreateView.
        if (eventsDb != null)
            eventsDb.close();
    }

    public final int getOrientation()
    {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Checks whether one or more grades exist in the database
     * @return Returns true or false depending on whether or not any grades exist in database
     */
    public final boolean hasGrades()
    {
        // Opens and closes its own grade connection. An SQLException counts as no grades.
        boolean gradesFound = false;
        GradeDBAdapter gradesDB = new GradeDBAdapter(getActivity());
        gradesDB.open();

        Cursor cursor = null;

        try{
            cursor = gradesDB.getAllGrade();

            if(cursor.getCount() > 0)
                gradesFound = true;
        }catch(SQLException e){
            e.printStackTrace();
        }finally {

            if(cursor != null)
                cursor.close();

            gradesDB.close();
        }
        return gradesFound;
    }


    /**
     * Loads all existing events from events database
     */
    public final void loadEvents()
    {
        // Cleared in place, because the adapter holds this same list object.
        events.clear();

        Cursor cursor = null;
        try {
            cursor = eventsDb.getAllEvents();

            if(cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();

                for(int i =0; i < count; i++){
                    // Get the field values from the event to create an EventItem object from
                    // Note that in the Cursor object, columns are zero based so the cursor moves from zero not one

                    long id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    long gradeId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeId"));
                    String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                    Integer duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    Integer movingTime = cursor.getInt(cursor.getColumnIndexOrThrow("movingTime"));

                    Integer stillTime = cursor.getInt(cursor.getColumnIndexOrThrow("stillTime"));
                    Integer climbElevation = cursor.getInt(cursor.getColumnIndexOrThrow("climbElevation"));
                    Integer dropElevation = cursor.getInt(cursor.getColumnIndexOrThrow("dropElevation"));
                    Integer highAltitude = cursor.getInt(cursor.getColumnIndexOrThrow("highAltitude"));

                    String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));

                    // One grade lookup per row, each opening its own connection. The grade item is
                    // null when no grade row matches.
                    EventItem eventItem = new EventItem(id, subject, getGradeItem(gradeId), duration, movingTime,
                            stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);

                    events.add(eventItem);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // Any exception ends the loop, and the list keeps the rows read so far; the user sees the error.
            e.printStackTrace();
            Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
        } finally {

            if(cursor != null)
                cursor.close();
        }

        // The layout manager is rebuilt before the adapter is set, so the saved scroll position is
        // restored. A new adapter starts with no selection.
        updateLayoutManager();

        // Create a new adapter and set it to the recyclerview
        adapter = new EventsRecyclerViewAdapter(getActivity(), events);
        recyclerView.setAdapter(adapter);

        // Update the adapter. Calls onBindViewHolder. Refreshes the list with changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    @TargetApi(21)
    public void onClick(View view) {
        if(view.getId() == R.id.cv_container) {
            // Grid Row Click listener
            int idx = recyclerView.getChildLayoutPosition(view);

            // If the Recycler view is in contextual action bar mode the rows get toggled else open the event
            if (actionMode != null) {
                toggleSelection(idx);
            }
            else {
                // Run activity for selected event
                Intent intent = new Intent(getContext(), EventEditorActivity.class);
                // events and the adapter's items are the same list, so the layout position indexes
                // it directly.
                intent.putExtra("_id", events.get(idx).getRowId());

                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * An update of the layout manager should occur when orientation is changed
     * The scroll to position calculation is used to stop the list from scrolling its position when the orientation is changed
     */
    public final void updateLayoutManager() {

        int columns;
        int scrollPosition = 0;

        // Check if the recycler view has any views attached and calculate scroll position
        if (recyclerView.getLayoutManager() != null) {
            // Only this method sets the layout manager, and it is always a GridLayoutManager, so
            // the cast holds once one is set.
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        switch (getOrientation()) {
            // Portrait and any unrecognised orientation give two columns, and landscape gives
            // three.
            default:
                columns = 2;
                // Portrait and any other orientation is a grid with two columns
                layoutManager = new GridLayoutManager(getActivity(), columns);

                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                columns = 3;
                // Landscape orientation is a grid with three columns
                layoutManager = new GridLayoutManager(getActivity(), columns);

                break;
        }

        // Map the layout manager to the widget
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // As the list may have been updated, load list again ready to display again
        loadEvents();
    }

    @Override
    public void onResume() {
        // Refresh the list
        super.onResume();

        // On first display this follows the load in onCreateView, so the list is loaded twice.
        loadEvents();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends selection mode when the fragment leaves the foreground, so a stale selection does
        // not survive.
        if (actionMode != null)
            actionMode.finish();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // Returns false so the RecyclerView keeps handling scrolls. Taps and long presses reach
        // RowGestureListener through the detector.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {

    }

    /**
     * Toggle the selection state of an item and show the number of selected items in the title.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    public final void toggleSelection(int position) {
        // Toggles the row colour and icon state
        adapter.toggleSelection(position);
        // Returns the total number of rows selected
        int count = adapter.getSelectedItemCount();

        // The title is the count followed by the selected string. actionMode must be non-null
        // here.
        String titleSelected = count + " " + getActivity().getResources().getString(R.string.selected);
        actionMode.setTitle(titleSelected);
    }

    /**
     * Returns the directory for the event, creating it if needed
     * @param eventId the event whose directory is returned
     * @return the directory, or null when external storage is not mounted
     */
    public final File getEventDir(long eventId) {
        File eventDir;
        String state;

        // From Android Q on, the app-specific external files directory is used. Earlier versions
        // use the shared external storage root. For event 7 the path ends in
        // /com.minotor.trekkinglogs/event7.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            eventDir = new File( getActivity().getExternalFilesDir(null) + "/com.minotor.trekkinglogs/event" + String.valueOf(eventId));
            if ( !eventDir.exists() ) {
                eventDir.mkdirs();
            }
            return eventDir;
        }
        else {
            state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                eventDir = new File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/event" + String.valueOf(eventId));
                if (!eventDir.exists())
                    eventDir.mkdirs();
                return eventDir;
            } else {
                // Below Q, null is returned whenever external storage is not mounted, and callers
                // must handle it.
                return null;
            }
        }
    }

    /**
     * Deletes an event from the events database
     * called from ActionMode
     * @param id is the event to be deleted
     */
    public final void deleteEvent(long id) {

        try {
            eventsDb.deleteEvent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the media files of the event directory, if set in the preferences, and the logs for the event
     * called from ActionMode
     * @param eventId is the event of interest to be deleted
     */
    public final void deleteEventData(long eventId) {

        // Get the files for the directory
        if (prefs.getBoolean("DELETEMEDIAFILES", false)) {
            File eventDir = getEventDir(eventId);
            if (eventDir != null && eventDir.isDirectory()) {
                String[] children = eventDir.list();
                for (String child : children) {
                    // Only direct children are deleted. The event directory itself is kept.
                    new File(eventDir, child).delete();
                }
            }
        }

        // Remove the log items for the event
        LogsDBAdapter logsDb = new LogsDBAdapter(getActivity());

        logsDb.open();

        try {
            logsDb.deleteLogs(eventId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            logsDb.close();
        }
    }

    /**
     * Remove empty files from directory
     * @param eventId the event whose directory is cleaned
     */
    public final void removeEmptyFiles(long eventId) {

        // A null directory or a null listing ends in the catch, and nothing is deleted.
        File dir = getEventDir(eventId);

        try {
            File[] files = dir.listFiles();

            for (File file : files) {
                // Only zero-length regular files are removed. Directories and non-empty files
                // stay.
                if (file.isFile() && file.length() == 0) {
                    file.delete();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no grade row matches or the query throws SQLException.
     */
    public final GradeItem getGradeItem(long id){

        GradeItem gradeItem = null;
        GradeDBAdapter gradeDb = new GradeDBAdapter(getActivity());

        //open database
        gradeDb.open();

        Cursor cursor = null;

        try{
            cursor = gradeDb.getGrade(id);

            if(cursor != null && cursor.moveToFirst()) {
                String grade = cursor.getString(cursor.getColumnIndexOrThrow("grade"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));

                gradeItem = new GradeItem(id, grade, description);
            }
        }catch(SQLException e){
            e.printStackTrace();
        }finally {

            if(cursor != null)
                cursor.close();

            gradeDb.close();
        }

        return gradeItem;
    }

    /**
     * Gesture Listener class
     * Handles long presses and single taps on the rows
     */
    private class RowGestureListener extends GestureDetector.SimpleOnGestureListener {

        // Using onLongPress and handel selection change here instead of in onclick
        @Override
        public void onLongPress(MotionEvent e) {

            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // A long press during selection mode, or on no row, is ignored. Taps toggle rows
            // through onClick instead.
            if (actionMode != null || view == null) {

                // When the action mode is active then we don't want to respond to a long press
                return;
            }

            // Start the contextual action bar
            actionMode = ((AppCompatActivity) (getActivity())).startSupportActionMode(actionModeCallback);
            // Removes the options menu bar so the actionmode bar is the only one visible
            ((AppCompatActivity) (getActivity())).getSupportActionBar().hide();
            int idx = recyclerView.getChildLayoutPosition(view);
            toggleSelection(idx);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed only after the double-tap timeout, so a double tap never opens an event.
            // onClick then filters by the container id.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Deletes the image file of the event
     */
    public final void deleteImageFile(EventItem eventItem) {

        String fileName;
        File fileRef;

        fileName = eventItem.getImagePath();
        fileRef = new File(fileName);

        try {
            // File.delete reports failure by returning false, which is ignored here.
            fileRef.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
