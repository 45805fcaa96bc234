/*
 * Forwards render-engine init events to an optional delegate and drops each event while the
 * delegate is null.
 */
package effect.callback;

import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.callbacks.IRenderEngineInitCallback;

public class RenderEngineInitCallbackWrapper implements IRenderEngineInitCallback {

    /**
     * Public and mutable; setting it to null later silences all forwarding, and assigning another
     * callback redirects it.
     */
    @Nullable
    public IRenderEngineInitCallback delegate;

    public RenderEngineInitCallbackWrapper(IRenderEngineInitCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onEffectDisableCustomWhiten(boolean disabled) {
        if (delegate != null) {
            delegate.onEffectDisableCustomWhiten(disabled);
        }
    }

    @Override
    public void onEffectTransitionPrepare(boolean isBegin, int transitionType, @Nullable String transitionConfig) {
        if (delegate != null) {
            delegate.onEffectTransitionPrepare(isBegin, transitionType, transitionConfig);
        }
    }
}
