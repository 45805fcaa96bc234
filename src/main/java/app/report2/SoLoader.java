package app.report2;

import androidx.annotation.NonNull;

/**
 * Loads the native libraries of the monitoring reporter; DEFAULT goes through System.loadLibrary.
 */
public interface SoLoader {

    SoLoader DEFAULT = System::loadLibrary;

    void loadLibrary(@NonNull String libName);
}
