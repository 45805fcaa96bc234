package control.monitor;

import androidx.annotation.NonNull;

/**
 * Control 上报
 */
public interface ControlReporter {
    /**
     * Control 上报
     *
     * @param scene   业务场景
     * @param action  事件类型
     * @param message 事件信息
     */
    void report(@NonNull String scene, @NonNull String action, @NonNull String message);
}
