package v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback2.ResultListener;
import u4.HybridContext;
import y4.HybridContextImpl;

/**
 * The result of one call from a web page. A result given while the call is still running is
 * returned to the page at once (getResult); a later one goes back through the page's callback.
 */
public class JsCallbackResult implements ResultListener {
    @Nullable
    private final HybridContext context;
    private final long callbackId;
    private boolean returned;
    private boolean answered;
    private int code;
    @Nullable
    private Object resp;

    public JsCallbackResult(@Nullable HybridContext context, long callbackId) {
        this.context = context;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(int code, Object resp) {
        synchronized (this) {
            if (!returned) {
                this.answered = true;
                this.code = code;
                this.resp = resp;
                return;
            }
        }
        if (context != null) {
            context.callbackFromNative(callbackId, code, resp);
        }
    }

    /**
     * {"result": code, "resp": payload} when the call has already answered, else "" (the answer
     * comes later through the callback).
     */
    @NonNull
    public synchronized String getResult() {
        returned = true;
        if (!answered) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("resp", HybridContextImpl.wrap(resp));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
