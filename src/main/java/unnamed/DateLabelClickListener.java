package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.LogEditorActivity;

/**
 * Opens the date and time dialog; its result comes back through onDateTimePicked.
 */
public class DateLabelClickListener implements View.OnClickListener {

    public final LogEditorActivity activity;

    public DateLabelClickListener(LogEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateTimePicker.show(activity.getSupportFragmentManager(), "dateTimePicker");
    }
}
