/*
 * Connects one patch upgrade to the download listener interface, pairing a fixed PatchUpgradeInfo
 * with the CommonPatchHandler that owns the patch file. shouldDownload decides from an existing
 * download record whether to fetch again. The begin, fail and complete callbacks forward to the
 * handler, with begin and fail also sending a report tagged IrisDownloadPatch. The final response
 * is handled by a PatchDownloadCallback built on first request.
 */
package upgrade.iris;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.foundation.Foundation;
import app.functional.Functions;

import com.google.gson.Gson;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.handler.CommonPatchHandler;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import downloader.DownloadListener2;

import iris.download.CallerInfo;
import iris.download.DownloadResponse;

import java.util.HashMap;
import java.util.Map;

public class PatchDownloadAction implements DownloadListener2<PatchUpgradeInfo> {

  public final PatchUpgradeInfo upgradeInfo;
  public final CommonPatchHandler handler;
  public DownloadCallback<DownloadResponse> callback;

  public PatchDownloadAction(CommonPatchHandler patchHandler, @NonNull PatchUpgradeInfo upgradeInfo) {
    this.handler = patchHandler;
    this.upgradeInfo = upgradeInfo;
  }

  @Override
  public boolean isSilence() {
    return true;
  }

  @Override
  public String getDownloadType() {
    return "patch_download";
  }

  /**
   * The handler's patch path serves as the download id.
   */
  @Override
  public String getDownloadId() {
    return handler.getPatchPath();
  }

  @Override
  public PatchUpgradeInfo getUpgradeInfo() {
    return upgradeInfo;
  }

  @Override
  public int getPriority() {
    return 1;
  }

  /**
   * Created on the first call and reused afterward, sharing this action's info and handler.
   */
  @Override
  public DownloadCallback<DownloadResponse> getDownloadCallback() {
    if (callback == null) {
      callback = new PatchDownloadCallback(upgradeInfo, handler);
    }
    return callback;
  }

  /**
   * Any file left at the path is deleted before the handler records the start and the begin report
   * is sent.
   */
  @Override
  public void onDownloadBegin(String patchFilePath) {
    handler.deletePatchFile(patchFilePath);

    handler.beginDownload(upgradeInfo);

    Map<String, String> map = new HashMap<>();
    map.put("downloadType", "IrisDownloadPatch");

    handler.reportPatchAction(AltaLioAction.DownloadBegin,
            upgradeInfo.patchVersion, null, map);
  }

  /**
   * The failure reason passed on is the exception's simple class name, such as IOException.
   */
  @Override
  public void onDownloadFail(Exception exception) {
    Logger.i("Kenit.IRIS", "handleBeginDownloadError:" + exception.getMessage());
    String reason = exception.getClass().getSimpleName();
    handler.onDownloadFailed(upgradeInfo, reason);

    Map<String, String> map = new HashMap<>();
    map.put("downloadType", "IrisDownloadPatch");

    handler.reportPatchAction(AltaLioAction.DownloadFail,
            upgradeInfo.patchVersion, null, map);
  }

  @Override
  public void onDownloadComplete(CallerInfo callerInfo) {
    Logger.i("Kenit.IRIS", "handleDownloadSuccess");
    // A null callerInfo skips the success call, so the handler hears nothing in that case.
    if (callerInfo != null) {
      handler.onDownloadSucceeded(upgradeInfo, callerInfo.getFilePath());
    }
  }

  /**
   * Returns false only when this info's md5 is non-empty, equals the stored md5, and its
   * patchVersion is not higher: with the same md5, versions 5 and 5 give false, while 6 and 5 give
   * true. A null record, a null parse result or any exception gives true.
   */
  @Override
  public boolean shouldDownload(CallerInfo downloadInfo) {
    if (downloadInfo == null) {
      return true;
    }
    try {
      Gson gson = Foundation.getInstance().getNetworkProvider().createGsonProvider(Functions.identityFunction()).get();

      PatchUpgradeInfo info = gson.fromJson(downloadInfo.getAppData(), PatchUpgradeInfo.class);

      if (info == null) {
        return true;
      }

      // the same patch (same md5) with a version not newer than the downloaded one is not newer
      return !(!TextUtils.isEmpty(upgradeInfo.md5) && upgradeInfo.md5.equals(info.md5)
          && (upgradeInfo.patchVersion <= info.patchVersion));
    } catch (Exception e) {
      Logger.i("Kenit.IRIS", "Json解析异常 downloadInfo.getAppData:" + downloadInfo.getAppData());
      return true;
    }
  }
}
