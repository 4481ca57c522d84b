package unnamed;

import com.google.android.gms.internal.ads.zzdxd;
import com.google.android.gms.internal.ads.zzdxf;
import com.google.android.gms.internal.ads.zzdxh;
import com.google.android.gms.internal.ads.zzecn;
import com.google.android.gms.internal.ads.zzedd;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

/**
 * Wraps a primitive set into a single {@code zzdxd} that works through the set's primary entry.
 */
public class PrimitiveSetWrapper implements zzdxh {

    public static final Logger logger = Logger.getLogger(PrimitiveSetWrapper.class.getName());

    /**
     * A {@code zzdxd} that delegates to the primary primitive of the wrapped set.
     */
    static final class PrimitiveSetCipher implements zzdxd {

        public PrimitiveSetCipher(zzdxf<zzdxd> primitiveSet) {
            this.primitiveSet = primitiveSet;
        }

        public PrimitiveSetCipher(zzdxf primitiveSet, WrapperAccessMarker marker) {
            this(primitiveSet);
        }

            public final zzdxf<zzdxd> primitiveSet;

            /*
             * Extra input combined with the data when the primary key's
             * prefix type is LEGACY.
             */
            public final byte[] nullPrefix = {0};

            @Override
            public final byte[] zzl(byte[] plaintext) throws GeneralSecurityException {
                // The prefix type of the primary entry decides whether nullPrefix is added to the
                // plaintext.
                if (primitiveSet.zzaxy().zzayb().equals(zzecn.LEGACY)) {
                    // In both branches the result of the primary's zzayc() is combined with the
                    // primary primitive's output.
                    return zzedd.zza (primitiveSet.zzaxy ().zzayc (),
                      ((zzdxd) primitiveSet.zzaxy ().zzaxz ()).zzl (zzedd.zza (plaintext, nullPrefix)));
                }
                return zzedd.zza (primitiveSet.zzaxy ().zzayc (),
                  ((zzdxd) primitiveSet.zzaxy ().zzaxz ()).zzl (plaintext));
            }

    }

    @Override
    public Class<zzdxd> zzaxp() {
            return zzdxd.class;
    }

    @Override
    public Object zza (zzdxf primitiveSet) {
        // The marker argument is unused, so null is passed.
        return new PrimitiveSetCipher (primitiveSet, null);
    }

}
