/*
 * Watches main-thread message dispatch to record message traces, sample stuck stacks and detect
 * freezes. Dispatch start and end events reach the main thread either from a reflective Looper
 * observer proxy or from the Printer callback; onMessageStart and recordTrace group them into
 * MessageTrace entries and bump msgCount after each record. A background handler repeatedly posts
 * DUMP_STACK carrying the msgCount seen when it was scheduled; if that count is unchanged on
 * delivery, the same message is still running, so the main stack is sampled into per-message
 * collections that checkCaton inspects. A separate FROZEN_CHECK loop detects stretches where the
 * process did not run. install must run first, because it creates the handler and reads the
 * config.
 */
package app.apm.looper;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmManager;
import papm.util.StackUtils;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.message.MessageTrace;
import com.valdanor.pinduoduo.apm.message.MessageTraceType;
import com.valdanor.pinduoduo.apm.message.MsgStackTrace;
import com.valdanor.pinduoduo.apm.message.MsgStackTraceCollect;
import com.valdanor.pinduoduo.apm.message.StartAndEndTime;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LooperMonitor implements Printer, AppStateListener {

    /**
     * Message codes for the background handler; each of the two loops re-posts its own code after
     * handling it.
     */
    private static final int DUMP_STACK = 1002;
    private static final int FROZEN_CHECK = 1001;

    public LooperHost host;
    public BizHandler handler;
    /**
     * Runs on the background handler thread. The DUMP_STACK branch holds the monitor lock, so its
     * comparison with msgCount and its changes to dumpTimeout cannot interleave with recordTrace's
     * increment and timeout reset on the main thread.
     */
    public final BizHandler.MessageCallback handlerCallback = new BizHandler.MessageCallback() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // dump stack
            if (msg.what == DUMP_STACK) {
                synchronized (LooperMonitor.this) {
                // The msgCount captured by scheduleDump; equality with the current count means no
                // record happened in between, and a count of zero means nothing has been recorded
                // yet.
                long tempMsgId = (long) msg.obj;
                // the same message is still running
                if (msgCount != 0 && msgCount == tempMsgId) {
                    // The capture itself is timed so each sample carries its own start and end.
                    long startTime = System.currentTimeMillis();
                    StackTraceElement[] stackTraceElement = mainThread.getStackTrace();
                    Thread.State state = mainThread.getState();
                    long endTime = System.currentTimeMillis();
                    String tempStack = StackUtils.stackTraceToString(stackTraceElement);
                    boolean isNativePollOnce = isNativePollOnce(stackTraceElement);
                    LogUtil.logFormat(TAG, "msg timeout, dump stack, msgId:%d, tempMsgId:%d, stackTrace:%s",
                            tempMsgId, msgCount, tempStack);
                    // A new collection starts when none exists or the last one belongs to an
                    // earlier message. At most maxTraceCount / 2 + 1 collections are kept, oldest
                    // dropped first; with the default 100 that is 51.
                    if (msgStackTraceCollects.isEmpty() ||
                            msgStackTraceCollects.getLast().msgId != msgCount) {//first stack
                        LinkedList<MsgStackTrace> list = new LinkedList<>();
                        MsgStackTrace msgStackTrace = new MsgStackTrace(tempStack, state, startTime, endTime, isNativePollOnce);
                        list.add(msgStackTrace);
                        if (msgStackTraceCollects.size() > maxTraceCount / 2) {
                            msgStackTraceCollects.removeFirst();
                        }
                        msgStackTraceCollects.add(new MsgStackTraceCollect(msgCount, list));
                    } else {
                        // last stack time
                        LinkedList<MsgStackTrace> list = msgStackTraceCollects.getLast().msgStackTraceList;
                        MsgStackTrace lastMsgStackTrace = list.getLast();
                        // Identical consecutive samples share one MsgStackTrace that gains a
                        // timestamp and is judged against the huge threshold. A changed stack
                        // closes the previous sample, which is judged against the lower normal
                        // threshold before the new one is appended.
                        if (TextUtils.equals(tempStack, lastMsgStackTrace.getStackTrace())) {//merge duplicate stacks
                            lastMsgStackTrace.addStackTraceTimestamp(startTime, endTime);
                            checkCaton(lastMsgStackTrace, false);
                        } else {//add new stack
                            checkCaton(lastMsgStackTrace, true);
                            MsgStackTrace msgStackTrace = new MsgStackTrace(tempStack, state, startTime, endTime, isNativePollOnce);
                            list.add(msgStackTrace);
                        }
                    }

                    // nativePollOnce doubles the timeout, otherwise add the increment
                    if (isNativePollOnce) {
                        dumpTimeout *= 2;
                    } else {
                        dumpTimeout += timeoutIncrement;
                    }
                } else if (!msgStackTraceCollects.isEmpty()) {
                    MsgStackTrace lastStackTrace = msgStackTraceCollects.getLast().msgStackTraceList.getLast();
                    checkCaton(lastStackTrace, true);
                }
                // Always re-arms at whatever dumpTimeout now holds, provided dumping is enabled
                // and the app is in the foreground.
                scheduleDump();
                }
                // Freeze Check
            } else if (msg.what == FROZEN_CHECK) {
                long startTime = (long) msg.obj;
                long endTime = System.currentTimeMillis();
                // The check was posted 5000 ms after startTime, so arriving more than 10000 ms
                // later means the thread or process did not run for a while. Example: posted at 0
                // and handled at 12000 records a freeze from 5050 to 11950, the expected delay and
                // a 50 ms margin trimmed off.
                if (endTime - startTime > 10000L) {
                    long freezeStartTime = startTime + 5000 + 50;
                    long freezeEndTime = endTime - 50;
                    if (freezeTimestamps == null) {
                        freezeTimestamps = new ArrayList<>();
                    }
                    freezeTimestamps.add(new StartAndEndTime(freezeStartTime, freezeEndTime));

                    LogUtil.logFormat(TAG, "cpu not schedule or process frozen, freezeStartTime:%d, freezeEndTime:%d", freezeStartTime, freezeEndTime);
                }
                // Re-arms regardless of foreground state, so freeze checks continue in the
                // background.
                scheduleFreezeCheck();
            }
        }
    };

    /**
     * Recent traces in age order; obtainTrace recycles from the head once more than maxTraceCount
     * entries exist.
     */
    @NonNull
    public final LinkedList<MessageTrace> traceQueue = new LinkedList<>();
    /**
     * Per-message groups of sampled main stacks, read and changed only inside the locked dump
     * branch.
     */
    @Nullable
    public LinkedList<MsgStackTraceCollect> msgStackTraceCollects = new LinkedList<>();

    public int maxTraceCount; //max trace count
    public int collectDuration; //collect duration
    /**
     * Delay in ms before the next dump; grows while one message stays stuck and returns to
     * dumpTimeoutBase when a record happens.
     */
    public int dumpTimeout;
    public int timeoutIncrement;
    public int dumpTimeoutBase;
    /**
     * Incremented by every recordTrace call, idle gaps included; dump messages carry it as the id
     * of the message they are watching.
     */
    public long msgCount;
    public boolean enableDumpStack;
    /**
     * Wall-clock end of the previous trace, 0 before the first; used to chain traces and to detect
     * idle gaps.
     */
    public long lastTraceEndTime;
    /**
     * Main-thread CPU time, from SystemClock.currentThreadTimeMillis, at the last switch to a new
     * trace.
     */
    public long lastThreadTime;
    @NonNull
    public final Thread mainThread = Looper.getMainLooper().getThread();
    public boolean foreground; //is foreground
    public long lastPrintStartTime; // looper print >
    /**
     * Uptime at dispatch start, set only on the observer path, for comparison with
     * Message.getWhen.
     */
    public long dispatchUptime;

    /**
     * Text of the message being dispatched: the printer's start line, or the target handler's
     * class name on the observer path.
     */
    public String pendingMessage;
    @Nullable
    public List<StartAndEndTime> freezeTimestamps;
    public int normalCatonThreshold;
    public int hugeCatonThreshold;
    @Nullable
    public CatonListener catonListener;

    @NonNull
    public final AtomicBoolean started = new AtomicBoolean(false);
    private static final String TAG = "Papm.LooperMonitor";
    public static volatile LooperMonitor instance;
    @Nullable
    public MessageTrace currentTrace;

    public static class Holder {
        public static final LooperMonitor instance = new LooperMonitor();
    }

    /**
     * Copies the holder singleton into the volatile field on first use; every call returns that
     * one object.
     */
    public static LooperMonitor getInstance() {
        if (instance == null) {
            instance = Holder.instance;
        }
        return instance;
    }

    public LooperMonitor() {

    }

    /**
     * get trace
     *
     * @param traceType trace type
     * @param msgId     msg id
     * @return msgTrace
     */
    @NonNull
    public final MessageTrace obtainTrace(MessageTraceType traceType, long msgId) {
        // Once more than maxTraceCount traces exist, the oldest is reset with update and moved to
        // the tail, so at most maxTraceCount + 1 are held; with 100, the 102nd call reuses the
        // first trace.
        MessageTrace trace;
        // reuse
        if (traceQueue.size() > maxTraceCount) {
            // reuse the oldest one
            trace = traceQueue.pollFirst();
            trace.update(traceType, msgId);
        } else {
            trace = new MessageTrace(traceType, msgId);
        }
        traceQueue.addLast(trace);
        return trace;
    }

    /**
     * Removing first keeps a single pending dump, now tagged with the current msgCount.
     */
    public final void scheduleDump() {
        if (enableDumpStack && foreground) {
            //相同消息id，如果上一条消息没有执行完, 回调主线程消息后面再次发起dump操作
            handler.removeMessages(DUMP_STACK);
            Message message = handler.obtainMessageWithObj("LooperMonitor#dump", DUMP_STACK, msgCount);
            handler.sendMessageDelayed("LooperMonitor#dump", message, dumpTimeout);
        }
    }

    public final void scheduleFreezeCheck() {
        // msg.obj carries the post time so the handler can measure how late it ran.
        Message message = handler.obtainMessageWithObj("LooperMonitor#freezeCheck", FROZEN_CHECK, System.currentTimeMillis());
        handler.sendMessageDelayed("LooperMonitor#freezeCheck", message, 5000L);
    }

    @Override
    public void onAppFront() {
        foreground = true;
        LogUtil.log(TAG, "onAppFront, isForeground:" + PapmManager.getInstance().isAppForeground());
        // Resumes the dump loop that onAppBackground stopped.
        scheduleDump();
    }

    @Override
    public void onAppBackground() {
        foreground = false;
        LogUtil.log(TAG, "onAppBackground, isForeground:" + PapmManager.getInstance().isAppForeground());
        // Stops only the dump loop; freeze checks keep running.
        handler.removeMessages(DUMP_STACK);
    }

    @Override
    public void println(String x) {
        if (TextUtils.isEmpty(x)) {
            return;
        }

        // Looper logging prints a line beginning with '>' before each dispatch and '<' after it;
        // any other line is ignored.
        boolean startDispatch = x.charAt(0) == '>';
        boolean endDispatch = x.charAt(0) == '<';

        if (startDispatch) {
            onMessageStart(x);
        } else if (endDispatch) {
            // An end line seen before any start line is dropped.
            if (lastPrintStartTime > 0) {
                recordTrace(MessageTraceType.COLLECT, lastPrintStartTime, System.currentTimeMillis(), null);
            }
        }
    }

    /**
     * check
     *
     * @param lastStack    last stack
     * @param stackChanged stack changed
     */
    public final void checkCaton(MsgStackTrace lastStack, boolean stackChanged) {
        // Reports each sampled stack to the listener at most once.
        LinkedList<StartAndEndTime> list = lastStack.getTimestamps();
        // A single timestamp has no span to measure, so a freshly added sample never reports.
        if (list.size() <= 1) {
            return; // need two stack to calculate caton
        }

        // A main thread in nativePollOnce is waiting for messages, not stuck in one.
        if (lastStack.isNativePollOnce()) {
            return; //ignore caton in nativePollOnce
        }

        if (lastStack.isOnCatonHappened()) {
            return; //caton happened
        }

        if (host == null) {
            return;
        }

        StartAndEndTime start = list.getFirst();
        StartAndEndTime last = list.getLast();
        // Span between the first and latest sample ends; samples ending at 1000, 1550 and 2150
        // give 1150, which exceeds the default normal threshold of 1000 but not the huge one of
        // 4500.
        long maxDiff = last.endTime - start.endTime;
        long catonThreshold;
        if (stackChanged) {
            catonThreshold = normalCatonThreshold;
        } else {
            catonThreshold = hugeCatonThreshold;
        }
        if (maxDiff > catonThreshold) {
            CatonListener catonListener = this.catonListener;
            if (catonListener != null) {
                catonListener.onCaton(lastStack.getStackTrace(), maxDiff);
            }

            // Set even when no listener is registered, so that stack is not reported later.
            lastStack.setOnCatonHappened(true);
        }
    }

    /**
     * set caton listener
     */
    public void setCatonListener(CatonListener catonListener) {
        this.catonListener = catonListener;
    }

    /**
     * install config
     *
     * @param host host
     */
    public void install(LooperHost host) {
        // Only the first call proceeds; the flag stays set even if the host check below returns
        // early.
        if (!started.compareAndSet(false, true)) {
            return;
        }

        if (host == null) {
            return;
        }

        this.host = host;
        // Dump and freeze messages are handled by handlerCallback on this dedicated background
        // thread.
        HandlerThread handlerThread = PapmThreadPool.getInstance().getThread(PapmThreadPool.PapmThreadBiz.Caton);
        this.handler = PapmThreadPool.getInstance().createPoolWithCallback(handlerThread.getLooper(), handlerCallback);

        MonitorConfig config = host.getConfig();
        // A missing config falls back to a default MonitorConfig, whose getters supply built-in
        // values.
        if (config == null) {
            config = new MonitorConfig();
        }
        dumpTimeout = config.getDumpStackTimeout();
        dumpTimeoutBase = dumpTimeout;
        timeoutIncrement = config.getDumpTimeoutIncrement();
        collectDuration = config.getCollectMsgDuration();
        maxTraceCount = config.getMsgTraceCount();
        normalCatonThreshold = config.getNormalCatonThreshold();
        hugeCatonThreshold = config.getHugeCatonThreshold();
        // Stack dumping needs both the config switch and the main process.
        enableDumpStack = config.dumpStack && PapmManager.getInstance().isMainProcess();

        LogUtil.setEnableLog(AbTest.isTrue("ab_apm_enable_looper_monitor_log", false));

        boolean hookObserverSuccess = false;
        // On API level Q and above, and behind a feature flag, a dynamic proxy for Looper's hidden
        // Observer interface is written into Looper's sObserver field; any failing reflective step
        // falls back to the printer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && AbTest.isTrue("ab_apm_hook_observer_6670", false)) {
            try {
                Class<?> observerClass = Class.forName("android.os.Looper$Observer");
                ObserverProxy proxy = new ObserverProxy();
                Object proxyInstance = Proxy.newProxyInstance(observerClass.getClassLoader(),
                        new Class[]{observerClass}, proxy);
                Object observe = observerClass.cast(proxyInstance);
                Field field = Looper.class.getDeclaredField("sObserver");
                field.setAccessible(true);
                // sObserver is static, so Field.set ignores the receiver object passed here.
                field.set(Looper.getMainLooper(), observe);
                hookObserverSuccess = true;
                LogUtil.log(TAG, "hook observer success");
            } catch (Throwable t) {
                LogUtil.log(TAG, "hook observer throw:" + t);
            }
        }
        if (!hookObserverSuccess) {
            host.setPrinter(this);
        }

        // Initial foreground state comes from the host; later changes arrive through onAppFront
        // and onAppBackground.
        this.foreground = host.isEnabled();
        host.addAppStateListener(this);
        // Starts both loops; each handler branch re-posts its own message afterwards.
        scheduleDump();
        scheduleFreezeCheck();
    }

    /**
     * check whether the first stack element of the main thread is nativePollOnce
     *
     * @param stackTraceElement elements
     * @return is native poll once in main thread
     */
    public final boolean isNativePollOnce(StackTraceElement[] stackTraceElement) {
        if (stackTraceElement == null) {
            return false;
        }

        // Frames whose text begins with '#' are skipped; the first other frame alone decides, and
        // an empty array gives false.
        for (StackTraceElement element : stackTraceElement) {
            String frameText = element.toString();
            if (frameText.charAt(0) != '#') {
                //first stack element decides
                return frameText.contains("android.os.MessageQueue.nativePollOnce");
            }
        }

        return false;
    }

    /**
     * do look print after
     *
     * @param printStartTime print start
     * @param printEndTime   print end
     */
    public final void recordTrace(MessageTraceType type, long printStartTime, long printEndTime, Message msg) {
        // Classification order: IDLE stays IDLE, a message lasting at least collectDuration is
        // HUGE, a pending ActivityThread$H message is SYSTEM, and other short messages merge into
        // the current COLLECT trace while its total wall time is below collectDuration. With 300
        // ms, after a new COLLECT trace starts with a 100 ms message, messages of 150 and 80 ms
        // merge into it (total 330), and the next short message starts a new trace.
        MessageTraceType newTraceType;
        long msgTime = printEndTime - printStartTime;
        boolean update = true;
        if (type == MessageTraceType.IDLE) {
            newTraceType = MessageTraceType.IDLE;
        } else if (msgTime >= collectDuration) {
            newTraceType = MessageTraceType.HUGE;
        } else {
            String pendingMessage = this.pendingMessage;
            if (pendingMessage != null && pendingMessage.contains("ActivityThread$H")) {
                newTraceType = MessageTraceType.SYSTEM;
            } else if (currentTrace != null && MessageTraceType.COLLECT.value().equals(currentTrace.getMsgTraceType())
                    && currentTrace.getWallDuration() < collectDuration) {
                update = false;
                newTraceType = null; // update current trace
            } else {
                newTraceType = MessageTraceType.COLLECT;
            }
        }

        // start a new trace
        if (update) {
            // CPU time since the last switch goes to the new trace for IDLE, HUGE and SYSTEM; for
            // a new COLLECT trace it goes to the previous trace, but only if that one still holds
            // -1.
            long cpuUptime = SystemClock.currentThreadTimeMillis();
            MessageTrace lastTrace = currentTrace;
            currentTrace = obtainTrace(newTraceType, msgCount);
            long lastThreadCpuUptime = lastThreadTime;
            if (lastThreadCpuUptime > 0 && lastTrace != null) {
                long cpuTime = cpuUptime - lastThreadCpuUptime;
                if (newTraceType != MessageTraceType.COLLECT) {
                    currentTrace.setCpuDuration(cpuTime);
                } else if (lastTrace.getCpuDuration() == -1L) {
                    lastTrace.setCpuDuration(cpuTime);
                }
            }
            // Starting at the previous trace's end makes consecutive traces cover time without
            // gaps; the very first trace starts at its own print start.
            currentTrace.setTraceStartTime(lastTraceEndTime <= 0 ? printStartTime : lastTraceEndTime);
            lastThreadTime = cpuUptime;
        }
        currentTrace.setMsgCount(currentTrace.getMsgCount() + 1); // count
        currentTrace.setWallDuration(currentTrace.getWallDuration() + msgTime);
        currentTrace.setMsgContent(pendingMessage);
        currentTrace.setTraceEndTime(printEndTime);
        currentTrace.setForeground(foreground);

        if (msg != null) {
            // Offset of the message's scheduled uptime from the uptime at dispatch start; negative
            // when it ran after its due time.
            currentTrace.setWhen(msg.getWhen() - dispatchUptime);
            currentTrace.setTarget(pendingMessage);
            currentTrace.setWhat(msg.what);

            if (msg.getCallback() != null) {
                currentTrace.setCallback(msg.getCallback().getClass().getName());
            }
        }
        lastTraceEndTime = printEndTime;
        // Cleared so the idle trace that onMessageStart may record, before it reassigns
        // pendingMessage, carries no message text.
        pendingMessage = null;
        synchronized (this) {
            msgCount++;
            // If the timeout had grown, it returns to the base and the pending dump is replaced;
            // otherwise the pending dump fires with an old id and just re-arms.
            if (dumpTimeout != dumpTimeoutBase) {
                dumpTimeout = dumpTimeoutBase; //restore init timeout
                scheduleDump();
            }
        }
    }

    /**
     * on message start
     *
     * @param now message content
     */
    public final void onMessageStart(String now) {
        long currentTime = System.currentTimeMillis();
        lastPrintStartTime = currentTime;
        // A gap of at least collectDuration since the last trace ended is recorded as IDLE; with
        // 300 ms, an end at 1000 and a start at 1400 give an idle trace from 1000 to 1400.
        if (lastTraceEndTime > 0
                && currentTime - lastTraceEndTime >= collectDuration) {
            recordTrace(MessageTraceType.IDLE, lastTraceEndTime, currentTime, null);
        }
        pendingMessage = now;
    }


    /**
     * Handles Observer calls: the call without arguments marks dispatch start, and any call with
     * arguments is treated as dispatch end with the Message at args[1]. Only main-thread calls are
     * used, since the hooked field is shared by every Looper.
     */
    public class ObserverProxy implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (Thread.currentThread() == mainThread) {
                if (args == null) { // messageDispatchStarting
                    dispatchUptime = SystemClock.uptimeMillis();
                    onMessageStart("messageDispatchStarting");
                } else {
                    if (lastPrintStartTime > 0) {
                        Message msg = (Message) args[1];
                        if (msg.getTarget() != null) {
                            // Replaces the start placeholder with the target handler's class name,
                            // which recordTrace stores as both content and target.
                            pendingMessage = msg.getTarget().getClass().getName();
                        }
                        recordTrace(MessageTraceType.COLLECT, lastPrintStartTime, System.currentTimeMillis(), msg);
                    }
                }
            }
            // Null is returned for every method, including the token expected from dispatch start.
            return null;
        }
    }
}
