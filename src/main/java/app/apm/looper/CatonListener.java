package app.apm.looper;

import androidx.annotation.Nullable;

/**
 * 卡顿回调
 *
 */
public interface CatonListener {
    /**
     * 当卡顿发生时回调
     * @param stackTrace 卡顿时的堆栈
     * @param catonDuration 卡顿时长
     */
    void onCaton(@Nullable String stackTrace, long catonDuration);
}
