package app.upgrade.patch;

import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * Callbacks for patch download, arrival, action reports and rollback.
 */
@ApiAllPublic
public interface PatchListener {

  /** When patch has downloaded */
  void onPatchDownload(String downloadId, long patchVersion);

  /** New patch arrived */
  void onPatchReceived(PatchUpgradeInfo upgradeInfo);

  /** Report a patch action */
  void onReportPatchAction(AltaLioAction reportAction);

  /**
   * Called when a patch is rolled back.
   */
  void onRollBackPatch();

}
