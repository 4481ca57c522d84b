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
		final zzden signal = this.signal;
		final long startTime = this.startTime;
		final String string = "Signal runtime : ";
		final String canonicalName = signal.getClass().getCanonicalName();
		// Elapsed time in the units of elapsedRealtime() since startTime.
		final long n = zzp.zzkw().elapsedRealtime() - startTime;
		// Sized as name length plus 40, so a 20-character name gives 60; a null name counts as 4.
		final StringBuilder sb = new StringBuilder(String.valueOf(canonicalName).length() + 40);
		sb.append(string);
		sb.append(canonicalName);
		sb.append(" = ");
		sb.append(n);
		final String string2 = sb.toString();
		zzaxy.zzei(string2);
	}
}
