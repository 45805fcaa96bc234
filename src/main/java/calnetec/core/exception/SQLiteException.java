package calnetec.core.exception;

import java.io.IOException;

/**
 * Shares its simple name with Android's SQLiteException, so import this one explicitly.
 */
public class SQLiteException extends IOException {
    public SQLiteException(String msg) {
        super(msg);
    }
}
