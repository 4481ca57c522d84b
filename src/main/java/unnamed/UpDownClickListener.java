package unnamed;

import android.os.Build;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.R;

/**
 * Flips the event page's grow/shrink flag and swaps the arrow icon to match.
 */
public class UpDownClickListener implements View.OnClickListener {
    public final EventFragment fragment;

    public UpDownClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // True (up arrow, grow) switches to the downward arrow; false switches back.
        int arrow = fragment.growText ? R.drawable.ic_arrow_downward_red_24dp : R.drawable.ic_arrow_upward_red_24dp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragment.upDownIcon.setImageDrawable(VectorDrawableCompat.create(fragment.getResources(), arrow, fragment.getActivity().getTheme()));
        } else {
            fragment.upDownIcon.setImageDrawable(fragment.getResources().getDrawable(arrow, fragment.getActivity().getTheme()));
        }
        fragment.growText = !fragment.growText;
    }
}
