/*
 * Defines the callbacks a frame recorder strategy gets: attach binds it to its FrameRecorder,
 * activity resume and pause mark foreground periods, and onFrameTime delivers each frame's time.
 */
package app.caton;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public interface FrameRecorderListener {
    // 绑定frameRecorderManager
    void attach(@NonNull FrameRecorder frameRecorder);

    //进入前台
    void onActivityResumed(@NonNull Activity activity);

    //doFrame轨迹
    void onFrameTime(long frameTimeNanos);

    //进入后台
    void onActivityPaused(@NonNull Activity activity);
}
