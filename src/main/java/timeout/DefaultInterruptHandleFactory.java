/*
 * Creates timeout handles for a thread. Each TimeoutInterrupter posts itself on a shared handler
 * with the given delay as soon as it is built. If stop has not been called by then, run passes the
 * thread to the callback. run and stop each check and set notified under the instance lock, so
 * only one acts. stop returns false when it cancelled in time, and true once the callback has
 * fired or stop already ran.
 */
package timeout;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.Function2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

/**
 * 创建超时后回调中断线程的handle
 */
@Domain(author = "example-team")
public class DefaultInterruptHandleFactory implements InterruptHandleFactory {

  @NonNull
  public final Function2<Thread, Void> callback;

  public DefaultInterruptHandleFactory(@NonNull Function2<Thread, Void> callback) {
    this.callback = callback;
  }

  @NonNull
  @Override
  public InterruptHandle create(@NonNull Thread thread, long timeout) {
    // The timer starts in the TimeoutInterrupter constructor, so the countdown begins at create.
    return new TimeoutInterrupter(thread, timeout, callback);
  }


  /**
   * 设置timeout时间，若到时间仍未stop则回调中断线程
   */
  public static class TimeoutInterrupter implements InterruptHandle, Runnable {

    public static final BizHandler timeoutHandler = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Effect);

    @NonNull
    public final Function2<Thread, Void> callback;
    public final Thread thread;

    public TimeoutInterrupter(Thread thread, long timeout, @NonNull Function2<Thread, Void> callback) {

      this.thread = thread;
      this.callback = callback;
      timeoutHandler.postDelayed("TimeoutNotifyHandler#interrupt", this, timeout);
    }

    /**
     * Set by whichever of run or stop takes the lock first and never reset, so each handle works
     * once.
     */
    public boolean notified = false;

    @Override
    public void run() {
      synchronized (this) {
        if (!notified) {
          notified = true;
          // The callback runs while the lock is held, so a concurrent stop waits until it returns.
          callback.apply(thread);
        }
      }
    }

    @Override
    public boolean stop() {
      synchronized (this) {
        if (!notified) {
          // Removing the pending post and setting notified under the same lock means a run already
          // dequeued but still waiting for the lock finds notified true and does nothing.
          timeoutHandler.removeCallbacks(this);
          notified = true;
          return false;
        }
      }

      return true;
    }
  }
}
