/*
 * A Runnable whose run does nothing; the accessor constructor ignores its argument.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
  public NoOpRunnable() {}

  public NoOpRunnable(NoOpAccessor accessor) {
    this();
  }

  @Override
  public final void run() {}
}
