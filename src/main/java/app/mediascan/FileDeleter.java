/*
 * Deletes a file only when MediaScanGuard does not report its absolute path as scannable; a
 * refused deletion returns false without touching the file.
 */
package app.mediascan;

import androidx.annotation.NonNull;

import java.io.File;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class FileDeleter {
    public static boolean deleteFile(@NonNull File file) {
        if (isBlocked(file)) {
            return false;
        }
        return file.delete();
    }
    public static boolean isBlocked(@NonNull File file) {
       return MediaScanGuard.getInstance().isScannable(file.getAbsolutePath());
    }
}
