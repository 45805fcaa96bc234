package logging2;

import androidx.annotation.Nullable;

/**
 * Uploads the app's log files of the last days (today counts as the first).
 */
public interface XlogUploader {
    /**
     * @param days     how many days of logs, today included
     * @param uid      the user the logs belong to
     * @param category tells this upload apart on the server (callers pass a fresh UUID)
     */
    void upload(int days, String uid, String category, @Nullable XlogUploadCallback callback);
}
