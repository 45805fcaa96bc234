/*
 * Runs the registered startup tasks when the app starts, unless a process-wide switch has turned
 * them off. runAppInits copies the task list into a Vector and sorts it with ListUtils by the
 * ordinal of each task's priority. It then asks each task whether it applies to the current
 * process name, the Application and the main-process flag. Only tasks that agree get onAppInit,
 * with a log line before and after.
 */
package appinit;

import android.app.Application;

import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.common.utils.ListUtils;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

import app.registry.ServiceLocator;
import app.registry.StartupTasks;

import java.util.Vector;

public class AppInitializer {
    /**
     * Volatile so that a change made on one thread is seen by a later runAppInits call on another
     * thread.
     */
    private static volatile boolean enabled = true;

    /**
     * A disabled initializer runs no startup task until it is enabled again.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void runAppInits(final boolean isMainProcess) {
        // While disabled, the call only logs and returns, and no task is even asked shouldInit.
        if (!enabled) {
            LogUtil.info("AppInit", "AppInitializer disabled, no startup task runs");
            return;
        }
        // The sort works on this new Vector rather than on the collection StartupTasks returns.
        Vector<IAppInit> tasks = new Vector<>(StartupTasks.getStartupTasks());

        ListUtils.sortByPriorityDescending(tasks, AppInitializer::getPriority);
        String processName = ProcessUtils2.getProcessName();
        Application application = ServiceLocator.getApplication();

        for (IAppInit appInit : tasks) {
            if (appInit.shouldInit(processName, application, isMainProcess)) {
                LogUtil.info("AppInit", "onCreate-appInit:" + appInit);
                appInit.onAppInit(application);
                LogUtil.info("AppInit", "onCreate-appInit-end:" + appInit);
            }
        }
    }

    public static Integer getPriority(IAppInit appInit) {
        // The ordinal is the enum constant's declaration position, so sorting follows the order in
        // which priorities are declared.
        return appInit.getPriority().ordinal();
    }
}
