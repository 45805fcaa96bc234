/*
 * Runs a delayed read test over every locally registered component, loading each one through the
 * component file system and then releasing it, which produces read and validation events. patrol
 * posts the work to a BS handler delayMs after the call. The task first may report SDK launch
 * cost, then stops if the app is in the background, if the report gate is closed, or if the
 * read-test flag is off outside debug builds. Reads run either as up to three workers draining a
 * shared queue or as one pool task per component, chosen by an AB flag. The time of the last
 * reporting run is kept in MMKV so that reporting read monitors are used only after 24 hours have
 * passed. Afterwards the old lock directory is deleted unless a flag turns that off.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.ab.api.IAbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IForeground;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ComponentInfo;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ComponentReadEvents;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ComponentReadMonitor;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ReadMonitor;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.storage2.StorageUtils;

public class CompReadTester implements CompPatrolman {
    private static final String TAG = "Vita.CompPatrolman";
    /**
     * Milliseconds between the patrol call and the start of the test; the three-argument
     * constructor passes 20000.
     */
    private final int delayMs;
    private final IForeground foreground;
    private final LocalComponentRegistry localStore;

    private final String patchLockSuffix = "-patch.vlock";

    private final String lockSuffix = ".vlock";

    private final ComponentFileSystem componentFileSystem;

    public CompReadTester(@NonNull ComponentFileSystem componentFileSystem, @NonNull LocalComponentRegistry localStore, @NonNull IForeground foreground) {
        this(componentFileSystem, localStore, foreground, 20 * 1000);
    }

    public CompReadTester(@NonNull ComponentFileSystem componentFileSystem, @NonNull LocalComponentRegistry localStore, @NonNull IForeground foreground, int delayMs) {
        this.componentFileSystem = componentFileSystem;
        this.localStore = localStore;
        this.foreground = foreground;
        this.delayMs = delayMs;
    }

    @Override
    public void patrol() {
        // postAtTime uses the uptime clock, so time the device spends in deep sleep does not count
        // toward the delay.
        HandlerBuilder.createCompat(ThreadBiz.BS).postAtTime("ReadTest#vitaReadTestDelay", new Runnable() {
            @Override
            public void run() {
                IAbTest abTest = AbTest.instance();
                boolean matchReport = abTest.isFlowControl("ab_vita_report_sdk_launch_cost_6400", false);
                // The launch-cost event is sent before the background check, so it goes out even
                // when the read test itself is skipped.
                if (matchReport || VitaContext.isDebug()) {
                    Map<String, String> strTags = new HashMap<>();
                    strTags.put("track_key", "sdk_launch");
                    Map<String, Long> info = new HashMap<>();
                    info.put("sdk_launch_cost", VitaContext.getPerformance().getSdkLaunchCost());
                    VitaContext.getVitaReporter().onReport(10260L, strTags, null, null, info);
                    Logger.i(TAG, "vita launch cost: %s", VitaContext.getPerformance().getSdkLaunchCost());
                }

                if (foreground.isBackground()) {
                    // 后台不进行巡检
                    return;
                }
                final boolean reportEnabled = ReportGateUtils.isGateOpen();
                if (!reportEnabled) {
                    return;
                }
                boolean vitaReadTest = AbTest.instance().isFlowControl("ab_vita_read_test", false);
                // Debug builds run the test even when the AB flag is off.
                if (!vitaReadTest && !VitaContext.isDebug()) {
                    return;
                }
                Logger.i(TAG, "start read test");
                // 距上次读测超过 24 小时才上报读取结果
                boolean shouldReport = !isReadTestDue(24);
                // The timestamp is saved as soon as reporting is chosen and before any read runs,
                // so the 24-hour window starts from this moment.
                if (shouldReport) {
                    // 记录本次读测时间
                    saveReadTestTime();
                }

                Collection<LocalComponentInfo> allLocalComps = localStore.getAllLocalComps();
                // The AB flag chooses between a small set of workers sharing one queue and one
                // pool task per component.
                if (AbTest.isTrue("vita_comp_patrolman_async_optimize_6940", false)) {
                    Queue<LocalComponentInfo> queue = new ConcurrentLinkedQueue<>();
                    for (LocalComponentInfo info : allLocalComps) {
                        // Null entries are kept out of the queue because drainQueue treats a null
                        // poll as an empty queue.
                        if (info == null) continue;
                        queue.offer(info);
                    }

                    final int size = queue.size();
                    // At most three workers are started: 10 components give 3 workers, 2 give 2,
                    // and an empty queue gives none.
                    int parallelIndicator = Math.min(size, 3);
                    for (int i = 0; i < parallelIndicator; i++) {
                        // All workers share the same concurrent queue, and each poll removes the
                        // component it returns, so one worker loads each component.
                        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "ReadTest#vitaReadTest", () -> drainQueue(queue, shouldReport));
                    }
                } else {
                    // This path posts one task per component, so the pool decides how many reads
                    // run at once.
                    for (final LocalComponentInfo info : allLocalComps) {
                        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "ReadTest#vitaReadTest", new Runnable() {
                            @Override
                            public void run() {
                                // Each task rechecks the foreground state when it runs, because
                                // the app may have gone to the background after posting.
                                if (foreground.isBackground()) {
                                    Logger.w(TAG, "now is background");
                                    return;
                                }
                                ReadMonitor observer;
                                // A reporting run uses ComponentReadMonitor with event id 91125;
                                // otherwise the anonymous monitor only forwards each read event to
                                // ComponentReadEvents.
                                if (shouldReport) {
                                    observer = new ComponentReadMonitor(91125L);
                                } else {
                                    observer = new ReadMonitor() {
                                        @Override
                                        public void onReadBegin(String id) {
                                            ComponentReadEvents.notifyReadBegin(this, id);
                                        }

                                        @Override
                                        public void onReadValidatePass(String id, ComponentInfo info) {
                                            ComponentReadEvents.notifyReadValidatePass(this, id, info);
                                        }

                                        @Override
                                        public void onReadLocalCompExist(String id, String path, boolean installed, long fileSize) {
                                            ComponentReadEvents.notifyReadLocalCompExist(this, id, path, installed, fileSize);
                                        }

                                        @Override
                                        public void onReadValidateFail(String id, ComponentInfo info) {
                                            ComponentReadEvents.notifyReadValidateFail(this, id, info);
                                        }

                                        @Override
                                        public void onReadRelease(String id, ComponentInfo info) {
                                            ComponentReadEvents.notifyReadRelease(this, id, info);
                                        }
                                    };
                                }
                                VitaComp comp = componentFileSystem.getComponentManager(info.uniqueName).load(observer, 1, false, true);
                                // A null result only logs an error; the task ends without a
                                // release because nothing was loaded.
                                if (comp == null) {
                                    Logger.e(TAG, "get null by load sync, comp: %s", info.uniqueName);
                                    return;
                                }
                                Logger.i(TAG, "get comp: %s, version: %s, file size: %s", comp.getCompId(), comp.getVersion(), comp.listFiles().size());
                                // Release comes after the log because the log reads the
                                // component's file list.
                                comp.release();
                            }
                        });
                    }
                }
                // This flag defaults to true, so the lock directory is deleted unless the flag
                // explicitly turns it off.
                if (!AbTest.instance().isFlowControl("ab_vita_delete_vlock_6590", true)) {
                    return;
                }
                // The read tasks above are only posted, so this deletion does not wait for them to
                // finish.
                StorageUtils.deleteRecursively(new File(VitaContext.getComponentDir(), ".locker"), "BS");
                Logger.i(TAG, "delete old lock files");
            }
        }, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Polls the shared queue until a poll returns null; several workers can run this at the same
     * time on the same queue.
     */
    private void drainQueue(Queue<LocalComponentInfo> queue, boolean report) {
        while (true) {
            LocalComponentInfo info = queue.poll();
            if (info == null) {
                break;
            }
            // In the background the polled component is dropped and polling continues, so the
            // queue still empties without loading the remaining components.
            if (foreground.isBackground()) {
                Logger.w(TAG, "now is background");
                continue;
            }
            ReadMonitor observer;
            // Same monitor choice as the per-task path: event 91125 when reporting, plain event
            // forwarding otherwise.
            if (report) {
                observer = new ComponentReadMonitor(91125L);
            } else {
                observer = new ReadMonitor() {
                    @Override
                    public void onReadBegin(String id) {
                        ComponentReadEvents.notifyReadBegin(this, id);
                    }

                    @Override
                    public void onReadValidatePass(String id, ComponentInfo info) {
                        ComponentReadEvents.notifyReadValidatePass(this, id, info);
                    }

                    @Override
                    public void onReadLocalCompExist(String id, String path, boolean installed, long fileSize) {
                        ComponentReadEvents.notifyReadLocalCompExist(this, id, path, installed, fileSize);
                    }

                    @Override
                    public void onReadValidateFail(String id, ComponentInfo info) {
                        ComponentReadEvents.notifyReadValidateFail(this, id, info);
                    }

                    @Override
                    public void onReadRelease(String id, ComponentInfo info) {
                        ComponentReadEvents.notifyReadRelease(this, id, info);
                    }
                };
            }
            VitaComp comp = componentFileSystem.getComponentManager(info.uniqueName).load(observer, 1, false, true);
            if (comp == null) {
                Logger.e(TAG, "get null by load sync, comp: %s", info.uniqueName);
                // A failed load moves on to the next component instead of stopping the worker.
                continue;
            }
            Logger.i(TAG, "get comp: %s, version: %s, file size: %s", comp.getCompId(), comp.getVersion(), comp.listFiles().size());
            comp.release();
        }
    }

    @NonNull
    private List<LocalComponentInfo> pickRandomComps(@NonNull List<LocalComponentInfo> comps, int count) {
        List<LocalComponentInfo> workList = new ArrayList<>(comps);
        Iterator<LocalComponentInfo> iterator = workList.listIterator();
        while (iterator.hasNext()) {
            LocalComponentInfo comp = iterator.next();
            if (comp.uniqueName.contains("lib")) {
                iterator.remove();
            }
        }

        if (workList.size() <= count) {
            return workList;
        }

        Collections.shuffle(workList);
        return workList.subList(0, count);
    }

    private static final String LAST_READ_TEST_KEY = "vita_last_read_test_time";

    /**
     * Returns true while fewer than the given hours have passed since the saved time. A missing
     * key reads as 0, so the first run returns false and the caller reports.
     */
    private boolean isReadTestDue(long hours) {
        long now = System.currentTimeMillis();
        long lastRunTime = VitaContext.getVitaFileManager().getMmkv().getLong(LAST_READ_TEST_KEY, 0L);
        long diff = now - lastRunTime;
        // For 24 hours this is 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long period = hours * 60 * 60 * 1000;
        // A saved time 23 hours ago gives a diff of 82,800,000, which is below the period, so the
        // result is true and the caller does not report.
        return diff < period;
    }

    private void saveReadTestTime() {
        long now = System.currentTimeMillis();
        // Stores wall-clock time, the same clock that isReadTestDue subtracts from.
        VitaContext.getVitaFileManager().getMmkv().putLong(LAST_READ_TEST_KEY, now);
    }
}
