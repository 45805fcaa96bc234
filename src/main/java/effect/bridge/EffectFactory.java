/*
 * Creates the effect interface object by passing the implementation's fully qualified class name
 * and CInterface.class to InstanceHolder.newInstance, then casting the result.
 */
package effect.bridge;

import com.valdanor.effect.aipin_wrapper.CInterface;
import com.valdanor.effect.aipin_wrapper.utils.InstanceHolder;

public final class EffectFactory {

    public static CInterface createEffect() {
        return (CInterface) InstanceHolder.newInstance(
                "com.valdanor.effect.aipin_wrapper.CInterfaceEffectImpl",
                CInterface.class);
    }

}
