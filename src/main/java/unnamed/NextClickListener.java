/*
 * Moves the log editor to the next row of its cursor and makes that row's _id the current log id,
 * then refreshes the views; any exception is logged under the TrekkingLogs tag.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.minotor.trekkinglogs.LogEditorActivity;

public class NextClickListener implements View.OnClickListener {

    public final LogEditorActivity editor;

    public NextClickListener(final LogEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        try {
            // On the last row nothing moves, so the current log remains loaded.
            if (!LogEditorActivity.getCursor(editor).isLast() && LogEditorActivity.getCursor(editor).moveToNext()) {
                // A missing _id column throws, which the catch logs.
                LogEditorActivity.setLogId(editor, Long.valueOf(LogEditorActivity.getCursor(editor).getLong(LogEditorActivity.getCursor(editor).getColumnIndexOrThrow("_id"))));
            }
            LogEditorActivity.refreshViews(editor);
        } catch (final Exception ex) {
            Log.e("TrekkingLogs", ex.toString());
        }
    }
}
