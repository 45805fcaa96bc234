/*
 * Decides whether the Meco component may run on this device, from a JSON config supplied through
 * an experiment delegate. bindDelegate registers ConfigChangeListener and parses the current
 * value; each later update goes through parseConfig, which replaces the shared config field.
 * shouldUseMeco runs the brand, model and SDK checks in that order and stops at the first failure,
 * reporting a downgrade reason. isMecoCoreVersionEnabled checks a core-version range. Every check
 * reads its list through getConfig, which prefers a section keyed by the running Meco version and
 * otherwise falls back to the "default" section.
 */
package meco;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoRuntime;
import mecoutils.MecoUtils;
import mecodelegate.ConfigListener;
import mecodelegate.ExperimentConfig;

import meco.core.utils.MecoCoreUtil;
import meco.logger.MLog;
import meco.statistic.idkey.impl.DowngradeReport;
import meco.statistic.idkey.impl.MecoInitReport;

import org.json.JSONArray;
import org.json.JSONObject;

public class MecoConfigCenter {

    /**
     * Null when no value was given, the value was empty, or it failed to parse. shouldUseMeco then
     * returns false and getConfig returns null.
     */
    @Nullable
    public JSONObject config;

    @Nullable
    public ExperimentConfig delegate;

    /**
     * Created eagerly when the class is initialized; getInstance returns this same object.
     */
    public static final MecoConfigCenter instance = new MecoConfigCenter();

    /**
     * An inner class so it can call parseConfig on the enclosing instance. Every update replaces
     * the config as a whole.
     */
    public class ConfigChangeListener implements ConfigListener {

        @Override
        public void onUpdate(@Nullable String s) {
            MLog.i("Meco.MecoConfigCenter", "onConfigChanged %s", s);
            parseConfig(s);
        }
    }

    /**
     * An empty value or malformed JSON sets config to null instead of keeping the previous config.
     * Until a valid update arrives, shouldUseMeco returns false and every list lookup finds
     * nothing.
     */
    public final void parseConfig(@Nullable String mecoConfig) {
        if (TextUtils.isEmpty(mecoConfig)) {
            MLog.i("Meco.MecoConfigCenter", "mecoConfig is null");
            this.config = null;
            return;
        }
        try {
            this.config = new JSONObject(mecoConfig);
        } catch (Throwable e) {
            this.config = null;
            MLog.e("Meco.MecoConfigCenter", "parseMecoConfig fail", e);
        }
    }


    /**
     * Missing config counts as disabled. The blacklist pass is tracked only after both blacklists
     * clear, and the ROM filter is tracked only after that.
     */
    public boolean shouldUseMeco() {
        if (config == null) {
            MLog.i("Meco.MecoConfigCenter", "mecoConfig is null, not use meco");
            DowngradeReport.mecoEnableConfigNotExist();
            return false;
        }

        //check phone brand
        boolean isInBrandBlackList = isPhoneBrandBlocked();
        if (isInBrandBlackList) {
            DowngradeReport.phoneBrandBlackList();
            MecoInitReport.trackBlackList(false, "IN_PHONE_BRAND_BLACKLIST");
            return false;
        }

        //check phone model
        boolean isInModelBlackList = isPhoneModelBlocked();
        if (isInModelBlackList) {
            DowngradeReport.phoneModelBlackList();
            MecoInitReport.trackBlackList(false, "IN_PHONE_MODEL_BLACKLIST");
            return false;
        }

        MecoInitReport.trackBlackList(true, null);

        //check sdk
        boolean isSdkSupport = isAndroidSdkSupported();
        if (!isSdkSupport) {
            DowngradeReport.androidSdkNotSupport();
            MecoInitReport.trackRomFilter(false, "ANDROID_SDK_NOT_MATCH");
            return false;
        }
        MecoInitReport.trackRomFilter(true, null);
        return true;
    }


