/*
 * Creates one zzbwj when the class loads and returns that same instance on every call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbwj;

public final class ZzbwjInstanceHolder {
    public static final zzbwj INSTANCE = new zzbwj();

    public static zzbwj getInstance() {
        return INSTANCE;
    }
}
