/*
 * Static helpers for Papm monitoring. One group gates detection: shouldDetect compares logger
 * uptime with the lastDetectTime preference written by saveLastDetectTime. Others snapshot process
 * state, such as threads from /proc and the main thread group, open fds, logcat tails run as a
 * child process, process name and foreground state. The rest are formatters and parsers.
 * showWarningDialogFull shows a report dialog only when shouldDetect passes, and its "shield"
 * button calls snoozeDetection to record the current uptime, which blocks further dialogs for an
 * hour.
 */
package papm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.system.Os;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.AppRuntimeInfo;
import apm.util.SafeIntParser;
import apm.file.SensitiveApiGuard;

public class CommonUtil {
    private static final String TAG = "Papm.CommonUtil";

    /**
     * Three gates in order. At least 3600000 ms of logger uptime since lastDetectTime: with a
     * saved 1000000 and uptime 4000000 the gap is 3000000, so the result is false. Then the logger
     * must report offline, then the app must be debuggable. With nothing saved, the default 0
     * fails the first gate until uptime itself reaches an hour.
     */
    public static boolean shouldDetect() {
        long lastDetectTime = PapmManager.getInstance().
                getPapmPreferences().getLong("lastDetectTime", 0);
        // 距上次屏蔽不足一小时时不检测
        if (PapmManager.getInstance().getLogger().getUptime() - lastDetectTime < 3600000L) {
            return false;
        } else if (!PapmManager.getInstance().getLogger().isOffline()) {
            return false;
        } else return AppRuntimeInfo.getInstance().isDebuggable();
    }


