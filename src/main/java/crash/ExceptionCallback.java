/*
 * Callback that is handed a captured exception's ExceptionBean and also acts as a
 * ThrowableInfoSource.
 */
package crash;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

import apm.config.ThrowableInfoSource;

public interface ExceptionCallback extends ThrowableInfoSource {
    void onExceptionCaptured(@NonNull ExceptionBean bean);
}
