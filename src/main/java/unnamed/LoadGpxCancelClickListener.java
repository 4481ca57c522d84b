/*
 * Dismisses the GPX load dialog when its cancel button is pressed; nothing else is done, whichever
 * button index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.OSMMapViewer;

public class LoadGpxCancelClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;

    public LoadGpxCancelClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