    /**
     * Missing or empty version lists mean the version is not enabled. This is a whitelist, so
     * nothing listed means nothing allowed.
     */
    public boolean isMecoCoreVersionEnabled(@Nullable String mecoCoreVersion) {

        boolean enableMecoCoreVersion = isMecoCoreVersionMatched(mecoCoreVersion);

        if (!enableMecoCoreVersion) {
            MLog.w("Meco.MecoConfigCenter", "isMecoCoreVersionEnabled: disable mecoCoreVer %s", mecoCoreVersion);
            DowngradeReport.mecoCoreVersionNotSupport();
            return false;
        }

        return true;
    }

    /*================================= Internal ==========================================*/

    public final boolean isPhoneBrandBlocked() {
        // A missing or empty brand list blocks nothing.
        JSONArray blackList = getConfig("phone_brand_black_list");
        if (blackList == null || blackList.length() == 0) {
            MLog.i("Meco.MecoConfigCenter", "phoneBrandList is null, return false");
            return false;
        }
        String phoneBrand = TextUtils.isEmpty(Build.BOARD) ? null : Build.BRAND.toLowerCase();
        if (TextUtils.isEmpty(phoneBrand)) {
            MLog.i("Meco.MecoConfigCenter", "phoneBrand is empty, return false");
            return false;
        }
        // The match is whole-string and ignores case on both sides: the entry "BrandX" matches the
        // brand "brandx", but "Brand" does not.
        for (int i = 0; i < blackList.length(); i++) {
            if (TextUtils.equals(blackList.optString(i).toLowerCase(), phoneBrand)) {
                MLog.i("Meco.MecoConfigCenter", "%s in phoneBrandBlackList, return true", Build.BRAND);
                return true;
            }
        }
        return false;
    }

    /**
     * A missing or empty model list blocks nothing.
     */
    public final boolean isPhoneModelBlocked() {
        JSONArray blackList = getConfig("phone_model_black_list");
        if (blackList == null || blackList.length() == 0) {
            MLog.i("Meco.MecoConfigCenter", "phoneModelList is null, return false");
            return false;
        }
        String phoneModel = Build.MODEL;
        phoneModel = TextUtils.isEmpty(phoneModel) ? null : phoneModel.toLowerCase();
        if (TextUtils.isEmpty(phoneModel)) {
            MLog.i("Meco.MecoConfigCenter", "phoneModel is empty, return false");
            return false;
        }
        // The match is exact apart from case: "Model-A1" matches "model-a1" but not "model-a1
        // pro".
        for (int i = 0; i < blackList.length(); i++) {
            if (TextUtils.equals(blackList.optString(i).toLowerCase(), phoneModel)) {
                MLog.i("Meco.MecoConfigCenter", "%s in phoneModelBlackList, return true", Build.MODEL);
                return true;
            }
        }
        return false;
    }

