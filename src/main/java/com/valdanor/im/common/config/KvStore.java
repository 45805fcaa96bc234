package com.valdanor.im.common.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;
import com.valdanor.im.common.utils.MD5Utils;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.logger.Log;

import java.io.File;
import java.util.Set;

import com.getkeepsafe.relinker.ReLinker;

/**
 * kv 存储，因为是基于内存映射实现，还是使用单例的，方便获取。
 */
public final class KvStore implements MMKVHandler {
    private static final String TAG = "KvStore";

    private static final String MMAP_ID_CONFIG = "config";
    private static final String MMAP_ID_CACHE = "cache";
    private static final String MMAP_ID_CRYPT = "crypt";
    private static final String KEY_MIGRATE_DEFAULT = "KvStore_migrateDefaultToConfig";
    private static MMKV sDefault;
    private static MMKV sConfig;
    private static MMKV sCache;
    private static MMKV sCrypt;
    private static String DIR;

    private static volatile KvStore sInstance;

    public static KvStore get() {
        if (sInstance == null) {
            synchronized (KvStore.class) {
                if (sInstance == null) {
                    sInstance = new KvStore();
                }
            }
        }
        return sInstance;
    }

    static {
        KvStore$_lancet.com_valdanor_kuaituantuan_aop_weavein_KvStoreWeaveIn_injectInit();
    }

    private KvStore() {
    }

    private static void initDir() {
        DIR = File.separator + KvStore.TAG;
    }

    public static void runInitDir() {
        initDir();
    }

    //----------------------------- 外部方法 -------------------------

