/*
 * Runs a RunnableJob on the thread that calls run, with flags that other threads set to stop,
 * suspend or resume it. A limited job has its getWorkItems list walked once, item by item. An
 * unlimited job has run(null) called in a loop until it is stopped or keeps reporting NODATA.
 * After each pass it sleeps 10 ms (limited) or 100 ms (unlimited), or the configured delay when
 * that is enabled. doPrepare comes first, doFinish follows a normal end, and doDispose runs in the
 * finally.
 */
package com.valdanor.im.thread.infra;

import com.valdanor.im.thread.infra.exception.ExecuteException;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可操纵的线程处理类。
 * <p>
 * 该类实现Runnable接口，负责在线程中运行的类。
 *
 */
public class SteerableRunnable implements Runnable {
    private RunnableJob job = null;
    private String name = "";
    private volatile boolean stopFlag = false;
    private volatile boolean suspendFlag = false;
    private volatile boolean aliveFlag = false;
    /**
     * Counts consecutive NODATA results in the unlimited loop; any other status resets it to zero.
     */
    private AtomicInteger noDataCounter = new AtomicInteger(0);

    /**
     * ms
     */
    private volatile long delay = 500;
    private volatile boolean isEnableDelay = false;
    private Object lockObj = new Object();
    /**
     * The check uses getAndIncrement before comparing, so the loop stops on the eighth NODATA in a
     * row. Counts 0 to 6 each sleep one second, and then 7 > 6 requests a stop.
     */
    private final static int MAX_NO_DATA_COUNTER = 6;

    private static final String TAG = "SteerableRunnable";

    /**
     * 任务执行的状态。
     */
        public enum RunnableJobStatus {
        SUCCESS, FAILURE, NODATA
    }

    /**
     * Job接口
     */
    public interface RunnableJob {
        /**
         * ThreadRunnable是否为有限任务。限制处理是#getWorkItems()来实现的，默认是无限制的。
         */
        public boolean isLimited();

        /**
         * 获取任务列表。当任务有限制时需要使用。
         */
        public List<?> getWorkItems();

        /**
         * 处理任务列表。当任务被限制时，该处理必须被使用。
         *
         * @param item 任务对象
         */
        public RunnableJobStatus run(Object item) throws ExecuteException;

        /**
         * 预处理 进入后的第一个调用
         */
        public void doPrepare();

        /**
         * 完成处理 任务正常结束时调用
         */
        public void doFinish();

        /**
         * 异常处理
         *
         * @param item 任务对象
         * @param th   异常信息
         */
        public void doException(Object item, Throwable th);

        /**
         * 处置 finally调用
         * <p>
         * 开发人员需要保证doDispose()幂等。
         * <p>
         * 即多次调用效果相同。避免了开发人员控制异常导致doDispose方法在不该调用的时候调用，引发的数据错误问题。
         */
        public void doDispose();
    }


    /**
     * A no-op job. It is unlimited, and its run returns null, which the loop treats as data and
     * uses to reset the counter, so it runs until requestStop.
     */
    public static class DefaultRunnableJob implements RunnableJob {

        @Override
        public boolean isLimited() {
            return false;
        }

        @Override
        public List<?> getWorkItems() {
            return null;
        }

        @Override
        public RunnableJobStatus run(Object item) throws ExecuteException {
            return null;
        }

        @Override
        public void doPrepare() {

        }

        @Override
        public void doFinish() {

        }

        @Override
        public void doException(Object item, Throwable th) {

        }

        @Override
        public void doDispose() {

        }
    }




