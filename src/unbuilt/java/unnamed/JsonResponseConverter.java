/*
 * Reads the incoming object as an InputStream, parses it as JSON through zzczg using the settings'
 * zzdtd field, and wraps the result with zzdvl.zzaf.
 */
package unnamed;

import android.util.JsonReader;

import com.google.android.gms.internal.ads.zzasp;
import com.google.android.gms.internal.ads.zzczg;
import com.google.android.gms.internal.ads.zzduv;
import com.google.android.gms.internal.ads.zzdvl;
import com.google.android.gms.internal.ads.zzdvt;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The type Json response converter.
 */
public final class JsonResponseConverter implements zzduv {
    public final zzasp settings;

    public JsonResponseConverter(zzasp settings) {
        this.settings = settings;
    }

    @Override
    public final zzdvt zzf(Object obj) throws IOException {
        // The argument must be an InputStream; with no charset given, the reader decodes with the
        // platform default charset.
        return zzdvl.zzaf(new zzczg(new JsonReader(new InputStreamReader((InputStream) obj))).a(this.settings.zzdtd));
    }
}
