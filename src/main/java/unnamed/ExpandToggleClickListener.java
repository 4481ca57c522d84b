/*
 * Toggles a collapsible section of LogEditorActivity on each click by showing or hiding its
 * expandable view, swapping the arrow icon to match and saving the new state in the activity.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.minotor.trekkinglogs.LogEditorActivity;
import com.minotor.trekkinglogs.R;

public class ExpandToggleClickListener implements View.OnClickListener {

    public final LogEditorActivity mActivity;

    public ExpandToggleClickListener(LogEditorActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's expanded flag, not the view's visibility, picks the branch, so each
        // branch must set the flag to the state it just showed or the next click would repeat it.
        if(LogEditorActivity.isExpanded(mActivity)) {
            LogEditorActivity.getExpandableView(mActivity).setVisibility(View.GONE);
            LogEditorActivity.getExpandIcon(mActivity).setImageDrawable(
                    ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_more_black_24dp));

            LogEditorActivity.setExpanded(mActivity, false);
        } else {
            LogEditorActivity.getExpandableView(mActivity).setVisibility(View.VISIBLE);
            LogEditorActivity.getExpandIcon(mActivity).setImageDrawable(
                    ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_less_black_24dp));

            LogEditorActivity.setExpanded(mActivity, true);
        }
    }
}
