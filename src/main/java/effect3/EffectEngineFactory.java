/*
 * Creates a RenderEngine by instantiating DefaultReApiContainer reflectively, and wraps any
 * failure, including a failed cast, in a RuntimeException.
 */
package effect3;

import com.valdanor.effect.render_engine_sdk.DefaultReApiContainer;

public final class EffectEngineFactory {

    public static RenderEngine createEngine() {
        try {
            int flag = DefaultReApiContainer.DEFAULT_FLAG;
            Class clazz = DefaultReApiContainer.class;
            return (RenderEngine) clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
