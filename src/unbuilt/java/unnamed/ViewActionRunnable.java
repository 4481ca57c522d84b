/*
 * When run, calls the static zzbft.a again with the stored target, view and data and the attempt
 * count reduced by one, so a runnable built with 3 passes 2.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.internal.ads.zzavu;
import com.google.android.gms.internal.ads.zzbft;

public final class ViewActionRunnable implements Runnable {
    public final zzbft target;
    public final View view;
    public final zzavu data;
    public final int remainingAttempts;

    public ViewActionRunnable(zzbft target, View view, zzavu data, int remainingAttempts) {
        this.target = target;
        this.view = view;
        this.data = data;
        this.remainingAttempts = remainingAttempts;
    }

    @Override
    public final void run() {
        zzbft.a(target, view, data, remainingAttempts - 1);
    }
}
