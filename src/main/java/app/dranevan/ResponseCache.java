/*
 * Caches response strings in MMKV modules, keyed by the MD5 digest of url followed directly by
 * param. Both get and put parse param as a URI, look up its path in DraneVanConfig, and act only
 * when an entry exists and its per-path switch is on. The entry's cache type picks the MMKV
 * module. Any exception that escapes goes to goku, and the method then returns null or false.
 */
package app.dranevan;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.net.URI;

import app.effectservice.EffectTagUtils;
import app.effectservice.FileDigestUtils;

public class ResponseCache implements CacheStore<String> {
    public static final String TAG = EffectTagUtils.withEffectPrefix("ResponseCache");

    @Nullable
    public String realKey(String url, String param) {
        try {
            String realKey = url + param;
            External.instance.logger().i(TAG, "realKey : " + realKey);
            return FileDigestUtils.md5OfString(realKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public String get(String url, String param) {
        try {
            DraneVanConfig cacheConfig = DraneVanConfig.findByPath(URI.create(param).getPath());
            if (cacheConfig == null) {
                External.instance.logger().i(TAG, "get() draneVanConfig is null called with: param = [" + url + "], url = [" + param + "]");
                return null;
            }
            if (cacheConfig.isCacheEnabled()) {
                try {
                    String realKey = realKey(url, param);
                    // A key that is not stored comes back as the empty-string default, not as
                    // null.
                    String string = External.instance.MMKV(cacheConfig.getCacheType().moduleName()).getString(realKey, "");
                    External.instance.logger().i(TAG, "hit cache realKey  = " + realKey + "      url = " + param);
                    return string;
                } catch (Exception e) {
                    e.printStackTrace();
                    External.instance.logger().i(TAG, "VideoEffectResponseResult get no cache " + url + "     url  :" + param);
                    return null;
                }
            } else {
                External.instance.logger().i(TAG, "get() cant enableCache called with: param = [" + url + "], url = [" + param + "], model ");
            }

        } catch (Exception e) {
            External.instance.goku().exception(e);
        }
        return null;
    }

    @Override
    public boolean put(String url, String param, String model) {
        try {
            DraneVanConfig cacheConfig = DraneVanConfig.findByPath(URI.create(param).getPath());
            if (cacheConfig == null) {
                External.instance.logger().i(TAG, "draneVanConfig is null called with: param = [" + url + "], url = [" + param + "], model = [" + model + "]");
                return false;
            }
            if (cacheConfig.isCacheEnabled()) {
                // Null or empty models are refused before any key is computed.
                if (TextUtils.isEmpty(model)) {
                    return false;
                }
                String realKey = realKey(url, param);
                // A null key from a failed digest skips the write and falls through to return
                // false.
                if (!TextUtils.isEmpty(realKey)) {
                    External.instance.logger().i(TAG, "put() called with: param = [" + url + "], url = [" + param + "], model = [" + model + "]");
                    External.instance.MMKV(cacheConfig.getCacheType().moduleName()).putString(realKey, model);
                    return true;
                }
            } else {
                External.instance.logger().i(TAG, "put() cant enableCache called with: param = [" + url + "], url = [" + param + "], model = [" + model + "]");
            }
            return false;
        } catch (Exception e) {
            External.instance.goku().exception(e);
        }
        return false;
    }
}
