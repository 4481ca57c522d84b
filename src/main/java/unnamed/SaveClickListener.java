package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.LogFragment;

/**
 * Saves in-place edits of an event page (updateEvent) or a log page (updateLog), keeps the saved
 * texts as the page's stored texts, then ends editing as cancel does.
 */
public class SaveClickListener implements View.OnClickListener {
    public final EventFragment eventFragment;
    public final LogFragment logFragment;

    public SaveClickListener(EventFragment fragment) {
        this.eventFragment = fragment;
        this.logFragment = null;
    }

    public SaveClickListener(LogFragment fragment) {
        this.eventFragment = null;
        this.logFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (eventFragment != null) {
            EventFragment f = eventFragment;
            String subject = f.subjectEdit.getText().toString();
            String description = f.descriptionEdit.getText().toString();
            // Every column is written back; only subject and description come from the page.
            f.updateEvent(f.onGoingEventId, subject, f.gradeId, f.duration, f.movingTime, f.stillTime,
                    f.climbElevation, f.dropElevation, f.highAltitude, description, f.imagePath);
            f.subject = subject;
            f.description = description;
            new CancelClickListener(f).onClick(view);
        } else {
            LogFragment f = logFragment;
            String name = LogFragment.getWptNameEdit(f).getText().toString();
            String description = LogFragment.getDescriptionEdit(f).getText().toString();
            f.updateLog(LogFragment.getLogId(f), LogFragment.getOngoingEventId(f), name, description,
                    LogFragment.getDateTime(f), LogFragment.getLatitude(f), LogFragment.getLongitude(f),
                    LogFragment.getAltitude(f), LogFragment.getImageFileName(f));
            LogFragment.setWptName(f, name);
            LogFragment.setDescriptionText(f, description);
            new LogCancelClickListener(f).onClick(view);
        }
    }
}
