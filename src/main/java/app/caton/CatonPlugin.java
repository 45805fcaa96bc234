/*
 * Finds main-thread stalls on a background handler thread, fed by looper dispatch lines (println
 * or LooperMonitor) and by a heartbeat that reschedules itself. A task-start message schedules
 * MSG_SAMPLE. That message logs the task into catonQueue and, when heartbeatEnabled is set and the
 * app is in the foreground, starts MSG_POLLING, which compares the main thread's stack every
 * catonThreshold ms until MSG_TASK_END_CHECK cancels it. Heartbeat gaps are stored in cpuQueue.
 * onCaton filters each stall by duration, strategy, foreground state, cooldown and stack MD5, then
 * notifies listeners and uploads it. start must run first, and the thresholds are static and
 * shared.
 */
package app.caton;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.apm.looper.CatonListener;
import app.apm.looper.LooperHost;
import app.apm.looper.LooperMonitor;
import app.apm.looper.MonitorConfig;

import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.AppRuntimeInfo;
import apm.issue.StackReport;

import callback.CatonInfoListener;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

import papm.util.CommonUtil;
import papm.util.IssuseSaverAndUploader;

/**
 * Detects main-thread stalls from the main looper's message logging and by polling the main thread's stack.
 */
public class CatonPlugin implements Printer, CatonListener {

    private final static String TAG = "Papm.Caton.CatonPlugin";

    /**
     * Minimum interval before the same stack is uploaded again.
     */
    public static int sameStackInterval = 20 * 60 * 1000;
    /**
     * uploadIssuse cool down time
     */
    public static int cooldownInterval = 10 * 60 * 1000;
    /**
     * Period of the heartbeat message in ms; a beat handled more than twice this after it was sent
     * (over 10000 ms by default) is stored as a freeze; loadConfig leaves this value and
     * dumpInterval unchanged.
     */
    public static int heartbeatInterval = 5000;
    /**
     * 采样频率
     */
    public static int dumpInterval = 5000;
    // max number of recorded tasks
    public static int maxQueueSize = 100;
    /**
     * 检查检测这个时间段内的事件（不一定当前时间）是否是卡顿
     */
    public static int catonThreshold = 1000;
    /**
     * What-codes for the six handler messages, all handled in messageCallback's if/else chain; if
     * two codes were equal, only the first matching branch would ever run.
     */
    public static int MSG_SAMPLE = 1001;
    public static int MSG_TASK_END_CHECK = 1002;
    public static int MSG_HEARTBEAT = 1003;
    public static int MSG_TASK_START = 1004;
    public static int MSG_TASK_END = 1005;
    public static int MSG_POLLING = 1006;

    /**
     * Stall listeners; notifyCaton iterates a copy under this set's own lock, and the set is also
     * handed to buildIssuseContent.
     */
    public Set<CatonInfoListener> callbacks = new HashSet<>();

    // for dump
    public StackSample sampler = new StackSample();

    /**
     * Chosen once when the instance is built, and the same expression stores debuggable; that
     * value survives because the debuggable field below has no initializer, which would otherwise
     * run afterwards in textual order and reset it to false.
     */
    public CatonDetector strategy = (debuggable = AppRuntimeInfo.getInstance().isDebuggable())
            ? new DebugCatonStrategy() : new DefaultCatonDetector();
    /**
     * Replaced by every start call, even a repeated one, because it is assigned before the started
     * check.
     */
    public CatonConfig config;
    public volatile boolean started;
    /**
     * Created in start on the Caton pool thread, so every message below is handled there;
     * StackSample is only touched inside messageCallback, so its reads and writes all happen on
     * that thread.
     */
    public BizHandler handler;

