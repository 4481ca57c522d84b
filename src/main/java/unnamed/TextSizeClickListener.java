package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.LogFragment;

/**
 * Grows (up arrow) or shrinks (down arrow) the text of an event page or a log page by 2 px, and
 * stores the size in px under PREFERTEXTSIZE for every page.
 */
public class TextSizeClickListener implements View.OnClickListener {
    public final EventFragment eventFragment;
    public final LogFragment logFragment;

    public TextSizeClickListener(EventFragment fragment) {
        this.eventFragment = fragment;
        this.logFragment = null;
    }

    public TextSizeClickListener(LogFragment fragment) {
        this.eventFragment = null;
        this.logFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean grow = eventFragment != null ? eventFragment.growText : LogFragment.isGrowText(logFragment);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext().getApplicationContext());
        float px = prefs.getFloat("PREFERTEXTSIZE", 24f);
        // The size never shrinks below 2 px.
        if (grow) {
            px += 2f;
        } else if (px > 2f) {
            px -= 2f;
        }
        prefs.edit().putFloat("PREFERTEXTSIZE", px).apply();

        if (eventFragment != null) {
            eventFragment.subjectEdit.setTextSize(eventFragment.pixelsToSp(px));
            eventFragment.descriptionEdit.setTextSize(eventFragment.pixelsToSp(px));
        } else {
            LogFragment.getWptNameEdit(logFragment).setTextSize(logFragment.pixelsToSp(px));
            LogFragment.getDescriptionEdit(logFragment).setTextSize(logFragment.pixelsToSp(px));
        }
    }
}
