/*
 * State listener that completes a string task with the installation ID once the persisted entry is
 * unregistered, registered or errored.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * InstallationIdResultHandler sets the installation ID on the task completion source once the
 * entry is unregistered, registered or errored.
 */
public class InstallationIdResultHandler implements InstallationStateListener {

  public final TaskCompletionSource<String> taskSource;

  public InstallationIdResultHandler(TaskCompletionSource<String> taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public boolean onStateReached(PersistedInstallationEntry persistedInstallationEntry) {
    // True is returned only for these three states and false for any other, which leaves the task
    // incomplete.
    if (persistedInstallationEntry.isUnregistered()
        || persistedInstallationEntry.isRegistered()
        || persistedInstallationEntry.isErrored()) {
      // trySetResult does nothing when the task is already complete instead of throwing, so a
      // repeated matching state does not fail.
      taskSource.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
      return true;
    }
    return false;
  }

  @Override
  public boolean onException(PersistedInstallationEntry persistedInstallationEntry, Exception exception) {
    // Exceptions are not handled here: the method returns false and leaves the task untouched.
    return false;
  }
}
