/*
 * Keeps a File and returns it from zzo; the zzav constructor argument is not stored.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzav;
import com.google.android.gms.internal.ads.zzaz;

import java.io.File;

public final class FileResource implements zzaz {
    public final File file;

    public FileResource(zzav zzav, File file) {
        this.file = file;
    }

    @Override
    public final File zzo() {
        return this.file;
    }

}
