/*
 * Listener for the end of an ANR and for its ProcessInfo; it is also a ThrowableInfoSource.
 */
package crash;

import androidx.annotation.NonNull;

import anr.upload.ProcessInfo;
import apm.config.ThrowableInfoSource;

public interface AnrListener extends ThrowableInfoSource {

    void onAnrFinished();

    void onAnrData(@NonNull ProcessInfo info);
}
