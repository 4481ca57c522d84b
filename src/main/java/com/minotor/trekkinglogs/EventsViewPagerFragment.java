/*
 * Shows each event row that getAllEvents returns as a swipeable page and remembers which event the
 * user last looked at. loadEvents reads the event rows and attaches each one's grade through a
 * separate query in loadGrade. refreshPager puts that list into a new SectionsPagerAdapter, which
 * builds one EventFragment per event and reads the fragment's shared events field. The selected
 * row id is kept in default shared preferences under "OnGoingEvent": page changes and
 * setCurrentPagerItem write it, and refreshPager reads it back to choose the starting page.
 * refreshPager needs the views found in onCreateView, so it can only run after that, and onResume
 * runs it again on every resume.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventsViewPagerFragment extends Fragment {

    /**
     * Shared with SectionsPagerAdapter, which reads it for the page count, titles and pages;
     * refreshPager replaces it with a freshly loaded list.
     */
    public List<EventItem> events;
    public TextView pageIndicator;
    public TextView eventSubjectView;
    public long onGoingEventId; // row id of the currently shown event
    public ViewPager viewPager;
    public SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Held open from onCreateView to onDestroy; loadEvents and loadGrade open their own adapters
     * instead of using this one.
     */
    public EventsDBAdapter eventsDBAdapter;
    /**
     * Root view set in onCreateView; refreshPager looks the pager up in it, so it is null until
     * onCreateView has run.
     */
    public View view;


    public EventsViewPagerFragment() {

        events = new ArrayList<EventItem>();

    }


    /**
     * A simple class for scanning and opening the media file in default viewer
     *
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection mMs;
        public File mFile;

        /**
         * Connecting starts the sequence: the scanner service calls onMediaScannerConnected, which
         * scans mFile, and onScanCompleted then opens the result and disconnects.
         */
        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                // This is an inner class, so the fragment's startActivity is used; the viewer
                // receives the uri that the scan reported.
                startActivity(intent);
            } finally {
                // Disconnecting in finally releases the scanner connection even when startActivity
                // throws, for example when no activity can handle the intent.
                mMs.disconnect();
            }

        }

    }

    /**
     * Load data for the entire pager from database
     */
    public final List<EventItem> loadEvents() {

        // A local list shadows the field, so the field keeps its old contents until the caller
        // assigns the result.
        List<EventItem> events = new ArrayList<EventItem>();
        // Uses its own adapter, opened here and closed in finally, independent of the field
        // adapter.
        EventsDBAdapter eventsDBAdapter = new EventsDBAdapter(getActivity());
        eventsDBAdapter.open();
        Cursor eventCursor = null;

        try {

            eventCursor = eventsDBAdapter.getAllEvents();

            if ((eventCursor != null) && (eventCursor.moveToFirst())) {
                // The loop runs getCount times and steps forward except after the last row, so
                // with 3 rows it reads rows 0, 1 and 2 and never moves past the end.
                for (int j = 0; j < eventCursor.getCount(); j++) {

                    long rowId = eventCursor.getLong(
                            eventCursor
                                    .getColumnIndexOrThrow("_id"));
                    String subject = eventCursor.getString(eventCursor
                            .getColumnIndexOrThrow("subject"));
                    long gradeId = eventCursor.getLong(eventCursor
                            .getColumnIndexOrThrow("gradeId"));
                    Integer duration = eventCursor.getInt(eventCursor
                            .getColumnIndexOrThrow("duration"));
                    Integer movingTime = eventCursor.getInt(eventCursor
                            .getColumnIndexOrThrow("movingTime"));
                    Integer stillTime = eventCursor.getInt(eventCursor
                            .getColumnIndexOrThrow("stillTime"));
                    Integer climbElevation = eventCursor
                            .getInt(eventCursor
                                    .getColumnIndexOrThrow("climbElevation"));
                    Integer dropElevation = eventCursor.getInt(eventCursor
                            .getColumnIndexOrThrow("dropElevation"));
                    Integer highAltitude = eventCursor.getInt(eventCursor
                            .getColumnIndexOrThrow("highAltitude"));
                    String description = eventCursor
                            .getString(eventCursor
                                    .getColumnIndexOrThrow("description"));
                    String imagePath = eventCursor.getString(eventCursor
                            .getColumnIndexOrThrow("imagepath"));

                    // loadGrade runs one more query per event and returns null when no grade row
                    // matches gradeId, so the item's grade can be null.
                    EventItem eventItem = new EventItem(rowId, subject,
                            loadGrade(gradeId), duration, movingTime, stillTime,
                            climbElevation, dropElevation, highAltitude,
                            description, imagePath);

                    events.add(eventItem);

                    if (!eventCursor.isLast()) {
                        eventCursor.moveToNext();
                    }

                }
            }

        } catch (SQLException e) {
            // After an SQLException, the events read so far are still returned.
            e.printStackTrace();
        }   finally {

            if (eventCursor != null) {
                eventCursor.close();
            }
            eventsDBAdapter.close();
        }
        return events;
    }

    /**
     * Obtain id of currently active event
     */
    public final long loadOnGoingEventId() {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // 0L is returned when nothing has been stored yet; getTargetPosition turns any id absent
        // from the list into page 0.
        onGoingEventId = sharedPref.getLong("OnGoingEvent", 0L);
        return onGoingEventId;
    }



    /**
     * Reloads the events and rebuilds the pager from scratch, then restores the page of the stored
     * event and updates the indicator. It needs view and pageIndicator, which are set in
     * onCreateView.
     */
    public final void refreshPager() {

        events.clear();
        events = loadEvents();
        // A new adapter is created on every refresh rather than reused, and because
        // getItemPosition returns POSITION_NONE, every page is rebuilt.
        sectionsPagerAdapter = new SectionsPagerAdapter(
                getChildFragmentManager());
        viewPager = view.findViewById(R.id.eventsViewPager);
        viewPager.setAdapter(sectionsPagerAdapter);
        onGoingEventId = loadOnGoingEventId();
        // Example: with loaded row ids 5, 9 and 12, a stored id of 9 selects position 1, while a
        // stored id of 7 falls back to position 0.
        viewPager.setCurrentItem(sectionsPagerAdapter
                .getTargetPosition(onGoingEventId));
        sectionsPagerAdapter.notifyDataSetChanged();

        // With no events the indicator shows 0 for both numbers; otherwise it shows the 1-based
        // current page and the total, so position 1 of 3 events gives 2 and 3.
        if (events.size() == 0) {
            pageIndicator.setText(getString(R.string.two_string2, "0",
                    String.valueOf(events.size())));
        } else {
            pageIndicator.setText(getString(R.string.two_string2,
                    String.valueOf(viewPager.getCurrentItem() + 1),
                    String.valueOf(events.size())));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.events_viewpager, container, false);

        pageIndicator = view.findViewById(R.id.pageindicator);
        eventSubjectView = view.findViewById(R.id.eventSubject);
        // A view recreated on return from the back stack opens a new adapter, so the one the
        // previous view opened is closed first.
        if (eventsDBAdapter != null)
            eventsDBAdapter.close();
        eventsDBAdapter = new EventsDBAdapter(getActivity());
        eventsDBAdapter.open();

        // An OutOfMemoryError raised while loading or building the pages is caught, logged, and
        // shown as a snackbar with the error text.
        try {
            refreshPager();
        } catch (OutOfMemoryError e) {
            Log.e("TrekkingLogs", e.toString());
            Snackbar mySnackbar = Snackbar
                    .make(getActivity()
                                    .findViewById(android.R.id.content),
                            e.toString(), Snackbar.LENGTH_LONG);
            mySnackbar.show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Storing the row id rather than the position lets refreshPager find the same
                // event again after the list is reloaded and positions shift.
                onGoingEventId = events.get(position).getRowId();
                saveOnGoingEvent(onGoingEventId);
                if (events.size() == 0) {
                    pageIndicator.setText(getString(R.string.two_string2, "0",
                            String.valueOf(events.size())));
                } else {
                    pageIndicator.setText(getString(R.string.two_string2,
                            String.valueOf(position + 1),
                            String.valueOf(events.size())));
                }

            }


            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        eventSubjectView.setText(getString(R.string.title_events_viewpager));

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreateView; the per-call adapters in loadEvents and
        // loadGrade are already closed by then.
        if (eventsDBAdapter != null) {
            eventsDBAdapter.close();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is rebuilt on every resume, in addition to the build in onCreateView on first
        // display, so it reflects the database and the stored id each time the fragment resumes.
        onGoingEventId = loadOnGoingEventId();
        refreshPager();
    }

    /**
     * Set the pager to show the item with ID onGoingEventId and save the ID to preferences
     * @param onGoingEventId row id of the event to show
     */
    public void setCurrentPagerItem(long onGoingEventId) {

        // viewPager and sectionsPagerAdapter are only set by refreshPager, so it must have run
        // first. An id that is not in the list shows page 0 but is still saved.
        this.onGoingEventId = onGoingEventId;
        saveOnGoingEvent(onGoingEventId);
        viewPager.setCurrentItem(sectionsPagerAdapter
                .getTargetPosition(onGoingEventId));

    }

    /**
     * Load grade info for given event from database
     * @param gradeId row id of the grade
     */
    public final GradeItem loadGrade(long gradeId) {
        // Stays null when the cursor is null, has no row for gradeId, or the query throws
        // SQLException.
        GradeItem gradeItem = null;

        // The adapter is opened and closed on each call, and loadEvents calls this once per event
        // row.
        GradeDBAdapter gradeDBAdapter = new GradeDBAdapter(getActivity());
        gradeDBAdapter.open();
        Cursor gradeCursor = null;

        try {
            gradeCursor = gradeDBAdapter.getGrade(gradeId);
            if ((gradeCursor != null) && (gradeCursor.moveToFirst())) {
                String gradeString = gradeCursor.getString(gradeCursor
                        .getColumnIndexOrThrow("grade"));
                String descString = gradeCursor.getString(gradeCursor
                        .getColumnIndexOrThrow("description"));
                gradeItem = new GradeItem(gradeId, gradeString, descString);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (gradeCursor != null) {
                gradeCursor.close();
            }
            gradeDBAdapter.close();
        }
        return gradeItem;
    }


    /**
     * Save ID of current event
     * @param eventId row id of the event
     */
    public final void saveOnGoingEvent(long eventId) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // apply writes to disk asynchronously, but loadOnGoingEventId reads the in-memory
        // preferences and sees the new value at once.
        sharedPref.edit().putLong("OnGoingEvent", eventId).apply();
    }

    /**
     * Adapter for the events paged view
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            // Only the page being shown is resumed; neighbouring pages that the pager keeps alive
            // stay at STARTED.
            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }


        @Override
        public int getCount() {

            int count;

            if (events != null) {
                count = events.size();
            } else {
                count = 0;
            }

            return count;

        }


        @Override
        public CharSequence getPageTitle(int position) {
            return events.get(position).getSubject();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new EventFragment that is told which event to show through the
            // "OnGoingEvent" argument, the same key the preferences use.
            long rowId = events.get(position).getRowId();
            Fragment fragment = new EventFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("OnGoingEvent", rowId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every existing page on
            // notifyDataSetChanged, so the pages always match the reloaded list.
            return POSITION_NONE;
        }

        /**
         * Saved page state is ignored, so after recreation getItem builds the pages fresh from the
         * current events list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // do nothing
        }

        /**
         * Linear search for the first event with the given row id; it returns 0 when nothing
         * matches or the list is empty.
         */
        public int getTargetPosition(long onGoingEventId) {
            int position = 0;
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getRowId() == onGoingEventId) {
                    position = i;
                    break;
                }
            }

            return position;
        }

    }
}
