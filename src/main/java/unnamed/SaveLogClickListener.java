package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.LogEditorActivity;

/**
 * Saves the log editor's entry: an update when the log has a row id, an insert otherwise.
 */
public class SaveLogClickListener implements View.OnClickListener {

    public final LogEditorActivity activity;

    public SaveLogClickListener(LogEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveLog();
    }
}
