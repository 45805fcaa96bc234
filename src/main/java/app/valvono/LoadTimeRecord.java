/*
 * Samples gaps between tick() calls for one named task; lastTick 0 means no sample is running, and
 * finish() hands a record with gaps to ValvoNo.
 */
package app.valvono;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.imageutil.TimeUtils;

/**
 * Collects tick gaps between a first tick() and finish(), but only while ValvoNo has a
 * listener.
 */
public class LoadTimeRecord {
    @NonNull
    public List<Long> intervals;
    public String name;
    public String type;
    public String source;
    public int priority;

    public long maxInterval;
    public long lastTick = 0;
    public long startTime;

    /**
     * threadName is stored in type; maxInterval is widened to long, so maxInterval * 3 cannot
     * overflow.
     */
    public LoadTimeRecord(String threadName, String name, String source, int priority, int maxInterval) {
        this.name = name;
        this.type = threadName;
        this.source = source;
        this.priority = priority;
        this.maxInterval = maxInterval;
        this.intervals = new ArrayList<>();
    }

    public void tick() {
        if (!ValvoNo.getInstance().hasListener()) {
            return;
        }
        // A zero lastTick starts a sample, so old gaps are dropped here rather than in finish().
        if (lastTick == 0) {
            intervals.clear();
            lastTick = TimeUtils.now();
        } else if (lastTick > 0) {
            long currentTick = TimeUtils.now();
            long interval = TimeUtils.interval(currentTick, lastTick);
            // Keeps gaps strictly between maxInterval and three times it while size is at most 10,
            // so up to 11 fit; with maxInterval 16, a gap of 20 is kept, while 16 and 48 are not.
            if (intervals.size() <= 10 && interval > maxInterval && interval < maxInterval * 3) {
                intervals.add(interval);
            }
            lastTick = currentTick;
        }
    }

    public void finish() {
        if (!ValvoNo.getInstance().hasListener()) {
            return;
        }
        // Resetting lastTick makes the next tick start a fresh sample.
        lastTick = 0;
        if (intervals.size() == 0) {
            return;
        }
        ValvoNo.getInstance().notifySampleReady(this);
    }
}
