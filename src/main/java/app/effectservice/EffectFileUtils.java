/*
 * Builds the on-device paths used for effect resources and names downloaded effect archives; every
 * directory path ends with a separator so callers can append a file name directly. Files live
 * under the storage service's files directory, and deletion also goes through that service.
 */
package app.effectservice;

import android.text.TextUtils;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.io.File;

public class EffectFileUtils {

    public static final String TAG = EffectTagUtils.withEffectPrefix("EffectServiceFileUtils");

    /**
     * Null paths, missing paths and directories are ignored, so only an existing regular file is
     * handed to the storage service for deletion.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            External.instance.storage().delete(file, TAG);
        }
    }

    public static boolean exists2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    public static String getMagicVideoEffectsDir() {
        return External.instance.storage().getFilesDir().getAbsolutePath() + File.separator + "magic_video_effects" + File.separator;
    }

    /**
     * A null url is turned into the text "null" before hashing, and hashCode can be negative, so
     * names look like "-12345_<millis>.zip"; the millisecond suffix keeps repeated downloads of
     * one url apart.
     */
    public static String generateZipName(String url) {
        return String.valueOf(url).hashCode() + "_" + System.currentTimeMillis() + ".zip";
    }

    public static String getFontsDir() {
        return External.instance.storage().getFilesDir().getAbsolutePath() + File.separator + "fonts" + File.separator;
    }


    /**
     * zipName becomes one directory level under the unzip root, so each archive gets its own
     * folder.
     */
    public static String getUnzipEffectsDir(String zipName) {
        return External.instance.storage().getFilesDir().getAbsolutePath()
                + File.separator
                + "magic_video_unzip_effects"
                + File.separator
                + zipName
                + File.separator;
    }

}
