/*
 * Key manager that checks a key format, builds a key from it and parses formats from serialized
 * form. zzd rejects sizes under 16 and then hands the format's zzbap value to zzdzk.b; zze builds
 * the key with zzfd(0), that same value and zzeei.zzfo applied to the key size.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdxa;
import com.google.android.gms.internal.ads.zzdzk;
import com.google.android.gms.internal.ads.zzebl;
import com.google.android.gms.internal.ads.zzebp;
import com.google.android.gms.internal.ads.zzeei;
import com.google.android.gms.internal.ads.zzeff;
import com.google.android.gms.internal.ads.zzegc;
import com.google.android.gms.internal.ads.zzegt;
import com.google.android.gms.internal.ads.zzehz;

import java.security.GeneralSecurityException;

public final class KeyManagerImpl extends zzdxa {
    public final zzdzk keyFactory;

    public KeyManagerImpl(zzdzk keyFactory, Class formatClass) {
        super(formatClass);
        this.keyFactory = keyFactory;
    }

    @Override
    public final void zzd(zzehz keyFormat) throws GeneralSecurityException {
        zzebp format = (zzebp) keyFormat;
        // Sizes 15 and below throw here, before the second check runs; 16 passes on.
        if (format.getKeySize() < 16) {
            throw new GeneralSecurityException("key too short");
        }
        zzdzk.b(format.zzbap());
    }

    @Override
    public final Object zze(zzehz keyFormat) {
        zzebp format = (zzebp) keyFormat;
        // The key size from the format decides the length given to zzeei.zzfo, so a format of size
        // 32 passes 32.
        return (zzebl) zzebl.zzbaq().zzfd(0).zzd(format.zzbap()).zzad(zzeff.zzu(zzeei.zzfo(format.getKeySize())))
                .zzbfx();
    }

    @Override
    public final zzehz zzr(zzeff serialized) throws zzegt {
        // Parsing always uses the zzegc.zzbex() registry.
        return zzebp.zzs(serialized, zzegc.zzbex());
    }
}
