/*
 * Answers the Vita app-info interface by forwarding each query to an existing source: request
 * metadata from RequestInfoUtils, version data from BuildInfo, ids and channel from KttAppInfo,
 * and the network name from the running application.
 */
package app.vita;

import androidx.annotation.NonNull;

import app.info.KttAppInfo;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.kuaituantuan.KttApplication;
import com.valdanor.pinduoduo.tiny.common.utils.NetStatusUtil2;

public class AppInfoProvider implements vitainfo.AppInfoProvider {
    
    @Override
    public long getInternalNo() {
        // Yields 0 when the manifest entry is missing or cannot be parsed, because
        // RequestInfoUtils leaves its cached value at zero in that case.
        return RequestInfoUtils.getInternalNo();
    }

    @NonNull
    @Override
    public String getSubType() {
        return RequestInfoUtils.getSubType();
    }

    @NonNull
    @Override
    public String getVersionName() {
        return BuildInfo.getVersionName();
    }

    @NonNull
    @Override
    public String getOperator() {
        return RequestInfoUtils.getOperator();
    }

    @NonNull
    @Override
    public String getPddId() {
        return KttAppInfo.getPddId();
    }

    @NonNull
    @Override
    public String getChannel() {
        return KttAppInfo.getAndroidChannel();
    }

    @NonNull
    @Override
    public String getVersionCode() {
        // The interface wants text, so the numeric version code is turned into its decimal string.
        return String.valueOf(BuildInfo.getVersionCode());
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return NetStatusUtil2.getNetworkName(KttApplication.instance());
    }
}
