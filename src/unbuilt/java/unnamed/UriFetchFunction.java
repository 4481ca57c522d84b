/*
 * An async step that ignores its input and returns what zzdvl.zzaf makes of zzayh.zzj applied to
 * the stored Uri.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.internal.ads.zzayh;
import com.google.android.gms.internal.ads.zzduv;
import com.google.android.gms.internal.ads.zzdvl;
import com.google.android.gms.internal.ads.zzdvt;

public final class UriFetchFunction implements zzduv {
    public final zzayh service;
    public final Uri uri;

    public UriFetchFunction(zzayh service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final zzdvt zzf(Object object) {
        return zzdvl.zzaf(zzayh.zzj(uri));
    }
}
