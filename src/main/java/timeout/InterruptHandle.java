/*
 * A handle for one pending timeout. In TimeoutInterrupter, stop returns false if it cancelled in
 * time and true if the timeout had already fired.
 */
package timeout;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

@Domain(author = "example-team")
public interface InterruptHandle {
  boolean stop();
}
