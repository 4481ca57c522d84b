/*
 * Presents every stored event as one ViewPager page, each a LogsViewPagerFragment receiving the
 * event's row id, and starts on the event remembered in the default shared preferences.
 * onCreateView loads all events from the database with their grades, attaches the adapter over
 * that list, then scrolls to the remembered event and registers a page-change listener that is
 * handed this fragment. The inner adapter reads the fragment's eventItems directly, so count,
 * titles and page arguments reflect the list at the moment the pager asks. The list is read only
 * when the view is created; resume and activity results do not reload it.
 */
package com.minotor.trekkinglogs;

import android.content.Intent;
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
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewPagerPageChangeListener;

public class EventLogsViewPagerFragment extends Fragment {
			
    public SectionsPagerAdapter sectionsPagerAdapter;
	public ViewPager viewPager;
	
	/**
	 * Primitive, so it is 0 until loadOngoingEventId or setOngoingEventId assigns it.
	 */
	public long ongoingEventId;
	
	public List<EventItem> eventItems = new ArrayList<EventItem>();

	/**
	 * Key for both the remembered id in preferences and the per-page Bundle argument.
	 */
	private static final String ONGOINGEVENTID = "OnGoingEvent";

	public static long getOngoingEventId(EventLogsViewPagerFragment fragment) {
		return fragment.ongoingEventId;
	}

	public static List<EventItem> getEventItems(EventLogsViewPagerFragment fragment) {
		return fragment.eventItems;
	}

	public static long setOngoingEventId(EventLogsViewPagerFragment fragment, long ongoingEventId) {
		fragment.ongoingEventId = ongoingEventId;
		return ongoingEventId;
	}

	public static void saveOngoingEventId(EventLogsViewPagerFragment fragment, long rowId) {
		fragment.saveOngoingEventId(rowId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_logs_main, container, false);

		sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		
		// Filled before setAdapter so the first count the pager takes covers all events.
		eventItems = loadEventItems();
		
		viewPager = rootView.findViewById(R.id.pager);
		viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();

        ongoingEventId = loadOngoingEventId();
		// An unsaved id reads as 0; with no event of that id the pager opens page 0.
		viewPager.setCurrentItem(sectionsPagerAdapter.getTargetPosition(ongoingEventId));
		
		viewPager.addOnPageChangeListener(new ViewPagerPageChangeListener(this));
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Both calls hit the same adapter and, through POSITION_NONE, rebuild every page from the
	    // list already in memory.
	    viewPager.getAdapter().notifyDataSetChanged();
	    sectionsPagerAdapter.notifyDataSetChanged();
	}
	
	public final List<EventItem> loadEventItems () {
		
		List<EventItem> eventItems = new ArrayList<EventItem>();
		
		EventsDBAdapter db = new EventsDBAdapter(getActivity());
	    db.open();
	    Cursor cursor = null;
	    
	    try {
	    	cursor = db.getAllEvents();
		    if (cursor != null)	{
		    	if (cursor.moveToFirst()) {
		    		// Reads exactly getCount rows, advancing after each except the last: for 2
		    		// rows it reads row 0, moves, reads row 1, isLast skips the move, and the loop
		    		// ends at i = 2.
		    		for(int i=0; i<cursor.getCount(); i++) {
		    			EventItem eventItem;
					    long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					    String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
					    long gradeId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeId"));
					    Integer duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
						Integer movingTime = cursor.getInt(cursor.getColumnIndexOrThrow("movingTime"));
						Integer stillTime = cursor.getInt(cursor.getColumnIndexOrThrow("stillTime"));
						Integer climbElevation = cursor.getInt(cursor.getColumnIndexOrThrow("climbElevation"));
						Integer dropElevation = cursor.getInt(cursor.getColumnIndexOrThrow("dropElevation"));
						Integer highAltitude = cursor.getInt(cursor.getColumnIndexOrThrow("highAltitude"));
						String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
						String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
	    				// The grade comes from a separate query per row and is null if that lookup
	    				// finds nothing.
	    				eventItem = new EventItem(rowId, subject, loadGradeItem(gradeId), duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);
					    eventItems.add(eventItem);
					    if(!cursor.isLast())
					    	cursor.moveToNext();
		    		}
		    	}	    	
		    }
	    }catch(SQLException e){
            // A failed query is only printed, so the returned list holds just the rows read up to
            // that point.
            e.printStackTrace();
        }finally{
		    if(cursor != null) cursor.close();
		    db.close();
	    }
	    
	    return eventItems;
	}

    /**
     * Opens its own GradeDBAdapter for this single lookup and closes it in finally; yields null
     * for an absent row or an SQLException.
     */
    public final GradeItem loadGradeItem(long rowId) {

        GradeDBAdapter gb = new GradeDBAdapter(getActivity());
        gb.open();
        Cursor cursor = null;
        GradeItem selectedGradeItem = null;
        try{
            cursor = gb.getGrade(rowId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String grade = cursor.getString((cursor.getColumnIndexOrThrow("grade")));
                    String gradeDescription = cursor.getString((cursor.getColumnIndexOrThrow("description")));
                    selectedGradeItem = new GradeItem(rowId, grade, gradeDescription);
                }
            }
        }catch(SQLException e){
            e.printStackTrace();
        }finally{
            if(cursor != null) cursor.close();
            gb.close();
        }
        return selectedGradeItem;
    }

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);		    
		}

		/**
		 * Stops at the first item whose row id matches; returns 0 when none does, so an unknown id
		 * falls back to the first page.
		 */
		public int getTargetPosition(long ongoingEventId) {
			int targetPosition = 0;
			
			for(int i=0; i<eventItems.size(); i++) {
				if (eventItems.get(i).getRowId() == ongoingEventId) {
					targetPosition = i;
					break;
				}
			}
			
			return targetPosition;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new LogsViewPagerFragment();
			Bundle args = new Bundle();
			// Each page is told only its event's row id.
			args.putLong(ONGOINGEVENTID, eventItems.get(position).getRowId());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			if (eventItems != null) {
		    	return eventItems.size();
		    } else { 
		    	return 0;
		    }
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return eventItems.get(position).getSubject();
		}	
	
		
		 @Override
		    public int getItemPosition(Object object) {
		        // Forces every page to be recreated on notifyDataSetChanged
		        return POSITION_NONE;
		    }

		 @Override
		 public void restoreState(Parcelable state, ClassLoader loader) {
			 // Saved pager state is ignored
		 }
		 
	}

	/**
	 * apply changes the in-memory preferences immediately and persists them asynchronously.
	 */
	public final void saveOngoingEventId(long rowId) {
		PreferenceManager
		.getDefaultSharedPreferences(getActivity().getApplicationContext())
		.edit()
		.putLong(ONGOINGEVENTID, rowId)
		.apply();
	}
	
	/**
	 * Writes the result into ongoingEventId as well as returning it; 0 when nothing was saved.
	 */
	public final long loadOngoingEventId() {
		ongoingEventId = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
		.getLong(ONGOINGEVENTID, 0);
		
		return ongoingEventId;
	}
}
