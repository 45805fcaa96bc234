/*
 * Callback that is handed the ExceptionBean of a reported ANR and also acts as a
 * ThrowableInfoSource.
 */
package crash;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

import apm.config.ThrowableInfoSource;

public interface AnrReportCallback extends ThrowableInfoSource {
    void onAnrReported(@NonNull ExceptionBean bean);
}
