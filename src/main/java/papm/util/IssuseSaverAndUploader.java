/*
 * Builds an ANDROID_CATON JSON report from a StackReport, caches reports as files named
 * issuse_trace_<timestamp> under issuseDir, and uploads the cached files. buildIssuseContent
 * merges tags from the info sources, the report extras and the host into one map. It then calls
 * buildIssuseReport, which assembles the app, device, issue-info and item objects;
 * buildIssuseScene and buildCatonItems fill in the item. uploadCachedIssuse scans issuseDir, skips
 * files by name, age or empty content, and passes the rest to uploadIssuse. uploadIssuse reads the
 * timestamp back from the file name, so after a 413 failure the trimmed report is saved under the
 * same file name.
 */
package papm.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.common.protocol.AndroidIssuseInfo;
import com.valdanor.pinduoduo.apm.common.protocol.AppBase;
import com.valdanor.pinduoduo.apm.common.protocol.DeviceBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseInfoBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseItemBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseSceneBase;
import com.valdanor.pinduoduo.apm.common.protocol.StackBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apm.config.ResultCallback;
import apm.config.SdkHost;
import apm.config.ThrowableInfoSource;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import apm.issue.AppRuntimeInfo;
import apm.issue.CatonThreadJson;
import apm.issue.StackReport;
import apm.issue.ThreadStack;
import apm.net.UploaderWrapper;
import apm.util.SafeLongParser;

public class IssuseSaverAndUploader {
    /**
     * Base directory for cached reports. It ends in a separator so saveIssuseToFile can append the
     * file name directly. It is computed once, at class initialisation, from the papm dir
     * PapmManager reports at that moment.
     */
    public static String issuseDir = PapmManager.getInstance().getPapmDir() + File.separator + "issuse" + File.separator;

    @Nullable
    public static JSONObject buildIssuseContent(StackReport stackReport, Set<? extends ThrowableInfoSource> infoSourceList) {
        String processInfo = stackReport.getProcessInfo();
        long stackDuration = stackReport.getDurationValue();
        String catonStack = stackReport.getReportName();
        // The report timestamp divided by 1000 as a float, so 1500 becomes 1.5; this is passed on
        // as the item's rationSecond.
        float rationSecond = (float) (stackReport.getTimestamp() / 1000.0);
        SdkHost sdkHost = PapmManager.getInstance().getLogger();
        String buildId = sdkHost.getBuildId();
        String logcatText = CommonUtil.getLogcatTail(android.os.Process.myPid());
        Map<String, String> customTags = sdkHost.getCustomTags();
        // The set is locked while it is copied and while each extraInfo call runs on the copy, so
        // code that changes the set under the same lock cannot alter it mid-loop.
        synchronized (infoSourceList) {
            ArrayList<? extends ThrowableInfoSource> infoSources =
                    new ArrayList<ThrowableInfoSource>(infoSourceList);
            for (ThrowableInfoSource infoSource : infoSources) {
                Map<String, String> extraInfo = null;
                try {
                    // A source that throws is logged and skipped, so one bad source does not abort
                    // the whole report.
                    extraInfo = infoSource.extraInfo();
                } catch (Throwable e) {
                    PapmLog.logWarn("Papm.Issuse.SaverAndUploader", "", e);
                }
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    customTags.putAll(extraInfo);
                }

            }

        }
        // Later putAll calls overwrite earlier keys: info-source extras go in first, then report
        // extras, then host tags. So when a key clashes, the host tag wins over the report extra.
        Map<String, String> tags = stackReport.getExtras();
        if (tags != null && !tags.isEmpty()) {
            customTags.putAll(tags);
        }
        Map<String, String> sdkHostTags = sdkHost.getTags();
        if (sdkHostTags != null && !sdkHostTags.isEmpty()) {
            customTags.putAll(sdkHostTags);
        }
        // foreground is written last, so a tag with that name from any source is replaced by 1 or
        // 0 from PapmManager.
        customTags.put("foreground", PapmManager.getInstance().isAppForeground() ? "1" : "0");

