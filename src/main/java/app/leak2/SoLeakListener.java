package app.leak2;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.nleak.protocol.SoLeakRecord;

/**
 * Receives one report of the memory each native library still holds: onStart, each library,
 * onStop.
 */
public interface SoLeakListener {

    String name();

    void onStart();

    void onLeak(@Nullable SoLeakRecord record);

    void onStop();
}
