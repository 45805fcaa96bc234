/*
 * Debug frame renderer attached to FrameRecorder. On each resumed activity it adds a text view to
 * the content FrameLayout and starts Choreographer callbacks, then counts frames and shows frames
 * per second once at least one second of frame time has passed. On pause it removes the view and
 * stops the callbacks. Frame times arrive in nanoseconds.
 */
package app.caton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import apm.core.PapmLog;
import apm.core.PapmManager;

import com.valdanor.pinduoduo.apm.caton.FpsView;

/**
 * {@link FpsOverlay} add/remove fps text view.
 */
@RequiresApi(api = 16)
public class FpsOverlay implements FrameRecorderListener {

    private static final String TAG = "Papm.Caton.Frame.Debug";

    public FrameLayout container;
    public FrameRecorder recorder;
    @NonNull
    public TextView fpsText;

    public int frameCount;
    public long lastFrameTime;

    @Override
    public void attach(FrameRecorder rd) {
        this.recorder = rd;

        createFpsView();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // fps 与activity绑定
        removeFpsView(activity);

        // Stops the frame callback chain, so no frames are counted while no activity is resumed.
        recorder.cancelFrame();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        addFpsView(activity);

        // Counters reset so the first frame after resuming only sets a new baseline, instead of
        // spanning the paused time.
        lastFrameTime = 0;
        frameCount = 0;
        recorder.scheduleFrame();
    }

    @Override
    public void onFrameTime(long now) {
        frameCount++;

        // The baseline frame is also counted. The rate uses integer division. Example: 60 frames
        // over 1000000000 ns gives 60; 59 frames over 1100000000 ns gives 53, with the fraction
        // dropped.
        if (lastFrameTime == 0) {
            lastFrameTime = now;

        } else if (now - lastFrameTime >= 1000000000L) {
            int rate = (int) (float) (frameCount * 1000000000L / (now - lastFrameTime));

            updateFps(rate);

            lastFrameTime = now;

            frameCount = 0;
        }
    }

    // add view to activity.
    public final void addFpsView(@NonNull Activity activity) {
        container = findContentView(activity);
        if (container != null) {
            try {
                // If adding fails, for example because the view still has a parent, a fresh view
                // is built and added once more; a second failure is not caught.
                container.addView(fpsText);
            } catch (Throwable t0) {
                PapmLog.logErrorWithCause(TAG, "", t0);

                createFpsView();
                container.addView(fpsText);
            }
        }

        PapmLog.logVerbose(TAG, "addView");
    }

    @Nullable
    public final FrameLayout findContentView(@NonNull Activity activity) {
        Window window = activity.getWindow();
        // A null window gives null, and addFpsView then adds nothing.
        if (window == null) {
            return null;
        }

        return (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
    }

    public final void createFpsView() {
        // Built on the application context rather than an activity, so one view can move between
        // activities.
        Context applicationContext = PapmManager.getInstance().getApplication();
        fpsText = new FpsView(applicationContext);
        fpsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        fpsText.setTextColor(Color.BLUE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        float scale = applicationContext.getResources().getDisplayMetrics().density;
        // Margin and padding are dp values scaled by density; at density 3, the top margin is 180
        // px and the padding 21 px.
        lp.topMargin = (int) (60 * scale);
        int dp7 = (int) (7 * scale);
        fpsText.setPadding(dp7, dp7, dp7, dp7);
        fpsText.setLayoutParams(lp);
        fpsText.setBackgroundColor(Color.TRANSPARENT);
    }

    public final void removeFpsView(@NonNull Activity activity) {
        if (container != null && fpsText != null) {
            try {
                container.removeView(fpsText);
            } catch (Throwable e) {
                PapmLog.logErrorWithCause(TAG, "", e);
            }
        }

        PapmLog.logVerbose(TAG, "removeView");
    }

    public final void updateFps(int updateValue) {
        fpsText.setText("fps:" + updateValue);
    }

}
