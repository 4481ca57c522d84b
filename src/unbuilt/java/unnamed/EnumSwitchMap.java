/*
 * Fills a table mapping int constants to case numbers 1 to 3, using each constant minus one as its
 * slot; a NoSuchFieldError at runtime leaves that slot 0 instead of failing class initialisation.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdlf;

public final class EnumSwitchMap {
    public static final int[] switchMap;

    static {
        switchMap = new int[zzdlf.zzasm().length];
        try {
            switchMap[zzdlf.zzhbi - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[zzdlf.zzhbj - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            switchMap[zzdlf.zzhbh - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
