/*
 * Builds the on-disk locations for a user's files, avatars, databases and timestamped setup files.
 * Every per-user path starts from a folder named after the MD5 digest of the user uid, taken from
 * getUserDir, so the raw uid never appears in these paths. Base roots come from DirUtils,
 * FileUtils, Context.getDatabasePath or the external storage root, and sub-folders are
 * HashDirUtils buckets or MD5 names. Some getters call mkdirs so the folder exists before the path
 * is returned, while others only compute the string.
 */
package com.valdanor.im.sdk.service;

import android.content.Context;
import android.os.Environment;

import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.StringUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.utils.DirUtils;
import com.valdanor.im.common.utils.MD5Utils;
import com.valdanor.im.sdk.utils.HashDirUtils;

import java.io.File;

import apm.file.SensitiveApiGuard;

import app.info.LoginSession;

/**
 * 文件与数据库的路径配置，用户目录名为用户 uid 的 md5
 */
public class PathConfig {
    /**
     * Log tag for the mkdirs results and the database paths logged below.
     */
    private static final String TAG = "PathConfig";

    /**
     * Folder-name segments joined with File.separator; the extension constants carry their leading
     * dot because getGivenFilePath appends them straight after the timestamp.
     */
    private static final String DIR_ANDROID = "android";
    private static final String DIR_FILE = "file";
    private static final String DIR_SETUP = "ktt_setup";
    private static final String APK_EXT = ".apk";
    private static final String TTS_EXT = ".tts";
    public static final String TXT_EXT = ".txt";
    private static final String DIR_AVATAR = "avatar";
    private static final String APP_DIRECTORY_NAME = "ktt";
    private static final String DIR_IMAGE = "images";
    private static final String TEMP_DIR = "ktt_temp";

    /**
     * Returns a fresh timestamped .apk path in the setup folder; getGivenFilePath decides between
     * external and internal storage.
     */
    public static String getApkFilePath(Context context) {
        return getGivenFilePath(context, APK_EXT);
    }


    public static String getAvatarPath(Context context, String userUid, String avatarId) {
        String userDir = getUserDir(userUid);
        // Layout is <md5(uid)>/avatar/<getDir2(avatarId)>/<md5(avatarId)> under the
        // DirUtils.getDirPath root, so the avatar id yields both the bucket folder and an
        // extension-less file name.
        return DirUtils.getDirPath(context, userDir + File.separator + DIR_AVATAR + File.separator + HashDirUtils.getDir2(avatarId)) + File.separator + md5(avatarId);
    }

    public static String getCachePath(Context context, String userID){
        // File.mkdirs returns false when the folder already exists, so a logged false does not by
        // itself mean the cache folder is missing.
        String filePath = DirUtils.getDirPathCache(context, getUserDir(userID) + File.separator + DIR_FILE);
        File f = new File(filePath);
        boolean result = f.mkdirs();
        Log.i(TAG,"getCachePath success: " + result);

        return filePath ;
    }

    /**
     * Only resolves the per-user database folder; unlike getDbPath it does not create it.
     */
    public static String getDbDirPath(Context context, String userUid) {
        return context.getDatabasePath(getUserDir(userUid)).getAbsolutePath();
    }

    /**
     * Creates the per-user database folder if absent before appending dbName; the mkdirs result is
     * not checked.
     */
    public static String getDbPath(Context context, String userUid, String dbName) {
        File dbDir = context.getDatabasePath(getUserDir(userUid));
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        String dbPath = dbDir.getAbsolutePath() + File.separator + dbName;
        Log.i(TAG, "getDbPath:%s", dbPath);
        return dbPath;
    }

    public static String getDbRootPath(Context context) {
        // Context.getDatabasePath resolves names inside the app's database directory, so the
        // parent of any per-user folder is that shared root; the logged-in uid only supplies an
        // intermediate path.
        String dbDirPath = new File(getDbDirPath(context, LoginSession.getUserId()))
                .getParentFile().getPath();
        Log.i(TAG, "getDbRootPath:%s", dbDirPath);
        return dbDirPath;
    }

    /**
     * Creates the external ktt/images folder if needed; getImageFileRelativePath returns the same
     * two segments as a relative path.
     */
    public static String getExternalImageFilePath(Context context) {
        String filePath = FileUtils.getExternalFilePath(APP_DIRECTORY_NAME, DIR_IMAGE);
        File d = new File(filePath);
        d.mkdirs();
        return filePath;
    }

