package v4;

import androidx.annotation.NonNull;

import app.callback2.ResultListener;
import u4.HybridContext;

/**
 * Callbacks that a page passed as a parameter: each result goes back to the page under the
 * callback's id, as often as native code calls it.
 */
public class CallbackFactory {

    @NonNull
    public static ResultListener create(@NonNull final HybridContext context, final long callbackId) {
        return new ResultListener() {
            @Override
            public void onResult(int code, Object resp) {
                context.callbackFromNative(callbackId, code, resp);
            }
        };
    }
}
