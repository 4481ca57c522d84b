package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.EventFragment;

/**
 * Scans the event's cover image and opens it in the default viewer.
 */
public class ImageClickListener implements View.OnClickListener {
    public final EventFragment fragment;

    public ImageClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // imageFile stays null when the event has no image path.
        if (fragment.imageFile != null && fragment.imageFile.exists()) {
            fragment.new SingleMediaScanner(fragment.getActivity(), fragment.imageFile);
        }
    }
}
