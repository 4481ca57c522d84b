/*
 * Pages through a list of fragments supplied by the caller, serving each by index, and finds the
 * page whose "OnGoingEvent" argument matches an event id. saveState returns null, so the adapter
 * contributes no saved page state.
 */
package com.minotor.trekkinglogs;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventsPagerAdapter extends FragmentStatePagerAdapter {

	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	public EventsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
		
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public int getTargetPosition(long ongoingEventId) {
		int targetPosition = 0;
		
		for(int i=0; i<fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Every fragment must carry arguments, since getArguments is dereferenced directly;
			// the last matching index wins and no match gives 0.
			if(fragment.getArguments().getLong("OnGoingEvent") == ongoingEventId) {
				targetPosition = i;
			}
		}
		
		return targetPosition;
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
}
