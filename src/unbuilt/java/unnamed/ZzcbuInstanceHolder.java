/*
 * Holds one zzcbu, created when the class initializes and returned by getInstance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcbu;

public final class ZzcbuInstanceHolder {

    public static final zzcbu instance = new zzcbu();

    public static zzcbu getInstance() {
        return instance;
    }
}
