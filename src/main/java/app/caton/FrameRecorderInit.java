/*
 * Decides whether to attach a listener to the FrameRecorder singleton, limiting non-debuggable
 * builds to one sampling run per ten days through a time stored in preferences. initFrameRecorder
 * first checks whether the build is debuggable, then whether the interval has passed. It then
 * registers a listener through registerFrameListener, which also requires the main process, a
 * started plugin and drop-frame monitoring enabled. Last, it stores the current time.
 */
package app.caton;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.caton.FpsAndDropFrameInfo;

import apm.core.PapmLog;
import apm.core.PapmManager;
import callback.FrameListener;
import apm.issue.AppRuntimeInfo;

public class FrameRecorderInit {

    private static final String TAG = "Papm.Caton.FrameRecorder";

    //调试模式下直接注册帧监听，否则距离上次采样超过监控间隔才注册
    public static void initFrameRecorder() {
        // Debuggable builds register on every call, skipping the interval check and leaving the
        // stored time unchanged.
        if (AppRuntimeInfo.getInstance().isDebuggable()) {
            registerFrameListener(new FrameListener() {
                @Override
                public void onFrameInfo(@NonNull FpsAndDropFrameInfo frameInfo) {
                }
            });
            return;
        }
        if (!isMonitorIntervalElapsed()) {
            PapmLog.logVerbose(TAG, "initFrameRecorder not beyond monitor interval, return.");
            return;
        }
        registerFrameListener(new FrameListener() {
            @Override
            public void onFrameInfo(@NonNull FpsAndDropFrameInfo frameInfo) {

            }
        });
        // Saved even when registerFrameListener stopped at its checks, so the next attempt waits
        // another full interval.
        saveMonitorTime();
    }

    //距离上一次采样是否超过10天了
    public static boolean isMonitorIntervalElapsed() {
        // A missing key reads as 0; 864000000 ms is 10 × 86400000 ms per day, and the comparison
        // is strict, so exactly ten days is not enough.
        long lastMonitorTime = PapmManager.getInstance()
                .getPapmPreferences()
                .getLong("last_monitor_frame_time", 0);
        long time = PapmManager.getInstance().getLogger().getTime();
        return time - lastMonitorTime > 864000000L;
    }

    public static boolean isFrameRecorderEnabled() {
        // All three conditions must hold; any one failing makes registration a logged no-op.
        if (!PapmManager.getInstance().isMainProcess()) {
            return false;
        }
        if (!CatonPlugin.getInstance().started) {
            return false;
        }

        // 未启用掉帧，则不做采样
        if (!CatonPlugin.getInstance().getConfig().isDropFrameEnabled()) {
            PapmLog.logVerbose(TAG, "initFrameRecorder not enable, return.");
            return false;
        }
        return true;
    }

    public static void saveMonitorTime() {
        PapmManager.getInstance()
                .getPapmPreferences()
                .edit()
                .putLong("last_monitor_frame_time",
                        PapmManager.getInstance().getLogger().getTime()) //单位是ms
                .apply();
    }


    public static void registerFrameListener(@NonNull FrameListener frameListener) {
        if (!isFrameRecorderEnabled()) {
            PapmLog.logVerbose(TAG, "initFrameRecorder FrameRecorder not Enable, return.");
            return;
        }

        FrameRecorder.getInstance().registerCallback(frameListener);
    }
}
