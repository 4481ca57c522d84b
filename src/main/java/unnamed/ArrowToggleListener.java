/*
 * Handles a long press by flipping the fragment's grow-text flag and swapping the up/down icon to
 * match: the upward arrow when the flag turns on, the downward arrow when it turns off. The flag
 * and the icon are both reached through static accessors on LogFragment, so each press reads the
 * flag, writes its opposite, then redraws the icon.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.R;

public class ArrowToggleListener implements View.OnLongClickListener {
    public final LogFragment fragment;

    public ArrowToggleListener(final LogFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public boolean onLongClick(final View view) {
        // Reads the current state first so each press toggles it; the icon set afterwards always
        // shows the new state, not the old one.
        if (LogFragment.isGrowText(fragment)) {
            LogFragment.setGrowText(fragment, false);
            // Below API 23 the vector icon is inflated through VectorDrawableCompat; from API 23
            // on, Resources.getDrawable with a theme loads it. Both paths call getActivity(), so
            // the fragment must be attached when the press arrives.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogFragment.getUpDownIcon(fragment).setImageDrawable(
                        VectorDrawableCompat.create(fragment.getResources(),
                                R.drawable.ic_arrow_downward_red_24dp,
                                fragment.getActivity().getTheme()));
            } else {
                Resources resources = fragment.getResources();
                LogFragment.getUpDownIcon(fragment).setImageDrawable(
                        resources.getDrawable(R.drawable.ic_arrow_downward_red_24dp,
                                fragment.getActivity().getTheme()));
            }
        } else {
            LogFragment.setGrowText(fragment, true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogFragment.getUpDownIcon(fragment).setImageDrawable(
                        VectorDrawableCompat.create(fragment.getResources(),
                                R.drawable.ic_arrow_upward_red_24dp, fragment.getActivity().getTheme()));
            } else {
                Resources resources = fragment.getResources();
                LogFragment.getUpDownIcon(fragment).setImageDrawable(
                        resources.getDrawable(R.drawable.ic_arrow_upward_red_24dp,
                                fragment.getActivity().getTheme()));
            }
        }

        // Returning false leaves the long click unconsumed, so the view's own long-press handling
        // may still run.
        return false;
    }
}
