/*
 * Makes an InterruptHandle that watches one thread for a timeout. DEFAULT is built through
 * InterruptHandles with a callback that calls Thread.interrupt on that thread, so an expired
 * timeout interrupts it.
 */
package timeout;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.Function2;

@Domain(author = "example-team")
public interface InterruptHandleFactory {

  @NonNull
  InterruptHandle create(@NonNull Thread thread, long timeout);

  InterruptHandleFactory DEFAULT = InterruptHandles.create(new Function2<Thread, Void>() {
    @Override
    public Void apply(@NonNull Thread thread) {
      thread.interrupt();
      return null;
    }
  });

}
