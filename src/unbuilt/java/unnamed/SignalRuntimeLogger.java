/*
 * Logs how long a signal took, measured as elapsed real time since startTime, under the signal's
 * canonical class name.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.ads.zzaxy;
import com.google.android.gms.internal.ads.zzden;

public final class SignalRuntimeLogger implements Runnable {
	public final zzden signal;
	public final long startTime;

	public SignalRuntimeLogger (zzden signal, long startTime) {
		this.signal = signal;
		this.startTime = startTime;
	}

	@Override
	public final void run() {
		final String canonicalName = this.signal.getClass().getCanonicalName();
		// startTime must come from the same elapsedRealtime clock, or the difference has no
		// meaning.
		final long elapsed = zzp.zzkw().elapsedRealtime() - this.startTime;
		// The capacity is the name's length plus 40 for the fixed text and the number. A null
		// canonical name, which anonymous or local classes give, is counted and printed as "null".
		final StringBuilder sb = new StringBuilder(String.valueOf(canonicalName).length() + 40);
		sb.append("Signal runtime : ");
		sb.append(canonicalName);
		sb.append(" = ");
		sb.append(elapsed);
		zzaxy.zzei(sb.toString());
	}
}
