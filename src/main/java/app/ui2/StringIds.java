package app.ui2;

import com.valdanor.kuaituantuan.R;

/**
 * Toast texts.
 */
public final class StringIds {
    public static final int resultSuccess = R.string.app_toast_result_success;
    public static final int resultFailure = R.string.app_toast_result_failure;
    public static final int defaultToast = R.string.app_toast_default;

    private StringIds() {
    }
}
