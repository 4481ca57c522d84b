/*
 * Abandons the edits on the log page. Each of the description and waypoint-name fields that is
 * still enabled is disabled, refilled with the fragment's stored text and recoloured black. The
 * cancel and save icons are then disabled and tinted grey, whatever state the fields were in.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.R;

/**
 * Handles the log page's cancel click and resets the edit-text controls.
 */
public class LogCancelClickListener implements View.OnClickListener {

    public final LogFragment fragment;

    public LogCancelClickListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only an enabled field is reset, so a field that is not enabled keeps its current text
        // and colour.
        if (LogFragment.getDescriptionEdit(fragment).isEnabled()) {
            LogFragment.getDescriptionEdit(fragment).setEnabled(false);
            LogFragment.getDescriptionEdit(fragment).setText(LogFragment.getDescriptionText(fragment));
            LogFragment.getDescriptionEdit(fragment).setTextColor(
                    ContextCompat.getColor(fragment.getActivity(), R.color.black));
        }
        if (LogFragment.getWptNameEdit(fragment).isEnabled()) {
            LogFragment.getWptNameEdit(fragment).setEnabled(false);
            LogFragment.getWptNameEdit(fragment).setText(LogFragment.getWptName(fragment));
            LogFragment.getWptNameEdit(fragment).setTextColor(
                    ContextCompat.getColor(fragment.getActivity(), R.color.black));
        }
        LogFragment.getCancelIcon(fragment).setEnabled(false);
        LogFragment.getSaveIcon(fragment).setEnabled(false);
        // Color.argb(156, 200, 200, 200) is a translucent light grey laid over both icons to show
        // them as inactive.
        LogFragment.getSaveIcon(fragment).setColorFilter(Color.argb(156, 200, 200, 200));
        LogFragment.getCancelIcon(fragment).setColorFilter(Color.argb(156, 200, 200, 200));
    }
}
