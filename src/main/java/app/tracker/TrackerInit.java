/*
 * Registers ReportServiceImpl as the tracker provider class and logs the registration.
 */
package app.tracker;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.report.ReportServiceImpl;

public class TrackerInit {
    public static void init() {
        TrackerRegistry.register(ReportServiceImpl.class);
        PLog.i("Ktt.XMCore", "init ITracker ");
    }

}
