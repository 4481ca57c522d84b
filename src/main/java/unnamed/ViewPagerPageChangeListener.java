/*
 * Tracks the events pager: when a page is selected, that page's event row id becomes the
 * fragment's ongoing event and is then saved, while the scroll callbacks stay empty.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.EventLogsViewPagerFragment;

/**
 * Makes the selected page's event the ongoing one. The scroll callbacks do nothing.
 */
public class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

    public final EventLogsViewPagerFragment fragment;

    public ViewPagerPageChangeListener(EventLogsViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the fragment's event list directly, so that list must hold one item
        // per page in page order.
        EventLogsViewPagerFragment.setOngoingEventId
                (fragment, EventLogsViewPagerFragment.getEventItems(fragment).get(position).getRowId());
        // The saved value is read back from the fragment, so the setter above must run first or
        // the previous id would be stored.
        EventLogsViewPagerFragment.saveOngoingEventId
                (fragment, EventLogsViewPagerFragment.getOngoingEventId(fragment));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
