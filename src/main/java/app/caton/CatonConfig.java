/*
 * Declares the settings the stall and frame monitors read: feature switches, frame-drop
 * thresholds, timing limits, sample count, trace hooks and extra report fields.
 */
package app.caton;

import android.util.Printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.apm.looper.LooperHost;

public interface CatonConfig {

    @NonNull
    int[] getFrameIntervals();

    boolean isCatonEnabled();

    boolean isStackEnabled();

    void setPrinter(@NonNull Printer printer);

    int getMaxDurationMs();

    int getTimeoutMs();

    @Nullable
    LooperHost getTraceConfig();

    @Nullable
    Map<String, String> getExtraInfo(boolean appendDefault);

    boolean isDropFrameEnabled();

    int getSampleCount();
}
