/*
 * Keeps separate success and error tallies under one name, plus an enabled flag, each in its own
 * atomic so threads can update them without locks. Because the two counts are independent atomics,
 * a reader calling both getters may see a pair that no single moment held. Nothing here checks the
 * flag before counting.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带名称的异常结果计数器, 原子性操作
 */
public class OutcomeCounter {

    public final String name;
    public final AtomicInteger successCount;
    public final AtomicInteger errorCount;
    public final AtomicBoolean enabled;


    public OutcomeCounter(String name) {
        this.name = name;
        this.successCount = new AtomicInteger(0);
        this.errorCount = new AtomicInteger(0);
        this.enabled = new AtomicBoolean(true);
    }

    /**
     * 获取成功次数
     */
    public int getSuccessCount() {
        return successCount.get();
    }

    /**
     * 成功计数加一
     */
    public void incrementSuccessCount() {
        successCount.incrementAndGet();
    }

    /**
     * 获取异常次数
     */
    public int getErrorCount() {
        return errorCount.get();
    }

    /**
     * 异常计数加一
     */
    public void incrementErrorCount() {
        errorCount.incrementAndGet();
    }

    /**
     * Overwrites the tally, for example with 0 to reset it.
     */
    public void setSuccessCount(int v) {
        successCount.set(v);
    }
    public void setErrorCount(int v) {
        errorCount.set(v);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

}
