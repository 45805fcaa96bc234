/*
 * Deletes temporary image-edit files. clearFiles hands the list to a background thread pool.
 * There, clearTempFiles resolves the temp directory, creating it if needed, and deleteFilesUnder
 * removes only the listed paths that begin with that directory's path. Other paths are skipped,
 * missing files are ignored, and a failure on one file is logged without stopping the rest.
 */
package imageedit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.util.List;

public class StorageManager {

    public static void clearFiles(@NonNull Context ctx, List<String> filePaths) {
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }

        // This runs off the calling thread, and the caller gets no notice when deletion finishes.
        ThreadPoolProxy
                .getInstance()
                .execute(ThreadBiz.Comment, "ImageEditStorageManager.clearFiles", () -> StorageManager.clearTempFiles(ctx, filePaths));
    }

    public static void deleteFilesUnder(Context context, List<String> filePaths, String parentPath) {
        if (filePaths == null || filePaths.size() <= 0) {
            return;
        }

        for (String filePath : filePaths) {
            Logger.d("ImageEditStorageManager", "filepath " + filePath + " \n parenpath " + parentPath);
            // This is a plain string prefix test, so a parent path of /x/image_edit_temp also
            // matches /x/image_edit_temp2/a.jpg.
            if (filePath.startsWith(parentPath)) {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        FileUtils2.removeMediaFile(context, file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Logger.e("ImageEditStorageManager", e);
                }
            }
        }
    }

    public static String getTempDir() {
        File tempDir = FileUtils2.getPictureFileByName("image_edit_temp");
        if (!tempDir.exists()) {
            // The mkdirs result is not checked; the path is returned either way.
            tempDir.mkdirs();
        }
        return tempDir.getAbsolutePath();
    }

    public static void clearTempFiles(Context context, List filePaths) {
        String parentPath = getTempDir();
        deleteFilesUnder(context, filePaths, parentPath);
    }

}
