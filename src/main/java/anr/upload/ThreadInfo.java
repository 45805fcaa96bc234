/*
 * One thread from a trace: its name, numeric id, ordered frames and a stackKey taken from the
 * first frame. Each frame is a LogRecord whose message is the frame text and whose pid is its
 * position. AnrParser.parseThreads fills these fields line by line, while parseStack fills them
 * from one block of plain text.
 */
package anr.upload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import apm.issue.LogRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreadInfo {


    public String threadName;

    public long threadId;

    /**
     * Starts as an empty ArrayList; the parser may replace it with a view of its first 150
     * entries.
     */
    public List<LogRecord> frames;

    /**
     * Null until a frame that qualifies as a key is added.
     */
    public String stackKey;

    public static final Set<String> systemPrefixes;

    static {
        systemPrefixes = new HashSet<>(
                Arrays.asList(
                        "android.",
                        "dalvik.",
                        "java.",
                        "com.android.",
                        "libcore.",
                        "de.robv.android"
                )
        );
    }


    public ThreadInfo() {
        frames = new ArrayList<>();
    }

    /**
     * Returns the message of each frame in order; null only when frames has been set to null.
     */
    @Nullable
    public List<String> getFrameLines() {
        if (this.frames == null) return null;
        final List<String> ret = new ArrayList<>();
        for (LogRecord frame : frames) {
            ret.add(frame.message);
        }
        return ret;
    }

    /**
     * Compared by exact, case-sensitive name.
     */
    public boolean isMainThread() {
        return "main".equals(threadName);
    }


    /**
     * Splits the trimmed text on "\n" and turns each non-empty line into a record numbered from 0;
     * for example, "a\n\nb" gives records 0 "a" and 1 "b", and stackKey becomes "a". The returned
     * text is built before frames and stackKey are replaced. Empty input, or no usable lines,
     * returns "" and changes nothing.
     */
    public String parseStack(String stackString) {
        if (TextUtils.isEmpty(stackString)) {
            return "";
        }

        String[] trim = stackString.trim().split("\n");
        int length = trim.length;
        List<LogRecord> list = new ArrayList<>();
        int pid = 0;
        String line;
        for (int i = 0; i < length; i++) {
            line = trim[i];
            if (!TextUtils.isEmpty(line)) {
                LogRecord record = new LogRecord();
                record.pid = pid++;
                record.message = line;
                list.add(record);
            }
        }
        if (list.size() > 0) {
            String info = toString();
            this.frames = list;
            this.stackKey = list.get(0).message;
            return info;
        }
        return "";
    }

    /**
     * A tab-separated header of name, stackKey and id, followed by one line per frame record.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("threadName=").append(threadName).append("\t");
        builder.append("stackKey=").append(stackKey).append("\t");
        builder.append("threadId=").append(threadId).append("\n");

        for (LogRecord record : frames) {
            builder.append(record.toString()).append("\n");
        }
        return builder.toString();
    }

    public String getStackKey() {
        return stackKey;
    }

    public List<LogRecord> getFrames() {
        return frames;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    /**
     * The parser relies on this check, so a thread with no frames or no name is never added to its
     * result.
     */
    public boolean isValid() {
        return frames.size() > 0 && threadName != null;
    }
}
