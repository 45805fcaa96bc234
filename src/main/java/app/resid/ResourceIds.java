package app.resid;

import com.valdanor.kuaituantuan.R;

/**
 * Results of the log upload: failed (with the reason), no log files, uploaded.
 */
public final class ResourceIds {
    public static final int primaryId = R.string.app_log_upload_failed;
    public static final int secondaryId = R.string.app_log_upload_no_files;
    public static final int tertiaryId = R.string.app_log_upload_success;

    private ResourceIds() {
    }
}
