/*
 * Builds a DefaultInterruptHandleFactory around a given callback. Its static block reads
 * InterruptHandleFactory.DEFAULT, so that constant is initialized whenever this class loads.
 */
package timeout;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.utils.Function2;

public final class InterruptHandles {

  static {
    // 触发InterruptHandleFactory的初始化
    InterruptHandleFactory factory = InterruptHandleFactory.DEFAULT;
  }

  @NonNull
  public static InterruptHandleFactory create(@NonNull Function2<Thread, Void> callback) {
    return new DefaultInterruptHandleFactory(callback);
  }

}
