package unnamed;

import com.google.firebase.database.core.ThreadInitializer;

/** Thread initializer that sets the thread name, uncaught exception handler and daemon flag directly. */
public class DefaultThreadInitializer implements ThreadInitializer {
  @Override
  public void setDaemon(Thread thread, boolean daemon) {
    // Java requires the daemon flag to be set before the thread starts. Setting it later throws
    // IllegalThreadStateException.
    thread.setDaemon(daemon);
  }

  @Override
  public void setName(Thread thread, String name) {
    // Each setter acts on the thread directly, with no wrapping.
    thread.setName(name);
  }

  @Override
  public void setUncaughtExceptionHandler(
      Thread thread, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
  }
}
