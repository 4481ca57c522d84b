/*
 * Forwards a WebView value to the data's receiver with its source, target and extra; the value is
 * cast to String first.
 */
package unnamed;

import android.webkit.ValueCallback;

public final class ValueCallbackAdapter implements ValueCallback {
    public final JsCallbackData data;

    public ValueCallbackAdapter(JsCallbackData data) {
        this.data = data;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.data.receiver.deliver(this.data.source, this.data.target, (String) obj, this.data.extra);
    }
}
