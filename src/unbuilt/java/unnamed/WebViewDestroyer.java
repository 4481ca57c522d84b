/*
 * Wraps a call to destroy() on the stored zzajx as a Runnable, so it can be queued as a task.
 * create is a static factory that returns a new instance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzajx;

public final class WebViewDestroyer implements Runnable {
    public final zzajx webView;
    public WebViewDestroyer(zzajx webView) {
        this.webView = webView;
    }

    public static Runnable create(zzajx webView) {
        return new WebViewDestroyer(webView);
    }

    @Override
    public final void run() {
        this.webView.destroy();
    }
}
