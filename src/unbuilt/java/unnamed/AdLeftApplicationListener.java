package unnamed;

import com.google.android.gms.ads.internal.overlay.zzt;
import com.google.android.gms.internal.ads.zzbtu;

/**
 * A listener that forwards the left-application callback to a {@link zzbtu}.
 */
public final class AdLeftApplicationListener implements zzt {
    /**
     * There is no null check here. A null listener fails on the first zzuz call.
     */
    public final zzbtu listener;

    /**
     * Instantiates a new Ad left application listener.
     *
     * @param listener the listener
     */
    public AdLeftApplicationListener(zzbtu listener) {
        this.listener = listener;
    }

    /**
     * Gets a {@link zzt} object for which
     * {@link zzt#zzuz()} will propagate
     * to {@link zzbtu#onAdLeftApplication()} on {@code
     * listener}
     */
    public static zzt of(zzbtu listener) {
        // Each call returns a new wrapper around the given listener.
        return new AdLeftApplicationListener(listener);
    }

    @Override
    public final void zzuz() {
        this.listener.onAdLeftApplication();
    }
}
