package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.zzam;

/**
 * Forwards the map loaded event to a callback.
 */
public final class MapLoadedForwarder extends zzam {
    // the callback that receives the forwarded map loaded call
    public final GoogleMap.OnMapLoadedCallback callback;

    /**
     * The map argument is not kept; only the callback is stored and called on every loaded event.
     */
    public MapLoadedForwarder(final GoogleMap map,
                              final GoogleMap.OnMapLoadedCallback callback_) {
        callback = callback_;
    }

    @Override
    public final void onMapLoaded() {
        // forwarding happens here
        callback.onMapLoaded();
    }
}
