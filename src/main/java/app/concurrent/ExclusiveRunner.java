package app.concurrent;

/**
 * Runs a callback once {@code fire()} has been called.
 * A callback set after {@code fire()} runs immediately, and setting a callback
 * waits while {@code fire()} is still running the current one.
 */
public final class ExclusiveRunner {
  
  public boolean running, fired;
  public Callback callback;
  
  public static interface Callback {
    void run();
  }
  
  public void setCallback(Callback c) {
    synchronized (this) {
      while (running) {
        try {
          wait();
        } catch (InterruptedException ex) {
        }
      }
      
      if (callback == c)
        return;
      
      this.callback = c;
      
      if (!fired)
        return;
    }
    
    c.run();
  }
  
  public void fire() {
    Callback callback;
    synchronized (this) {
      if (fired)
        return;
      
      fired = true;
      running = true;
      callback = this.callback;
    }
    
    try {
      
      if (callback != null) {
        callback.run();
      }
    
    } finally {
      synchronized (this) {
        running = false;
        notifyAll();
      }
    }
  }
  
}
