package calnetec.core.exception;

import java.io.IOException;

/**
 * Extends IOException, so any catch of IOException also catches this.
 */
public class DownloadSecurityException extends IOException {
    public DownloadSecurityException(String message) {
        super(message);
    }
}
