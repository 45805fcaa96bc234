/*
 * Holds the same effect-service settings as EffectServiceMmkvCompat, with the same key prefixes.
 * It stores them in the global MMKV instance for the image-edit scene, though, and suffixes
 * app-wide keys with AppBuildInfo2.packageName instead of the service's application id. Every
 * getter defaults to "" or 0.
 */
package effectservice.cache;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.mmkv.MMKV;

import app.info.AppBuildInfo2;

/**
 * Desc: 特效模块MMKV配置统一管理
 */
public class EffectServiceMmkvStore {

    /**
     * Created once when the class loads and shared by all methods, so every key here lives in this
     * scene-scoped store.
     */
    public final static MMKV mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.IMAGE_EDIT);


    public static void setBizTypeCachedEffectList(int bizType, String list) {
        PLog.i("effect.service_cimpl.EffectServiceMmkvCompat", "setBizTypeCachedEffectList bizType: " + bizType + ", cached list: " + list);
        // Per-bizType keys carry no package suffix, so bizType 3 maps to
        // EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP3 here as in the compat class.
        mmkv.putString("EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP" + bizType, list);
    }

    public static void setBizTypeResourceLocalPath(int bizType, String path) {
        PLog.i("effect.service_cimpl.EffectServiceMmkvCompat", "setBizTypeResourceLocalPath bizType: " + bizType + " ,localPath: " + path);
        mmkv.putString("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + bizType, path);
    }

    public static void setChangeFaceAuthAbCacheResult(int result) {
        PLog.i("effect.service_cimpl.EffectServiceMmkvCompat", "setChangeFaceAuthAbCacheResult result: " + result);
        mmkv.putInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + AppBuildInfo2.packageName, result);
    }

    public static void setChangeFaceAuthCacheResult(int result) {
        PLog.i("effect.service_cimpl.EffectServiceMmkvCompat", "setChangeFaceAuthCacheResult result: " + result);
        mmkv.putInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_NEW_MAP" + AppBuildInfo2.packageName, result);
    }

    public static String getBizTypeCachedEffectList(int bizType) {
        return mmkv.getString("EFFECT_SERVICE_CACHED_EFFECT_LIST_NEW_MAP" + bizType, "");
    }

    public static String getBizTypeResourceLocalPath(int bizType) {
        return mmkv.getString("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + bizType, "");
    }

    public static int getChangeFaceAuthAbCacheResult() {
        return mmkv.getInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_AB_NEW_MAP" + AppBuildInfo2.packageName, 0);
    }

    public static int getChangeFaceAuthCacheResult() {
        // A missing key yields 0, whereas the compat getter yields 1 when its ab flag is on.
        return mmkv.getInt("EFFECT_SERVICE_CHANGE_FACE_AUTH_NEW_MAP" + AppBuildInfo2.packageName, 0);
    }

    public static String getLocalResourcePath() {
        return mmkv.getString("EFFECT_SERVICE_LOCAL_RESOURCE_NEW_MAP" + AppBuildInfo2.packageName, "");
    }

    public static void setLocalResourcePath(String path) {
        mmkv.putString("EFFECT_SERVICE_LOCAL_RESOURCE_NEW_MAP" + AppBuildInfo2.packageName, path);
    }
}
