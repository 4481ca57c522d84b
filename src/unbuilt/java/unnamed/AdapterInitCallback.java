/*
 * Receives the outcome of initializing a mediation adapter. On success it puts an AdapterInitTask
 * on the executor that zzcvf.a returns for the stored listener; the task carries this callback and
 * the other three objects given at construction. On failure it logs "Fail to initialize adapter"
 * followed by the config's zzfqh value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzbzf;
import com.google.android.gms.internal.ads.zzcrg;
import com.google.android.gms.internal.ads.zzcvf;
import com.google.android.gms.internal.ads.zzdkx;
import com.google.android.gms.internal.ads.zzdlj;

public final class AdapterInitCallback implements zzbzf {

	public AdapterInitCallback(zzcvf initializationListener, zzdlj dataSource, zzdkx controller, zzcrg adapterConfig) {
		this.initializationListener = initializationListener;
		this.dataSource = dataSource;
		this.controller = controller;
		this.adapterConfig = adapterConfig;
	}

	@Override
	public final void onInitializationSucceeded() {
		zzcvf.a(initializationListener).execute(new AdapterInitTask(this, dataSource, controller, adapterConfig));
	}

	@Override
	public final void zzdx(int mediationType) {
		// String.valueOf turns a null zzfqh into the text "null" instead of throwing.
		String s = String.valueOf(adapterConfig.zzfqh);
		zzbbd.zzfe(s.length() != 0 ? "Fail to initialize adapter ".concat(s) : new String("Fail to initialize adapter "));
	}
	
	public final zzcvf initializationListener;
	public final zzdlj dataSource;
	public final zzdkx controller;
	public final zzcrg adapterConfig;
}
