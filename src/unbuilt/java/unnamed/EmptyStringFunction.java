/*
 * One shared function instance that ignores its argument and always returns the empty string.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdoq;

public final class EmptyStringFunction implements zzdoq {
    public static final zzdoq INSTANCE = new EmptyStringFunction();

    @Override
    public final Object apply(Object obj) {
        return "";
    }
}
