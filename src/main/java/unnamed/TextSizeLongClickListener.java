package unnamed;

import android.os.Build;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.R;

/**
 * Long press on the text-size icon: flips the grow/shrink flag and swaps the arrow icon.
 */
public class TextSizeLongClickListener implements View.OnLongClickListener {
    public final EventFragment fragment;

    public TextSizeLongClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.growText = !fragment.growText;
        int arrow = fragment.growText ? R.drawable.ic_arrow_upward_red_24dp : R.drawable.ic_arrow_downward_red_24dp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragment.upDownIcon.setImageDrawable(VectorDrawableCompat.create(fragment.getResources(), arrow, fragment.getActivity().getTheme()));
        } else {
            fragment.upDownIcon.setImageDrawable(fragment.getResources().getDrawable(arrow, fragment.getActivity().getTheme()));
        }
        // Returns false, as ArrowToggleListener does, so the long click is not reported as consumed.
        return false;
    }
}
