package calnetec.core.exception;

import java.io.IOException;

/**
 * Thrown inside a download when its task was canceled while it ran.
 */
public class InterruptException extends IOException {

    public InterruptException() {
        super("Interrupted");
    }
}
