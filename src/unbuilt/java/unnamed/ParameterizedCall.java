/*
 * Value consumer holding a zzatj and two strings; on accept it casts the object to zzdje and calls
 * its zzb with these three values in order.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzatj;
import com.google.android.gms.internal.ads.zzdje;

public final class ParameterizedCall implements ValueConsumer {
    public final zzatj data;
    public final String firstText;
    public final String secondText;

    public ParameterizedCall(zzatj data, String firstText, String secondText) {
        this.data = data;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public final void accept(Object obj) {
        ((zzdje) obj).zzb(this.data, this.firstText, this.secondText);
    }
}
