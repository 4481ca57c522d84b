/*
 * Shows the logs of one event as a grid of cards and lets the user open, select, delete, share or
 * export them to a PDF. onCreateView reads the event id, opens a LogsDBAdapter and calls
 * reloadLogs, which fills logItems from the database and puts a new adapter on the RecyclerView.
 * Taps and long presses on the grid pass through a gesture detector. A tap on a card either opens
 * the editor or, while the contextual action mode is active, toggles the card's selection.
 * toggleSelection copies the adapter's selected positions into selectedItems, which every
 * contextual action reads. A PDF export first sets pdfFolder through ensurePdfDirectory, then runs
 * PdfExportTask, whose onPostExecute reports the result and calls refreshView to reload the grid.
 */
package com.minotor.trekkinglogs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the RecyclerView's item touch listener so every touch reaches the gesture
 * detector; its onClick is called by GestureListener with the card found under a confirmed tap.
 */
public class LogsRecyclerViewFragment extends Fragment
        implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    /**
     * Event whose logs are shown, read from the "OnGoingEvent" argument in onCreateView and passed
     * to the editor, the queries and the PDF file name; 0 until then.
     */
    public long eventId = 0;
    public LogsRecyclerViewAdapter logsAdapter;
    /**
     * Logs of eventId in cursor order; the adapter is built over this same list, so an adapter
     * position is also an index into it.
     */
    public List<LogItem> logItems = new ArrayList<>();
    /**
     * Rebuilt from the adapter's selected positions on each toggleSelection and cleared by
     * reloadLogs; the contextual actions and exportPdf read the selection from here.
     */
    public List<LogItem> selectedItems = new ArrayList<>();
    public LogsDBAdapter dbAdapter;
    public RecyclerView recyclerView;
    public GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the contextual mode is active: set on a long press, nulled in
     * onDestroyActionMode; onClick uses it to choose between selecting and editing.
     */
    public ActionMode actionMode;
    public FloatingActionButton newLogFab;
    public FloatingActionButton pdfFab;
    public SharedPreferences preferences;
    /**
     * Null until the fullscreen action sets it to true; after that, the delete action calls
     * refreshView.
     */
    public Boolean selectionFlag;
    public ProgressBar progressBar;
    public TextView progressMessage;
    /**
     * Set by ensurePdfDirectory before each export and set to null by exportPdf when no file was
     * written; onPostExecute reads it to choose the message.
     */
    public File pdfFolder;
    public UtilityClass pdfUtility;


    public LogsRecyclerViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rview = inflater.inflate(R.layout.logs_recyclerview_frag,
                container, false);

        recyclerView = rview.findViewById(R.id.recycler_view);

        progressBar = rview.findViewById(R.id.progressBar);
        // Both progress widgets stay hidden until PdfExportTask shows them for the length of an
        // export.
        progressBar.setVisibility(View.GONE);
        progressMessage = rview.findViewById(R.id.progress_msg);
        progressMessage.setVisibility(View.GONE);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        //setup recyclerview
        updateLayoutManager();

        // This listener only feeds the gesture detector, which turns raw touches into single taps
        // and long presses.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());

        // A view recreated on return from the back stack opens a new adapter, so the one the
        // previous view opened is closed first.
        if (dbAdapter != null)
            dbAdapter.close();
        dbAdapter = new LogsDBAdapter(getActivity());
        dbAdapter.open();

        // The id must be set before reloadLogs, which queries by it; getLong gives 0 when the key
        // is absent.
        eventId = getArguments().getLong("OnGoingEvent");
        reloadLogs();

        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);

        // Scrolling down (dy > 0) hides both FABs and the action bar, and scrolling up shows them
        // again; testing newLogFab.isShown makes each direction act once per change rather than on
        // every scroll event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && newLogFab.isShown()) {
                    newLogFab.hide();
                    pdfFab.hide();
                    ((MainActivity) getActivity()).getSupportActionBar().hide();
                } else if (dy < 0 && !newLogFab.isShown()) {
                    newLogFab.show();
                    pdfFab.show();
                    ((MainActivity) getActivity()).getSupportActionBar().show();
                }
            }

        });


        newLogFab = rview.findViewById(R.id.fab_new_group);
        pdfFab = rview.findViewById(R.id.fab_pdf);

        // A new log is opened with the "New" flag and the event id only, since no row exists yet.
        newLogFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LogEditorActivity.class);
                intent.putExtra("EVENTID", eventId);
                intent.putExtra("NEWOREDITFLAG", "New");
                getActivity().startActivity(intent);
            }
        });

        pdfFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resolves and creates the output folder before the task starts, so exportPdf can
                // build its file path in it.
                pdfFolder = ensurePdfDirectory();
                // With no folder, ensurePdfDirectory has told the user and nothing is exported.
                if (pdfFolder != null)
                    new PdfExportTask().execute();
            }
        });


        return rview;
    }

    /**
     * Rebuilds the grid from the database. Each row becomes a LogItem appended to logItems. If a
     * read throws, the exception is printed and the rows read so far are kept. The layout manager
     * and a fresh adapter are then set. Called from onCreateView, onResume, onConfigurationChanged
     * and refreshView, so every return to the screen or rotation re-reads the data.
     */
    public final void reloadLogs() {
        logItems.clear();
        selectedItems.clear();
        Cursor logsCursor = null;
        try {
            logsCursor = dbAdapter.getLogsOfEvent(eventId);
            // moveToFirst is false on an empty cursor, which leaves logItems empty and the grid
            // blank.
            if (logsCursor != null && logsCursor.moveToFirst()) {
                // The loop runs getCount times and advances after each read, so the cursor never
                // reads past its last row.
                for (int i = 0; i < logsCursor.getCount(); i++) {
                    LogItem item = new LogItem(
                            logsCursor.getInt(logsCursor.getColumnIndexOrThrow("_id")),
                            logsCursor.getInt(logsCursor.getColumnIndexOrThrow("eventid")),
                            logsCursor.getString(logsCursor.getColumnIndexOrThrow("picture")),
                            logsCursor.getString(logsCursor.getColumnIndexOrThrow("name")),
                            logsCursor.getString(logsCursor.getColumnIndexOrThrow("description")),
                            logsCursor.getString(logsCursor.getColumnIndexOrThrow("datetime")),
                            logsCursor.getDouble(logsCursor.getColumnIndexOrThrow("lat")),
                            logsCursor.getDouble(logsCursor.getColumnIndexOrThrow("lng")),
                            logsCursor.getDouble(logsCursor.getColumnIndexOrThrow("ele")));
                    logItems.add(item);
                    logsCursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            if (logsCursor != null)
                logsCursor.close();
        }
        // updateLayoutManager keeps the first fully visible position, so a reload does not jump
        // back to the top.
        updateLayoutManager();
        //setup adapter
        logsAdapter = new LogsRecyclerViewAdapter(getActivity(), logItems);
        recyclerView.setAdapter(logsAdapter);
    }

    public final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Returns the PDF folder, creating it when missing. On Q and later it lives under the app's
     * external files directory and is used without a mount check. Before Q it lives under the
     * external storage root and needs mounted storage. It returns null only before Q with
     * unmounted storage, after a Snackbar tells the user.
     */
    public final File ensurePdfDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // For example, the folder resolves to ".../com.minotor.trekkinglogs/pdf" under the
            // app's external files directory.
            File pdfDirectory = new File(getActivity().getExternalFilesDir(null) + "/" +
                    "com.minotor.trekkinglogs/pdf");
            if (!pdfDirectory.exists())
                pdfDirectory.mkdirs();
            return pdfDirectory;
        }
        else {
            String extStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
                File pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/" +
                        "com.minotor.trekkinglogs/pdf");
                if (!pdfDirectory.exists())
                    pdfDirectory.mkdirs();
                return pdfDirectory;
            } else { //sdcard not mounted alert user
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG);
                snackbar.show();
                return null;
            }
        }
    }


    /**
     * Replaces the layout manager so the column count follows the current orientation. The cast
     * assumes that any existing manager is a GridLayoutManager, which holds because only this
     * method sets one. The saved position is restored after the swap.
     */
    public final void updateLayoutManager() {
        //save scroll position first
        int pos = 0;
        if (recyclerView.getLayoutManager() != null) {
            pos = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // Two columns in portrait and three in landscape; for example, 7 logs fill 4 rows in
        // portrait and 3 in landscape.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            //three column grid view on landscape
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        recyclerView.setLayoutManager(layoutManager);

        //scroll to saved position
        recyclerView.scrollToPosition(pos);
    }

    /**
     * Runs exportPdf off the main thread with a progress indicator around it. onPreExecute and
     * onPostExecute run on the UI thread. execute is called with no arguments, and doInBackground
     * ignores its params.
     */
    public class PdfExportTask extends AsyncTask<File, Void, Void> {

        @Override
        public void onPreExecute() {
            //show progress indicator
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            progressMessage.setVisibility(View.VISIBLE);
            // two_string1 joins the processing text and the please-wait text into one message.
            progressMessage.setText(getString(R.string.two_string1,
                    getString(R.string.writting_pdf_processing),
                    getString(R.string.please_wait)));

        }

        @Override
        public Void doInBackground(File... params) {
            // Runs on the worker thread and reads selectedItems and pdfFolder, which were set on
            // the UI thread before execute.
            exportPdf();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            //hide progress indicator
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            progressMessage.setVisibility(View.GONE);
            // A grid left before the export finished has no activity to show it on.
            if (getActivity() == null) return;
            //get the file information, do a snackbar alert
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getString(R.string.pdf_report) + "\n" + (pdfFolder != null ? pdfFolder.getName() : getString(R.string.no_file)),
                    Snackbar.LENGTH_LONG);
            snackbar.show();

            // Reloads the grid, ends any action mode and brings the FABs and action bar back.
            refreshView();
        }
    }

    /**
     * Writes the items in selectedItems into a PDF in pdfFolder. Each getEventDirectory call
     * creates the event directory if it is missing. Export failures are printed, and pdfFolder is
     * null afterwards when no file was written.
     */
    public final void exportPdf() {
        pdfUtility = new UtilityClass(getActivity());
        //check directory exist or not before proceed
        if (getEventDirectory(eventId) != null && getEventDirectory(eventId).exists()) {
            try {
                // Writes selectedItems with the event's details into "event<id>.pdf" inside
                // pdfFolder, so event 7 gives ".../pdf/event7.pdf". A null return from
                // exportPdfDynamic counts as a failure, just like an exception.
                if (pdfUtility.exportPdfDynamic(getActivity(), selectedItems,
                        queryEventItem(eventId),
                        new File(pdfFolder, "event" + eventId + ".pdf"),
                        getEventDirectory(eventId)) == null)
                    pdfFolder = null;
            } catch (Exception e) {
                e.printStackTrace();
                pdfFolder = null;
            }

        } else { //sdcard not mounted alert user
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG);
            snackbar.show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only views with the cv_container id; idx is the card's layout position, which is
     * also its index in logItems.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.cv_container) {
            int idx = recyclerView.getChildLayoutPosition(view);
            // if in actionmode select items
            if (actionMode != null) {
                toggleSelection(idx);
            } else {
                //load editor to edit entry
                Intent intent = new Intent(getContext(), LogEditorActivity.class);
                // The row id tells the editor which log to load, and the "Edit" flag separates
                // this from the new-log path.
                intent.putExtra("_id", logItems.get(idx).getRowId());
                intent.putExtra("EVENTID", eventId);
                intent.putExtra("NEWOREDITFLAG", "Edit");
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * reloadLogs rebuilds the layout manager, so the column count follows the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadLogs();
    }

    /**
     * Returning false means the detector only observes, and the RecyclerView and its children
     * still get every event.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never claims a gesture, so no events are routed
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView rView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }


    /**
     * Turns the detector's gestures into card actions: a confirmed single tap becomes onClick, and
     * a long press starts selection.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder gives the card under the touch, or null when the tap lands in a
            // gap between cards.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press while the mode is already active is ignored, so the mode is never
            // started twice. A long press on empty grid space finds no card and is ignored too.
            if (actionMode != null) { //not null, actionmode already active
                return; //no more
            }
            if (v == null)
                return;
            //start the action mode with the callback
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(actionModeCallback);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

            // The pressed card is selected at once, so the new mode opens with a title such as "1
            // selected".
            int idx = recyclerView.getChildLayoutPosition(v);
            toggleSelection(idx);
            super.onLongPress(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadLogs();
    }

    @Override
    public void onDestroy() {
        // Closes the adapter that onCreateView opened; the query helpers open and close their own
        // adapters.
        super.onDestroy();
        if (dbAdapter != null)
            dbAdapter.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing the mode runs onDestroyActionMode, which clears the selection and restores the
        // hidden views.
        if (actionMode != null)
            actionMode.finish(); //incase of in-action
    }

    //actionmode callbacks
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu singletonMenu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            // Returning true below lets the mode start with this menu.
            inflater.inflate(R.menu.singleton_contextual_action_bar, singletonMenu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode,
        // but may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework that the menu was not changed after creation.
            return false; // Return false if nothing is done
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean allowDestroyActionMode = true;

            switch (item.getItemId()) {
                case R.id.singleton_fullscreen:
                    selectionFlag = true;
                    //replace fragment with detail fragment
                    //only allowed 1 item selected
                    if (logsAdapter.getSelectedItemCount() > 1
                            && selectedItems.size() != 1) {
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                "Only single item selection allowed.", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        return false;
                    }
                    // The bottom navigation is hidden while the fullscreen view covers the
                    // placeholder.
                    BottomNavigationView bottomNavigationView = getActivity()
                            .findViewById(R.id.navigation);
                    bottomNavigationView.setVisibility(View.GONE);
                    PickupLocationFragment pickupLocationFragment;
                    Bundle bundle = new Bundle();
                    // The first selected log drives the detail view: its index in logItems, its
                    // title and coordinates go in the bundle, and its picture path is parsed as
                    // the image Uri.
                    bundle.putInt("pos", logItems.indexOf(selectedItems.get(0)));
                    bundle.putString("pictitle", selectedItems.get(0).getTitle());
                    bundle.putDouble("piclat", selectedItems.get(0).getLatitude());
                    bundle.putDouble("piclng", selectedItems.get(0).getLongitude());
                    pickupLocationFragment = PickupLocationFragment.newInstance(bundle);
                    pickupLocationFragment.setImageUri(Uri.parse(
                            selectedItems.get(0).getPicturePath()));
                    // addToBackStack lets Back return to this grid with a new view, whose
                    // onCreateView closes the previously opened dbAdapter.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frag_placeholder, pickupLocationFragment)
                            .addToBackStack(null)
                            .commit();
                    break;

                case R.id.singleton_delete:
                case R.id.group_delete:
                    //delete log picture
                    //do stuff to delete pic first
                    for (LogItem item2del : selectedItems) {
                        //do the actual removal
                        deleteLogPicture(item2del.getRowId());
                        deleteLogEntry(item2del.getRowId()); //cleanup database
                        logItems.remove(item2del);
                    }
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            String.valueOf(selectedItems.size()) + " item(s) removed",
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    // Without the flag, the mode.finish below ends the mode, and
                    // onDestroyActionMode notifies the adapter, which is built over the
                    // now-shortened logItems.
                    if (Boolean.TRUE.equals(selectionFlag))
                        refreshView();//cleanup actionmode as well
                    break;

                case R.id.share:
                    //allow share picture to other social-app
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Only the first selected picture is shared, as JPEG. The FileProvider
                    // authority string must match the provider declared for the app, or
                    // getUriForFile throws.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, selectedItems.get(0).getPicturePath());
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(getActivity(),
                                    "com.minotor.trekkinglogs.provider",
                                    new File(selectedItems.get(0).getPicturePath())));
                    shareIntent.setType("image/jpeg");
                    // The read grant lets the receiving app open the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent,
                            getResources()
                                    .getText(R.string.send_to)));
                    break;

                case R.id.group_pdf:                //pdf group pictures
                    // Same export path as the PDF FAB. The mode is finished here, and
                    // allowDestroyActionMode is cleared so it is not finished a second time below.
                    pdfFolder = ensurePdfDirectory();
                    if (pdfFolder != null)
                        new PdfExportTask().execute();
                    actionMode.finish();
                    allowDestroyActionMode = false;

                    break;

            }
            if (allowDestroyActionMode) {

                mode.finish(); // Action picked, so close the CAB
            }
            return false;
        }


        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the adapter's selection on every exit, including Back, pause and the explicit
            // finish calls.
            logsAdapter.clearSelection();
            actionMode = null;
            //force update number of items selected
            if (logsAdapter != null) {
                // Rebinds every card so no selected highlight stays after the mode ends.
                logsAdapter.notifyItemRangeChanged(0, logsAdapter.getItemCount());
                logsAdapter.notifyDataSetChanged();
            }


            // Restores the views that scrolling or the long press may have hidden.
            newLogFab.show();
            pdfFab.show();
            ((MainActivity) getActivity()).getSupportActionBar().show();
        }

    };

    /**
     * Deletes the picture file of one log. The file name is read from the log's "picture" column
     * and resolved inside the event directory. When the file exists, it is deleted and a
     * media-scanner broadcast with its content Uri is sent. Any exception is printed and shown as
     * a Snackbar, and the cursor is closed in finally.
     */
    public final void deleteLogPicture(long rowId) {
        //do stuff to delete pic first
        Cursor logsCursor = null;
        try {
            logsCursor = dbAdapter.getLog(rowId);
            //delete the log picture first
            File toDelete = new File(getEventDirectory(eventId),
                    logsCursor.getString(logsCursor
                            .getColumnIndexOrThrow("picture")));
            if (toDelete.exists()) {
                toDelete.delete();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = FileProvider.getUriForFile(getActivity(),
                        "com.minotor.trekkinglogs.provider",
                        toDelete);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The broadcast asks the media scanner to re-scan the Uri of the deleted file.
                getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    e.toString(), Snackbar.LENGTH_LONG);
            snackbar.show();
        } finally {
            if (logsCursor != null) {
                logsCursor.close();
            }
        }
    }

    /**
     * A failed delete is only printed, so the caller goes on to remove the item from logItems
     * anyway.
     */
    public final void deleteLogEntry(long rowId) {
        try {
            dbAdapter.deleteLog(rowId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one log by row id through its own LogsDBAdapter, which is closed in finally together
     * with the cursor. It returns null when the row is missing or a read throws.
     */
    public final LogItem queryLogItem(long rowId) {
        LogsDBAdapter dbAdapter = new LogsDBAdapter(getActivity());
        dbAdapter.open();

        Cursor logCursor = null;
        LogItem item = null;
        try {
            logCursor = dbAdapter.getLog(rowId);
            if (logCursor != null && logCursor.moveToFirst()) {
                //get data from snapshot
                long eventid = logCursor.getLong(
                        logCursor.getColumnIndexOrThrow("eventid"));
                double lat = logCursor.getDouble(
                        logCursor.getColumnIndexOrThrow("lat"));
                double lng = logCursor.getDouble(
                        logCursor.getColumnIndexOrThrow("lng"));
                double alt = logCursor.getDouble(
                        logCursor.getColumnIndexOrThrow("ele"));

                String picpath = logCursor.getString(
                        logCursor.getColumnIndexOrThrow("picture"));
                String title = logCursor.getString(
                        logCursor.getColumnIndexOrThrow("name"));
                String statement = logCursor.getString(
                        logCursor.getColumnIndexOrThrow("description"));
                String datetime = logCursor.getString(
                        logCursor.getColumnIndexOrThrow("datetime"));
                //populate item
                item = new LogItem(rowId, eventid, picpath,
                        title, statement, datetime, lat, lng, alt);
                logCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logCursor != null) {
                logCursor.close();
            }
            if (dbAdapter != null) {
                dbAdapter.close();
            }
        }
        return item;
    }

    /**
     * Per-event directory, created if missing. For example, event 7 maps to
     * ".../com.minotor.trekkinglogs/event7" under the app's external files directory on Q and later,
     * or under the external storage root before Q. It returns null only before Q when storage is
     * not mounted.
     */
    public final File getEventDirectory(long eventId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            File dir = new File(getActivity().getExternalFilesDir(null) + "/" +
                    "com.minotor.trekkinglogs/event" + String.valueOf(eventId));
            if (!dir.exists())
                dir.mkdirs(); //create container directory
            return dir;
        }
        else {
            String extStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
                File pictureDirectory = new File(Environment.getExternalStorageDirectory() + "/" +
                        "com.minotor.trekkinglogs/event" + String.valueOf(eventId));
                if (!pictureDirectory.exists())
                    pictureDirectory.mkdirs(); //create container directory
                return pictureDirectory;
            } else { //sdcard not mounted
                return null;
            }
        }
    }

    /**
     * Builds the EventItem that the PDF export uses, reading the event row through its own
     * EventsDBAdapter and the grade through queryGradeItem. It returns null when the row is
     * missing or a read throws; the cursor and adapter are closed in finally.
     */
    public final EventItem queryEventItem(long rowId) {
        EventsDBAdapter eventsDBAdapter = new EventsDBAdapter(getActivity());
        eventsDBAdapter.open();

        EventItem eventItem = null;
        Cursor eventCursor = null;
        try {
            eventCursor = eventsDBAdapter.getEvent(rowId);
            if (eventCursor != null && eventCursor.moveToFirst()) {
                //populate details here
                String subject = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow("subject"));
                String description = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow("description"));
                String imagepath = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow("imagepath"));
                long gradeId = eventCursor.getLong(
                        eventCursor.getColumnIndexOrThrow("gradeId"));
                int duration = eventCursor.getInt(
                        eventCursor.getColumnIndexOrThrow("duration"));
                int movingTime = eventCursor.getInt(
                        eventCursor.getColumnIndexOrThrow("movingTime"));

                int stillTime = eventCursor.getInt(eventCursor.getColumnIndexOrThrow("stillTime"));
                int climbElev = eventCursor.getInt(eventCursor.getColumnIndexOrThrow("climbElevation"));
                int dropElev = eventCursor.getInt(eventCursor.getColumnIndexOrThrow("dropElevation"));
                int highAltitude = eventCursor.getInt(eventCursor.getColumnIndexOrThrow("highAltitude"));
                // The grade is looked up through a separate adapter while the events adapter is
                // still open.
                GradeItem gradeItem = queryGradeItem(gradeId);

                eventItem = new EventItem(rowId, subject, gradeItem, duration,
                        movingTime, stillTime, climbElev, dropElev, highAltitude, description, imagepath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
            eventsDBAdapter.close();
        }
        return eventItem;
    }

    /**
     * Reads one grade through its own GradeDBAdapter and returns null when the row is missing.
     * Only SQLException is caught here; other exceptions propagate to queryEventItem after finally
     * has closed the cursor and adapter.
     */
    public final GradeItem queryGradeItem(long gradeId) {
        GradeDBAdapter dbAdapter = new GradeDBAdapter(getActivity());
        dbAdapter.open();
        GradeItem gradeItem = null;
        Cursor gradeCursor = null;

        try {
            gradeCursor = dbAdapter.getGrade(gradeId);
            if (gradeCursor != null && gradeCursor.moveToFirst()) {
                //get grade from snapshot
                String gradeStr = gradeCursor.getString(gradeCursor
                        .getColumnIndexOrThrow("grade"));
                String gradeDescript = gradeCursor.getString(gradeCursor
                        .getColumnIndexOrThrow("description"));
                //create gradeItem
                gradeItem = new GradeItem(gradeId, gradeStr, gradeDescript);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (gradeCursor != null) {
                gradeCursor.close();
            }
            dbAdapter.close();
        }

        return gradeItem;
    }

    /**
     * Common reset after an export and after a flagged delete: reload the data, end any action
     * mode, then show the FABs and action bar.
     */
    public final void refreshView() {
        //reload the logs and revert the action mode and hidden views
        reloadLogs();
        if (actionMode != null) {
            actionMode.finish();
        }

        // reloadLogs has already set a new adapter, so this rebinds the cards after the mode's own
        // notifications.
        logsAdapter.notifyDataSetChanged();

        newLogFab.show();
        pdfFab.show();
        ((MainActivity) getActivity()).getSupportActionBar().show();

    }

    /**
     * Toggles one position in the adapter, rebuilds selectedItems from the adapter's selected
     * positions and updates the mode title. It needs a non-null actionMode, which holds at both
     * callers. For example, with positions 0 and 3 selected, selectedItems becomes [logItems[0],
     * logItems[3]] and the title reads "2 selected".
     */
    public final void toggleSelection(int idx) {
        logsAdapter.toggleSelection(idx);
        // The actions read the selected logs from selectedItems.
        selectedItems.clear();
        for (Integer pos : logsAdapter.getSelectedItems()) {
            selectedItems.add(logItems.get(pos));
        }
        String title = String.valueOf(logsAdapter.getSelectedItemCount()) + " " +
                getActivity().getResources().getString(R.string.selected);
        actionMode.setTitle(title);
    }
}
