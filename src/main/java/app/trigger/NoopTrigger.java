/*
 * A trigger that builds the shared base state but handles no updates: each update entry point only
 * logs a warning with the current process name.
 */
package app.trigger;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;

import app.foundation.AppTools;
import app.foundation.Foundation;

public class NoopTrigger extends ContextTrigger {
    private static final String LOG_TAG = "PinRC.NoopTrigger";

    /**
     * This is read once in the constructor and used only for the process name in the warnings.
     */
    public final AppTools envInfo;

    public NoopTrigger(EventDispatcher dispatcher) {
        super(dispatcher);
        envInfo = Foundation.getInstance().getTools();
    }


    @Override
    public void onConfigChanged(String pddConfig, boolean synced) {
        Logger.w(LOG_TAG, "Just support return header on main process, cur: %s, PDD-CONFIG: %s", envInfo.getProcessName(), pddConfig);
    }

    @Override
    public void updateAbManually() {
        Logger.w(LOG_TAG, "Just support updateABManually on main process, cur: %s", envInfo.getProcessName());
    }

    @Override
    public void updateConfigManually(String key) {
        Logger.w(LOG_TAG, "Just support updateConfigManually on main process, cur: %s", envInfo.getProcessName());
    }
}
