/*
 * Wraps the external HTTP client with a response cache keyed by request parameters and URL. Both
 * requestServerData overloads look up the cache first and, on a non-empty hit, answer the callback
 * with code 200. On a miss they send the request and store only code-200 responses. The map
 * overload goes through requestAndCache, which keys entries by the map's toString. When the
 * asynchronous cache strategy is enabled, it also refreshes the entry after a hit. The string
 * overload has no refresh path.
 */
package effectservice.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.IEffectModelService;
import com.valdanor.pinduoduo.effectservice.plgx.EHttpCall;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.store.CacheType;

import java.util.HashMap;

import app.dranevan.CacheStore;
import app.dranevan.ResponseCache;
import app.effectservice.EffectTagUtils;

public class CachedEffectModelService implements IEffectModelService {
    public static final String TAG = EffectTagUtils.withEffectPrefix("CacheDEffectServiceCImpl");
    /**
     * Shared by both overloads. Map requests are keyed by the map's toString and string requests
     * by the raw string, so the two share entries only when those strings match.
     */
    public CacheStore<String> cache = new ResponseCache();

    @Override
    public void requestServerData(
            @NonNull HashMap<String, String> param, String url,
            boolean callbackOnMain, final EffectServiceHttpCallBack<String> callback) {

        External.instance.logger().i(TAG, "requestServerData: url =%s, param=%s", url, param);
        String cachedResponse = cache.get(param.toString(), url);
        // A null or empty cached value counts as a miss and goes to the network.
        if (!TextUtils.isEmpty(cachedResponse)) {
            // On a hit with a null callback nothing happens, not even the background refresh.
            if (callback != null) {
                callback.onResponseSuccess(200, cachedResponse);
                External.instance.logger().i(TAG, "requestServerData() cachedResponse called with: param = [" + param + "], url = [" + url + "], cachedResponse = [" + cachedResponse + "]");
                // 如果使用缓存优先策略, 异步刷新数据
                if (CacheType.AYSNC_CACHE.enableCache()) {
                    // A null callback makes the refresh only update the cache, because the caller
                    // has already been answered from the cached value.
                    requestAndCache(param, url, callbackOnMain, null);
                }
            }
        } else {
            requestAndCache(param, url, callbackOnMain, callback);
        }
    }

    @Override
    public void requestServerData(@NonNull String param, String url, boolean callbackOnMain, long requestTimeout, final EffectServiceHttpCallBack<String> callBack) {
        External.instance.logger().i(TAG, "requestServerData() called with: param = [" + param + "], url = [" + url + "], callbackOnMain = [" + callbackOnMain + "], requestTimeout = [" + requestTimeout + "], callBack = [" + callBack + "]");
        String cachedResponse = cache.get(param, url);
        if (!TextUtils.isEmpty(cachedResponse)) {
            if (callBack != null) {
                callBack.onResponseSuccess(200, cachedResponse);
                External.instance.logger().i(TAG, "requestServerData() cachedResponse called with: param = [" + param + "], url = [" + url + "], cachedResponse = [" + cachedResponse + "]");
            }
        } else {
            External.instance.httpCall().requestServerData(param, url, callbackOnMain, requestTimeout, new EHttpCall.HttpCallback() {
                @Override
                public void onResponseSuccess(int code, String response) {
                    External.instance.logger().i(TAG, "onResponseSuccess() called with: code = [" + code + "], response = [" + response + "]");
                    if (code == 200) {
                        // The cache is written before the caller is notified, so a callback that
                        // repeats the same request already sees a hit.
                        cache.put(param, url, response);
                    }
                    if (callBack != null) {
                        callBack.onResponseSuccess(code, response);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    External.instance.logger().i(TAG, "loadEffectTabList onFailure");
                    if (callBack != null) {
                        // Transport failures reach the caller as code -1 with an empty message,
                        // the same mapping requestAndCache uses.
                        callBack.onResponseError(-1, "");
                    }
                }

                @Override
                public void onResponseError(int responseCode, @Nullable String responseMessage) {
                    External.instance.logger().e(TAG, "loadEffectTabList onResponseError");
                    if (callBack != null) {
                        callBack.onResponseError(responseCode, responseMessage);
                    }
                }
            });
        }
    }


    public final void requestAndCache(
            final HashMap<String, String> param,
            final String url, boolean callbackOnMain,
            final EffectServiceHttpCallBack<String> callback) {
        External.instance.httpCall().requestServerData(param, url, callbackOnMain,
                new EHttpCall.HttpCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        External.instance.logger().e(TAG, "requestServerData onFailure", exception);
                        if (callback != null) {
                            callback.onResponseError(-1, "");
                        }
                    }

                    @Override
                    public void onResponseError(int responseCode, @Nullable String responseMessage) {
                        External.instance.logger().e(TAG, "requestServerData onResponseError");
                        if (callback != null) {
                            callback.onResponseError(responseCode, responseMessage);
                        }
                    }

                    @Override
                    public void onResponseSuccess(int code, String response) {
                        External.instance.logger().i(TAG, "requestServerData onResponseSuccess");
                        // Here the caller is notified before the cache is written, the reverse of
                        // the string overload; non-200 success codes are passed on too.
                        if (callback != null) {
                            callback.onResponseSuccess(code, response);
                        }
                        if (code == 200) {
                            External.instance.logger().i(TAG, "refresh cache requestServerData onResponseSuccess  " + response);
                            // Only code 200 is stored; other codes reach the caller but leave any
                            // existing entry as it was.
                            cache.put(param.toString(), url, response);
                        }
                    }
                });
    }
}
