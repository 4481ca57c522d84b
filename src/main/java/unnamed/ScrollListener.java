package unnamed;

import com.minotor.trekkinglogs.EventsRecyclerViewFragment;
import com.minotor.trekkinglogs.HidingScrollListener;

/**
 * Hides the events grid's FAB while scrolling down and shows it again when scrolling up.
 */
public class ScrollListener extends HidingScrollListener {
    public final EventsRecyclerViewFragment fragment;

    public ScrollListener(EventsRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHide() {
        // The FAB is looked up here, because it is set only after this listener is built.
        EventsRecyclerViewFragment.getFab(fragment).hide();
    }

    @Override
    public void onShow() {
        EventsRecyclerViewFragment.getFab(fragment).show();
    }
}
