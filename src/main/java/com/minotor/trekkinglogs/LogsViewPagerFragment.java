/*
 * Pages through the logs of one event. onCreateView reads the event id from the arguments,
 * loadLogItems copies that event's rows into logItems, and SectionsPagerAdapter builds one
 * LogFragment per item and titles each page with the log's name. The list is read once per view
 * creation, so the pages don't follow later database changes until the view is rebuilt.
 */
package com.minotor.trekkinglogs;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one LogFragment page per log of the event given by the "OnGoingEvent" argument, in the
 * order of their date and time.
 */
public class LogsViewPagerFragment extends Fragment {

    public SectionsPagerAdapter sectionsPagerAdapter;
    public ViewPager viewPager;

    public long ongoingEventId;

    public List<LogItem> logItems = new ArrayList<LogItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_logs_main, container, false);

        // A missing key gives 0, which the query then uses as the event id; getArguments must not
        // be null.
        ongoingEventId = getArguments().getLong("OnGoingEvent");
        // Must run before setAdapter, since getCount and getItem read logItems.
        logItems = loadLogItems(ongoingEventId);

        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        return rootView;
    }

    /**
     * Opens and closes its own database adapter. Returns the rows read so far when a read fails.
     */
    public final List<LogItem> loadLogItems(long eventId) {
        List<LogItem> logItems = new ArrayList<LogItem>();

        LogsDBAdapter db = new LogsDBAdapter(getActivity());
        db.open();
        Cursor cursor = null;

        try {
            cursor = db.getLogsOfEvent(eventId);
            if (cursor != null && cursor.moveToFirst()) {
                // Each pass builds one item from the current row and then advances, so the row
                // count fixes the number of items; for example, three rows give three pages.
                for (int i = 0; i < cursor.getCount(); i++) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for an absent column.
                    // That is not an SQLException, so it leaves the method, though the finally
                    // block still closes the cursor and the database.
                    logItems.add(new LogItem(
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("eventid")),
                            cursor.getString(cursor.getColumnIndexOrThrow("picture")),
                            cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("description")),
                            cursor.getString(cursor.getColumnIndexOrThrow("datetime")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("lat")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("lng")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("ele"))));
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null) cursor.close();
            db.close();
        }

        return logItems;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen is resumed; neighbouring pages that the
            // pager keeps are held at started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return LogFragment.newInstance(logItems.get(position));
        }

        @Override
        public int getCount() {
            return logItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return logItems.get(position).getName();
        }

        /**
         * Saved page states are ignored, so after re-creation every page is built again through
         * getItem from the freshly loaded list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // do nothing
        }
    }
}
