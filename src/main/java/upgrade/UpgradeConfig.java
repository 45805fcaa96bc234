/*
 * Holds the patch handlers, keyed by an integer type, and the app-upgrade manager, and wires each
 * one's callbacks as it is added. UpgradeManager.initWithConfig later reads them back. Both
 * builder methods return this so they can be chained.
 */
package upgrade;

import com.valdanor.app_upgrade.InstallStarter;
import com.valdanor.app_upgrade.UpgradeHandler;
import com.valdanor.app_upgrade.UpgradeRange;
import com.valdanor.pinduoduo.common_upgrade.handler.CommonPatchHandler;

import java.util.HashMap;
import java.util.Map;

import extra.ExtraInfo;
import app.upgrade.patch.PatchListener;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public final class UpgradeConfig {

  /**
   * A null handler is skipped entirely, so its listener and extra info are dropped. Adding a
   * second handler under the same type replaces the first one in the map.
   */
  public UpgradeConfig addHandler(
      Integer type,
      CommonPatchHandler handler,
      PatchListener listener,
      ExtraInfo upgradeListener) {
    if (handler != null) {
      handlers.put(type, handler);

      handler.setCallback(listener);
      handler.onExtraInfo(upgradeListener);
    }
    return this;
  }

  /**
   * The upgrader field is assigned even when the argument is null, which clears an earlier value.
   * The three callbacks are only applied to a non-null upgrader.
   */
  public UpgradeConfig setCallbacks(
      com.valdanor.app_upgrade.UpgradeManager upgradeUpgrader,
      UpgradeHandler upgradeHandler,
      UpgradeRange upgradeRange,
      InstallStarter installStarter) {
    upgrader = upgradeUpgrader;
    if (upgradeUpgrader != null) {
      upgradeUpgrader.setUpgradeHandler(upgradeHandler);
      upgradeUpgrader.setUpgradeRange(upgradeRange);
      upgradeUpgrader.setInstallStarter(installStarter);
    }
    return this;
  }

  public com.valdanor.app_upgrade.UpgradeManager upgrader;

  /**
   * Always returns null.
   */
  public ExtraInfo getListener() {
    return null;
  }

  public com.valdanor.app_upgrade.UpgradeManager getUpgrader() {
    return upgrader;
  }

  /**
   * UpgradeManager looks up only keys 0 and 3. Entries under any other type are stored but never
   * read there.
   */
  public Map<Integer, CommonPatchHandler> handlers = new HashMap<>();

  public Map<Integer, CommonPatchHandler> getHandlers() {
    return handlers;
  }
}
