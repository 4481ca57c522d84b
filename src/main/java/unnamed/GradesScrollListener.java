package unnamed;

import com.minotor.trekkinglogs.GradesRecyclerViewFragment;
import com.minotor.trekkinglogs.HidingScrollListener;

/**
 * Hides the grades list's FAB while scrolling down and shows it again when scrolling up.
 */
public class GradesScrollListener extends HidingScrollListener {
    public final GradesRecyclerViewFragment fragment;

    public GradesScrollListener(GradesRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHide() {
        // newGradeButton is set only after this listener is built, so it is read here.
        fragment.newGradeButton.hide();
    }

    @Override
    public void onShow() {
        fragment.newGradeButton.show();
    }
}
