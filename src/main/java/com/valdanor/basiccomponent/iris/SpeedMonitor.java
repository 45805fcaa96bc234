/*
 * Keeps a list of (uptime, byte count) samples and trims samples older than about one second.
 * recordSample reads the time on the calling thread and defers the append to the shared handler
 * thread. A trim runs when more than a second has passed since the last one. Access to the list in
 * recordSample happens under lock, and clearOldSamples expects its caller to hold that lock.
 */
package com.valdanor.basiccomponent.iris;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import log.IrisLog;

import java.util.ArrayList;
import java.util.List;

public class SpeedMonitor {
    public final List<Pair<Long, Long>> list;
    public final Object lock;
    public long lastClearTime;

    public static volatile SpeedMonitor instance;

    @NonNull
    public static SpeedMonitor getInstance() {
        if (null == instance) {
            synchronized (SpeedMonitor.class) {
                if (instance == null) {
                    instance = new SpeedMonitor();
                }
            }
        }
        return instance;
    }

    public SpeedMonitor() {
        this.lock = new Object();
        this.lastClearTime = 0;
        this.list = new ArrayList<>();
    }

    public void recordSample(long bytes){
        // The time is read before posting, so the sample carries the moment it was recorded, not
        // the moment the shared thread gets to it.
        long now = SystemClock.uptimeMillis();
        IrisSharedHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int size = 0;
                synchronized (lock) {
                    if (list.isEmpty()) {
                        // On an empty list, the trim clock restarts at this sample, so the first
                        // trim comes more than a second after it.
                        lastClearTime = now;
                    }

                    list.add(new Pair<>(now, bytes));

                    // 定期清理旧数据
                    if (now - lastClearTime > 1000) {
                        lastClearTime = now;
                        clearOldSamples();
                    }
                    size = list.size();

                }
                IrisLog.i("Iris.SpeedMonitor", "data length:" + size);
            }
        });

    }

    /**
     * Removes samples older than 1000 milliseconds (1 second).
     */
    public final void clearOldSamples() {
        IrisLog.i("Iris.SpeedMonitor", "clear data");
        long now = SystemClock.uptimeMillis();

        List<Pair<Long, Long>>expiredSamples = new ArrayList<>();

        for (Pair<Long,Long> pair: list) {
            // Age is measured against the current uptime, not against the sample that triggered
            // the trim.
            long validitySinceInMillis = now - pair.first;

            // Stops at the first sample that is 1000 ms old or younger, which assumes the list is
            // in ascending time order. Example: at 11,200, a sample from 10,000 (age 1,200) is
            // dropped, and one from 10,500 (age 700) ends the scan.
            if (validitySinceInMillis <= 1000) {
                break;
            } else {
                expiredSamples.add(pair);
            }
        }

        list.removeAll(expiredSamples);
        IrisLog.i("Iris.SpeedMonitor", "clear data end, remove " + expiredSamples.size() + " data");
    }
}
