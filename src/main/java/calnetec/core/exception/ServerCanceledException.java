package calnetec.core.exception;

import java.io.IOException;

public class ServerCanceledException extends IOException {
    private final int responseCode;

    /**
     * currentOffset only goes into the message; only responseCode is kept for callers.
     */
    public ServerCanceledException(int responseCode, long currentOffset) {
        super("Response code can't handled on internal "
                + responseCode + " with current offset "
                + currentOffset);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
