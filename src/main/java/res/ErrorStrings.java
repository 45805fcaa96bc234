package res;

import com.valdanor.kuaituantuan.R;

/**
 * Strings of error messages that requests show.
 */
public final class ErrorStrings {
    public static final int defaultErrorRes = R.string.top_default_error;

    private ErrorStrings() {
    }
}
