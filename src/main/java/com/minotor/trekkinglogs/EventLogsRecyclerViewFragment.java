/*
 * Shows every stored event as one page of a ViewPager, each page a LogsRecyclerViewFragment given
 * that event's row id, and opens on the event whose id is kept in the default shared preferences.
 * onCreateView reads all events from the database, builds each EventItem with its grade from a
 * second lookup, attaches the pager adapter over that list and scrolls to the remembered event.
 * The inner adapter reads the fragment's eventItems directly, so page count, titles and page
 * arguments follow whatever the list holds when the pager asks. The static helpers expose fields
 * and the save method to code holding the fragment, such as the page-change and clear listeners it
 * creates.
 */
package com.minotor.trekkinglogs;

import android.app.AlertDialog;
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

import unnamed.ClearEventLogsClickListener;
import unnamed.EventLogPageChangeListener;

public class EventLogsRecyclerViewFragment extends Fragment {
			
    public SectionsPagerAdapter sectionsPagerAdapter;
	public ViewPager viewPager;
	
	public Long ongoingEventId;
	
	public List<EventItem> eventItems = new ArrayList<EventItem>();

	/**
	 * Used both as the shared-preferences key for the remembered event and as the Bundle key under
	 * which each page receives its event id.
	 */
	private static final String ONGOINGEVENTID = "OnGoingEvent";

	public static Long getOngoingEventId(EventLogsRecyclerViewFragment fragment) {
		return fragment.ongoingEventId;
	}

	public static List<EventItem> getEventItems(EventLogsRecyclerViewFragment fragment) {
		return fragment.eventItems;
	}

	public static ViewPager getViewPager(EventLogsRecyclerViewFragment fragment) {
		return fragment.viewPager;
	}

	public static List<EventItem> loadEventItems(EventLogsRecyclerViewFragment fragment) {
		return fragment.loadEventItems();
	}

	public static Long setOngoingEventId(EventLogsRecyclerViewFragment fragment, Long ongoingEventId) {
		fragment.ongoingEventId = ongoingEventId;
		return ongoingEventId;
	}

	public static void saveOngoingEventId(EventLogsRecyclerViewFragment fragment, long rowId) {
		fragment.saveOngoingEventId(rowId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_logs_main, container, false);

		sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		
		viewPager = rootView.findViewById(R.id.pager);

        // Loaded before setAdapter so the adapter's first getCount sees the full list rather than
        // the empty initial one.
        eventItems = loadEventItems();
		
		viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();

		ongoingEventId = loadOngoingEventId();
		
		// With no saved id the preference reads as 0, and if no event has that id the pager stays
		// on page 0.
		viewPager.setCurrentItem(sectionsPagerAdapter.getTargetPosition(ongoingEventId));
		
		viewPager.addOnPageChangeListener(new EventLogPageChangeListener(this));
		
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
        // POSITION_NONE makes this rebuild every page, but eventItems is not reloaded here, so
        // only the remembered event can change on resume, not the list.
        viewPager.getAdapter().notifyDataSetChanged();

        // Re-read so that an id stored through saveOngoingEventId since creation moves the pager
        // to that event.
        ongoingEventId = loadOngoingEventId();
		viewPager.setCurrentItem(sectionsPagerAdapter.getTargetPosition(ongoingEventId));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Both calls reach the same adapter; pages are rebuilt from the list already held, with no
	    // database read.
	    viewPager.getAdapter().notifyDataSetChanged();
	    sectionsPagerAdapter.notifyDataSetChanged();
	}
	
	public void clearAllLogs() {
		// Only asks for confirmation. Deletion runs in ClearEventLogsClickListener when the user
		// confirms, and cancel just dismisses the dialog.
		new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_warning_red_24dp)
        .setTitle(getString(R.string.alert))
        .setMessage(getString(R.string.reset))
        .setPositiveButton(getString(R.string.yes), new ClearEventLogsClickListener(this))
        .setNegativeButton(getString(R.string.cancel), null).show();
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
		    		// Walks exactly getCount rows, moving forward after each one except the last:
		    		// with 3 rows it reads row 0, moves, reads row 1, moves, reads row 2, then
		    		// isLast skips the move and the loop ends at i = 3.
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
	    				// Each row opens and closes its own GradeDBAdapter through loadGradeItem,
	    				// and a missing grade leaves gradeItem null.
	    				eventItem = new EventItem(rowId, subject, loadGradeItem(gradeId), duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);
					    eventItems.add(eventItem);
					    if(!cursor.isLast())
					    	cursor.moveToNext();
		    		}
		    	}	    	
		    }
	    }catch(SQLException e){
            // An SQLException is only printed, so the caller gets the rows read before the
            // failure, possibly none; the IllegalArgumentException getColumnIndexOrThrow raises
            // for a missing column is not caught and propagates after finally runs.
            e.printStackTrace();
        }finally{
		    if(cursor != null) cursor.close();
		    db.close();
	    }
	    
	    return eventItems;
	}

    /**
     * Returns null when the grade table has no row for rowId or the query fails; otherwise the
     * item keeps the id passed in.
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
		 * Scans every item without stopping, so if two items share the id the later index wins; no
		 * match returns 0.
		 */
		public int getTargetPosition(Long ongoingEventId) {
			int targetPosition = 0;
			
			for(int i=0; i<eventItems.size(); i++) {
				if (eventItems.get(i).getRowId() == ongoingEventId.longValue()) {
					targetPosition = i;
				}
			}
			
			return targetPosition;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new LogsRecyclerViewFragment();
			Bundle args = new Bundle();
			// Each page gets only its event's row id, under the same key the preferences use.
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
	 * apply updates the in-memory preferences at once and writes to disk in the background, so a
	 * following loadOngoingEventId already sees the new id.
	 */
	public final void saveOngoingEventId(long rowId) {
		PreferenceManager
		.getDefaultSharedPreferences(getActivity().getApplicationContext())
		.edit()
		.putLong(ONGOINGEVENTID, rowId)
		.apply();
	}
	
	/**
	 * Also overwrites the ongoingEventId field; returns 0 if no id has ever been saved.
	 */
	public final long loadOngoingEventId() {
		ongoingEventId = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
		.getLong(ONGOINGEVENTID, 0);
		
		return ongoingEventId;
	}
}