        try {
            // The duration is divided by 1000 with integer division, so 2500 becomes 2. The report
            // time passed here is the current wall-clock time in seconds, not the StackReport
            // timestamp.
            return buildIssuseReport(processInfo, catonStack, rationSecond, stackDuration / 1000,
                    System.currentTimeMillis() / 1000, stackReport.getThreadList(), buildId, logcatText, customTags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned only when assembling the JSON throws JSONException.
        return null;

    }


    public static JSONObject buildIssuseReport(String processInfo, String catonStack,
                                               float rationSecond,
                                               long stackDuration,
                                               long stackTimestamp,
                                               List<ThreadStack> stackList,
                                               String buildId,
                                               String logcatText,
                                               Map<String, String> customTags
    ) throws JSONException {
        // A random UUID with its dashes removed gives a 32-character hex id. The same id is passed
        // to the issue info, the android info and the item.
        String issuseId = UUID.randomUUID().toString().replace("-", "");
        PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "issuse id = " + issuseId);
        SdkHost sdkHost = PapmManager.getInstance().getLogger();
        Context mContext = PapmManager.getInstance().getApplication();
        String osVersion = sdkHost.getOsVersion();
        // Foreground is recomputed here from the Application for the item, separately from the
        // foreground tag that buildIssuseContent took from PapmManager.
        boolean isForeground = CommonUtil.isAppInForeground(PapmManager.getInstance().getApplication());

        // The merged custom tags are serialised into appBase through mapToJson; the network
        // argument is negated, so it passes true when the network is unavailable.
        JSONObject appBase = AppBase.buildAppBase(mContext.getPackageName(), "ANDROID", osVersion,
                PapmManager.getInstance().getLogger().getDeviceBrand(),
                sdkHost.getModel(), AppRuntimeInfo.getInstance().getUid(), sdkHost.getUserIdValue(),
                sdkHost.getProcessName(), sdkHost.getAppName(), !sdkHost.isNetworkAvailable()
                , sdkHost.isDebug(), mapToJson(customTags));
        // Available storage is read at build time and narrowed to float for the device object.
        JSONObject deviceBase = DeviceBase.buildDeviceBase(AppRuntimeInfo.getInstance().getPddId()
                , AppRuntimeInfo.getInstance().getAppId(), CommonUtil.getBrand(), sdkHost.getAppId(),
                android.os.Build.DISPLAY, android.os.Build.CPU_ABI
                , android.os.Build.VERSION.RELEASE, AppRuntimeInfo.getInstance().isRooted(),
                mContext.getResources().getConfiguration().locale.getCountry(), (float) DeviceUtil2.readAvailStorage());
        JSONObject issuseInfoBase = IssuseInfoBase.buildIssuseInfoBaseObject(stackTimestamp, issuseId,
                PapmManager.getInstance().getProcessUptimeSeconds());
        JSONArray catonItems = buildCatonItems(stackList);
        // The item embeds the scene and the caton items; the two extra arrays are passed empty.
        JSONObject androidIssuseInfoObject = AndroidIssuseInfo.buildAndroidIssuseInfoObject(
                issuseId, catonStack, appBase, deviceBase,
                issuseInfoBase,
                IssuseItemBase.buildIssuseItemBaseObject(
                        issuseId, buildIssuseScene(processInfo, buildId, logcatText), catonItems
                        , new JSONArray(), rationSecond,
                        stackDuration,
                        isForeground),
                new JSONArray());
        // The type and content keys form the top level; the 413 branch in uploadIssuse reads the
        // report back starting from content.
        JSONObject ssckIssuseContent = new JSONObject();
        ssckIssuseContent.put("type", "ANDROID_CATON");
        ssckIssuseContent.put("content", androidIssuseInfoObject);
        return ssckIssuseContent;
    }


