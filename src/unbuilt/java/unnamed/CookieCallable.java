package unnamed;

import android.webkit.CookieManager;

import com.google.android.gms.internal.ads.zzaai;
import com.google.android.gms.internal.ads.zzaat;
import com.google.android.gms.internal.ads.zzwe;

import java.util.concurrent.Callable;

public final class CookieCallable implements Callable {
	public final CookieManager cookieManager;

	public CookieCallable (CookieManager cookieManager) {
		this.cookieManager = cookieManager;
	}

	@Override
	public final Object call() {
		CookieManager cookieManager = this.cookieManager;
		// A null manager yields an empty string rather than null.
		if (cookieManager == null) {
			return "";
		}
		zzaai<String> zzcny = zzaat.zzcny;
		// The cookie URL is read from the zzcny flag at call time.
		return cookieManager.getCookie(zzwe.zzpu().zzd(zzcny));
	}
}
