package com.valdanor.pinduoduo.apm.leak;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Watches a weakly referenced object for leaks.
 */
@Keep
public class RefWatcher<T> {
    /**
     * guard 被 gc 的时间
     */
    @NonNull
    static long sGcTime;

    /**
     * weak ref of object
     */
    @NonNull
    private WeakReference<T> target;

    /**
     * class name of the target
     */
    @NonNull
    private String targetName;

    /**
     * target destroy time
     */
    private long destroyTime;

    /**
     * guard 被 gc 标识
     */
    private boolean gcHappenedFlag = false;


    /**
     * 引用是否已消除
     */
    private boolean repairedFlag = false;

    /**
     * 引用是否泄漏
     */
    private boolean leakFlag = false;

    // used to decide shouldBeLeak
    @NonNull
    private WeakReference<GcGuard> guard;

    private boolean isActivity = false;

    /**
     * The name is captured now because the target may already be collected when it is read later.
     * The guard is referenced only weakly, so the first GC after construction clears it.
     * destroyTime uses the uptime clock, like sGcTime.
     */
    public RefWatcher(T t) {
        targetName = t.getClass().getName(); // 提前保留引用名
        this.target = new WeakReference<>(t);
        guard = new WeakReference<>(new GcGuard());
        destroyTime = SystemClock.uptimeMillis();
        isActivity = t instanceof Activity;
    }

    /**
     * 判断 Ref 是否泄漏
     *
     * @return 对象的弱引用还存在（没有被回收）且发生gc并且gc时间晚于被观测对象销毁时间 watchDelayMillis 则认为对象被泄漏
     */
    public boolean isTargetLeak() {
        // Leak means the target is still alive, the guard is gone, and the recorded GC came at
        // least watchDelayMillis after destroy. Example: destroy 10,000, GC 16,000, delay 5,000;
        // 6,000 >= 5,000, so it is a leak.
        long watchMillis = LeakDetector.getInstance().watchDelayMillis;
        boolean leak = !isTargetReclaimed()
                && isGCHappened()
                && (sGcTime - destroyTime >= watchMillis);
        // Overwritten on every call; leaked() returns the latest result.
        leakFlag = leak;
        return leak;
    }

    public void refreshGcTime() {
        // sGcTime is static and shared by all watchers. Each watcher advances it at most once, the
        // first time it sees its own guard cleared.
        if (!gcHappenedFlag && isGCHappened()) {
            gcHappenedFlag = true;
            sGcTime = SystemClock.uptimeMillis();
        }
    }


    /**
     * 判断GC是否发生，用来确定是否要排除内存优化造成活动被回收
     */
    private boolean isGCHappened() {
        // A cleared guard means at least one GC ran since construction.
        return guard.get() == null;
    }

    /**
     * Returns the weak reference to the watched object.
     */
    public WeakReference<T> getTarget() {
        return target;
    }

    /**
     * 返回泄漏对象名字，无论是否被回收，这个都不会为null
     */
    public String getTargetName() {
        return targetName;
    }

    public boolean isActivity() {
        return isActivity;
    }

    /**
     * @return true if the reference was cleared
     */
    public boolean isTargetReclaimed() {
        return target.get() == null;
    }

    /**
     * @return true if reference was leaked
     */
    public boolean leaked() {
        return leakFlag;
    }

    /**
     * 返回引用是否已消除
     */
    public boolean repaired() {
        return repairedFlag;
    }

    public void setRepaired() {
        this.repairedFlag = true;
    }
}