    /**
     * Memory and storage are read when this is called, so the scene shows the device state at
     * report-building time. The process name comes from the Application, not from the host.
     */
    public static JSONObject buildIssuseScene(String processInfo, String buildId, String logcatText) {
        Application application = PapmManager.getInstance().getApplication();
        String processName = CommonUtil.getProcessName(application);
        long availMemory = DeviceUtil2.readAvailMemory(application);
        long totalMemory = DeviceUtil2.getTotalMemory(application);
        long availStorage = DeviceUtil2.readAvailStorage();
        long totalStorage = DeviceUtil2.getTotalStorage();
        return IssuseSceneBase.buildIssuseSceneBase(processName, totalStorage, totalMemory, availMemory, availStorage, buildId, logcatText, 0f, processInfo, "", Build.MANUFACTURER);

    }

    /**
     * Each ThreadStack becomes one thread object whose frames are numbered from 0 in list order;
     * null entries are skipped. For a stack [a, b] the frames are (a, 0) and (b, 1), and the frame
     * count passed is 2. An empty stack gives a count of 0.
     */
    public static JSONArray buildCatonItems(List<ThreadStack> shortItems) throws JSONException {
        JSONArray catonItems = new JSONArray();
        for (ThreadStack stackItem : shortItems) {
            if (stackItem == null) {
                continue;
            }
            JSONArray stackJson = new JSONArray();
            int stackLine = 0;
            List<String> stack = stackItem.getStack();
            for (String methodName : stack) {
                JSONObject stackBase = StackBase.buildStackBase(methodName, "", stackLine);
                stackLine++;
                stackJson.put(stackBase);
            }
            JSONObject catonThreadInfo = CatonThreadJson.buildThreadInfo(stackItem.getThreadId(), stackJson.length(), stackItem.getThreadName(), true, stackJson);
            // catonDetail adds the stack item's label next to the fields CatonThreadJson builds.
            catonThreadInfo.put("catonDetail", stackItem.getLabel());
            catonItems.put(catonThreadInfo);
        }
        return catonItems;
    }


    /**
     * Copies each entry; a null map throws NullPointerException. With org.json, a null value
     * removes the key rather than storing it.
     */
    public static JSONObject mapToJson(Map<String, String> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        return jsonObject;

    }