    /**
     * 获取文件路径，保证所在文件夹被创建
     *
     * @param userUid   用户 uid
     * @param sessionId 会话 id
     * @param fileName  文件名
     * @param messageId 消息 id
     * @param fileExt   文件后缀
     * @return 文件路径
     */
    public static String getFilePath(Context context, String userUid, String sessionId, String fileName, Long messageId, String fileExt) {
        // Layout is
        // <md5(uid)>/file/<md5(fileName)>/<getDir1(sessionId)>/<md5(messageId)>.<fileExt>; a null
        // messageId becomes the string "null" through String.valueOf before hashing.
        String filePath = DirUtils.getDirPathInner(context, StringUtils.getAppendString(
                getUserDir(userUid), File.separator, DIR_FILE, File.separator, md5(fileName), File.separator, HashDirUtils.getDir1(sessionId)));
        new File(filePath).mkdirs();
        // 文件名为 messageId 的 md5
        return filePath + File.separator
                + md5(String.valueOf(messageId)) + "." + fileExt;
    }

    /**
     * 获取生成文件路径，保证所在文件夹被创建
     *
     * @param fileName 文件名
     * @return 文件路径
     */
    public static String getFilePath(Context context, String userUid, String sessionId, String fileName) {
        String filePath;

        // The session id is used raw here, while getSessionRootPath hashes it, so for one session
        // the two methods yield different folders.
        filePath = DirUtils.getDirPathInner(context, StringUtils.getAppendString(getUserDir(userUid), File.separator, DIR_FILE, File.separator, sessionId));
        new File(filePath).mkdirs();
        // The file name is md5(fileName) plus the extension that FileUtils.getFileExt reports for
        // the original name.
        return StringUtils.getAppendString(filePath, File.separator,
                md5(fileName), ".", FileUtils.getFileExt(fileName));
    }

    /**
     * Root of the user's file tree; no folder is created here.
     */
    public static String getFileRootDirPath(Context context, String userUid) {
        String filePath = DirUtils.getDirPathInner(context, getUserDir(userUid) + File.separator + DIR_FILE);
        return filePath;
    }

    public static String getImageFileRelativePath() {
        return APP_DIRECTORY_NAME + File.separator + DIR_IMAGE;
    }

    /**
     * 获取给定后缀的存储路径，保证所在文件夹被创建
     *
     * @param ext 格式例如：.tts
     * @return 文件路径
     */
    public static String getGivenFilePath(Context context, String ext) {
        // Relative folder ktt_setup/file/android, placed under external storage when mounted, else
        // under the DirUtils inner root.
        String filePath = DIR_SETUP + File.separator + DIR_FILE + File.separator + DIR_ANDROID;
        File f = null;
        // The name is the current time in milliseconds plus ext, so two calls in the same
        // millisecond return the same path.
        String fileName = System.currentTimeMillis() + ext;
        // With external storage mounted the path is absolute under the root from SensitiveApiGuard
        // and this branch returns; otherwise control falls through to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = SensitiveApiGuard.getExternalStorageDirectory().getPath() + File.separator + filePath;
            f = new File(filePath);
            boolean result = f.mkdirs();
            Log.i(TAG, "getFilePath success: " + result);
            return filePath + File.separator + fileName;
        }


        // Internal fallback: the same relative folder is resolved and created through
        // DirUtils.getDirPathInner.
        filePath = DirUtils.getDirPathInner(context, filePath);
        f = new File(filePath);
        boolean result = f.mkdirs();
        Log.i(TAG, "getFilePath success: " + result);
        return filePath + File.separator + fileName;
    }

    /**
     * Folder for one session named by md5(sessionId) under the user's file root; not created here.
     */
    public static String getSessionRootPath(Context context, String userUid, String sessionId) {
        String filePath = DirUtils.getDirPathInner(context
                , StringUtils.getAppendString(getUserDir(userUid), File.separator, DIR_FILE, File.separator, md5(sessionId)));
        return filePath;
    }

    /**
     * External ktt/ktt_temp path from FileUtils; this method does not create it.
     */
    public static String getTempDir() {
        String tempPath = FileUtils.getExternalDirPath(APP_DIRECTORY_NAME, TEMP_DIR);
        return tempPath;
    }

    public static String getTtsFilePath(Context context) {
        return getGivenFilePath(context, TTS_EXT);
    }

    /**
     * 移除 tbs 插件的配置
     */
    public static void removeTbsPluginConfig(Context context) {
        // Looks for the app's shared_prefs folder inside its data directory.
        File sharedPrefs = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (sharedPrefs.exists() && sharedPrefs.isDirectory()) {
            File config = new File(sharedPrefs.getAbsolutePath(), "plugin_setting.xml");
            // Deletes plugin_setting.xml only when it exists as a regular file; in every other
            // case nothing happens.
            if (config.exists() && config.isFile()) {
                SensitiveApiGuard.delete(config);
            }
        }
    }

    /**
     * The same uid always maps to the same digest, so a user finds their folders again after
     * restarts.
     */
    private static String getUserDir(String userUid) {
        return md5(userUid);
    }

    private static String getUserDirOld(String userUid) {
        return md5(userUid);
    }

    /**
     * Digest comes from MD5Utils; despite the parameter name it is also used for file, session,
     * message and avatar ids.
     */
    private static String md5(String userUid) {
        return MD5Utils.digest(userUid);
    }
}
