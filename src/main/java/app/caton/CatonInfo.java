/*
 * Value object for one detected stall: it records the device benchmark level of the running
 * application when built, plus the thread name, stack text, start time and cost passed in.
 */
package app.caton;

import apm.core.PapmManager;
import papm.util.DeviceUtil2;

public class CatonInfo {

    public String deviceInfo;
    public long costTime;
    public long startTime;
    public String threadName;
    public String stackTrace;

    public CatonInfo(String threadName, String stackTrace, long startTime, long costTime) {
        this.deviceInfo = String.valueOf(DeviceUtil2.getBenchmarkLevel(PapmManager.getInstance()
                .getApplication()));
        this.threadName = threadName;
        this.costTime = costTime;
        this.startTime = startTime;
        this.stackTrace = stackTrace;
    }

}
