/*
 * Handles the final download response for a patch. onCompleted moves the work onto the Upgrade
 * thread pool and decides success from the status and the saved file. It then tells the handler
 * either to accept the downloaded file or to record a failure and clean up, while progress updates
 * are ignored. Patch info for reports comes from the response's app data, while cleanup uses the
 * info given at construction.
 */
package upgrade.iris;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.foundation.Foundation;
import app.functional.Functions;

import apm.functional.Supplier;

import com.google.gson.Gson;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.handler.CommonPatchHandler;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import iris.download.DownloadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PatchDownloadCallback implements DownloadCallback<DownloadResponse> {
  private static final String TAG = "Upgrade.IrisCallback";
  public final PatchUpgradeInfo upgradeInfo;
  public final CommonPatchHandler handler;

  public PatchDownloadCallback(@NonNull PatchUpgradeInfo upgradeInfo, CommonPatchHandler handler) {
    this.upgradeInfo = upgradeInfo;
    this.handler = handler;
  }

  @Override
  public void onProgress(long totalSize, long transferredSize) {

  }

  @Override
  public void onCompleted(@Nullable DownloadResponse downloadResponse) {
    // The response is processed on a pool thread, so onCompleted returns before any handler call
    // runs.
    ThreadPoolProxy.getInstance().post(ThreadBiz.Upgrade, "PatchIrisDownloadCallback#onCompleted", new Runnable() {
      @Override
      public void run() {
        try {
          Logger.i(TAG, "[onCompleted] patch iris download complete");
          // A null response only logs; no failure is reported and nothing is cleaned up.
          if (downloadResponse == null) {
            Logger.e(TAG, "[onCompleted] downloadResponse is null!");
            return;
          }

          int status = downloadResponse.getStatus();
          File file = new File(downloadResponse.getFileSavePath());

          Supplier<Gson> supplier = Foundation.getInstance().getNetworkProvider().createGsonProvider(Functions.identityFunction());

          // Success needs status 8 together with an existing regular file at the save path; any
          // other status or a missing file takes the failure branch.
          boolean ifDownloadSuccess = status == 8 && file.exists() && file.isFile();

          // 从AppData里面获取
          PatchUpgradeInfo upgradeInfo = supplier.get().fromJson(downloadResponse.getAppData(), PatchUpgradeInfo.class);

          Map<String, String> map = new HashMap<>();
          map.put("downloadType", "IrisDownloadPatch");

          // The local upgradeInfo parsed above shadows the field, so reports and handler calls
          // below use the response's app data; only cleanUpPatch names the field explicitly.
          if (ifDownloadSuccess) {
            handler.reportPatchAction(AltaLioAction.DownloadOk, upgradeInfo.patchVersion, null, map);
            handler.onDownloadSucceeded(upgradeInfo,
                downloadResponse.getFileSavePath());
          } else {
            // The failure report carries status, error code and description in addition to
            // downloadType.
            String description = "[Iris] download fail, errorCode:" + downloadResponse.getErrorCode()
                + ", errorMsg:" + downloadResponse.getErrorMsg();
            map.put("status", String.valueOf(downloadResponse.getStatus()));
            map.put("error_code", String.valueOf(downloadResponse.getErrorCode()));
            map.put("description", description);

            handler.reportPatchAction(AltaLioAction.DownloadFail, upgradeInfo.patchVersion, null, map);
            handler.onDownloadFailed(upgradeInfo, "ResponseCode " + downloadResponse.getErrorCode());

            handler.cleanUpPatch(PatchDownloadCallback.this.upgradeInfo);

            Logger.i(TAG, description);
          }

          Logger.i(TAG, "[onCompleted] download status: %s", ifDownloadSuccess);
        } catch (Exception e) {
          handler.cleanUpPatch(PatchDownloadCallback.this.upgradeInfo);
          Logger.e(TAG, "[onCompleted] read download info error: %s", e);
        }
      }
    });
  }
}
