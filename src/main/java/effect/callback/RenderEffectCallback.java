/*
 * Extends IEffectCallback without adding any methods, giving this package its own type for effect
 * callbacks.
 */
package effect.callback;

import com.valdanor.effect.render_engine_sdk.callbacks.IEffectCallback;

public interface RenderEffectCallback extends IEffectCallback {

}
