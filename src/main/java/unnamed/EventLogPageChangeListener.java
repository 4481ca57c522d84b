/*
 * Reacts to a ViewPager page selection by making the event on the chosen page the fragment's
 * ongoing event and saving it. Scroll and scroll-state callbacks do nothing.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.EventLogsRecyclerViewFragment;

public class EventLogPageChangeListener implements ViewPager.OnPageChangeListener{

    public final EventLogsRecyclerViewFragment fragment;

    public EventLogPageChangeListener(EventLogsRecyclerViewFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // the event shown on the selected page becomes the ongoing one and is stored
        EventLogsRecyclerViewFragment.setOngoingEventId
                (fragment, Long.valueOf(EventLogsRecyclerViewFragment.getEventItems(fragment).get(position).getRowId()));
        // The id is read back through the getter just set, so the saved value equals the selected
        // item's row id. position indexes the fragment's event item list.
        EventLogsRecyclerViewFragment.saveOngoingEventId
                (fragment, EventLogsRecyclerViewFragment.getOngoingEventId(fragment).longValue());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
