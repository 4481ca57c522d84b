/*
 * Shares the ongoing event's picture or video through the system chooser when the view is clicked.
 * The file is built from the event directory and image name, stored back on the fragment, and
 * passed as a FileProvider content URI in an ACTION_SEND intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.minotor.trekkinglogs.LogFragment;
import com.minotor.trekkinglogs.R;
import com.minotor.trekkinglogs.UtilityClass;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {

    public final LogFragment logFragment;

    public ShareClickListener(LogFragment fragment) {
        logFragment = fragment;
    }

    @Override
    public void onClick(View v) {

        try {
            // Storing the file on the fragment first means every later step reads the same path
            // through getImageFile.
            LogFragment.setImageFile(logFragment, new File(LogFragment.getEventDirectoryOf(logFragment, LogFragment.getOngoingEventId(logFragment)), LogFragment.getImageFileName(logFragment)));

            // FileProvider throws if the file lies outside the provider's configured paths, and
            // the catch below only logs that.
            Uri uri = FileProvider.getUriForFile(logFragment.getActivity(), "com.minotor.trekkinglogs.provider", LogFragment.getImageFile(logFragment));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // A file that is neither image nor video leaves the intent type unset.
            if (UtilityClass.isImageFileCheck(LogFragment.getImageFile(logFragment))) {
                shareIntent.setType("image/*");
            } else if (UtilityClass.isVideoFileCheck((LogFragment.getImageFile(logFragment)))) {
                shareIntent.setType("video/*");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            logFragment.startActivity(Intent.createChooser(shareIntent, logFragment.getResources().getText(R.string.send_to)));
        } catch (Exception e) {
            // Any failure is only logged, so the user sees neither a chooser nor a message.
            Log.e("TrekkingLogs", e.toString());
        }
    }
}
