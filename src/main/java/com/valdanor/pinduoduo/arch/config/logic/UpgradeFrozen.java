/*
 * Decides, for a configuration version whose upgrade failed, whether to retry after a growing
 * pause or to stop for good. recordFailure sorts failures by retry strategy: NO_MORE adds the
 * version to the blacklist, and SLEEP marks it as the frozen version and raises a counter.
 * checkFrozen runs before each attempt and sleeps the calling thread per sleepSchedule when that
 * same version comes back.
 */
package com.valdanor.pinduoduo.arch.config.logic;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.exception.FrozenUpgradeException;
import com.valdanor.pinduoduo.arch.config.exception.RetryStrategy;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sleep策略，主要用于控制不同升级错误之间的不同失败触发的后续retry间隔。
 */

public class UpgradeFrozen {
    /**
     * 递增的重试冷却时间，单位秒
     */
    public static final int[] sleepSchedule = new int[]{
            1, 3, 5, 15, 20, 30, 50, 60, 120, 240, 480, 960
    };
    /**
     * Entries are only ever added in this class.
     */
    public Set<String> blacklist;
    /**
     * Only one version can be frozen at a time, and a failure of another version replaces it.
     */
    public String frozenCv;
    /**
     * Used as an index into sleepSchedule.
     */
    public AtomicInteger failureCount;

    public UpgradeFrozen() {
        blacklist = new CopyOnWriteArraySet<>();
        failureCount = new AtomicInteger(0);
    }

    public synchronized void checkFrozen(String newCv) {
        if(TextUtils.equals(newCv, frozenCv)) {
            // Clamped to the last index. A count of 0 sleeps 1 s, 1 sleeps 3 s, and 15 becomes
            // index 11, which sleeps 960 s.
            int index = Math.min(failureCount.get(), sleepSchedule.length - 1);
            int coolDownSeconds = sleepSchedule[index];
            Logger.i("PinRC.UpgradeFrozen", "Found a frozen cv %s, start sleep for %s millis",
                    newCv, 1000 * coolDownSeconds);
            SystemClock.sleep(1000 * coolDownSeconds);
            Logger.i("PinRC.UpgradeFrozen", "Frozen finishes, start to upgrade");
        } else {
            // A different version clears the frozen state, so its first attempt starts without any
            // delay.
            frozenCv = null;
            int count = 0;
            if(failureCount.get() != count) {
                failureCount.set(count);
            }
        }
    }

    public synchronized void recordFailure(@NonNull String newCv, @NonNull FrozenUpgradeException exception) {
        RetryStrategy.StrategyCode strategy = exception.strategy.strategyCode ;
        // Strategy codes other than NO_MORE and SLEEP leave all state unchanged.
        if(strategy == RetryStrategy.StrategyCode.NO_MORE) {
            Logger.i("PinRC.UpgradeFrozen", "add failureCv %s to blacklist", newCv);
            blacklist.add(newCv);
        } else if(strategy == RetryStrategy.StrategyCode.SLEEP) {
            if(!TextUtils.equals(frozenCv, newCv)) {
                Logger.i("PinRC.UpgradeFrozen", "add failureCv %s to Frozen", newCv);
                // A first SLEEP failure sets the count to 0, so the next attempt waits 1 s. A
                // repeat failure raises it to 1, so the attempt after that waits 3 s.
                failureCount.set(0);
                frozenCv = newCv;
            } else {
                Logger.i("PinRC.UpgradeFrozen", "increase frozen time for failureCv %s", newCv);
                failureCount.incrementAndGet();
            }
        }
    }

    public synchronized boolean isBlacklisted(String cv) {
        return blacklist.contains(cv);
    }
}
