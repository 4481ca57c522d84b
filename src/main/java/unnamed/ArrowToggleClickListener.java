/*
 * Switches a LogFragment between its grow-text mode and its normal mode each time its up/down icon
 * is clicked, and changes the arrow image to match. The only state is the fragment's flag, read
 * with LogFragment.isGrowText and written with setGrowText. A click shows the downward arrow if
 * the flag was set and the upward arrow if not, then stores the opposite value.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.R;

public class ArrowToggleClickListener implements View.OnClickListener {

    public ArrowToggleClickListener(LogFragment fragment)
    {
        this.fragment = fragment;
    }
	@Override
	public void onClick(View v) {
		if(LogFragment.isGrowText (fragment)) {
            // Below Android M the vector arrow is built with VectorDrawableCompat. On M and later
            // the framework's themed Resources.getDrawable is used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                LogFragment.getUpDownIcon (fragment).setImageDrawable (VectorDrawableCompat.create (fragment.getResources (), R.drawable.ic_arrow_downward_red_24dp, fragment.getActivity ().getTheme ()));
            }
            else {
                LogFragment.getUpDownIcon (fragment).setImageDrawable (fragment.getResources().getDrawable (R.drawable.ic_arrow_downward_red_24dp, fragment.getActivity ().getTheme ()));
            }
			// The flag is flipped only after the icon is swapped, so the next click reads the new
			// value.
			LogFragment.setGrowText (fragment, false);
		}
		else
		{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogFragment.getUpDownIcon (fragment).setImageDrawable (VectorDrawableCompat.create (fragment.getResources (), R.drawable.ic_arrow_upward_red_24dp, fragment.getActivity ().getTheme ()));
            }
            else
            {
                LogFragment.getUpDownIcon (fragment).setImageDrawable (fragment.getResources().getDrawable (R.drawable.ic_arrow_upward_red_24dp, fragment.getActivity ().getTheme ()));
            }
			LogFragment.setGrowText (fragment, true);
		}

	}

    public final LogFragment fragment;
}