    /**
     * Splits on "T" and parses the date part as local midnight in the default zone. It adds the
     * parsed time part, then adds the offset in whole hours. Empty input, a missing "T" or an
     * unparsable date all return 0.
     */
    public static long parseIsoDateTime(String isoDateTime) {
        if (TextUtils.isEmpty(isoDateTime)) {
            return 0;
        }
        long dateTimeTimeStamp = 0;
        try {
            String[] dateTime = isoDateTime.split("T");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = formatter.parse(dateTime[0]);
            dateTimeTimeStamp = date.getTime();

            // The lookahead splits before a sign without consuming it, so "10:20:30.000+0800"
            // gives "10:20:30.000" and "+0800".
            String[] realTime = dateTime[1].split("(?=[+-])");
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
            try {
                // A time without milliseconds, such as "10:20:30", fails this pattern; the inner
                // catch then keeps only the date and offset.
                dateTimeTimeStamp = dateTimeTimeStamp + timeFormatter.parse(realTime[0]).getTime();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            int zoneTime = 0;
            if (realTime.length > 1) {
                // Removes the plus sign and every "00": "+0800" becomes "8" and "+1000" becomes
                // "10", read as whole hours.
                String zone = realTime[1].replace("+", "").replace("00", "");
                zoneTime = SafeIntParser.parseIntSafely(zone);
            }

            // The offset is added, so "+0800" adds 8 × 3600000 ms to the parsed value.
            dateTimeTimeStamp += zoneTime * 60 * 60 * 1000;

        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
        return dateTimeTimeStamp;
    }

    /**
     * Returns an empty array unless /proc/self/task has at least 400 entries; an unreadable
     * directory counts as 0. Above that, it lists the main thread's group and its subgroups, each
     * entry holding a cleaned name and the thread priority.
     */
    public static JSONArray getThreadInfos() {
        // 线程数不足400时不统计
        File procTask = new File("/proc/self/task/");
        File[] tasks = procTask.listFiles();
        long taskCount = (tasks == null ? 0 : tasks.length);
        if (taskCount < 400) {
            return new JSONArray();
        }
        JSONArray threadInfo = new JSONArray();
        Thread mainThread = Looper.getMainLooper().getThread();
        ThreadGroup threadGroup = mainThread.getThreadGroup();
        if (threadGroup == null) {
            return threadInfo;
        }
        int activeThreads = threadGroup.activeCount();
        // Sized at 1.5 × activeCount, for example 900 slots for 600 threads, because threads can
        // start between the count and enumerate, and enumerate drops any that do not fit.
        Thread[] allThreads = new Thread[activeThreads + activeThreads / 2];
        int count = threadGroup.enumerate(allThreads);
        // 最多统计1000个线程
        count = Math.min(count, 1000);
        for (int i = 0; i < count; i++) {
            Thread thread = allThreads[i];
            if (thread == null) {
                continue;
            }
            String name = thread.getName();
            if (!TextUtils.isEmpty(name)) {
                // Zero-width spaces are stripped first, so a name made only of them is skipped as
                // empty.
                name = name.replace("\u200b", "");
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // 每个线程的名字取前40个字符
            name = name.substring(0, Math.min(name.length(), 40));
            int priority = thread.getPriority();
            JSONObject threadNode = new JSONObject();
            try {
                threadNode.put("threadName", name);
                threadNode.put("priority", priority);
            } catch (Throwable throwable) {
                PapmLog.logWarn(TAG, "", throwable);
            }
            threadInfo.put(threadNode);
        }

        return threadInfo;
    }

    /**
     * Resolves each /proc/self/fd entry with readlink and writes the first 100 characters of its
     * target, one per line. A link that fails is logged and skipped. An unreadable directory
     * yields "".
     */
    @NonNull
    public static String listOpenFds() {
        // 枚举打开的fd，最多2048个
        File procDir = new File("/proc/self/fd");
        File[] descriptors = procDir.listFiles();
        if (descriptors == null) {
            return "";
        }
        int numFds = descriptors.length;
        int maxFdsToEnum = Math.min(numFds, 2048);

        StringBuilder fdReport = new StringBuilder();
        for (int i = 0; i < maxFdsToEnum; i++) {
            File fdFile = descriptors[i];
            try {
                String targetFile = Os.readlink(fdFile.getAbsolutePath());
                if (!TextUtils.isEmpty(targetFile)) {
                    targetFile = targetFile.substring(0, Math.min(targetFile.length(), 100));
                    fdReport.append(targetFile).append("\n");
                }
            } catch (Throwable e) {
                PapmLog.logWarn(TAG, "listFd error", e);
            }
        }
        return fdReport.toString();
    }

    /**
     * Collects up to 200 main-buffer lines at D and above, then 50 system lines at W and 50 events
     * lines at I. Each block starts with a header, and a final newline follows.
     */
    public static String getLogcatTail(int pid) {
        StringBuilder logStr = new StringBuilder();
        appendLogcat(logStr, pid, "main", 200, 'D');
        appendLogcat(logStr, pid, "system", 50, 'W');
        appendLogcat(logStr, pid, "events", 50, 'I');
        logStr.append("\n");
        return logStr.toString();
    }

    /**
     * Runs logcat once in dump mode with threadtime format and appends a header echoing the
     * command, then the matching lines. The reader is closed and the process destroyed in finally,
     * even when reading fails.
     */
    public static void appendLogcat(StringBuilder result, int pid, String logName, int maxLine, char priority) {
        // Android7.0后支持按pid过滤了
        boolean canFilterByPid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        String pidStr = Integer.toString(pid);
        // The pid is padded with spaces so that, in the threadtime columns, pid 12 does not match
        // a line from pid 123.
        String pidScript = " " + pidStr + " ";
        List<String> command = new ArrayList<>();
        command.add("/system/bin/logcat");
        command.add("-b");
        command.add(logName);
        command.add("-d");
        command.add("-v");
        command.add("threadtime");
        command.add("-t");
        if (!canFilterByPid) {
            // Before API 24 logcat cannot filter by pid, so 20% more lines are requested to make
            // up for other processes' lines dropped below: 200 becomes 240.
            maxLine = (int) (1.2 * maxLine);
        }
        command.add(Integer.toString(maxLine));
        if (canFilterByPid) {
            command.add("--pid");
            command.add(pidStr);
        }
        command.add("*:" + priority);
        Object[] commandArgv = command.toArray();
        result.append("--------- tail end of log ").append(logName).append(" (");
        result.append(TextUtils.join(" ", commandArgv)).append(")").append("\n");
        BufferedReader logOutput = null;
        Process logProcess = null;
        try {
            // The builder comes from the Papm logger, so how the process is launched is decided
            // there; this method only starts it and reads stdout.
            ProcessBuilder pb = PapmManager.getInstance().getLogger().newProcessBuilder(command,
                    CommonUtil.class.getName());
            logProcess = pb.start();
            logOutput = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));
            String line;
            int count = 0;
            while ((line = logOutput.readLine()) != null) {
                if (canFilterByPid || line.contains(pidScript)) {
                    result.append(line).append("\n");
                    count++;
                }
            }
            PapmLog.logVerbose(TAG, "logcat line count is: " + count);
        } catch (Throwable e) {
            PapmLog.logErrorWithCause(TAG, "get logcat error.", e);
        } finally {
            try {
                if (logOutput != null) {
                    logOutput.close();
                }
                if (logProcess != null) {
                    logProcess.destroy();
                }
            } catch (Throwable e) {
                PapmLog.logErrorWithCause(TAG, "get logcat error.", e);
            }
        }
    }

    /**
     * Prefers the name cached by PapmManager; otherwise it scans running processes for this pid.
     * If neither yields one, the cached empty or null value is returned.
     */
    public static String getProcessName(Context context) {
        String processName = PapmManager.getInstance().getAppProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context,
                Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = SensitiveApiGuard
                    .getRunningAppProcesses(activityManager);
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String, String) through reflection. A null
     * name or any reflection failure returns defaultValue.
     */
    public static String getSystemProperty(String propertyName, String defaultValue) {
        if (propertyName == null) {
            return defaultValue;
        }
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, propertyName, defaultValue);
        } catch (Throwable e) {
            PapmLog.logError(TAG, "getProp", e);
        }
        return defaultValue;
    }

    public static String md5(String source) {
        try {
            byte[] bytes = source.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);

            byte[] mdbytes = md.digest();

            BigInteger bi = new BigInteger(1, mdbytes);
            // BigInteger(1, …) keeps the digest positive, but toString(16) drops leading zeros.
            // "%32s" pads on the left and the spaces become '0', so a digest starting 0x0a still
            // yields 32 hex characters beginning "0a". Any failure returns "unknown".
            return String.format("%32s", bi.toString(16)).replace(' ', '0');
        } catch (Throwable e) {
            // nothing
        }
        return "unknown";
    }

    public static String getDateString() {
        // Two-digit year in the default locale and time zone.
        return new SimpleDateFormat("yy/MM/dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
    }

    /**
     * Reads the internal number from application meta-data and strips every "L", so "123L" becomes
     * "123". Distinct fixed codes mark each failure: no application info, no meta-data, or a
     * missing or empty value. Bundle.getString returns null for a non-string meta-data value,
     * which also falls to the last code.
     */
    public static String getInternalNo(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            PapmLog.logExceptionDetail(TAG, "", e);
        }
        if (appInfo == null) {
            return "1000000000000";
        }
        if (appInfo.metaData == null) {
            return "1000000000001";
        }
        String internalNo = appInfo.metaData.getString("volantis.internalNo");
        if (!TextUtils.isEmpty(internalNo)) {
            internalNo = internalNo.replace("L", "");
        }
        if (TextUtils.isEmpty(internalNo)) {
            return "1000000000002";
        }
        return internalNo;
    }

    /**
     * Looks only at the process whose name equals the package name. It counts as foreground when
     * importance is FOREGROUND or VISIBLE. A missing ActivityManager, a failed query, no list or
     * no match gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (am == null) {
            return false;
        }
        try {
            appProcesses = SensitiveApiGuard.getRunningAppProcesses(am);
        } catch (Throwable e) {
            PapmLog.logExceptionDetail(TAG, "", e);
        }

        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null)
                continue;
            if (appProcess.processName == null)
                continue;
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }

        return false;
    }

    /**
     * True only when the resolved process name equals the package name; an empty package name
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return packageName.equals(getProcessName(context));
    }

    /**
     * Shows at most two units and drops anything smaller. 1536 gives "1KB,512B", 1572964 gives
     * "1MB,512KB", 3GB + 512MB gives "3GB,512MB", -2048 gives "-(2KB)" and 0 gives "0".
     */
    public static String formatBytes(long bytes) {
        StringBuilder sb = new StringBuilder();
        long gb = 0, mb = 0, kb = 0, b;

        boolean minus = false;
        if (bytes < 0) {
            sb.append("-(");
            bytes = -bytes;
            minus = true;
        }
        if (bytes < 1024L) {
            b = bytes;
        } else if (bytes < 1048576L) {
            kb = bytes / 1024L;
            bytes %= 1024L;
            b = bytes;
        } else if (bytes < 1073741824L) {
            mb = bytes / 1048576L;
            // From here the remainder below one KB is thrown away, as are the KB in the GB branch
            // below.
            bytes -= mb * 1048576L;
            kb = bytes / 1024L;
            bytes = 0;
            b = bytes;
        } else {
            gb = bytes / 1073741824L;
            bytes -= gb * 1073741824L;
            mb = bytes / 1048576L;
            bytes = 0;
            kb = 0;
            b = bytes;
        }
        boolean foundNonZero = false;
        if (gb != 0) {
            sb.append(gb);
            sb.append("GB");
            foundNonZero = true;
        }
        if (mb != 0) {
            if (foundNonZero) {
                sb.append(",");
            }
            sb.append(mb);
            sb.append("MB");
            foundNonZero = true;
        }
        if (kb != 0) {
            if (foundNonZero) {
                sb.append(",");
            }
            sb.append(kb);
            sb.append("KB");
            foundNonZero = true;
        }
        if (b != 0) {
            if (foundNonZero) {
                sb.append(",");
            }
            sb.append(b);
            sb.append("B");
        } else {
            if (!foundNonZero) {
                sb.append("0");
            }
        }
        if (minus) {
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Must use the same logger uptime clock that shouldDetect reads. apply writes asynchronously,
     * but the in-memory preference sees the new value at once.
     */
    public static void saveLastDetectTime() {
        // 记录最近检测时间
        PapmManager.getInstance().getPapmPreferences().edit().
                putLong("lastDetectTime",
                        PapmManager.getInstance().getLogger().getUptime()).apply();
    }

    /**
     * Returns early when shouldDetect fails or no live activity exists. Otherwise it builds one
     * text block, recording [start, end) offsets of every label as it appends so the spans line up
     * exactly. It shows a non-cancelable dialog and then restyles the message and buttons, which
     * only works after show().
     */
    public static void showWarningDialogFull(@NonNull final CharSequence title, @NonNull final LinkedHashMap<String, String> message, final String url, final boolean addUidAndPid) {
        if (!CommonUtil.shouldDetect()) {
            PapmLog.logVerbose(TAG, "WarningDialog is temporarily blocked,return.");
            return;
        }

        Activity curActivity = PapmManager.getInstance().getCurrentActivity();
        if (curActivity == null || curActivity.isFinishing()) {
            PapmLog.logVerbose(TAG, "showWarningDialog activity is unusable.");
            return;
        }
        final SdkHost sdkHost = PapmManager.getInstance().getLogger();
        StringBuilder allMessage = new StringBuilder();
        final List<int[]> spanBetween = new ArrayList<>();

        // LinkedHashMap keeps insertion order, so the sections appear as the caller added them.
        // Each section is the key, its value (null shown as empty) ending in a newline, and a
        // blank line. A first key "Leak" gets the span [0, 4).
        for (String key : message.keySet()) {
            int start = allMessage.length();
            allMessage.append(key);
            int end = allMessage.length();
            spanBetween.add(new int[]{start, end});
            allMessage.append("\n");
            String value = message.get(key);
            if (value == null) {
                value = "";
            }
            allMessage.append(value);
            if (!value.endsWith("\n")) {
                allMessage.append("\n");
            }
            allMessage.append("\n");
        }

        // Appends a labelled id line, a labelled line carrying the logger's process name, and a
        // highlighted note; each label's range joins the highlighted spans.
        if (addUidAndPid) {
            int start = allMessage.length();
            allMessage.append("AcmeId : ");
            int end = allMessage.length();
            spanBetween.add(new int[]{start, end});
            allMessage.append(AppRuntimeInfo.getInstance().getPddId()).append("\n");

            start = allMessage.length();
            allMessage.append("UserId : ");
            end = allMessage.length();
            spanBetween.add(new int[]{start, end});
            allMessage.append(sdkHost.getProcessName()).append("\n\n");

            start = allMessage.length();
            allMessage.append("please see the detail on PMM(data may delay for a time)");
            end = allMessage.length();
            spanBetween.add(new int[]{start, end});
        }
        final SpannableString spanText = new SpannableString(allMessage.toString());
        for (int[] spans : spanBetween) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CC9933"));
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
            spanText.setSpan(foregroundColorSpan, spans[0], spans[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(absoluteSizeSpan, spans[0], spans[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        final SpannableString titleSpan = new SpannableString(title);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(22, true);
        titleSpan.setSpan(foregroundColorSpan, 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(absoluteSizeSpan, 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The "copy" and "ok" buttons have no listener here. Because the dialog cannot be
        // cancelled, "ok" or "shield" closes it, and "shield" also snoozes detection.
        AlertDialog alertDialog = new AlertDialog.Builder(curActivity)
                .setTitle(titleSpan)
                .setMessage(spanText)
                .setCancelable(false)
                .setNegativeButton("copy", null)
                .setPositiveButton("ok", null)
                .setNeutralButton("shield", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        snoozeDetection();
                    }
                }).show();
        PapmLog.logVerbose(TAG, "showWarningDialog dialog show.");

        try {
            // Reads AlertDialog's internal controller and message view by reflection to set 14dip
            // text. If those fields are absent the error is printed and the default size stays.
            Field alert = AlertDialog.class.getDeclaredField("mAlert");
            alert.setAccessible(true);
            Object alertController = alert.get(alertDialog);
            Field messageViewField = alertController.getClass().getDeclaredField("mMessageView");
            messageViewField.setAccessible(true);
            TextView messageView = (TextView) messageViewField.get(alertController);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(0xff9933ff);
        positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        positive.setPadding(60, 0, 60, 0);

        Button nagative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nagative.setTextColor(0xff1e90ff);
        nagative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Replacing the listener after show() overrides the dialog's own handler, so "copy" prints
        // the message through the logger and leaves the dialog open.
        nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sdkHost.printLine(spanText);
                } catch (Exception e) {
                    // nothing
                }
            }
        });
    }

    /**
     * Records the current uptime, so shouldDetect returns false for the next hour.
     */
    public static void snoozeDetection() {
        saveLastDetectTime();
    }

    public static String getBrand() {
        String brand = android.os.Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        // Upper-cased with the default locale; an empty or null brand gives "".
        return brand.toUpperCase();
    }

    public static String getSessionId() {
        // 取进程名
        return PapmManager.getInstance().getProcessName();
    }

    /**
     * Reads FLAG_DEBUGGABLE from this context's application info. Missing info or any exception
     * gives false.
     */
    public static boolean isDebuggable(Context context) {
        boolean result = false;
        try {
            result = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable throwable) {
            // do nothing
        }
        return result;
    }

    /**
     * Always passes true, so the id lines and note are appended.
     */
    public static void showWarningDialog(@NonNull final CharSequence title, @NonNull final LinkedHashMap<String, String> message, final String url) {
        showWarningDialogFull(title, message, url, true);
    }
}
