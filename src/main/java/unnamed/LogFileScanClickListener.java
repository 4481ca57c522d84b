/*
 * On a click, starts a media scan of the activity's media file through a new SingleMediaScanner
 * inner-class instance if the file exists, and otherwise logs a debug message.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.minotor.trekkinglogs.LogEditorActivity;

public class LogFileScanClickListener implements View.OnClickListener{

    public final LogEditorActivity activity;
    public LogFileScanClickListener(LogEditorActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // scan the file only if it exists
            if (LogEditorActivity.getMediaFile(activity).exists())
                (activity).new SingleMediaScanner(activity,
                        LogEditorActivity.getMediaFile(activity));
            else
                Log.d("TrekkingLogs", "no files");
        } catch (Exception e) {
            // Any exception thrown while checking or scanning, such as a NullPointerException for
            // a null media file, is logged here and not passed on.
            Log.e("TrekkingLogs",
                    e.toString());
        }
    }

}
