/*
 * Starts log upload at app init. onAppInit chooses an auuid by the test-server flag, calls
 * initXlog and then calls applyTitanPush on XlogUploadManager. initXlog makes an XlogUpload
 * builder with a HostProvider that returns fixed staging hosts on the test server and
 * XlogHostManager hosts otherwise. It then sets a cache directory under the app's files dir, the
 * app version and an UploadContext of user and device values, and calls start last, so every
 * setting is in place before upload begins.
 */
package xlog;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.xlogupload.manager.XlogUploadManager;
import com.valdanor.pinduoduo.xlog.HostProvider;
import com.valdanor.pinduoduo.xlog.UploadContext;
import com.valdanor.pinduoduo.xlog.XlogDefaultImpl;
import com.valdanor.pinduoduo.xlog.XlogHostManager;
import com.valdanor.pinduoduo.xlog.XlogUpload;

import java.io.File;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

public class XlogInitTask extends ProcessInit {

    @Override
    public void onAppInit(@NonNull Context context) {
        int auuid = KttAppInfo.isTestServer() ? 0x86 : 0x70;
        initXlog(context, auuid);
        XlogUploadManager.getInstance().applyTitanPush();
    }


    public final void initXlog(Context context, int auuid) {
        XlogUpload.UploadBuilder builder = XlogUpload.createUploadBuilder(context, auuid, new HostProvider() {
            @Override
            public
            @NonNull
            String getLogUploadHost() {
                // The test-server check runs on each call, so the host returned follows the
                // current setting, not the one at init.
                if (KttAppInfo.isTestServer()) {
                    return "files.staging.example";
                }
                return XlogHostManager.getInstance().getLogUploadHost();
            }

            @Override
            public
            @NonNull
            String getReportHost() {
                if (KttAppInfo.isTestServer()) {
                    return "apm.staging.example";
                }
                return XlogHostManager.getInstance().getReportHost();
            }
        });

        // For a files dir F, the cache path is F followed by the platform separator and xlog, for
        // example F/xlog on Android; it is logged before the builder receives it.
        String cachePath = context.getFilesDir().getPath() + File.separator + "xlog";
        PLog.i("XlogUpload.Init", "XlogUpload : cachePath = " + cachePath);
        builder.setFileDir(cachePath);
        builder.setAppVersion(AppBuildInfo2.getRealVersionName());

        // Callbacks mix XlogDefaultImpl defaults, which receive this context, with values from
        // KttAppInfo and LoginSession.
        builder.setUploadHelper(new UploadContext() {
            @Override
            public String getMallId() {
                return XlogDefaultImpl.getDefaultUid(this);
            }

            @Override
            public boolean isSceneAllowed(XlogUpload.Scenes scenes) {
                return XlogDefaultImpl.isSceneAllowed(this, scenes);
            }

            @Override
            public
            @NonNull
            String normalizeProcessName(@NonNull String processName) {
                return "" + processName;
            }

            @Override
            public long getTimestamp() {
                // Wall-clock milliseconds, so the value moves if the device clock is changed.
                return System.currentTimeMillis();
            }

            @Override
            public void flushAppender() {
                XlogDefaultImpl.flushAppender(this);
            }

            @Nullable
            @Override
            public String getPddId() {
                return KttAppInfo.getPddId();
            }

            @Override
            public boolean isWifi() {
                // Reports no Wi-Fi on every call, whatever the actual network.
                return false;
            }

            @Nullable
            @Override
            public String getUid() {
                return LoginSession.getUserId();
            }

            @Override
            public String getFileNamePrefix() {
                return XlogDefaultImpl.getDefaultPrefix(this);
            }

            @Nullable
            @Override
            public Pair<String, String> getToken() {
                // The token is paired with the key AccessToken, the same key NetworkModule's
                // getTags uses.
                return Pair.create("AccessToken", LoginSession.getAccessToken());
            }
        });

        builder.start();
    }

    @AppInit
    public XlogInitTask() {
    }

    @Override
    public IAppInit.Priority getPriority() {
        return IAppInit.Priority.priority_1;
    }
}
