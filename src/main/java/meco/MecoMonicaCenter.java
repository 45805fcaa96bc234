/*
 * Holds a remote core-version blacklist and answers whether a given version falls inside one of
 * its ranges. loadConfig reads the JSON string once from the delegate and parses it into
 * monicaConfig. isCoreVersionBlocked consults that blacklist and reports a downgrade when the
 * version is blocked. A missing, empty or unparsable config means nothing is blocked.
 */
package meco;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mecodelegate.ExperimentConfig;

import meco.core.utils.MecoCoreUtil;
import meco.logger.MLog;
import meco.statistic.idkey.impl.DowngradeReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MecoMonicaCenter {

    /**
     * Null until loadConfig parses a valid value; each parse replaces it.
     */
    @Nullable
    public JSONObject monicaConfig;

    public MecoMonicaCenter() {
    }

    /**
     * The instance is created only when Holder is first touched, on the first getInstance call.
     * The JVM's class initialization makes that creation thread-safe.
     */
    public static class Holder {
        public static final MecoMonicaCenter instance = new MecoMonicaCenter();

        public static MecoMonicaCenter getInstance() {
            return instance;
        }
    }

    @NonNull
    public static MecoMonicaCenter getInstance() {
        return Holder.getInstance();
    }

    /**
     * The value is read once, with no listener, so later changes are not seen unless this is
     * called again. The default "" clears the config.
     */
    public void loadConfig(@NonNull ExperimentConfig mecoConfigDelegate) {
        if (mecoConfigDelegate != null) {
            parseMonicaValue(mecoConfigDelegate.getConfigValue("mc_meco_core_config_5810", ""));
        } else {
            MLog.i("Meco.MecoMonicaCenter", "init: mecoConfigDelegate is null");
        }
    }

    /**
     * Adds logging and a downgrade report for blocked versions; returns the blacklist result
     * unchanged.
     */
    public boolean isCoreVersionBlocked(@Nullable String mecoCoreVersion) {
        final boolean isBlocked = isCoreVersionInBlackList(mecoCoreVersion);
        if (isBlocked) {
            MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionDisabled: disable mecoCoreVer %s", mecoCoreVersion);
            DowngradeReport.mecoCoreVersionBlackListNotSupport();
        } else {
            MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionDisabled: enable mecoCoreVer %s", mecoCoreVersion);
        }
        return isBlocked;
    }

    /*================================= Internal ==========================================*/
    public final void parseMonicaValue(@Nullable String monicaValue) {
        // An empty value or malformed JSON sets monicaConfig to null, which
        // isCoreVersionInBlackList treats as no blacklist.
        if (TextUtils.isEmpty(monicaValue)) {
            MLog.i("Meco.MecoMonicaCenter", "parseMecoMonicavalue: value is null");
            monicaConfig = null;
            return;
        }
        try {
            monicaConfig = new JSONObject(monicaValue);
            MLog.i("Meco.MecoMonicaCenter", "parseMecoMonicavalue:%s", monicaConfig);
        } catch (JSONException jsonException) {
            monicaConfig = null;
            MLog.e("Meco.MecoMonicaCenter", "parseMecoMonicavalue:", jsonException);
        }
    }

    /**
     * 获取config配置,判断core版本是否在黑名单之内
     */
    public final boolean isCoreVersionInBlackList(@Nullable String mecoVersion) {
        // An empty or null version is never blocked.
        if (TextUtils.isEmpty(mecoVersion)) {
            MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionMatch : mecoVersion is null");
            return false;
        }
        if (monicaConfig == null || !monicaConfig.has("meco_core_not_support_config")) {
            MLog.i("Meco.MecoMonicaCenter", "config is null");
            return false;
        }
        JSONArray mecoCoreBlackList = monicaConfig.optJSONArray("meco_core_not_support_config");
        if (mecoCoreBlackList == null || mecoCoreBlackList.length() == 0) {
            MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionMatch : null, or mecoCoreBlackList.length == 0, return false");
            return false;
        }
        MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionMatch : mecoCoreBlackList :%s", mecoCoreBlackList);
        // Non-object entries are skipped, and the first range containing the version blocks it.
        for (int i = 0; i < mecoCoreBlackList.length(); i++) {
            JSONObject mecoCoreStart = mecoCoreBlackList.optJSONObject(i);
            if (mecoCoreStart == null) {
                continue;
            }
            String min = mecoCoreStart.optString("sv_min");
            String max = mecoCoreStart.optString("sv_max");
            // Both bounds are inclusive: with sv_min "1.2.0" and sv_max "1.3.0", the versions
            // "1.2.0", "1.2.5" and "1.3.0" are all blocked.
            if (MecoCoreUtil.compareVersion(mecoVersion, min) >= 0
                    && MecoCoreUtil.compareVersion(max, mecoVersion) >= 0) {
                MLog.i("Meco.MecoMonicaCenter", "mecoVersion:%s not support, min:%s, max:%s", mecoVersion, min, max);
                return true;
            }
        }
        MLog.i("Meco.MecoMonicaCenter", "isMecoCoreVersionMatch : mecoVersion not exists in mecoCoreBlackList");
        return false;
    }
}
