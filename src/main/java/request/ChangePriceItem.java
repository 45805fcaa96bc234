package request;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A material-detail request callback that keeps successful answers by request key (for the
 * process lifetime): a later request for the same key is answered from them.
 */
public class ChangePriceItem<T> implements EffectServiceHttpCallBack<T> {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private final String key;
    private final EffectServiceHttpCallBack<T> callBack;

    public ChangePriceItem(String key, EffectServiceHttpCallBack<T> callBack) {
        this.key = key;
        this.callBack = callBack;
    }

    /** When an answer for the key is kept, hands it to the callback (code 200) and returns true. */
    @SuppressWarnings("unchecked")
    public boolean isCached() {
        Object cached = CACHE.get(key);
        if (cached == null) {
            return false;
        }
        if (callBack != null) {
            callBack.onResponseSuccess(200, (T) cached);
        }
        return true;
    }

    @Override
    public void onResponseSuccess(int code, @Nullable T result) {
        if (result != null) {
            CACHE.put(key, result);
        }
        if (callBack != null) {
            callBack.onResponseSuccess(code, result);
        }
    }

    @Override
    public void onResponseError(int code, @Nullable String errorMsg) {
        if (callBack != null) {
            callBack.onResponseError(code, errorMsg);
        }
    }
}
