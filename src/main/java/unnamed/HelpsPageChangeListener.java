package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.minotor.trekkinglogs.HelpsViewPagerFragment;

/**
 * Stores the selected help page under CURRENTPAGE, so the help screen reopens on it. The scroll
 * callbacks do nothing.
 */
public class HelpsPageChangeListener implements ViewPager.OnPageChangeListener {

    public final HelpsViewPagerFragment fragment;

    public HelpsPageChangeListener(HelpsViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
        HelpsViewPagerFragment.getPreferences(fragment).edit().putInt("CURRENTPAGE", position).apply();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
