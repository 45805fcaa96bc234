package app.leak2;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.nleak.protocol.FrameLeakRecord;

/**
 * Receives one backtrace report: onStart, each leaked allocation, onStop.
 */
public interface FrameLeakListener {

    String name();

    void onStart();

    void onLeak(@Nullable FrameLeakRecord record);

    void onStop();
}