    /**
     * A whitelist, so a missing or empty list means unsupported. Each range is inclusive. On SDK
     * 30 with [{"min":21,"max":28},{"min":29,"max":33}], the second entry matches.
     */
    public final boolean isAndroidSdkSupported() {
        JSONArray supportSdkList = getConfig("android_sdk_support_config");
        if (supportSdkList == null || supportSdkList.length() == 0) {
            MLog.i("Meco.MecoConfigCenter", "supportSdkList is null, return false");
            return false;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        for (int i = 0; i < supportSdkList.length(); i++) {
            JSONObject item = supportSdkList.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int min = item.optInt("min");
            // optInt gives 0 when the field is absent, so an entry without "max" never matches any
            // positive SDK level.
            int max = item.optInt("max");
            if (sdkInt >= min && sdkInt <= max) {
                MLog.i("Meco.MecoConfigCenter", "sdk:%d support, min:%d, max:%d", sdkInt, min, max);
                return true;
            }
        }
        MLog.i("Meco.MecoConfigCenter", "%d not match supportSdkList, return false", sdkInt);
        return false;
    }

    /**
     * Each entry is an inclusive range. Non-object entries are skipped, and the first range
     * containing the version wins.
     */
    public final boolean isMecoCoreVersionMatched(@Nullable String mecoVersion) {
        JSONArray mecoCoreList = getConfig("meco_core_support_config");
        if (mecoCoreList == null || mecoCoreList.length() == 0) {
            MLog.i("Meco.MecoConfigCenter", "mecoCoreList is null, return false");
            return false;
        }
        MLog.i("Meco.MecoConfigCenter", "current Meco version: %s", mecoVersion);

        if (TextUtils.isEmpty(mecoVersion)) {
            MLog.i("Meco.MecoConfigCenter", "isMecoCoreVersionMatched: meco version %s, there is no semantic MecoCore, return false", mecoVersion);
            return false;
        }

        for (int i = 0; i < mecoCoreList.length(); i++) {
            JSONObject item = mecoCoreList.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String min = item.optString("sv_min");
            String max = item.optString("sv_max");

            // If either string bound is empty, both bounds are rebuilt from the version prefix
            // plus the integer min and max, so the two kinds are never mixed.
            if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                min = MecoUtils.getVersionPrefix() + item.optInt("min");
                max = MecoUtils.getVersionPrefix() + item.optInt("max");
            }

            // The comparisons are version ≥ min and max ≥ version, so both bounds are included.
            if (MecoCoreUtil.compareVersion(mecoVersion, min) >= 0
                    && MecoCoreUtil.compareVersion(max, mecoVersion) >= 0) {
                MLog.i("Meco.MecoConfigCenter", "mecoVersion:%s support, min:%s, max:%s", mecoVersion, min, max);
                return true;
            }
        }
        MLog.i("Meco.MecoConfigCenter", "%s not match mecoCoreList %s, return false", mecoVersion, mecoCoreList.toString());
        return false;
    }

    /**
     * The version section is used only when it contains the key; otherwise "default" is used. If
     * getMecoVersion yields 5, the section key is "5".
     */
    @Nullable
    public final JSONArray getConfig(@Nullable String key) {
        if (config == null) {
            return null;
        }

        String defaultMecoVersion = String.valueOf(MecoRuntime.getInstance().getMecoVersion());

        MLog.i("Meco.MecoConfigCenter", "mecoVersionStr:%s", defaultMecoVersion);
        if (config.has(defaultMecoVersion)) {
            JSONObject versionData = config.optJSONObject(defaultMecoVersion);
            // If the key exists here but is not an array, optJSONArray returns null and "default"
            // is not consulted.
            if (versionData != null && versionData.has(key)) {
                MLog.d("Meco.MecoConfigCenter", "getConfig %s, from meco version:%s", versionData.optJSONArray(key), defaultMecoVersion);
                return versionData.optJSONArray(key);
            }
        }

        JSONObject defaultConfig = config.optJSONObject("default");
        MLog.d("Meco.MecoConfigCenter", "getConfig from default key");
        if (defaultConfig == null) {
            MLog.i("Meco.MecoConfigCenter", "defaultConfig is null, return null");
            return null;
        }
        return defaultConfig.optJSONArray(key);
    }

    /*====================================  Api =============================================*/
    @NonNull
    public static MecoConfigCenter getInstance() {
        return instance;
    }

    /**
     * The listener is registered before the current value is read. A null delegate leaves the
     * config unchanged.
     */
    public void bindDelegate(@Nullable ExperimentConfig mecoConfigDelegate) {
        this.delegate = mecoConfigDelegate;
        if (mecoConfigDelegate != null) {
            mecoConfigDelegate.registerListener("enable_use_meco_config_v2", new ConfigChangeListener());
            parseConfig(this.delegate.getExperimentValue("enable_use_meco_config_v2", null));
        } else {
            MLog.w("Meco.MecoConfigCenter", "MecoConfigCenter: mecoConfigDelegate is null");
        }
    }
}
