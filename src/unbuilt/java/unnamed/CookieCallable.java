/*
 * When called, returns the cookies the WebView CookieManager holds for the URL that
 * zzwe.zzpu().zzd reads from the zzaat.zzcny setting.
 */
package unnamed;

import android.webkit.CookieManager;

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
		// With no CookieManager the call returns an empty string instead of null.
		if (this.cookieManager == null) {
			return "";
		}
		return this.cookieManager.getCookie(zzwe.zzpu().zzd(zzaat.zzcny));
	}
}
