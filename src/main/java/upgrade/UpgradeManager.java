/*
 * Process-wide coordinator for app upgrades and patches. getInstance creates the instance lazily,
 * and its constructor runs UpgradeInitializer, which attaches the context and calls
 * initWithConfig. initWithConfig takes the handlers at types 0 and 3 and the upgrader from the
 * config, then compares internal version numbers to tell handlers whether the app was upgraded.
 * checkPatchUpgrade posts a background task that calls onDestroy on both handlers and sends their
 * patch versions to PatchApi. It then passes the first matching response entry to the matching
 * handler. Methods that use the upgrader or a handler do nothing while it is null.
 */
package upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import appinfo.AppInfo;
import com.valdanor.app_upgrade.AlertAnchor;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.handler.CommonPatchHandler;
import com.valdanor.pinduoduo.common_upgrade.report.PatchRequestStatus;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import app.foundation.Foundation;
import patchapi.PatchApi;
import versioning.VersionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class UpgradeManager {

  /**
   * Marked volatile so the double-checked locking in getInstance never publishes a partly
   * constructed instance.
   */
  public static volatile UpgradeManager instance;

  public static UpgradeManager getInstance(Context context) {
    if (null == instance) {
      synchronized (UpgradeManager.class) {
        if (null == instance) {
          // NOTE: get the app-default AppContext
          if (!(context instanceof Application)) {
            context = context.getApplicationContext();
          }
          instance = new UpgradeManager(context);
        }
      }
    }

    return instance;
  }

  public Context context;
  public VersionInfo versionInfo; // for update internalNo check
  public boolean initialized;

  @Nullable public com.valdanor.app_upgrade.UpgradeManager upgrader;
  @Nullable public CommonPatchHandler primaryPatchHandler;
  @Nullable public CommonPatchHandler secondaryPatchHandler;

  public UpgradeConfig config;
  @Nullable public Map<String, Object> extras;

  public UpgradeManager(Context context) {
    UpgradeInitializer.attachAndInit(this, context);
  }

  public final void attachContext(Context context) {
    this.context = context;
    this.versionInfo = VersionInfo.getInstance();
  }

  /**
   * Example: a current internal number of 120 against a stored 118 marks an upgrade. It stores
   * 120, calls onProcessStart(true) on the handlers and turns auto-download on. On the next run
   * both numbers equal 120, so false is passed and auto-download is turned off. A RuntimeException
   * is logged, and no state after the throwing step is updated.
   */
  public final void checkInternalVersion() {
    try {
      final long currentInternalNo =
          Foundation.getInstance().getTools().getInternalNo();
      final long lastInternalNo = versionInfo.getLastInternalNo();

      final boolean isAppUpgrade = currentInternalNo != lastInternalNo;
      config.getListener();
      Logger.i(
          "Upgrade.Volantis",
          "isAppUpgrade:%s, lastInternalNo:%s, currentInternalNo:%s",
          isAppUpgrade,
          lastInternalNo,
          currentInternalNo);

      if (isAppUpgrade) {
        versionInfo.setLastInternalNo(currentInternalNo);
        setAppUpgrade(true);
        if (null != upgrader) {
          upgrader.setAutoDownload(true);
        }
      } else {
        setAppUpgrade(false);
        if (null != upgrader) {
          upgrader.setAutoDownload(false);
        }
      }
    } catch (RuntimeException e) {
      Logger.e("Upgrade.Volantis", "[initVolantis] init error", e);
      e.printStackTrace();
    }
  }

  /**
   * Only the primary handler is told the result, always with 0L as the second argument.
   */
  public final void reportPatchStatus(PatchRequestStatus requestStatus) {
    if (primaryPatchHandler != null) {
      primaryPatchHandler.onPatchRequestResult(requestStatus, 0L);
    }
  }

  public final void setAppUpgrade(boolean isAppUpgrade) {
    if (null != primaryPatchHandler) {
      primaryPatchHandler.onProcessStart(isAppUpgrade);
    }
    if (null != secondaryPatchHandler) {
      secondaryPatchHandler.onProcessStart(isAppUpgrade);
    }
  }

  public final void startCheckPatch() {
    Logger.i("Upgrade.Volantis", "[startCheckPatch] check patch apply status");
    try {
      if (primaryPatchHandler != null) {
        primaryPatchHandler.onDestroy();
      }
      if (secondaryPatchHandler != null) {
        secondaryPatchHandler.onDestroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false when no upgrader is set.
   */
  public boolean tryShowUpgrade(Activity activity, Map<String, String> extras) {
    return upgrader != null && upgrader.checkUpgrade(activity, extras);
  }

  public void hideUpgrade() {
    if (upgrader != null) {
      upgrader.setSilentMode(false);
    }
  }

  public void showUpgrade(Fragment fragment) {
    if (upgrader != null) {
      upgrader.reportStatus(new AlertAnchor(fragment), null);
    }
  }

  public void resumeUpgrade() {
    if (upgrader != null) {
      upgrader.dismiss();
    }
  }

  public void checkPatchUpgrade() {
    // With no handlers configured, no task is posted and no request is made.
    if (config == null || config.getHandlers() == null || config.getHandlers().isEmpty()) {
      return;
    }

    ThreadPoolProxy.getInstance()
        .post(
            ThreadBiz.Upgrade,
            "Volantis#checkPatchUpgrade",
            new Runnable() {
              @Override
              public void run() {
                startCheckPatch();

                String appKey = AppInfo.from(context).getAppKey();
                // A missing handler reports version 0 in the request.
                long primary = primaryPatchHandler != null ? primaryPatchHandler.getPatchVersion() : 0L;
                long secondary = secondaryPatchHandler != null ? secondaryPatchHandler.getPatchVersion() : 0L;

                PatchApi.getInstance().checkPatchUpgrade(appKey, primary, secondary, extras,
                    new QuickCall.Callback2<List<PatchUpgradeInfo>>() {
                      @Override
                      public void onFailure(IOException e) {
                        Logger.e(
                            "Upgrade.Volantis",
                            "[checkPatchUpgrade] failed!",
                            e);
                        reportPatchStatus(PatchRequestStatus.FAILED);
                      }

                      @Override
                      public void onResponse(
                          HttpResponse<List<PatchUpgradeInfo>> response) {
                        if (!response.isSuccessful()) {
                          Logger.e(
                              "Upgrade.Volantis",
                              "[checkPatchUpgrade] unsuccessful!");
                          reportPatchStatus(PatchRequestStatus.FAILED);
                          return;
                        }

                        List<PatchUpgradeInfo> body = response.getBody();
                        if (body == null) {
                          Logger.e(
                              "Upgrade.Volantis",
                              "[checkPatchUpgrade] data is null!");
                          reportPatchStatus(
                              PatchRequestStatus.DATA_NULL);
                          return;
                        }

                        Logger.i(
                            "Upgrade.Volantis",
                            "[checkPatchUpgrade] response: %s",
                            body);
                        // Handling stops at the first non-null entry that has a handler. Type 0
                        // goes to the primary handler and type 3 to the secondary one; other
                        // entries are skipped. Example: for entries [type 3, type 0] with both
                        // handlers present, only the secondary handler runs.
                        for (PatchUpgradeInfo info : body) {
                          if (info == null) {
                            continue;
                          }

                          if (info.type == 0 && primaryPatchHandler != null) {
                            primaryPatchHandler.handlePatch(info);
                            break;
                          } else if (info.type == 3
                              && secondaryPatchHandler != null) {
                            secondaryPatchHandler.handlePatch(info);
                            break;
                          }
                        }
                      }
                    });
              }
            });
  }

  /**
   * Only the first call has any effect. Later calls return at once, even when they pass a
   * different config.
   */
  public UpgradeManager initWithConfig(UpgradeConfig config) {
    if (initialized) {
      return this;
    }
    initialized = true;

    this.config = config;
    if (config != null) {
      // Integer 0 and 3 are autoboxed, which matches the Integer keys stored by
      // UpgradeConfig.addHandler. An absent key yields null.
      this.primaryPatchHandler = config.getHandlers().get(0);
      this.secondaryPatchHandler = config.getHandlers().get(3);
      this.upgrader = config.getUpgrader();
    }
    checkInternalVersion();
    return this;
  }
}