    /**
     * Returns the written path, or null when the content is empty or the file cannot be created. A
     * file that already exists for the same timestamp is reused, since createNewFile then returns
     * false without throwing.
     */
    public static String saveIssuseToFile(String content, long stackTimestamp) {
        if (TextUtils.isEmpty(content)) {
            PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "saveIssuseInfo2File content is empty.");
            return null;
        }
        PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "saveIssuseInfo2File.");
        String filePath = issuseDir + "issuse_trace_" + stackTimestamp;
        File issuseFile = new File(filePath);
        try {
            File parentDir = issuseFile.getParentFile();
            if (parentDir != null && (!parentDir.exists())) {
                // If the directory cannot be made, createNewFile throws IOException and null is
                // returned.
                parentDir.mkdirs();
            }
            issuseFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Content is written as UTF-8, matching the decoding in uploadCachedIssuse.
        FileUtils2.writeBytesToFile(content.getBytes(Charset.forName("UTF-8")), issuseFile);
        return filePath;

    }

    /**
     * Walks issuseDir and handles each cached file inside its own try, so one bad file does not
     * stop the rest.
     */
    public static void uploadCachedIssuse() {
        SdkHost sdkHost = PapmManager.getInstance().getLogger();
        PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadCachedIssuseInfo.");
        File issuseFileDir = new File(IssuseSaverAndUploader.issuseDir);
        if (!issuseFileDir.exists() || !issuseFileDir.canRead()) {
            PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadCachedIssuseInfo dir not exist or unread, return.");
            return;
        }

        File[] files = issuseFileDir.listFiles();
        if (files == null || files.length == 0) {
            PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadCachedIssuseInfo child file is empty, return.");
            return;
        }
        for (File cachedFile : files) {
            if (cachedFile == null) {
                continue;
            }
            String name = cachedFile.getName();
            if (TextUtils.isEmpty(name) || !name.startsWith("issuse_trace_")) {
                continue;
            }
            try {
                // The text after the last underscore is taken as the timestamp, so
                // issuse_trace_12345 gives 12345.
                name = name.substring(name.lastIndexOf("_") + 1);
                long timestamp = SafeLongParser.parseLongSafely(name);
                long currentTime = sdkHost.getUptime();
                // Files whose timestamp is 86400000 (24 hours in milliseconds) or more behind
                // sdkHost.getUptime() are not uploaded.
                if (currentTime - timestamp >= 86400000L) {
                    SensitiveApiGuard.isFileUsable(cachedFile);
                    PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "delete the overdue file: " + cachedFile.getName());
                    continue;
                }
                byte[] rawContent = FileUtils2.readBytes(cachedFile);
                if (rawContent == null || rawContent.length == 0) {
                    SensitiveApiGuard.isFileUsable(cachedFile);
                    PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "delete the byte[] empty file: " + cachedFile.getName());
                    continue;
                }
                String content = new String(rawContent, Charset.forName("UTF-8"));
                if (TextUtils.isEmpty(content)) {
                    SensitiveApiGuard.isFileUsable(cachedFile);
                    PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "delete the content empty file: " + cachedFile.getName());
                    continue;
                }
                // Text that is not valid JSON throws here and is handled in the catch, like the
                // empty cases above.
                uploadIssuse(new JSONObject(content), cachedFile.getPath());
            } catch (Exception e) {
                PapmLog.logErrorWithCause("Papm.Issuse.SaverAndUploader", "uploadCachedIssuseInfo fail.", e);
                SensitiveApiGuard.isFileUsable(cachedFile);
                PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "delete the error file: " + cachedFile.getName());
            }
        }
    }


    /**
     * Saves under the current wall-clock time in milliseconds; that becomes the file-name suffix
     * that uploadCachedIssuse and uploadIssuse parse back.
     */
    public static String saveIssuseNow(String issuseJson) {
        long now = System.currentTimeMillis();
        return saveIssuseToFile(issuseJson, now);
    }


    /**
     * Does nothing when filePath is empty, so callers must pass the path of a cached file. The
     * timestamp is parsed from that file name so that a 413 retry keeps it.
     */
    public static void uploadIssuse(@NonNull JSONObject content, final String filePath) {
        PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadIssuseInfo, filePath: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final File cachedFile = new File(filePath);
        String name = cachedFile.getName();
        name = name.substring(name.lastIndexOf("_") + 1);
        final long timestamp = SafeLongParser.parseLongSafely(name);
        // The host's offline flag is forwarded to quickReportData together with the JSON.
        boolean isOffline = PapmManager.getInstance().getLogger().isOffline();
        UploaderWrapper.quickReportData(content, new ResultCallback() {
            @Override
            public void onSuccess() {
                PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadIssuseInfo, success. filePath: " + filePath);
                // On success the cached file goes to SensitiveApiGuard.isFileUsable, the same call
                // uploadCachedIssuse makes for overdue, empty and failed files.
                SensitiveApiGuard.isFileUsable(cachedFile);
            }

            @Override
            public void onFailure(int code, String errmsg) {
                PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", "uploadIssuseInfo, fail, filePath: " + filePath + " error: " + errmsg);
                // 413 is HTTP Payload Too Large. In the first caton item's scene, pageLog and the
                // logcat (kept under "extra") are blanked, and the smaller report is saved again
                // under the same timestamp for a later upload. A missing key along this path throws
                // and is caught below.
                if (code == 413) {
                    try {
                        SensitiveApiGuard.isFileUsable(cachedFile);
                        JSONObject catonItem = content.optJSONObject("content").optJSONArray("catonItems").optJSONObject(0);
                        JSONObject catonSceneBase = catonItem.optJSONObject("scene");
                        catonSceneBase.put("pageLog", "");
                        catonSceneBase.put("extra", "");
                        saveIssuse(content.toString(), timestamp);
                    } catch (Throwable throwable) {
                        PapmLog.logVerbose("Papm.Issuse.SaverAndUploader", Log.getStackTraceString(throwable));
                    }

                }
            }
        }, isOffline);

    }

    /**
     * Same as saveIssuseToFile; the 413 branch uses it to write the trimmed report under its
     * original timestamp.
     */
    public static String saveIssuse(String issuseJson, long now) {
        return saveIssuseToFile(issuseJson, now);
    }
}
