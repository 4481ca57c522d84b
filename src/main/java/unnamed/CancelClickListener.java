package unnamed;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.R;

/**
 * Ends editing on the event page: restores the stored texts and disables the edit controls.
 */
public class CancelClickListener implements View.OnClickListener {

    public final EventFragment fragment;

    public CancelClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only fields still enabled are reset, each to its stored text in black.
        if (fragment.subjectEdit.isEnabled()) {
            fragment.subjectEdit.setEnabled(false);
            fragment.subjectEdit.setText(fragment.subject);
            fragment.subjectEdit.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black));
        }
        if (fragment.descriptionEdit.isEnabled()) {
            fragment.descriptionEdit.setEnabled(false);
            fragment.descriptionEdit.setText(fragment.description);
            fragment.descriptionEdit.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.black));
        }
        fragment.cancelIcon.setEnabled(false);
        fragment.saveIcon.setEnabled(false);
        fragment.saveIcon.setColorFilter(Color.argb(156, 200, 200, 200));
        fragment.cancelIcon.setColorFilter(Color.argb(156, 200, 200, 200));
    }
}
