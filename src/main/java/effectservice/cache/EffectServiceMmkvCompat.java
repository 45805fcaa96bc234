/*
 * Reads and writes effect-service settings in the MMKV store named "effectservice" obtained from
 * External. Each key is a fixed prefix plus either a bizType or the service's application id, and
 * each setter pairs with the getter that uses the same prefix and suffix. Missing keys read as ""
 * or 0, with two exceptions. getChangeFaceAuthCacheResult takes its default from an ab flag, and
 * consumeClearLocalCacheFlag defaults to true.
 */
package effectservice.cache;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import effect.service.EffectServiceManager;

public class EffectServiceMmkvCompat {

    public static void setBizTypeCachedEffectList(int bizType, String list) {
        External.instance.logger().i("effect.service_cimpl.EffectServiceMmkvCompat", "setBizTypeCachedEffectList bizType: " + bizType + ", cached list: " + list);
        // Keyed per bizType, so bizType 3 is stored under
        // EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP3.
        External.instance.MMKV("effectservice").putString("EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP" + bizType, list);
    }

    public static void setBizTypeResourceLocalPath(int bizType, String path) {
        External.instance.logger().i("effect.service_cimpl.EffectServiceMmkvCompat", "setBizTypeResourceLocalPath bizType: " + bizType + " ,localPath: " + path);
        External.instance.MMKV("effectservice").putString("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + bizType, path);
    }

    public static void setChangeFaceAuthAbCacheResult(int result) {
        External.instance.logger().i("effect.service_cimpl.EffectServiceMmkvCompat", "setChangeFaceAuthAbCacheResult result: " + result);
        // The suffix is looked up from EffectServiceManager on every call, so the key follows
        // whatever application id the current service reports.
        External.instance.MMKV("effectservice").putInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), result);
    }

    public static void setChangeFaceAuthCacheResult(int result) {
        External.instance.logger().i("effect.service_cimpl.EffectServiceMmkvCompat", "setChangeFaceAuthCacheResult result: " + result);
        External.instance.MMKV("effectservice").putInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), result);
    }

    public static String getBizTypeCachedEffectList(int bizType) {
        return External.instance.MMKV("effectservice").getString("EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP" + bizType, "");
    }

    public static String getBizTypeResourceLocalPath(int bizType) {
        return External.instance.MMKV("effectservice").getString("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + bizType, "");
    }

    public static int getChangeFaceAuthAbCacheResult() {
        return External.instance.MMKV("effectservice").getInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), 0);
    }

    public static int getChangeFaceAuthCacheResult() {
        // The cached ab flag, itself defaulting to true, picks the fallback: 1 when on, 0 when
        // off. A stored value always takes precedence over either.
        boolean enableClientDefaultValue = External.instance.ab().isFlowControlFromCache("ab_effect_enable_defvalue_true_64400", true);
        return External.instance.MMKV("effectservice").getInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), enableClientDefaultValue ? 1 : 0);
    }


    public static String getLocalResourcePath() {
        return External.instance.MMKV("effectservice").getString("EFFECT_SERVICE_LOCAL_RESOURCE_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), "");
    }

    public static void setLocalResourcePath(String path) {
        External.instance.MMKV("effectservice").putString("EFFECT_SERVICE_LOCAL_RESOURCE_NEW_MAP" + EffectServiceManager.getInstance().getService().getApplicationId(), path);
    }

    /**
     * 读取清除本地缓存标记，并将其重置为false
     */
    public static boolean consumeClearLocalCacheFlag() {
        External external = External.instance;
        // A missing key reads as true, so the first call on a fresh store asks for a clear.
        // Writing false right after makes later calls return false until something stores true
        // again.
        boolean clear = external.MMKV("effectservice").getBoolean("EFFECT_SERVICE_CLEAR_LOCAL_CACHE", true);
        external.MMKV("effectservice").putBoolean("EFFECT_SERVICE_CLEAR_LOCAL_CACHE", false);
        return clear;
    }
}
