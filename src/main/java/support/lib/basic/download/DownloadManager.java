package support.lib.basic.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Client of the system download manager for one business tag: reads back the state of a download
 * it finished (status, reason, local file and the text the download carried).
 */
public class DownloadManager {

    private final Context context;
    private final String tag;

    public DownloadManager(Context context, String tag) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
    }

    /**
     * The row of download {@code id}, or null when the system has no such download. {@code status}
     * is android.app.DownloadManager's STATUS_* (8 = successful).
     */
    public DownloadTaskInfo getTaskInfo(long id) {
        android.app.DownloadManager manager =
                (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return null;
        }
        Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.status = cursor.getInt(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS));
            info.reason = cursor.getInt(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_REASON));
            info.description = cursor.getString(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_DESCRIPTION));
            info.extra = info.description;
            String localUri = cursor.getString(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_LOCAL_URI));
            if (!TextUtils.isEmpty(localUri)) {
                Uri uri = Uri.parse(localUri);
                info.downloadPath = "file".equals(uri.getScheme()) ? uri.getPath() : localUri;
            }
            return info;
        } finally {
            cursor.close();
        }
    }

    public static class DownloadTaskInfo {
        public int status;
        public int reason;
        public String description;
        /** The text the download was given when it was queued (JSON of the upgrade it belongs to). */
        public String extra;
        public String downloadPath;
    }
}