    public void init(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        final String mmkvRootDir = MMKV.initialize(context.getFilesDir().getAbsolutePath() + DIR, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                Log.i(TAG, "ReLinker.loadLibrary: " + libName);
                ReLinker.loadLibrary(context, libName);
            }
        });
        Log.i(TAG, "mmkv root: " + mmkvRootDir);

        MMKV.setLogLevel(MMKVLogLevel.LevelInfo);
        MMKV.registerHandler(this);

        sDefault = MMKV.defaultMMKV();

        // 配置部分，多进程
        sConfig = MMKV.mmkvWithID(MMAP_ID_CONFIG, MMKV.MULTI_PROCESS_MODE);
        sCache = MMKV.mmkvWithID(MMAP_ID_CACHE, MMKV.MULTI_PROCESS_MODE);
        // 加密部分
        sCrypt = MMKV.mmkvWithID(MMAP_ID_CRYPT, MMKV.MULTI_PROCESS_MODE, MMAP_ID_CRYPT);
    }

    /**
     * 搬运default中的存储到配置区域
     */
    public void migrateDefaultToConfig() {
        if (getConfig().getBoolean(KEY_MIGRATE_DEFAULT, false)) {
            Log.i(TAG, "migrateDefaultToConfig, return");
            return;
        }

        String[] allKeys = sDefault.allKeys();
        Log.i(TAG, "migrateDefaultToConfig, allKeys:%s", allKeys);
        if (allKeys == null || allKeys.length == 0) {
            getConfig().putBoolean(KEY_MIGRATE_DEFAULT, true);
            return;
        }

        for (String key : allKeys) {
            migrateKey(key);
        }
        getConfig().putBoolean(KEY_MIGRATE_DEFAULT, true);
    }

    /**
     * 将default中的单个key迁移到config
     */
    public boolean migrateKey(String key) {
        // 字符串
        String value = sDefault.decodeString(key);
        if (!TextUtils.isEmpty(value)) {
            if (value.charAt(0) == '\u0001') {
                // Set集合
                return sConfig.encode(key, sDefault.decodeStringSet(key));
            } else {
                return sConfig.encode(key, value);
            }
        }

        {
            Set<String> stringSet = sDefault.decodeStringSet(key);
            if (stringSet != null && stringSet.size() == 0) {
                // 浮点数
                Float floatValue = sDefault.decodeFloat(key);
                Double doubleValue = sDefault.decodeDouble(key);
                if (Float.compare(floatValue, 0.0f) != 0 && Float.compare(floatValue, Float.NaN) != 0) {
                    return sConfig.encode(key, floatValue);
                } else {
                    return sConfig.encode(key, doubleValue);
                }
            }
        }

        // 整数部分
        int intValue = sDefault.decodeInt(key);
        long longValue = sDefault.decodeLong(key);
        if (intValue != longValue) {
            return sConfig.encode(key, longValue);
        } else {
            return sConfig.encode(key, intValue);
        }
    }

    public static void commit() {
        sConfig.commit();
    }

    //----------------------------- config区 ---------------------

    public static String getUserUid() {
        return getString(CommonPrefsKey.USER_ID, "");
    }

    public static String getPddId() {
        return getString(CommonPrefsKey.PDD_ID);
    }

    public static String getUserName() {
        return getString(CommonPrefsKey.USER_NAME, "");
    }

    public static void setUserUid(String userId) {
        putString(CommonPrefsKey.USER_ID, userId);
    }

    public static void setPddId(String pddId) {
        putString(CommonPrefsKey.PDD_ID, "_" + MD5Utils.digest(pddId == null ? "" : pddId));
    }

    public static void setUserName(String userName) {
        putString(CommonPrefsKey.USER_NAME, userName);
    }

    public static String getUserKey(String key) {
        return String.format("%s_%s", getUserUid(), key);
    }

    public static void remove(String key) {
        sConfig.remove(key);
    }

    public static void removeUserKey(String key) {
        remove(getUserKey(key));
    }

    public static void putString(String key, String value) {
        if (value == null) {
            value = "";
        }
        sConfig.putString(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return sConfig.getString(key, defaultValue);
    }

    public static String getUserString(String key, String defaultValue) {
        return getString(getUserKey(key), defaultValue);

    }

    public static void putUserString(String key, String value) {
        putString(getUserKey(key), value);
    }

    public static void putLong(String key, long value) {
        sConfig.putLong(key, value);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defaultValue) {
        return sConfig.getLong(key, defaultValue);
    }

    public static long getUserLong(String key) {
        return getLong(getUserKey(key), 0);
    }

    public static long getUserLong(String key, long defaultValue){
        return getLong(getUserKey(key), defaultValue);
    }

    public static void putUserLong(String key, long value) {
        putLong(getUserKey(key), value);
    }

    public static void putInt(String key, int value) {
        sConfig.putInt(key, value);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return sConfig.getInt(key, defaultValue);
    }

    public static int getUserInt(String key) {
        return getInt(getUserKey(key), 0);
    }

    public static int getUserInt(String key, int defaultValue) {
        return getInt(getUserKey(key), defaultValue);
    }

    public static void putUserInt(String key, int value) {
        putInt(getUserKey(key), value);
    }

    public static void putBoolean(String key, boolean value) {
        sConfig.putBoolean(key, value);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sConfig.getBoolean(key, defaultValue);
    }

    public static boolean getUserBoolean(String key, boolean defaultValue) {
        return getBoolean(getUserKey(key), defaultValue);
    }

    public static void putUserBoolean(String key, boolean value) {
        putBoolean(getUserKey(key), value);
    }

    public static void putFloat(String key, float value) {
        sConfig.putFloat(key, value);
    }

    public float getFloat(String key) {
        return sConfig.getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        return sConfig.getFloat(key, defaultValue);
    }

    public static void putUserFloat(String key, float value) {
        putFloat(getUserKey(key), value);
    }

    public float getUserFloat(String key) {
        return getFloat(getUserKey(key), 0);
    }

    public float getUserFloat(String key, float defaultValue) {
        return getFloat(getUserKey(key), defaultValue);
    }

    public boolean contains(String key) {
        return sConfig.contains(key);
    }

    public boolean containsUserKey(String key) {
        return sConfig.contains(getUserKey(key));
    }

    public static MMKV getConfig() {
        return sConfig;
    }

    public static MMKV getCache() {
        return sCache;
    }

    public static MMKV getCrypt() {
        return sCrypt;
    }

    /**
     * 支持对没有完全迁移到新配置的旧版本进行读写。
     */
    @Deprecated
    public static MMKV getDefault() {
        return sDefault;
    }

    //----------------------------- 回调方法 ---------------------

    @Override
    public boolean enableOpt() {
        return true;
    }

    /**
     * 支持log主动搜集
     */
    @Override
    public boolean wantLogRedirecting() {
        return true;
    }

    /**
     * mmkv底层日志重定向到此处
     */
    @Override
    public void mmkvLog(MMKVLogLevel mmkvLogLevel, String file, int line, String function, String msg) {
        String log = "<" + file + ":" + line + "::" + function + "> " + msg;

        switch (mmkvLogLevel) {
            case LevelDebug:
                Log.d(TAG, "redirect logging MMKV:" + log);
                break;
            case LevelInfo:
                Log.i(TAG, "redirect logging MMKV:" + log);
                break;
            case LevelWarning:
                Log.w(TAG, "redirect logging MMKV:" + log);
                break;
            case LevelError:
                // 注：LevelNone也按ERROR等级处理
            case LevelNone:
                Log.e(TAG, "redirect logging MMKV:" + log);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileExpandTooLarge(String mmapId, long old_size, long new_size, int total_key_size, int total_value_size, int wasted, int actual_key_size) {
    }

    @Override
    public void onFileSizeOverflow(@NonNull String mmapId, long errorLen) {

    }

    @Override
    public void onLoadFromFileError(@NonNull String mmapId, int totalCount, int onceCount) {

    }

    @Override
    public void onMemoryKVError(@NonNull String mmapId, int memSize) {
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        MMKV.onExit();
    }

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapId) {
        Log.e(TAG, "onMMKVCRCCheckFail:" + mmapId);
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapId) {
        Log.e(TAG, "onMMKVFileLengthError:" + mmapId);
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public void onPermissionChanged(String mmapId) {
    }
}
