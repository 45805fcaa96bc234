/*
 * File checks and a folder move for the render engine. isFileValid and isFilePathLegal accept only
 * an existing, non-empty file, unless an AB switch turns strict checking off. That switch is read
 * once at class load, and when it is on both checks pass almost anything. renameFolder moves a
 * source folder to a destination, swapping out an existing destination through a temporary backup
 * in the cache folder.
 */
package renderengine;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.effect2.Foundations;
import app.goku.ExceptionReporter;
import effect.component.ComponentKeys;

import java.io.File;
import java.util.UUID;

public class FileUtils2 {
    public static final String tag = ComponentKeys.componentKey("Render_engine_FileUtils");
    /**
     * Read once when the class loads; later changes to the AB value are not seen by this field.
     */
    public static boolean strictFileCheckDisabled = Foundations.foundation().AB().isFlowControl("ab_close_strict_file_check_5540", false);

    public static boolean isFileValid(@Nullable File file) {
        if (file == null)
            return false;
        // With the switch set, any non-null file passes, even one that does not exist.
        if (strictFileCheckDisabled) {
            return true;
        }
        return file.exists() && file.length() > 0;
    }

    public static boolean isFilePathLegal(@Nullable String filePath) {
        // This test comes before the empty check, so with the switch set even a null or empty path
        // returns true.
        if (strictFileCheckDisabled) {
            return true;
        }
        if (TextUtils.isEmpty(filePath)) {
            Foundations.foundation().LOG().i(tag, "isFileLegal() called with: filePath = [" + filePath + "]");
            return false;
        }
        // Building and checking the File sit in a try block; any exception is printed and counts
        // as not legal.
        try {
            return isFileValid(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean renameFolder(File srcDirFile, File dstDirFile) {
        // A null argument or a missing source returns false with nothing moved.
        if (srcDirFile != null && dstDirFile != null && srcDirFile.exists()) {
            try {
                if (dstDirFile.exists()) {
                    // 已存在目标资源，交换存储
                    Foundations.foundation().LOG().i(tag,
                            "renameFolder,dst exist:" + dstDirFile.getAbsolutePath());
                    // A UUID plus the current time gives each backup its own name in the cache
                    // folder, so concurrent calls do not share one.
                    File backupDirFile = new File(Foundations.foundation().STORAGE().getCacheDir(),
                            "renameFolder_" + UUID.randomUUID()
                                    + "_" + System.currentTimeMillis());
                    try {
                        File backupParentDirFile = backupDirFile.getParentFile();
                        if (backupParentDirFile != null
                                && (backupParentDirFile.exists() || backupParentDirFile.mkdirs())) {
                            // The existing destination is moved aside first, then the source takes
                            // its place. If the source cannot take its place, the backup is moved
                            // back to the destination. The finally block deletes any remaining backup.
                            if (!dstDirFile.renameTo(backupDirFile)) {
                                return false;
                            }
                            if (!srcDirFile.renameTo(dstDirFile)) {
                                backupDirFile.renameTo(dstDirFile);
                                return false;
                            }
                            return true;
                        }
                    } finally {
                        Foundations.foundation().STORAGE().deleteFile(backupDirFile, tag);
                    }
                    // Reached when the backup's parent folder can be neither found nor created.
                    // The destination is untouched, and the finally block still runs.
                    return false;
                } else {
                    // 未存在目标资源，直接重命名
                    File parentDirFile = dstDirFile.getParentFile();
                    if (parentDirFile == null) {
                        return false;
                    }
                    // Missing parent folders are created first. Short-circuiting means a failed
                    // mkdirs skips the rename.
                    return (parentDirFile.exists() || parentDirFile.mkdirs())
                            && srcDirFile.renameTo(dstDirFile);
                }
            }
            catch (Exception e) {
                // An exception from the file calls, such as a SecurityException, is reported and
                // the method returns false.
                ExceptionReporter.getInstance().report(e);
            }
        }
        return false;
    }
}
