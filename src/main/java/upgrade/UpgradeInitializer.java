/*
 * Builds the single upgrade configuration and hands it to an UpgradeManager. The context is
 * attached first, then a range and a config are built, and initWithConfig runs last.
 */
package upgrade;

import android.content.Context;

import com.tencent.mars.xlog.PLog;
import com.valdanor.app_upgrade.AppUpgradeImpl;
import com.valdanor.app_upgrade.UpgradeRange;
import com.valdanor.kuaituantuan.tinker.KttPatchUpgradeListenerImpl;

import app.tinker.KenitPatchHandler;
import app.upgrade.kit.FileProviderCallbackImpl;
import app.upgrade.kit.VolantisUiListener;
import upgraderange.RangeDefaults;

public class UpgradeInitializer {

  /**
   * Called from the UpgradeManager constructor, so it runs once when getInstance first creates the
   * instance.
   */
  public static void attachAndInit(final UpgradeManager manager, Context context) {
    manager.attachContext(context);

    // The range bounds come from RangeDefaults.
    UpgradeRange upgradeRange = new UpgradeRange();
    upgradeRange.setMinValue(RangeDefaults.minValue);
    upgradeRange.setMaxValue(RangeDefaults.maxValue);

    UpgradeConfig config = new UpgradeConfig();
    // The patch handler is registered under type 0, so it becomes primaryPatchHandler. Nothing is
    // put under type 3, so secondaryPatchHandler stays null.
    config
        .addHandler(
            0,
            KenitPatchHandler.getInstance(context),
            KttPatchUpgradeListenerImpl.getSingleton(),
            null)
        .setCallbacks(
            AppUpgradeImpl.getInstance(context),
            new VolantisUiListener(),
            upgradeRange,
            new FileProviderCallbackImpl());

    // initWithConfig also runs checkInternalVersion, so the version comparison happens during
    // construction.
    manager.initWithConfig(config);

    PLog.i("Upgrade.Init", "initVolantis");
  }

}
