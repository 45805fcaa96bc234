package patchapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import java.util.List;
import java.util.Map;

import app.foundation.Foundation;
import app.foundation.NetworkFactory;
import app.info.AppBuildInfo2;
import app.utils.ApkArchUtil;
import app.vita.RequestInfoUtils;

/**
 * Asks the upgrade service which patches this build should get, given the patch versions the
 * handlers have installed.
 */
public class PatchApi {
    private static final String PATCH_UPGRADE_URL = "https://meta.market.example/api/app/v1/patch/upgrade";

    public static class Holder {
        public static final PatchApi instance = new PatchApi();
    }

    public static PatchApi getInstance() {
        return Holder.instance;
    }

    public void checkPatchUpgrade(String appKey, long patchVersion, long secondaryPatchVersion,
                                  @Nullable Map<String, Object> extras,
                                  @NonNull QuickCall.Callback2<List<PatchUpgradeInfo>> callback) {
        NetworkFactory.RequestBuilder builder = Foundation.getInstance()
                .getNetworkProvider()
                .newBuilder()
                .addParam("app_key", appKey)
                .addParam("commit_id", AppBuildInfo2.gitCommit)
                .addParam("internal_no", String.valueOf(RequestInfoUtils.getInternalNo()))
                .addParam("patch_ver", String.valueOf(patchVersion))
                .addParam("second_patch_ver", String.valueOf(secondaryPatchVersion))
                .addParam("apk_arch", ApkArchUtil.getApkArch());
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        QuickCall.newBuilder(PATCH_UPGRADE_URL)
                .method(builder.build())
                .build()
                .enqueue(callback);
    }
}
