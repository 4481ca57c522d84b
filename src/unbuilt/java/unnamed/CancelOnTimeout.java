/*
 * An okio AsyncTimeout that cancels the wrapped call when the timeout fires.
 */
package unnamed;

import okio.AsyncTimeout;

public class CancelOnTimeout extends AsyncTimeout {
    public final CancelableCall call;

    public CancelOnTimeout(CancelableCall call) {
        this.call = call;
    }

   @java.lang.Override  public void timedOut(){
        call.cancel();
    }
}
