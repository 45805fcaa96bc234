package app.apm.looper;

import android.util.Printer;

import androidx.annotation.NonNull;

/**
 * getConfig may return null; the monitor then falls back to default MonitorConfig values.
 */
public interface LooperHost {
    /**
     * 设置主线程Looper Print
     */
    void setPrinter(@NonNull Printer printer);

    /**
     * 是否启用监控 true 前台, false 后台
     */
    boolean isEnabled();

    /**
     * 获取配置
     */
    MonitorConfig getConfig();

    /**
     * 添加状态监听
     */
    void addAppStateListener(AppStateListener listener);
}
