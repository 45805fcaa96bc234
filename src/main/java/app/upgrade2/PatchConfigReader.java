/*
 * Reads patch-upgrade info from remote configuration. The key is chosen by APK architecture and
 * cached in CACHE_KEY. Its value must be a JSON object mapping each internal build number, as a
 * string, to a JSON-encoded PatchUpgradeInfo string. readPatchInfo picks the entry for this app's
 * internal number and parses it with Foundation's shared Gson, logging each step through DorlaTix
 * and returning null on any missing value or parse failure.
 */
package app.upgrade2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.config.Configuration;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import java.lang.reflect.Type;
import java.util.Map;

import app.foundation.Foundation;
import app.dorlatix.DorlaTix;
import app.utils.ApkArchUtil;

import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiSingle
public class PatchConfigReader {

    /**
     * Empty until getConfigKey resolves a key; after that the key is reused without consulting the
     * architecture again.
     */
    public static String CACHE_KEY = "";

    @Nullable
    public static PatchUpgradeInfo readTinkerConfig() {
        DorlaTix.info("Upgrade.CommonReadConfig","readTinkerConfig start.");
        PatchUpgradeInfo patchUpgradeInfo = readPatchInfo(getConfigKey());
        if (patchUpgradeInfo == null) {
            return null;
        }
        return patchUpgradeInfo;
    }


    @Nullable
    public static PatchUpgradeInfo readPatchInfo(String key) {
        DorlaTix.info("Upgrade.CommonReadConfig", "readConfigV2 start, key:" + key);
        // The empty default makes an absent key take the else branch below.
        String patchMapStr = Configuration.getInstance().getConfiguration(key, "");
        if (!TextUtils.isEmpty(patchMapStr)) {
            try {
                DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2, key=" + key + "] " + patchMapStr);
                // The anonymous TypeToken subclass keeps the Map<String, String> type argument
                // that a plain class literal would lose.
                Type type = (new TypeToken<Map<String, String>>() {
                }).getType();
                Map<String, String> patchMap = (Map<String, String>) Foundation.getInstance().getNetworkProvider()
                        .getGsonProvider().get().fromJson(patchMapStr, type);
                if (patchMap == null) {
                    DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2, patchMap] resolve error");
                    return null;
                }
                DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2, patchMap] resolve success");

                // Keys are matched against the decimal form, e.g. internal number 12345 looks up
                // "12345".
                String internalNo = "" + Foundation.getInstance().getTools().getInternalNo();
                if (!patchMap.containsKey(internalNo)) {
                    DorlaTix.info("Upgrade.CommonReadConfig", "[readPatchMap, internalNo = " + internalNo + "] null");
                    return null;
                }

                String patchInfoStr = patchMap.get(internalNo);
                DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2, internalNo = " + internalNo + ", patchInfoStr:]" + patchInfoStr);
                // The map value is a string holding JSON, so it is parsed a second time into
                // PatchUpgradeInfo.
                PatchUpgradeInfo patchUpgradeInfo = Foundation.getInstance().getNetworkProvider()
                        .getGsonProvider().get().fromJson(patchInfoStr, PatchUpgradeInfo.class);
                if (patchUpgradeInfo != null) {
                    DorlaTix.info("Upgrade.CommonReadConfig", "[readPatchMap, internalNo = " + internalNo + ", patchInfoStr] resolve success");
                    return patchUpgradeInfo;
                }
                DorlaTix.info("Upgrade.CommonReadConfig", "[readPatchMap, internalNo = " + internalNo + ", patchInfoStr] resolve error");
            } catch (Exception e) {
                DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2] resolve Json error, patchMapStr:" + patchMapStr);
                return null;
            }
        } else {
            DorlaTix.info("Upgrade.CommonReadConfig", "[readConfigV2, key=" + key + "] null.");
        }
        return null;
    }


    public static String getConfigKey() {
        if (!TextUtils.isEmpty(CACHE_KEY)) {
            return CACHE_KEY;
        }

        // An architecture matching none of the three cases leaves CACHE_KEY unset, so the lookup
        // repeats on the next call.
        switch (ApkArchUtil.getApkArch()) {
            case "ALL":
                CACHE_KEY = "upgrade.tinkerPatchInfos_all";
                break;
            case "ARM32":
                CACHE_KEY = "upgrade.tinkerPatchInfos";
                break;
            case "ARM64":
                CACHE_KEY = "upgrade.tinkerPatchInfos_arm64";
        }

        return CACHE_KEY;
    }

}
