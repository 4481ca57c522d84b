/*
 * Wraps a task so that running it first clears the pending flag on the shared ToggleState, then
 * runs the task. toString returns the task's own text.
 */
package unnamed;

public final class ToggleRunnable implements Runnable {

  public ToggleRunnable(ToggleState state, Runnable task) {
    this.state = state;
    this.task = task;
  }
  @Override
  public final void run() {
    // The flag is cleared before the task runs, so code inside the task already sees it as false.
    this.state.pending = false;
    this.task.run();
  }

  @Override
  public final String toString() {
    return this.task.toString();
  }

  public final ToggleState state;

  public final Runnable task;
}
