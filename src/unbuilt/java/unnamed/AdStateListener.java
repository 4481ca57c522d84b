/*
 * Reacts to the callback by first calling the listener's zzanp, then the target's zzaay, then
 * zzacd on the object the target's zzabe returns; the boolean argument is ignored.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbfq;
import com.google.android.gms.internal.ads.zzbhf;
import com.google.android.gms.internal.ads.zzcix;

public final class AdStateListener implements zzbhf {
    public final zzcix listener;
    public final zzbfq target;

    public AdStateListener(zzcix listener, zzbfq target) {
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void zzak(boolean z) {
        this.listener.zzanp();
        this.target.zzaay();
        this.target.zzabe().zzacd();
    }
}
