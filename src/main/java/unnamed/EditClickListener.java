/*
 * Makes an event page or a log page editable in place. Each constructor sets exactly one of the
 * two fragment fields and leaves the other null, and onClick picks its branch by testing which one
 * is set. Both branches do the same steps on their own page's widgets.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.R;

/**
 * Starts in-place editing on an event page or a log page: enables both text fields and the save
 * and cancel icons. The inverse of CancelClickListener / LogCancelClickListener.
 */
public class EditClickListener implements View.OnClickListener {
    public final EventFragment eventFragment;
    public final LogFragment logFragment;

    public EditClickListener(EventFragment fragment) {
        this.eventFragment = fragment;
        this.logFragment = null;
    }

    /**
     * For log pages the widgets are reached through LogFragment's static getters, while the event
     * page exposes its widgets as fields.
     */
    public EditClickListener(LogFragment fragment) {
        this.eventFragment = null;
        this.logFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (eventFragment != null) {
            // Edited text is shown in blue; cancel and save turn it black again.
            int color = ContextCompat.getColor(eventFragment.getActivity(), R.color.blue);
            eventFragment.subjectEdit.setEnabled(true);
            eventFragment.subjectEdit.setTextColor(color);
            eventFragment.descriptionEdit.setEnabled(true);
            eventFragment.descriptionEdit.setTextColor(color);
            eventFragment.saveIcon.setEnabled(true);
            // clearColorFilter removes the grey tint that cancel applies, so the icons look active
            // as well as being clickable.
            eventFragment.saveIcon.clearColorFilter();
            eventFragment.cancelIcon.setEnabled(true);
            eventFragment.cancelIcon.clearColorFilter();
        } else {
            int color = ContextCompat.getColor(logFragment.getActivity(), R.color.blue);
            LogFragment.getWptNameEdit(logFragment).setEnabled(true);
            LogFragment.getWptNameEdit(logFragment).setTextColor(color);
            LogFragment.getDescriptionEdit(logFragment).setEnabled(true);
            LogFragment.getDescriptionEdit(logFragment).setTextColor(color);
            LogFragment.getSaveIcon(logFragment).setEnabled(true);
            LogFragment.getSaveIcon(logFragment).clearColorFilter();
            LogFragment.getCancelIcon(logFragment).setEnabled(true);
            LogFragment.getCancelIcon(logFragment).clearColorFilter();
        }
    }
}
