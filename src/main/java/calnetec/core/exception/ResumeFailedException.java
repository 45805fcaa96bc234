package calnetec.core.exception;

import androidx.annotation.NonNull;

import calnetec.core.cause.ResumeFailedCause;

import java.io.IOException;

/**
 * A download that had to resume could not, for the given cause.
 */
public class ResumeFailedException extends IOException {
    @NonNull
    private final ResumeFailedCause resumeFailedCause;

    public ResumeFailedException(@NonNull ResumeFailedCause cause) {
        super("Resume failed because of " + cause);
        this.resumeFailedCause = cause;
    }

    @NonNull
    public ResumeFailedCause getResumeFailedCause() {
        return resumeFailedCause;
    }
}