    @Override
    public void run() {
        // With no job set nothing runs, and aliveFlag stays false.
        if (job == null) {
            return;
        }
        aliveFlag = true;
        try {
            job.doPrepare();
            if (job.isLimited()) {
                List<?> items = job.getWorkItems();
                // This return skips doFinish, but the finally still clears aliveFlag and calls
                // doDispose.
                if(items == null) {
                    return;
                }
                for (Object item : items) {
                    // stopFlag is checked only between items, so the current item always
                    // completes.
                    if (stopFlag) {
                        break;// 线程停止
                    }
                    // 检测暂停流程
                    synchronized (lockObj) {
                        // The flag is read under lockObj, the same lock requestResume takes before
                        // clearing it and calling notifyAll, so a resume cannot slip in between
                        // the check and the wait. An interrupt ends the wait, and the item runs
                        // anyway.
                        if (suspendFlag) {
                            try {
                                lockObj.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    try {
                        // For limited jobs the returned status is ignored; any Exception goes to
                        // doException, and the next item proceeds.
                        job.run(item);
                    } catch (Exception e) {
                        job.doException(item, e);

                    }

                    if (isEnableDelay) {
                        sleep(delay);
                    } else {
                        sleep(10);
                    }
                }
            } else {
                while (!stopFlag) {

                    synchronized (lockObj) {
                        if (suspendFlag) {
                            try {
                                lockObj.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 连续无数据则线程退出
                    try {
                        // Unlimited jobs receive null as the item.
                        RunnableJobStatus ret = job.run(null);
                        if (ret == RunnableJobStatus.NODATA) {
                            if (noDataCounter.getAndIncrement() > MAX_NO_DATA_COUNTER) {
                                // This only sets the flag; the pause below still runs before the
                                // loop condition ends the loop.
                                requestStop();
                            } else {
                                sleep(1000);
                            }
                        } else {
                            noDataCounter.set(0);
                        }
                    } catch (Exception e) {
                        job.doException(null, e);
                    }
                    if (isEnableDelay) {
                        sleep(delay);
                    } else {
                        sleep(100);
                    }
                }
            }
            // Reached after a stop or at the end of the item list, but not when an Error escapes.
            job.doFinish();
        } finally {
            // Cleared before doDispose, so isAlive already reads false while disposal runs.
            aliveFlag = false;
            job.doDispose();
        }

    }

    /**
     * The interrupt is printed and swallowed, so it shortens the pause but does not end the loop;
     * use requestStop to end it.
     */
    public static void sleep(long delay){
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public SteerableRunnable() {}

    public SteerableRunnable(String name) {
        this.name = name;

    }

    /**
     * 获取Job。
     */
    public RunnableJob getJob() {
        return job;
    }

    /**
     * 获取Name。
     */

    public String getName() {
        return name;
    }

    /**
     * 是否存活。
     */


    public boolean isAlive() {
        return aliveFlag;
    }


    /**
     * 是否启动延迟执行。
     */
    public boolean isEnableDelay() {
        return isEnableDelay;
    }

    /**
     * 是否停止。
     */
    public boolean isStop() {
        return stopFlag;
    }

    /**
     * 是否暂停。
     */

    public boolean isSuspend() {
        return suspendFlag;
    }

    /**
     * 通知Job停止运行。
     */

    public void requestStop() {
        // Takes effect at the next check, so a worker blocked in a suspension keeps waiting until
        // requestResume.
        stopFlag = true;
    }

    /**
     * 通知Job暂停运行。
     */

    public void requestSuspend() {
        // Set without the lock; the worker sees it at its next check, before the following item or
        // loop pass.
        suspendFlag = true;
    }

    /**
     * 通知Job恢复运行。
     */

    public void requestResume() {

        // The unlocked check skips the lock when not suspended. The clear and notifyAll happen
        // under lockObj, which wakes a worker waiting there.
        if (suspendFlag) {
            synchronized (lockObj) {
                suspendFlag = false;
                lockObj.notifyAll();
            }
        }

    }

    /**
     * 设置Job。
     */

    public void setJob(RunnableJob job) {
        // Set this before calling run, because a null job makes run return at once.
        this.job = job;
    }

    /**
     * 设置Name。
     */

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置是否启用运行延迟。
     */

    public void setEnableDelay(boolean enable) {
        this.isEnableDelay = enable;
    }

    /**
     * 获取延迟执行的等待时间，单位毫秒。
     */

    public long getDelay() {
        return delay;
    }

    /**
     * 设置延迟执行的等待时间，单位毫秒。
     */

    public void setDelay(long delay) {
        // Used only after setEnableDelay(true); otherwise the fixed 10 ms or 100 ms pauses apply.
        this.delay = delay;
    }


}
