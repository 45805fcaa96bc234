/*
 * Collects static helpers for the download component: file copy checked by length or MD5, hex and
 * MD5 digests, random file names that keep the URL's extension, host and file-name extraction from
 * URLs, process-name lookup, and the default save directory. getDefaultSavePath resolves that
 * directory once under the files directory, adds a subfolder for non-main processes, and caches it
 * in a shared field that createDefaultDirectory then reads. It also wraps a pool executor for
 * network work, maps download status to integer codes, joins multi-valued headers, and hands out a
 * shared Gson and small listener factories.
 */
package com.valdanor.basiccomponent.iris;

import calnetec.DownloadTask;
import calnetec.StatusUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iris.listener.CallbackRegistry;
import app.iris.listener.IrisCallback;
import app.iris.listener.IrisListener;
import app.iris.listener.ListenerBunch;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import apm.file.SensitiveApiGuard;
import logging.IrisLog;
import com.google.gson.Gson;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class IrisUtils {

    public static final Gson gson = new Gson();

    public static final Pattern FILE_NAME_PATTERN = Pattern.compile(".*(?:\\\\|/)([^\\\\|/|?]*)\\??");

    /**
     * Stays empty until getDefaultSavePath resolves it; it is volatile so that threads reading it
     * outside the class lock see the cached path.
     */
    public static volatile String defaultSavePath = "";

    /**
     * Wraps a sub-executor obtained for the given SubThreadBiz. execute runs a task without a
     * handle, while submit returns a Future; both tag the work under the Network business.
     */
    public static class NetworkExecutor {

        public final ThreadExecutor executor;

        public NetworkExecutor(@NonNull SubThreadBiz threadBiz) {
            executor = ThreadPoolProxy.getInstance().getSubExecutor(threadBiz);
        }

        public void execute(@NonNull String tag, @NonNull Runnable runnable) {
            executor.execute4(ThreadBiz.Network, tag, runnable);
        }

        @NonNull
        public Future<?> submit(@NonNull String tag, @NonNull Runnable runnable) {
            return executor.submit2(ThreadBiz.Network, tag, runnable);
        }
    }

    @NonNull
    public static String toHex(@NonNull byte[] target) {
        StringBuilder builder = new StringBuilder();
        for (byte b : target) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
            // byte gives exactly two digits: 0x0a becomes "10a" and then "0a".
            builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return builder.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Returns whether the copy passed its check, plus a message. With no expected MD5, success
     * means the target exists and has the source's length. Otherwise the target's MD5 must equal
     * the expected value, so a missing or empty target yields an empty digest and fails.
     */
    @NonNull
    public static Pair<Boolean, String> copyFile(@NonNull String type, @NonNull String source, @NonNull String target, @Nullable String expectedMd5) {
        String result;
        boolean success = false;

        FileChannel outChannel = null;
        FileChannel inChannel = null;

        try {
            File targetFile = new File(target);
            File sourceFile = new File(source);

            // A target that is already present is reported as an overwrite event tagged with the
            // business type.
            if (targetFile.exists() && SensitiveApiGuard.isFileUsable(targetFile)) {
                IrisLog.info("Iris.Utils", "delete old targetFile file.");
                Map<String, String> maps = new HashMap<>();
                maps.put("event", "file_overwrite");
                maps.put("business", type);
                TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder().withReportId(10310L).withTags(maps).build());
            }

            File dir = targetFile.getParentFile();
            if (dir != null && dir.mkdirs()) {
                IrisLog.info("Iris.Utils", "make new directory:" + dir.getAbsolutePath());
            }

            // createNewFile returns false when the target already exists, and in that case no
            // bytes are copied.
            if (targetFile.createNewFile()) {
                inChannel = new FileInputStream(sourceFile).getChannel();
                outChannel = new FileOutputStream(targetFile).getChannel();
                // transferFrom may move fewer bytes than requested; the length or MD5 check below
                // is what decides success.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }

            // the target is verified even when it could not be created anew
            if (TextUtils.isEmpty(expectedMd5)) {
                success = targetFile.exists() && targetFile.length() == sourceFile.length();
                if (!success) {
                    result = "file length not correct. origin:" + sourceFile.length() + " target:" + targetFile.length();
                } else {
                    result = "copy success";
                }
            } else {
                String actualMd5 = fileMd5(targetFile);
                if (!TextUtils.equals(expectedMd5, actualMd5)) {
                    result = "copy failed, md5 not equals, old Md5:" + expectedMd5 + " new Md5:" + actualMd5;
                } else {
                    success = true;
                    result = "copy success";
                }
            }
        } catch (Exception e) {
            // Any failure, including one while opening the source, leaves success false and
            // returns the exception message.
            result = "error occur while copy e:" + e.getMessage();
            if (!TextUtils.isEmpty(target)) {
                File tempFile = new File(target);
                if (tempFile.exists() && SensitiveApiGuard.isFileUsable(tempFile)) {
                    IrisLog.info("Iris.Utils", "copy deleted failed file:" + target);
                }
            }
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException ex) {
                IrisLog.info("Iris.Utils", "close file stream error, e:" + ex.getMessage());
            }
        }
        IrisLog.info("Iris.Utils", "copy result: " + result);
        return new Pair<>(success, result);
    }

    @NonNull
    public static String fileMd5(@Nullable File file) {
        String result = "";

        // Null, missing and zero-length files all return the empty string without opening a
        // stream, so callers cannot tell them apart from a read failure.
        if (file == null || !file.exists() || file.length() == 0) {
            IrisLog.info("Iris.Utils", "file is null or not exists or file length === 0. return empty stream.");
            return result;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest alg = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads in 1 KB chunks until read returns -1; a read of zero bytes is not fed to the
            // digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    alg.update(buffer, 0, numRead);
                }
            }
            result = toHex(alg.digest());
        } catch (Exception e) {
            // a file that cannot be read yields an empty digest
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                IrisLog.error("Iris.Utils", "file to md5 failed", e);
            }
        }
        return result;
    }

    /**
     * Builds a 32-character name from a random UUID with its dashes removed, then appends an
     * extension taken from the URL if one is found; the flag chooses between two ways of finding
     * it. For ".../a.tar.gz" the flag path keeps "gz", while the regex path gets three parts and
     * adds no extension. For ".../pic.png" both paths give "png".
     */
    @NonNull
    public static String generateFileName(String url) {
        String fileName;

        String name = UUID.randomUUID().toString();
        final String replace = name.replaceAll("-", "");

        String fileType = "";
        if(AbTest.instance().isFlowControl("ab_iris_filename_from_url_6390", false)) {
            String oldName = getNameFromUrl(url);
            if(oldName != null && oldName.contains(".")) {
                String[] split = oldName.split("\\.");
                if (split.length >= 2) {
                    String type = split[split.length - 1];
                    // An extension that contains the platform separator is dropped, and the name
                    // then gets no extension.
                    if (!type.contains(File.separator)) {
                        fileType = type;
                    }
                }
            }
        } else {
            String name1 = matchFileName(url);
            if(name1 != null && name1.contains(".")) {
                String[] split = name1.split("\\.");
                if (split.length == 2) {
                    fileType = split[1];
                }
            }
        }
        if(!TextUtils.isEmpty(fileType)) {
            fileName = replace + "." + fileType;
        } else {
            fileName = replace;
        }
        return fileName;
    }

    /**
     * Finds the running process whose pid equals this one's. Returns the empty string if none
     * matches or if any step throws.
     */
    @NonNull
    public static String getCurrentProcessName(@NonNull Context context) {
        String processName = "";
        try {
            int id = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = SensitiveApiGuard.getRunningAppProcesses(manager);

            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == id) {
                    processName = info.processName;
                    IrisLog.info("Iris.Utils", "ProcessId:" + processName);
                    break;
                }
            }
        } catch (Exception e) {
            IrisLog.info("Iris.Utils", "getCurrentProcessName: " + e.getMessage());
        }
        return processName;
    }

    /**
     * Resolves the path once and caches it, so later calls return the cached field. When the
     * context or files directory is unavailable, nothing is cached and the current empty value is
     * returned, so a later call tries again. Example: files dir "/f" in process "pkg:push" gives
     * "/f/iris/push", while the main process gives "/f/iris".
     */
    @NonNull
    public static synchronized String getDefaultSavePath() {
        if (!TextUtils.isEmpty(IrisUtils.defaultSavePath)) {
            return IrisUtils.defaultSavePath;
        }

        Context context = IrisDownloadManager.getContext();
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                String path = filesDir.getAbsolutePath() + File.separator + "iris";
                String suffix = getProcessSuffix(context);
                // getProcessSuffix returns an empty suffix when the process name could not be
                // found, and that case is treated like the main process.
                if (!TextUtils.isEmpty(suffix) && !TextUtils.equals("main", suffix)) {
                    path += File.separator + suffix;
                }
                IrisLog.info("Iris.Utils", "iris default save path:" + path);
                IrisUtils.defaultSavePath = path;
            } else {
                IrisLog.info("Iris.Utils", "getFilesDir return null.");
            }
        }

        return IrisUtils.defaultSavePath;
    }

    @NonNull
    public static String getHost(@NonNull String url) {
        // Uri.parse does not validate its input, so a string without a host, such as a relative
        // path, gives the empty string here.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            IrisLog.warn("Iris.Utils", "url:" + url + " parse null");
            return "";
        } else {
            String host = uri.getHost();
            return host != null ? host : "";
        }
    }

    public static String matchFileName(String url) {
        Matcher matcher = FILE_NAME_PATTERN.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String getNameFromUrl(String url) {
        // HttpUrl.get throws on anything that is not a valid http or https URL; that exception is
        // caught and gives null. Splitting "/x/pic.png" gives an empty first part, then "x" and
        // "pic.png", so the last part is returned. A bare "/" splits to no parts and gives null.
        try {
            String path = HttpUrl.get(url).uri().getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            String[] value = path.split("/");
            if (value.length > 1) {
                return value[value.length - 1];
            }
        } catch (Exception e) {
            IrisLog.warn("Iris.Utils", "getNameFromUrl error, url:" + url + " e:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns "main" when the process name equals the package name. Otherwise it strips the
     * "package:" prefix and lowercases the rest, so "pkg:Push" gives "push".
     */
    @NonNull
    public static String getProcessSuffix(@NonNull Context context) {
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        if (TextUtils.equals(packageName, processName)) {
            return "main";
        } else {
            return processName.replace(packageName + ":", "").toLowerCase();
        }
    }

    public static int toDownloadStatus(@NonNull DownloadTask task) {
        StatusUtil.Status status = StatusUtil.getStatus(task);
        switch (status) {
            case RUNNING:
                return 2;
            case PAUSED:
                return 4;
            case COMPLETED:
                return 8;
        }
        // Every status not named in the switch falls through to 1.
        return 1;
    }

    /**
     * Returns false when no context has been set, so callers cannot tell an uninitialized manager
     * from a non-main process.
     */
    public static boolean isMainProcess() {
        Context context = IrisDownloadManager.getContext();
        if (context != null) {
            return TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
        }
        IrisLog.info("Iris.Utils", "isMainProcess: Context is null, IrisDownloadService not initialed.");
        return false;
    }

    /**
     * Reads the field directly rather than calling getDefaultSavePath, so the path must already be
     * resolved. A plain file at that path is reported, and because it still exists the mkdirs step
     * is skipped.
     */
    public static synchronized void createDefaultDirectory() {
        File defaultDirectory = new File(defaultSavePath);
        if (defaultDirectory.exists() && !defaultDirectory.isDirectory()) {
            boolean fileUsable = SensitiveApiGuard.isFileUsable(defaultDirectory);
            IrisLog.info("Iris.Utils", "delete illegal file:" + fileUsable);
            CMTReporter.reportErrorToMarmot(10, "Default filepath is File.");
        }
        if (!defaultDirectory.exists()) {
            boolean ret = defaultDirectory.mkdirs();
            IrisLog.info("Iris.Utils", "create default directory:" + ret);
        }
    }

    /**
     * Joins each header's values with "|" in list order, so ["a", "b"] becomes "a|b" and an empty
     * list becomes the empty string; entries with a null key are skipped.
     */
    @NonNull
    public static Map<String, String> flattenHeaders(@NonNull Map<String, List<String>> headers) {
        Map<String, String> formatHeader = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> it = entry.getValue().iterator();
                if (it.hasNext()) {
                    sb.append(it.next());
                }
                while (it.hasNext()) {
                    sb.append("|");
                    sb.append(it.next());
                }
                formatHeader.put(entry.getKey(), sb.toString());
            }
        }
        return formatHeader;
    }

    /**
     * 当前时间戳
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    @NonNull
    public static IrisCallback createSqliteStore(@NonNull IrisInfo info) {
        return new IrisListener(info);
    }

    @NonNull
    public static CallbackRegistry createStoreByType(int type) {
        return new ListenerBunch(type);
    }

    @NonNull
    public static Gson getGson() {
        // Returns one shared instance; Gson keeps no per-call state, so it can be used across
        // threads.
        return gson;
    }

    public static boolean isTopOfQueueEnabled() {
        return AbTest.instance().isFlowControl("ab_iris_top_of_queue_5700", true);
    }
}
