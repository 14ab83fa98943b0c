package i9;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that names every thread and sets its daemon flag.
 */
public final class NamedThreadFactory implements ThreadFactory {
  
  public final String name;
  public final boolean daemon;

  public NamedThreadFactory(String name, boolean daemon) {
    this.daemon = daemon;
    this.name = name;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    // Every thread gets the same name with no counter. The daemon flag decides whether the thread
    // keeps the JVM alive.
    Thread thread = new Thread(runnable, name);
    thread.setDaemon(daemon);
    return thread;
  }
}
