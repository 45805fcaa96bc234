package calnetec.core.exception;

import java.io.IOException;

/**
 * As an IOException subtype, catch it before IOException to tell them apart.
 */
public class RetryException extends IOException {
    public RetryException(String msg) {
        super(msg);
    }
}
