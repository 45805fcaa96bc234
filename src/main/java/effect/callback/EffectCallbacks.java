/*
 * Holds a static, worker-thread notifier that takes an effect callback and a nullable result; its
 * body does nothing with either argument.
 */
package effect.callback;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.effect.render_engine_sdk.callbacks.IEffectCallback;

public final class EffectCallbacks {

    @WorkerThread
    public static void notifyResult(IEffectCallback callback, @Nullable String result) {
    }
}
