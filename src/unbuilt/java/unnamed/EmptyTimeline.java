/*
 * Describes something with no entries: both int getters return 0, both index lookups throw
 * IndexOutOfBoundsException for every index, and zzc returns -1 for any object.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhy;
import com.google.android.gms.internal.ads.zzia;
import com.google.android.gms.internal.ads.zzid;

public final class EmptyTimeline extends zzhy {
    public EmptyTimeline() {
    }

    @Override
    public final int zzfd() {
        return 0;
    }

    @Override
    public final zzia zza(int i, zzia result, boolean z) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final zzid zza(int i, zzid result, boolean z, long j) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int zzfe() {
        return 0;
    }

    @Override
    public final int zzc(Object obj) {
        return -1;
    }
}