    public boolean debuggable;
    /**
     * Last dispatch log line from println, used as the task name for FrameSample entries; null
     * until the first task start.
     */
    public String taskName;
    public boolean heartbeatEnabled;
    /**
     * Recently dispatched main-thread tasks.
     */
    public Deque<FrameSample> catonQueue;
    /**
     * Heartbeat gap samples, capped at five entries by the heartbeat branch and locked on itself
     * like catonQueue.
     */
    public Deque<FrameSample> cpuQueue;
    /**
     * Wall-clock time when the handler thread processed the task-start message, not when the main
     * thread began the task.
     */
    public long taskStartTime;
    // 最后一次记录卡顿堆栈的时间
    public long lastSampleTime;
    /**
     * mainLooperHook uptime at the last upload, restored from preferences by initState; 0 when
     * nothing was saved, so the first cooldown check compares against 0.
     */
    public long lastUploadTime;
    /**
     * MD5 of the last uploaded stack text; an empty string when none was saved.
     */
    public String lastStackMd5;

    public Application application;
    public SharedPreferences prefs;
    /**
     * Used only as a clock through getUptime, both for the cooldown and same-stack windows and for
     * the report's duration field.
     */
    public SdkHost mainLooperHook;

    /**
     * Created lazily by getInstance with double-checked locking; volatile so that other threads
     * see a fully built instance.
     */
    public static volatile CatonPlugin instance;
    /**
     * Runs on the handler thread. Task start and end messages come from println, sample and
     * end-check messages come from the branches here, and polling and heartbeat messages
     * reschedule themselves.
     */
    public BizHandler.MessageCallback messageCallback = new BizHandler.MessageCallback() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == CatonPlugin.getTaskStartMsg()) {
                taskName = (String) msg.obj;

                // The start time is stored before the sample is scheduled, so MSG_SAMPLE and
                // MSG_TASK_END_CHECK both measure from this task.
                setStartTime(CatonPlugin.this, System.currentTimeMillis());
                Message message = handler.obtainMessageWithObj("CatonPlugin#taskStart",
                        MSG_SAMPLE, taskName);

                // Messages for ActivityThread$H are sampled at once; any other task is sampled
                // only if it is still running 500 ms later, because the task-end branch removes a
                // MSG_SAMPLE that is still queued.
                if (taskName != null && taskName.contains("android.app.ActivityThread$H")) {
                    handler.sendMessage("CatonPlugin#taskStart", message);
                } else {
                    handler.sendMessageDelayed("CatonPlugin#taskStart", message, 500);
                }

            } else if (msg.what == CatonPlugin.getTaskEndMsg()) {
                // A queued sample means the task ended within 500 ms, so the sample is dropped and
                // nothing is recorded; otherwise the task was sampled, and the end check stamps
                // its end time and stops polling.
                if (handler.hasMessages(getSampleMsg())) {
                    handler.removeMessages(getSampleMsg());
                } else {
                    Message message = handler.obtainMessageWithObj("CatonPlugin#taskEnd",
                            MSG_TASK_END_CHECK, taskName);
                    handler.sendMessage("CatonPlugin#taskEnd", message);
                }

            } else if (msg.what == CatonPlugin.getSampleMsg()) {

                // Holds at most maxQueueSize + 1 entries: at size maxQueueSize one more is added,
                // and above that the oldest is removed and reused. Example with 100: size 101 →
                // poll oldest, reset, append, still 101.
                synchronized (getTaskQueue(CatonPlugin.this)) {
                    if (getTaskQueue(CatonPlugin.this).size() > getMaxQueueSize()) {
                        FrameSample frameSample = null;
                        try {
                            frameSample = getTaskQueue(CatonPlugin.this).pollFirst();
                        } catch (Throwable ignored) {
                        }

                        if (frameSample != null) {
                            frameSample.reset(taskName, getStartTime(CatonPlugin.this));
                        } else {
                            frameSample = new FrameSample(taskName, getStartTime(CatonPlugin.this));
                        }

                        getTaskQueue(CatonPlugin.this).addLast(frameSample);
                    } else {
                        FrameSample frameSample = new FrameSample(getTaskName(CatonPlugin.this),
                                getStartTime(CatonPlugin.this));
                        getTaskQueue(CatonPlugin.this).addLast(frameSample);
                    }
                }

                // markPending makes the next poll take a fresh baseline; the queued poll is
                // removed first so that only one polling chain stays alive.
                if (isHeartbeatEnabled(CatonPlugin.this) && PapmManager.getInstance().isAppForeground()) {
                    getSampler(CatonPlugin.this).markPending();
                    handler.removeMessages(CatonPlugin.getPollingMsg());
                    handler.sendEmptyMessage("CatonPlugin#polling", CatonPlugin.getPollingMsg());
                }

            } else if (msg.what == CatonPlugin.getTaskEndCheckMsg()) {
                long nowInMs = System.currentTimeMillis();

                synchronized (getTaskQueue(CatonPlugin.this)) {
                    // Only the newest entry gets an end time; an empty queue gets none.
                    if (!getTaskQueue(CatonPlugin.this).isEmpty()) {
                        FrameSample frameSample = getTaskQueue(CatonPlugin.this).peekLast();
                        frameSample.setEndTime(nowInMs);
                    }
                }

                // Measured from taskStartTime; a cost over catonThreshold is only logged here,
                // because reports come from the polling branch.
                long costTime = nowInMs - CatonPlugin.getStartTime(CatonPlugin.this);
                if (costTime > getCatonThreshold()) {
                    PapmLog.logVerbose(TAG, "taskEndRunnable task: " + taskName + " cost time: " + costTime);
                }

                // Ends the polling chain that MSG_SAMPLE started for this task.
                handler.removeMessages(CatonPlugin.getPollingMsg());

            } else if (msg.what == CatonPlugin.getPollingMsg()) {
                // First poll after a sample: it stores the baseline stack and uptime and reports
                // nothing.
                if (CatonPlugin.getSampler(CatonPlugin.this).pending) {
                    CatonPlugin.getSampler(CatonPlugin.this).record(SystemClock.uptimeMillis(), Looper.getMainLooper().getThread().getStackTrace());

                } else {
                    StackTraceElement[] nowStack = Looper.getMainLooper().getThread().getStackTrace();
                    boolean isSameStackTrace = CatonPlugin.isStackEqual(CatonPlugin.this, CatonPlugin.getSampler(CatonPlugin.this).stackTrace, nowStack);
                    long costTime = SystemClock.uptimeMillis() - CatonPlugin.getSampler(CatonPlugin.this).sampleTime;

                    // The stack changed, so the old stack is reported only if it lasted long
                    // enough, and the new stack becomes the baseline either way.
                    if (!isSameStackTrace) {

                        // 开始记录新的卡顿堆栈，以前记录的可能是未卡顿的
                        long lessTimeMs = costTime - (long) (CatonPlugin.getCatonThreshold() / 2);
                        // Half a threshold is taken off costTime first. Example with threshold
                        // 1500: costTime 3000 gives 2250, which is reported; costTime 2000 gives
                        // 1250, which is not.
                        if (lessTimeMs > CatonPlugin.getCatonThreshold()) {
                            CatonPlugin.this.reportCaton(CatonPlugin.getSampler(CatonPlugin.this).stackTrace, lessTimeMs);
                        }

                        CatonPlugin.getSampler(CatonPlugin.this).record(SystemClock.uptimeMillis(), nowStack);
                    } else {

                        // 继续记录
                        if (costTime > CatonPlugin.getSampleInterval()) {
                            // The same stack is reported once it has lasted over dumpInterval, and
                            // at most once per dumpInterval since lastSampleTime. sampleTime is
                            // not moved, so the reported cost keeps growing. Example with 5000:
                            // 6000 ms unchanged is reported, then nothing more for 5000 ms.
                            if (SystemClock.uptimeMillis() - CatonPlugin.getLastSampleTime(CatonPlugin.this) > CatonPlugin.getSampleInterval()) {
                                CatonPlugin.this.reportCaton(CatonPlugin.getSampler(CatonPlugin.this).stackTrace, costTime);

                                CatonPlugin.setLastSampleTime(CatonPlugin.this, SystemClock.uptimeMillis());
                            }
                        }
                    }
                }

                // Polling reschedules itself every catonThreshold ms until the task-end check or a
                // new sample removes it.
                handler.sendEmptyMessageDelayed("CatonPlugin#polling", CatonPlugin.getPollingMsg(),
                        CatonPlugin.getCatonThreshold());

            } else if (msg.what == CatonPlugin.getHeartbeatMsg()) {
                // obj carries the wall-clock time at which the previous beat was sent.
                long lastBeat = (long) msg.obj;
                long nowInMs = System.currentTimeMillis();

                // A gap of more than twice the interval means this beat was handled late. Example
                // with 5000: sent at 0 and handled at 12000 → 12000 > 10000, so a sample spanning
                // 5500 to 11500 is stored.
                if (nowInMs - lastBeat > 2 * CatonPlugin.getHeartbeatInterval()) {

                    // allow 500ms buffer
                    synchronized (CatonPlugin.getFreezeQueue(CatonPlugin.this)) {

                        FrameSample sample = null;
                        // Caps cpuQueue at five entries: when it is full, the oldest sample is
                        // taken out and reused.
                        if (CatonPlugin.getFreezeQueue(CatonPlugin.this).size() >= 5) {
                            sample = CatonPlugin.getFreezeQueue(CatonPlugin.this).pollFirst();
                        }

                        if (sample == null) {
                            sample = new FrameSample("cpu not schedule or process frozen.");
                        }

                        sample.setTimes(lastBeat + CatonPlugin.getHeartbeatInterval() + 500,
                                nowInMs - 500);

                        CatonPlugin.getFreezeQueue(CatonPlugin.this).addLast(sample);
                    }

                    PapmLog.logVerbose(TAG, "cpu not schedule or process frozen.");
                }


                // Always reschedules, so the heartbeat keeps running whether or not
                // heartbeatEnabled is set.
                Message beat = handler.obtainMessageWithObj("CatonPlugin#heartBeat",
                        CatonPlugin.getHeartbeatMsg(), nowInMs);
                handler.sendMessageDelayed("CatonPlugin#heartBeat", beat, CatonPlugin.getHeartbeatInterval());
            }
        }
    };

    /**
     * Later calls only refresh config, mainLooperHook, application and prefs, then return. If the
     * strategy disables main-thread tracking, it returns after the handler is created, which
     * leaves the queues null and installs no printer or heartbeat.
     */
    public void start(CatonConfig cfg) {
        this.config = cfg;
        this.mainLooperHook = PapmManager.getInstance().getLogger();
        application = PapmManager.getInstance().getApplication();
        prefs = PapmManager.getInstance().getPapmPreferences();

        PapmLog.logVerbose(TAG, "start started: " + started);
        if (started) {
            return;
        }
        started = true;

        FrameRecorderInit.initFrameRecorder();

        HandlerThread thread = PapmThreadPool.getInstance().getThread(PapmThreadPool.PapmThreadBiz.Caton);
        handler = PapmThreadPool.getInstance().createPoolWithCallback(thread.getLooper(),
                messageCallback);

        // Cached issues are uploaded only from the main process, on a pool thread.
        if (PapmManager.getInstance().isMainProcess()) {
            PapmThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    IssuseSaverAndUploader.uploadCachedIssuse();
                }
            });
        }

        boolean ab_caton_tracker_enable_5130 = strategy.isMainThreadEnabled();
        PapmLog.logVerbose(TAG, "start ab_caton_tracker_enable_5130: " + ab_caton_tracker_enable_5130);
        if (!ab_caton_tracker_enable_5130) {
            return;
        }

        // The thresholds must be loaded and the queues built before the printer or heartbeat can
        // post messages that read them; initState needs the prefs set above.
        loadConfig();
        initState();

        // Install either the main looper printer or the looper monitor after a delay.
        final LooperHost traceConfig = config.getTraceConfig();
        // The delay comes from the config as it is at this moment, but the runnable reads the
        // config again, so the hook it installs follows the config at run time; the default delay
        // is 3000 ms.
        final MonitorConfig monitorConfig = traceConfig == null ? null : traceConfig.getConfig();
        handler.postDelayed("CatonPlugin#addMainLooperPrinter", new Runnable() {
            @Override
            public void run() {
                MonitorConfig currentConfig = traceConfig == null ? null : traceConfig.getConfig();
                if (currentConfig == null || !currentConfig.startLooperMonitor) {
                    config.setPrinter(CatonPlugin.this);

                } else {
                    LooperMonitor.getInstance().install(traceConfig);
                    LooperMonitor.getInstance().setCatonListener(CatonPlugin.getInstance());
                }

            }
        }, monitorConfig != null && monitorConfig.delay != null ? monitorConfig.delay.intValue() : 3000);


        // True only in the main process with stack reporting enabled; it gates polling in
        // MSG_SAMPLE, not the heartbeat started below.
        heartbeatEnabled = !strategy.isStackReportEnabled() || !PapmManager.getInstance().isMainProcess() ?
                false : true;
        Message message = handler.obtainMessageWithObj("CatonPlugin#heartBeat",
                MSG_HEARTBEAT, System.currentTimeMillis());
        handler.sendMessageDelayed("CatonPlugin#heartBeat", message, heartbeatInterval);
    }

    /**
     * Example with uploadInterval 60000 in the main process: cooldown is 60000 ms and same-stack
     * is 240000 ms; in any other process both double, to 120000 and 480000. maxQueueSize is taken
     * from config as is.
     */
    public final void loadConfig() {
        int uploadInterval = strategy.getIntervalMs();
        int mCatonThreshold = config.getTimeoutMs();
        maxQueueSize = config.getSampleCount();

        // Values of zero or below fall back to 5 minutes and 1500 ms.
        if (uploadInterval <= 0) {
            uploadInterval = 5 * 60 * 1000;
        }

        if (mCatonThreshold <= 0) {
            mCatonThreshold = 1500;
        }

        cooldownInterval = uploadInterval;
        catonThreshold = mCatonThreshold;

        sameStackInterval = uploadInterval << 2;

        if (!PapmManager.getInstance().isMainProcess()) {
            cooldownInterval = cooldownInterval << 1;
            sameStackInterval = sameStackInterval << 1;
        }
    }

    /**
     * Replaces both queues, dropping earlier samples, and restores the last upload digest and
     * time, so the cooldown and same-stack checks in onCaton carry over from saved preferences.
     */
    public final void initState() {
        catonQueue = new LinkedList<>();
        cpuQueue = new LinkedList<>();
        lastStackMd5 = prefs.getString("lastUploadStackTraceMd5", "");
        lastUploadTime = prefs.getLong("lastUploadStackTraceTime", 0);
    }

    /**
     * Compares elements with equals in order; arrays of different lengths differ, and two empty
     * arrays are equal.
     */
    public final boolean isSameStack(@NonNull StackTraceElement[] s0, @NonNull StackTraceElement[] s1) {
        if (s0.length != s1.length) {
            return false;
        }

        for (int i = 0, s0Len = s0.length; i < s0Len; i++) {
            if (!s0[i].equals(s1[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Callbacks run on the calling thread while the set's lock is held; the copy keeps iteration
     * valid if a callback changes the set on this thread, and each failure is logged so the others
     * still run.
     */
    public final void notifyCaton(@NonNull StackReport stackReport) {
        CatonInfo info = new CatonInfo(stackReport.getReportName(), stackReport.getTypeName(), stackReport.getDurationValue(), stackReport.getTimestamp());

        synchronized (callbacks) {
            ArrayList<CatonInfoListener> list = new ArrayList<>(callbacks);
            for (CatonInfoListener callback : list) {
                try {
                    callback.onCatonInfo(info);
                } catch (Throwable e) {
                    PapmLog.logWarn(TAG, "", e);
                }
            }
        }
    }

    /**
     * apply writes the preferences asynchronously, while the in-memory fields take effect at once.
     */
    public final void saveUploadMd5(String uploadMd5) {
        lastStackMd5 = uploadMd5;
        lastUploadTime = mainLooperHook.getUptime();
        prefs.edit().putString("lastUploadStackTraceMd5", lastStackMd5)
                .putLong("lastUploadStackTraceTime", lastUploadTime)
                .apply();
    }

    /**
     * A null stack array becomes a null string, which the strategy sees as an empty trace.
     */
    public void reportCaton(StackTraceElement[] stacks, long cost) {
        this.onCaton(stackTraceToString(stacks), cost);
    }

    /**
     * Each check below returns early; the stall is uploaded only after all of them pass, and
     * saveUploadMd5 then starts a new cooldown.
     */
    @Override
    public void onCaton(String info, long cost) {
        PapmLog.logVerbose(TAG, "onCatonHappened cost: " + cost);

        if (AppRuntimeInfo.getInstance().isDebuggable() && AppRuntimeInfo.getInstance().isEnabled()) {
            PapmLog.logVerbose(TAG, "onCatonHappened isDebugging, return.");
            return;
        }

        // the cost maybe unexpectedly large.
        if (cost > (catonThreshold * 60) || cost <= catonThreshold) {
            return;
        }

        // Costs that reach here are above catonThreshold and at most 60 times it, e.g. 1501 to
        // 90000 ms for 1500. The strategy runs before the foreground and cooldown checks, so
        // DebugCatonStrategy shows its dialog even for stalls that are then dropped.
        if (!strategy.onCatonDetected(info, cost)) {
            return;
        }

        if (!PapmManager.getInstance().isAppForeground()) {
            PapmLog.logVerbose(TAG, "onCatonHappened process not foreground, return.");
            return;
        }


        // Any upload blocks all others for cooldownInterval, and a repeat of the same stack is
        // blocked for sameStackInterval, which loadConfig sets to four times as long.
        if (mainLooperHook.getUptime() - lastUploadTime < cooldownInterval) {
            PapmLog.logVerbose(TAG, "onCatonHappened in cd time, return.");
            return;
        }

        String stackMd5 = CommonUtil.md5(info);
        if (TextUtils.isEmpty(stackMd5)) {
            return;
        }

        if (stackMd5.equals(lastStackMd5)
                && mainLooperHook.getUptime() - lastUploadTime < sameStackInterval) {
            PapmLog.logVerbose(TAG, "onCatonHappened equal stack trace and in cd time, return.");
            return;
        }

        // Per the builder calls, duration gets the current uptime and timestamp gets the stall
        // cost.
        StackReport stackReport = StackReport.ReportBuilder.create()
                .setType("NORMAL")
                .setDuration(mainLooperHook.getUptime())
                .setTimestamp(cost)
                .setName(info)
                .setExtra(Looper.getMainLooper().getThread().getName())
                .setProcessId(Looper.getMainLooper().getThread().getId())
                .setExtras(getConfig().getExtraInfo(false))
                .build();
        if (stackReport == null) {
            PapmLog.logVerbose(TAG, "onCatonHappened, info is null, return.");
            return;
        }

        // Listeners are told before the JSON is built, so they hear of the stall even if building
        // returns null.
        notifyCaton(stackReport);

        final JSONObject json = IssuseSaverAndUploader.buildIssuseContent(stackReport, callbacks);
        if (json == null) {
            PapmLog.logVerbose(TAG, "onCatonHappened, json obj is null, return.");
            return;
        }

        // Saving and uploading run on a pool thread, while saveUploadMd5 below runs at once on
        // this thread, so the cooldown starts before the upload finishes, and whether or not the
        // upload succeeds.
        PapmThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = IssuseSaverAndUploader.saveIssuseNow(json.toString());
                PapmLog.logVerbose(TAG, "onCatonHappened, upload filePath is: " + filePath);
                IssuseSaverAndUploader.uploadIssuse(json, filePath);
            }
        });

        saveUploadMd5(stackMd5);
    }

    // Called when has new messageMsg.
    @Override
    public void println(String logLine) {
        // Runs on the main thread for every dispatched message, so it only posts to the handler.
        // Android's Looper logs a line starting with '>' before dispatch and '<' after it; the
        // whole line becomes the task name.
        if (TextUtils.isEmpty(logLine)) {
            return;
        }

        boolean isStart = logLine.startsWith(">");
        boolean isEnd = logLine.startsWith("<");

        if (!isStart && !isEnd) {
            PapmLog.logVerbose(TAG, "println not start and not end.");
            return;
        }

        if (isStart) {
            Message message;
            message = handler.obtainMessageWithObj("CatonPlugin#taskStart",
                    CatonPlugin.getTaskStartMsg(), logLine);
            handler.sendMessage("CatonPlugin#taskStart", message);

        } else {
            Message message;
            message = handler.obtainMessageWithObj("CatonPlugin#taskEnd",
                    CatonPlugin.getTaskEndMsg(), logLine);
            handler.sendMessage("CatonPlugin#taskEnd", message);
        }
    }

    /**
     * Null until start has run.
     */
    public
    @NonNull
    CatonConfig getConfig() {
        return config;
    }

    /**
     * Null until initState runs; messageCallback changes it only while holding its lock.
     */
    public
    @Nullable
    Queue<FrameSample> getCatonQueue() {
        return catonQueue;
    }

    public
    @Nullable
    Queue<FrameSample> getCpuQueue() {
        return cpuQueue;
    }

    /**
     * A null array gives null and null elements are skipped; each frame ends with a newline, so an
     * empty array gives an empty string.
     */
    public final
    @Nullable
    String stackTraceToString(StackTraceElement[] ste) {
        if (ste == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : ste) {
            if (element != null) {
                sb.append(element.toString()).append("\n");
            }
        }
        return sb.toString();
    }

    public static CatonPlugin getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (CatonPlugin.class) {
            if (instance != null) {
                return instance;
            }

            instance = new CatonPlugin();
            return instance;
        }
    }

    public static int getMaxQueueSize() {
        return maxQueueSize;
    }

    public static Deque<FrameSample> getTaskQueue(CatonPlugin catonPlugin) {
        return catonPlugin.catonQueue;
    }

    public static BizHandler getHandler(CatonPlugin catonPlugin) {
        return catonPlugin.handler;
    }

    public static int getTaskEndCheckMsg() {
        return MSG_TASK_END_CHECK;
    }

    public static int getSampleMsg() {
        return MSG_SAMPLE;
    }

    public static long getStartTime(CatonPlugin catonPlugin) {
        return catonPlugin.taskStartTime;
    }

    public static long setStartTime(CatonPlugin catonPlugin, long startTime) {
        catonPlugin.taskStartTime = startTime;
        return startTime;
    }

    public static int getTaskEndMsg() {
        return MSG_TASK_END;
    }

    public static int getTaskStartMsg() {
        return MSG_TASK_START;
    }

    public static boolean isHeartbeatEnabled(CatonPlugin catonPlugin) {
        return catonPlugin.heartbeatEnabled;
    }

    public static String getTaskName(CatonPlugin plugin) {
        return plugin.taskName;
    }

    /**
     * Returns cpuQueue, where the heartbeat branch stores its gap samples.
     */
    public static Deque<FrameSample> getFreezeQueue(CatonPlugin plugin) {
        return plugin.cpuQueue;
    }

    public static int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public static int getHeartbeatMsg() {
        return MSG_HEARTBEAT;
    }

    public static long getLastSampleTime(CatonPlugin plugin) {
        return plugin.lastSampleTime;
    }

    public static long setLastSampleTime(CatonPlugin plugin, long moduleTime) {
        plugin.lastSampleTime = moduleTime;
        return moduleTime;
    }

    /**
     * Returns dumpInterval, the spacing between reports of one unchanged stack in the polling
     * branch.
     */
    public static int getSampleInterval() {
        return dumpInterval;
    }

    public static boolean isStackEqual(CatonPlugin plugin, StackTraceElement[] s0, StackTraceElement[] s1) {
        return plugin.isSameStack(s0, s1);
    }

    public static int getCatonThreshold() {
        return catonThreshold;
    }

    public static int getPollingMsg() {
        return MSG_POLLING;
    }

    public static StackSample getSampler(CatonPlugin plugin) {
        return plugin.sampler;
    }

    public static String setTaskName(CatonPlugin catonPlugin, String taskName) {
        catonPlugin.taskName = taskName;
        return taskName;
    }

    /**
     * Polling baseline: the main-thread stack and the uptime at which it was last seen to change.
     * pending, set by MSG_SAMPLE, makes the next poll take a new baseline instead of comparing.
     */
    public static class StackSample {

        public boolean pending;
        public long sampleTime;
        public StackTraceElement[] stackTrace;

        /**
         * Every shown caller passes SystemClock.uptimeMillis().
         */
        public void record(long currentTimeMillis, StackTraceElement[] stackTraceElements) {
            pending = false;
            sampleTime = currentTimeMillis;
            stackTrace = stackTraceElements;
        }

        public void markPending() {
            pending = true;
        }
    }
}
