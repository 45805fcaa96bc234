/*
 * Holds one named timing span with start and end times; ReleaseFrameRecorder does not use it.
 */
package app.caton;

// 帧时间信息
public class FrameSample {

    public String name;
    public long startTime; // 启动时间
    public long endTime; //结束时间

    /**
     * endTime stays 0 until setEndTime or setTimes is called.
     */
    public FrameSample(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
    }

    public void setTimes(long startTimeNanos, long endTimeNanos) {
        startTime = startTimeNanos;
        endTime = endTimeNanos;
    }

    /**
     * Lets one instance be reused for a new span; endTime goes back to 0, the same as a fresh
     * instance.
     */
    public void reset(String name, long startTimeNanos) {
        this.name = name;
        this.startTime = startTimeNanos;
        this.endTime = 0;
    }

    /**
     * Both times start at 0 here.
     */
    public FrameSample(String name) {
        this.name = name;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public void setEndTime(long endTimeNanos) {
        this.endTime = endTimeNanos;
    }

    public long getStartTime() {
        return startTime;
    }
}
