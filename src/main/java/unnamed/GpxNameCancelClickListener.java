/*
 * Backs out of the GPX file name dialog by dismissing it, so no file is written and the in-memory
 * track points are kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.OSMMapViewer;

public class GpxNameCancelClickListener implements DialogInterface.OnClickListener {

    public final OSMMapViewer activity;

    public GpxNameCancelClickListener(OSMMapViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
