package unnamed;

import android.util.Log;
import android.view.View;

import com.minotor.trekkinglogs.LogFragment;

/**
 * Opens the log page's picture in a viewer once the media scanner has found it.
 */
public class PhotoClickListener implements View.OnClickListener {

    public final LogFragment fragment;

    public PhotoClickListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A log without a picture has no image file; the exception is only logged.
        try {
            if (LogFragment.getImageFile(fragment).exists())
                fragment.new SingleMediaScanner(fragment.getActivity(),
                        LogFragment.getImageFile(fragment));
        } catch (Exception e) {
            Log.e("TrekkingLogs", e.toString());
        }
    }
}
