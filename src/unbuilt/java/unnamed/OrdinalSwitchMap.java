package unnamed;

import com.google.android.gms.internal.ads.zzdlf;

// Maps the zzdlf constants to the case numbers used by switch statements.
public final class OrdinalSwitchMap {
    /**
     * Zero for any constant that is not assigned below.
     */
    public static final int[] ordinals = new int[zzdlf.zzasm().length];

    static {
        try {
            // The constants start at 1, hence the minus one; a missing field is skipped and its
            // slot stays zero.
            ordinals[zzdlf.zzhbh - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[zzdlf.zzhbi - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[zzdlf.zzhbj - 1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
