/*
 * Runs on an IntentService worker thread. onHandleIntent accepts only the crash-report action and
 * passes it to handleCrashIntent. That method loads one crash JSON record, either inline from an
 * extra or from the file named by a CrashIntent parcelable, applies a frequency check and hands
 * the record to UploaderWrapper. Each early return, the catch block and both upload callbacks call
 * exitProcess. onStartCommand may first promote the service to foreground when the intent asks for
 * it.
 */
package com.valdanor.pinduoduo.apm.crash.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import model.BuddyExceptionBean;

import apm.config.ResultCallback;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.core.CrashProcessor;
import com.valdanor.pinduoduo.apm.crash.data.CrashIntent;

import apm.core.PapmLog;

import app.crash.BuddyReportHelper;
import app.crash.ExtraUtils;

import java.io.File;

import apm.net.UploaderWrapper;

import org.json.JSONObject;

import apm.file.SensitiveApiGuard;

import util.FileUtils;
import papm.util.JsonUtils2;

/**
 * Uploads one crash record per started intent and then ends the whole process. Every path ends in
 * exitProcess, including a thrown exception, which is logged first.
 */
public class CrashReportIntentService extends IntentService {
    private static final String TAG = "Papm.Crash.Report.Service";

    public CrashReportIntentService() {
        super("CrashReportIntentService");
    }

    public final void handleCrashIntent(Intent intent) {
        try {
            // The CrashIntent parcelable carries the file name, time, type and foreground flag
            // used below. Without it nothing can be reported, so the process exits at once.
            final CrashIntent crashIntent = intent.getParcelableExtra("crashIntent");
            if (crashIntent == null) {
                PapmLog.logVerbose(TAG, "crash intent is null ");
                exitProcess();
                return;
            }
            File readFile = null;
            JSONObject readJsonObj = null;
            // Picks the JSON source. When hasCrashInfo is true, the record comes inline from the
            // crashInfo extra and readFile stays null. Otherwise it is loaded from the file named
            // by crashIntent. An empty string on either side leaves readJsonObj null, which exits
            // below.
            final boolean hasCrashInfo = intent.getBooleanExtra("hasCrashInfo", false);
            PapmLog.logVerbose(TAG, "extraHasCrashInfo: " + hasCrashInfo);
            if (hasCrashInfo) {
                String crashInfo = intent.getStringExtra("crashInfo");
                if (!TextUtils.isEmpty(crashInfo)) {
                    readJsonObj = new JSONObject(crashInfo);
                }
            } else {
                String name = crashIntent.getName();
                if (!TextUtils.isEmpty(name)) {
                    readFile = new File(name);
                    readJsonObj = CrashProcessor.loadCrashInfoJson(readFile);
                }
            }

            if (readJsonObj == null) {
                PapmLog.logVerbose(TAG, "read json obj is null ");
                exitProcess();
                return;
            }
            // The record must hold content.crashInfoBase and content.appBase.otherData. If an
            // object is missing, the chained calls throw, and the catch turns that into a process
            // exit.
            JSONObject crashInfoBase = readJsonObj.optJSONObject("content").optJSONObject("crashInfoBase");
            // crashTime is scaled by 1000, so a stored 1234 becomes 1234000. That is the same
            // millisecond scale as CrashPlugin.currentTimeMillis(), which is printed when the
            // record is throttled.
            long crashTime = crashInfoBase.optLong("crashTime") * 1000;
            JSONObject appBase = readJsonObj.optJSONObject("content").optJSONObject("appBase");
            String crashStackMd5 = appBase.optJSONObject("otherData").optString("crashStackMd5");

            // When the frequency check refuses, the record is dropped without an upload. For
            // file-based records, readFile is still passed to SensitiveApiGuard.isFileUsable, just
            // as on the success path.
            if (!ExtraUtils.canUploadFrequent(1, crashTime, crashIntent.getTime(), crashIntent.getType(), crashStackMd5)) {
                PapmLog.logVerbose(TAG, "uploadCrash can not upload frequent, return. crashTime: " + crashTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                if (null != readFile) {
                    SensitiveApiGuard.isFileUsable(readFile);
                }
                exitProcess();
                return;
            }

            final boolean isForeground = crashIntent.isForeground();
            // readFile is reassigned above, so the anonymous callback cannot capture it directly.
            // These final copies give the callback fixed values.
            final File capturedFile = readFile;
            final long capturedCrashTime = crashTime;
            final String capturedStackMd5 = crashStackMd5;
            // handleCrashIntent returns right after this call without exiting. On this path the
            // process exits only from onFailure or onSuccess.
            UploaderWrapper.quickReportData(readJsonObj, new ResultCallback() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    PapmLog.logVerbose(TAG, "upload java crash failed " + msg);
                    exitService(CrashReportIntentService.this);
                }

                @Override
                public void onSuccess() {
                    PapmLog.logVerbose(TAG, "upload crash success");
                    if (null != capturedFile) {
                        SensitiveApiGuard.isFileUsable(capturedFile);
                    }

                    // Runs only after a successful upload, and records the same crash time and
                    // stack hash that canUploadFrequent was given.
                    ExtraUtils.recordUpload(1, capturedCrashTime, capturedStackMd5);
                    // report to buddy only when the crash info was read from a file
                    if (!hasCrashInfo) {
                        // The buddy file path is derived from the crash file name and parsed as a
                        // BuddyExceptionBean. Only the types CRASH and ANR are reported, as
                        // CRASH_PARSED and ANR_PARSED. A null bean or any other type is skipped.
                        String realFile = BuddyReportHelper.toBuddyFilePath(crashIntent.getName());
                        String fileContent = FileUtils.readFileContent(realFile);
                        BuddyExceptionBean bean = JsonUtils2.fromJson(fileContent, BuddyExceptionBean.class);
                        if (null != bean && null != bean.type && (bean.type.equals("CRASH") || bean.type.equals("ANR"))) {
                            BuddyReportHelper.reportBuddyException(realFile, bean.type.equals("CRASH") ? "CRASH_PARSED" : "ANR_PARSED", false);
                            PapmLog.logVerbose(TAG, "report buddy info done.");
                        }
                    }
                    exitService(CrashReportIntentService.this);
                }
            }, isForeground);
        } catch (Throwable t) {
            // The process is exited on this path as well.
            PapmLog.logVerbose(TAG, Log.getStackTraceString(t));
            exitProcess();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PapmLog.logVerbose(TAG, "onCreate.");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only this action is processed. A null intent or any other action exits the process
            // without reporting.
            if ("papm.crash.service.action.crashReport".equals(action)) {
                handleCrashIntent(intent);
            } else {
                exitProcess();
            }
        } else {
            exitProcess();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // super.onStartCommand must run because IntentService's version queues the intent for
        // onHandleIntent. A null intent then exits the process directly.
        super.onStartCommand(intent, flags, startId);
        if (null == intent) {
            exitProcess();
        } else {
            // With isStartForeground set, the plugin config's startForeground is given this
            // service.
            if (intent.getBooleanExtra("isStartForeground", false)) {
                CrashPlugin.getInstance().getConfig().startForeground(this);
            }
        }
        // START_NOT_STICKY asks the system not to recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    public static void exitService(CrashReportIntentService service) {
        service.exitProcess();
    }

    public final void exitProcess() {
        // Passes the current Runtime and exit status 0 to SensitiveApiGuard.runtimeExit.
        // exitService forwards here as well.
        SensitiveApiGuard.runtimeExit(Runtime.getRuntime(), 0);
    }
}
