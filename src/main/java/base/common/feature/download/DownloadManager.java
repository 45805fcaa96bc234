package base.common.feature.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Client side of the download manager.
 */
public class DownloadManager {

    /**
     * A finished download is usable when its file is still there with the size the download
     * recorded (a size of 0 or less is not checked).
     */
    public static boolean checkFile(Context context, String filePath, long totalBytes) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && (totalBytes <= 0 || file.length() == totalBytes);
    }
}
