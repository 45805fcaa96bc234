/*
 * Sets up the xlog file logger for the process and manages its files in an "xlog" folder under the
 * app's files directory. init creates that folder, schedules deletion of old logs on an IO
 * coroutine, and initialises PLog with the process name, the debug flag, a file prefix and values
 * from KttAppInfo. It then routes Log output through LogPrinter. A failed native library load or
 * any other exception is logged rather than thrown. getLogFiles serves uploads by matching a date
 * inside .xlog file names, and deleteExpiredLogs removes files dated six or more days back.
 */
package logging2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ProcessUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;

import app.info.KttAppInfo;
import apm.file.SensitiveApiGuard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class XlogManager extends LogInterface {

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static volatile XlogManager instance;
    public static final String cacheSubdir = "xlog" + File.separator + "cache";
    /**
     * This is computed when the class loads, so Doraemon.getContext() must already return a
     * context by then.
     */
    public static final File xlogDir = getXlogDir();

    public Context context;

    public XlogManager() {
        context = AppContextHolder.getContext();
    }

    public static XlogManager getInstance4() {
        if (instance == null) {
            synchronized (XlogManager.class) {
                if (instance == null) {
                    instance = new XlogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<String> getLogFiles(String date) {
        if (TextUtils.isEmpty(date)) {
            // A blank date, a missing folder or an unreadable listing returns null rather than an
            // empty list, so callers must check for null.
            return null;
        }
        // Dashes are stripped, so a yyyy-MM-dd string becomes yyyyMMdd and is matched anywhere in
        // the file name.
        String cleanDate = date.replaceAll("-", "");
        File dir = xlogDir;
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        List<String> result = new LinkedList<>();
        for (File file : files) {
            // Empty files are left out of the result.
            if (file.exists() && file.isFile() && file.length() != 0) {
                String fileName = file.getName();
                if (!TextUtils.isEmpty(fileName) && fileName.indexOf(cleanDate) >= 0 && fileName.endsWith(".xlog")) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }

    public static File getXlogDir() {
        String filePath = Doraemon.getContext().getFilesDir().getAbsolutePath();
        return new File(filePath + File.separator + "xlog");
    }

    /**
     * Returns true if the folder already exists; otherwise it returns the mkdirs result.
     */
    public final boolean ensureXlogDir() {
        boolean ok = true;
        if (!xlogDir.exists()) {
            Log.i("XlogManager", "sXlogDir:" + xlogDir.getAbsolutePath());
            boolean mkdirs = xlogDir.mkdirs();
            Log.i("XlogManager", "sXlogDir, mkdirs:" + mkdirs);
            ok = mkdirs;
        }
        return ok;
    }

    public static void deleteExpiredLogs() {
        File dir = getXlogDir();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            // The cutoff is six days before now. As yyyyMMdd strings, dates compare in the same
            // order as the days they name.
            calendar.add(Calendar.DAY_OF_YEAR, -6);
            String mostEarliestDate = simpleDateFormat.format(calendar.getTime());
            if (TextUtils.isEmpty(mostEarliestDate)) {
                return;
            }
            for (File file : files) {
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                if (fileName.endsWith(".xlog")) {
                    // file names end with "yyyyMMdd.xlog"
                    int startIndex = fileName.length() - 5 - 8;
                    // A file is deleted when its date is on or before the cutoff: with the cutoff
                    // at day D-6, a file from D-6 is removed and one from D-5 is kept.
                    if (mostEarliestDate.compareTo(fileName.substring(startIndex, startIndex + 8)) >= 0) {
                        SensitiveApiGuard.delete(file);
                    }
                }
            }
        }
    }

    /**
     * The main process, whose name has no ':', gets "mmxc", while a process named "pkg:push" gets
     * "mmxc_push".
     */
    public final String getLogPrefix() {
        String name = ProcessUtils.getProcessName(context);
        String fileName;
        int idx = name.indexOf(":");
        if (idx == -1) {
            fileName = "mmxc";
        } else {
            fileName = "mmxc_" + name.substring(idx + 1);
        }
        return fileName;
    }

    @Override
    public void init(Context context) {
        try {
            Log.i("XlogManager", "init start");
            // init stops before PLog.init if the folder cannot be made, and the Log printer is
            // left unchanged.
            boolean ok = ensureXlogDir();
            if (!ok) {
                Log.i("XlogManager", "createXlogFolder failed");
                return;
            }
            // The cleanup runs on an IO coroutine alongside the rest of init, not before it.
            cleanOldLogsAsync();
            PLog.init(
                    context,
                    ProcessUtils.getProcessName(context),
                    Doraemon.isDebug(),
                    getMaxFileSize(),
                    0,
                    xlogDir.getAbsolutePath(),
                    getLogPrefix(),
                    isCompressEnabled(),
                    ""
            );
            // The printer is set only after PLog.init returns without throwing.
            Log.setLogPrinter(LogPrinter.INSTANCE);
            Log.i("XlogManager", "init end");
        } catch (UnsatisfiedLinkError error) {
            onLoadError(error);
        } catch (Exception exception) {
            onLoadError(exception);
        }
    }

    public void onLoadError(Throwable error) {
        Log.e("XlogManager", "loadLibrary error:" + android.util.Log.getStackTraceString(error));
    }

    public final void cleanOldLogsAsync() {
        CoroutineJavaUtil.scheduleIo(() -> XlogManager.deleteExpiredLogs());
    }

    public final int getMaxFileSize() {
        return KttAppInfo.getLogLevel();
    }

    public final boolean isCompressEnabled() {
        return KttAppInfo.isLog2Logcat();
    }
}
