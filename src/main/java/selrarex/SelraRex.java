/*
 * App-start initializer that checks for a patch upgrade. In the main process only, onAppInit posts
 * checkUpgrade to a shared handler so that it runs later. pullPatch runs the same check at once on
 * the caller's thread. checkUpgrade first copies the installed patch version into the build info's
 * buildTime, then hides any upgrade prompt and asks the upgrade manager to check for a patch.
 */
package selrarex;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

import app.info.AppBuildInfo2;
import app.tinker.KenitPatchHandler;
import app.thread.HandlerManager;
import upgrade.UpgradeManager;

public class SelraRex extends ProcessInit {

    @MainThread
    public static void checkUpgrade(@NonNull Context context) {
        DorlaTix.log("Upgrade.Init", "checkUpgrade");

        // The installed patch version is stored before the upgrade manager is used.
        AppBuildInfo2.buildTime = KenitPatchHandler.getInstance(context).getPatchVersion();

        UpgradeManager upgradeManager = UpgradeManager.getInstance(context);
        upgradeManager.hideUpgrade();
        upgradeManager.checkPatchUpgrade();
    }

    @Override
    public void onAppInit(@NonNull Context context) {
        PLog.i("Upgrade.Init", "Upgrade onApplicationCreate");
        // Other processes return here, so they never check for upgrades.
        if (!ProcessUtils2.isMainProcess()) {
            DorlaTix.log("Upgrade.Init", "onApplicationCreate is not main progress");
            return;
        }
        //延后启动
        HandlerManager.getSharedHandler().post(
                () -> checkUpgrade(context)
        );
    }

    /**
     * Checks for a patch at once, on the caller's thread (the safe mode's repair).
     */
    public void pullPatch(@NonNull Context context) {
        checkUpgrade(context);
    }

    @AppInit
    public SelraRex() {
    }

    @Override
    public IAppInit.Priority getPriority() {
        // This priority constant is the value handed to the init framework for ordering this
        // initializer.
        return IAppInit.Priority.priority_5;
    }
}
