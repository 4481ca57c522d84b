/*
 * Moves the log editor's shared cursor back one row on a click, makes that row's _id the current
 * log id, and then redraws the editor's views.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.minotor.trekkinglogs.LogEditorActivity;

public class PreviousLogClickListener implements View.OnClickListener {

    public final LogEditorActivity editor;

    public PreviousLogClickListener(final LogEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        try {
            // The isFirst check keeps the cursor from moving before the first row; on the first
            // row the id is left unchanged, but the views still refresh.
            if (!LogEditorActivity.getCursor(editor).isFirst() && LogEditorActivity.getCursor(editor).moveToPrevious()) {
                LogEditorActivity.setLogId(editor, Long.valueOf(LogEditorActivity.getCursor(editor).getLong(LogEditorActivity.getCursor(editor).getColumnIndexOrThrow("_id"))));
            }
            LogEditorActivity.refreshViews(editor);
        } catch (final Exception ex) {
            // Any failure is only logged, so a click never ends the activity.
            Log.e("TrekkingLogs", ex.toString());
        }
    }
}
