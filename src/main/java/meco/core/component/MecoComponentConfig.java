/*
 * Holds the metadata for one downloadable component package, built from a JSON string by
 * fromStringByJSON and then read through getters. Parsing fills the top-level fields directly and
 * turns the jniLib and assets arrays into JniLibBean and AssetBean lists. One malformed array
 * element rejects the whole config. getRealPluginName and getApkExtension consult
 * AndroidSAdaptUtil.shouldUseApkSymbolicLink on every call, so the name and extension they report
 * can differ from the parsed values. The nested beans also carry Gson @SerializedName annotations,
 * so Gson can fill them from the same quickMd5 key the manual parser reads.
 */
package meco.core.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import utils.MecoUtils;

import meco.support.AndroidSAdaptUtil;

import java.util.ArrayList;
import java.util.List;

import meco.logger.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MecoComponentConfig
{
    private static final String TAG = "Meco.MecoComponentConfig";

    /**
     * JSON keys read by fromStringByJSON; QUICK_MD5 is shared by the top-level hash and by each
     * jniLib and assets entry.
     */
    private static final String PLUGIN_NAME = "pluginName";
    private static final String SIZE = "size";
    private static final String MD5 = "md5";
    private static final String QUICK_MD5 = "quickMd5";
    private static final String MIN_API_LEVEL = "minApiLevel";
    private static final String MAX_API_LEVEL = "maxApiLevel";
    private static final String VERSION = "version";
    private static final String SEMANTIC_VERSION = "semanticVersion";
    private static final String JNI_LIB = "jniLib";
    private static final String ASSETS = "assets";
    private static final String SIGNATURE = "signature";
    private static final String MIN_MECO_SDK_VERSION = "minMecoSDKVersion";
    private static final String CHROMIUM_VERSION = "chromiumVersion";
    private static final String LIB_NAME = "libName";
    private static final String ASSET_NAME = "assetName";
    private static final String IMAGE_UUID = "imageUuid";
    private static final String FEATURES = "features";

    /**
     * Suffix returned by getApkExtension when shouldUseApkSymbolicLink is true, in place of the
     * dotted APK_EXTENSION.
     */
    public static final String APK_EXTENSION_ON_ANDROID_S = "Apk";

    public static final String APK_EXTENSION = ".apk";

    public static final String SYSTEM_WEB_VIEW_DOT_APK = "SystemWebView.apk";

    /**
     * Name that getRealPluginName substitutes for any non-empty plugin name while the
     * symbolic-link mode is active.
     */
    public static final String SYSTEM_WEB_VIEW_APK = "SystemWebViewApk";

    @Nullable
    private String pluginName;
    private int size;
    @Nullable
    private String md5;
    @Nullable
    private String quickMd5;
    private int minApiLevel;
    private int maxApiLevel;
    /**
     * Integer version, which getVersion uses only when semanticVersion is null or empty.
     */
    private int version;
    @Nullable
    private String semanticVersion;
    @Nullable
    private String chromiumVersion;
    /**
     * After a successful fromStringByJSON this is an empty list rather than null when the jniLib
     * key is missing; assets follows the same rule.
     */
    @Nullable
    private List<JniLibBean> jniLib;
    @Nullable
    private List<AssetBean> assets;
    @Nullable
    private String signature;
    private int minMecoSDKVersion;
    @Nullable
    private String features;

    @Nullable
    public static MecoComponentConfig fromStringByJSON(@Nullable String jsonStr)
    {
        MLog.i(TAG, "fromStringByJSON, parse %s", jsonStr);

        final MecoComponentConfig config = new MecoComponentConfig();
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                MLog.i(TAG, "fromStringByJSON: jsonStr is null");
                return null;
            }
            JSONObject object = new JSONObject(jsonStr);
            // 组件名
            config.pluginName = object.optString(PLUGIN_NAME);
            config.size = object.optInt(SIZE);
            config.md5 = object.optString(MD5);
            config.quickMd5 = object.optString(QUICK_MD5);
            // 最小ApiLevel
            config.minApiLevel = object.optInt(MIN_API_LEVEL);
            // 最大ApiLevel
            config.maxApiLevel = object.optInt(MAX_API_LEVEL);
            // 组件版本
            config.version = object.optInt(VERSION);
            // 组件语义版本
            config.semanticVersion = object.optString(SEMANTIC_VERSION);

            // 组件依赖的so信息
            JSONArray jniArray = object.optJSONArray(JNI_LIB);
            // Allocated before the array check so a config whose JSON lacks jniLib still gets an
            // empty list.
            config.jniLib = new ArrayList<>();
            if (jniArray != null) {
                for (int i = 0; i < jniArray.length(); i++) {
                    // optJSONObject gives null for a non-object element, and the whole parse then
                    // returns null. For example, {"jniLib":[{"libName":"a"},5]} fails on the
                    // element 5.
                    JniLibBean jniLibBean = parseJniLibBean(jniArray.optJSONObject(i));
                    if (jniLibBean == null) {
                        MLog.i(TAG, "fromStringByJSON: jniLibBean is null");
                        return null;
                    }
                    config.jniLib.add(jniLibBean);
                }
            }
            JSONArray assetsArray = object.optJSONArray(ASSETS);
            config.assets = new ArrayList<>();
            if (assetsArray != null) {
                for (int i = 0; i < assetsArray.length(); i++) {
                    AssetBean asset = parseAssetBean(assetsArray.optJSONObject(i));
                    if (asset == null) {
                        MLog.i(TAG, "fromStringByJSON: assetBean is null");
                        return null;
                    }
                    config.assets.add(asset);
                }
            }
            // 组件签名
            config.signature = object.optString(SIGNATURE);
            // 此组件要求的最小的Meco sdk版本
            config.minMecoSDKVersion = object.optInt(MIN_MECO_SDK_VERSION);
            // chromium版本
            config.chromiumVersion = object.optString(CHROMIUM_VERSION);

            // features is read here but is not part of the toString output.
            config.features = object.optString(FEATURES);
        }
        catch (Exception e) {
            MLog.e(TAG, "fromStringByJSON: parse Json failed, ", e);
            return null;
        }
        return config;
    }

    @Nullable
    private static AssetBean parseAssetBean(@Nullable JSONObject object)
    {
        AssetBean asset = new AssetBean();
        if (object == null) return null;
        try {
            asset.assetName = object.optString(ASSET_NAME);
            asset.quickMd5X = object.optString(QUICK_MD5);
        }
        catch (Exception e) {
            MLog.e(TAG, "parseAssetBean: exception ", e);
            return null;
        }
        return asset;
    }

    @Nullable
    private static JniLibBean parseJniLibBean(@Nullable JSONObject object)
    {
        JniLibBean jniLibBean = new JniLibBean();
        if (object == null) return null;
        try {
            jniLibBean.libName = object.optString(LIB_NAME);
            jniLibBean.quickMd5X = object.optString(QUICK_MD5);
            jniLibBean.imageUuid = object.optString(IMAGE_UUID);
        }
        catch (Exception e) {
            MLog.e(TAG, "parseJniLibBean: exception ", e);
            return null;
        }
        return jniLibBean;
    }

    @Nullable
    public String getAssetQuickMd5(@Nullable String assetName)
    {
        if (assets == null)
        {
            return null;
        }

        for (AssetBean asset : assets)
        {
            if (TextUtils.equals(assetName, asset.assetName))
            {
                return asset.quickMd5X;
            }
        }

        return null;
    }

    @Nullable
    public String getRealPluginName()
    {
        if (!TextUtils.isEmpty(pluginName) && AndroidSAdaptUtil.shouldUseApkSymbolicLink())
        {
            MLog.i(TAG, "getRealPluginName: %s", SYSTEM_WEB_VIEW_APK);
            return SYSTEM_WEB_VIEW_APK;
        }

        MLog.i(TAG, "getRealPluginName: %s", pluginName);
        return pluginName;
    }

    @NonNull
    public String getVersion()
    {
        if (!TextUtils.isEmpty(semanticVersion))
        {
            return semanticVersion;
        }
        else
        {
            return MecoUtils.getVersionPrefix() + version;
        }
    }

    @NonNull
    public static String getApkExtension()
    {
        if (AndroidSAdaptUtil.shouldUseApkSymbolicLink())
        {
            return APK_EXTENSION_ON_ANDROID_S;
        }
        else
        {
            return APK_EXTENSION;
        }
    }

    @Nullable
    public List<AssetBean> getAssets()
    {
        return assets;
    }

    @Nullable
    public String getChromiumVersion()
    {
        return chromiumVersion;
    }

    @Nullable
    public String getFeatures()
    {
        return features;
    }

    @Nullable
    public List<JniLibBean> getJniLib()
    {
        return jniLib;
    }

    public int getMaxApiLevel()
    {
        return maxApiLevel;
    }

    @Nullable
    public String getMd5()
    {
        return md5;
    }

    public int getMinApiLevel()
    {
        return minApiLevel;
    }

    public int getMinMecoSDKVersion()
    {
        return minMecoSDKVersion;
    }

    @Nullable
    public String getPluginName()
    {
        return pluginName;
    }

    @Nullable
    public String getQuickMd5()
    {
        return quickMd5;
    }

    @Nullable
    public String getSignature()
    {
        return signature;
    }

    @Nullable
    public int getSize()
    {
        return size;
    }

    public void setMinMecoSDKVersion(int minMecoSDKVersion)
    {
        this.minMecoSDKVersion = minMecoSDKVersion;
    }

    public void setSignature(@NonNull String signature)
    {
        this.signature = signature;
    }

    /**
     * Overwrites only semanticVersion; the integer version keeps its parsed value, and getVersion
     * reports the new string as long as it is non-empty.
     */
    public void setVersion(@NonNull String semanticVersion)
    {
        this.semanticVersion = semanticVersion;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "MecoComponentConfig{" +
                "pluginName='" + pluginName + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", quickMd5='" + quickMd5 + '\'' +
                ", minApiLevel=" + minApiLevel +
                ", maxApiLevel=" + maxApiLevel +
                ", version=" + version +
                ", semanticVersion='" + semanticVersion + '\'' +
                ", jniLib=" + jniLib +
                ", assets=" + assets +
                ", signature='" + signature + '\'' +
                ", minMecoSDKVersion=" + minMecoSDKVersion +
                ", chromiumVersion=" + chromiumVersion +
                '}';
    }

    /**
     * Name and quick hash of one asset entry, filled by parseAssetBean or by Gson through the
     * quickMd5 mapping on quickMd5X.
     */
    public static class AssetBean
    {
        @Nullable
        private String assetName;
        @Nullable
        @SerializedName(QUICK_MD5)
        private String quickMd5X;

        @Nullable
        public String getAssetName()
        {
            return assetName;
        }

        @Nullable
        public String getQuickMd5X()
        {
            return quickMd5X;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "AssetBean{" +
                    "assetName='" + assetName + '\'' +
                    ", quickMd5X='" + quickMd5X + '\'' +
                    '}';
        }
    }

    /**
     * One native library entry; imageUuid is its only field with a setter, so it is the one value
     * callers can replace after parsing.
     */
    public static class JniLibBean
    {
        @Nullable
        private String libName;
        @Nullable
        @SerializedName(QUICK_MD5)
        private String quickMd5X;
        @Nullable
        private String imageUuid;

        @Nullable
        public String getImageUuid()
        {
            return imageUuid;
        }

        @Nullable
        public String getLibName()
        {
            return libName;
        }

        @Nullable
        public String getQuickMd5X()
        {
            return quickMd5X;
        }

        public void setImageUuid(@Nullable String imageUuid)
        {
            this.imageUuid = imageUuid;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "JniLibBean{" +
                    "libName='" + libName + '\'' +
                    ", quickMd5X='" + quickMd5X + '\'' +
                    ", imageUuid='" + imageUuid + '\'' +
                    '}';
        }
    }
}
