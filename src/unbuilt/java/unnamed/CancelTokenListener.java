/*
 * Cancels the given token source when the task it is attached to is canceled, so one task's
 * cancellation propagates to that source's token.
 */
package unnamed;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCanceledListener;

public final class CancelTokenListener implements OnCanceledListener {
  public final CancellationTokenSource source;

  public CancelTokenListener(CancellationTokenSource source) {
    this.source = source;
  }

  public static OnCanceledListener create(CancellationTokenSource source) {
    return new CancelTokenListener(source);
  }

  @Override
  public void onCanceled() {
    source.cancel();
  }
}
