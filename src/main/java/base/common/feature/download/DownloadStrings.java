package base.common.feature.download;

import com.valdanor.kuaituantuan.R;

/**
 * Strings of the download manager.
 */
public final class DownloadStrings {
    public static final int start_activity_error = R.string.download_start_activity_error;
    public static final int download_invalid_file_name = R.string.download_invalid_file_name;

    private DownloadStrings() {
    }
}
