/*
 * Turns the text of an ANR or crash trace into structured thread data. filterAnrTrace reduces a
 * trace to the header lines of wanted threads plus the "|" detail lines that follow them.
 * parseThreads builds ThreadInfo objects with their frames. Both methods share the static patterns
 * and the isUsableThread name filter. Both read the text as UTF-8 through a BufferedReader, and
 * both give back an empty result when the text cannot be decoded.
 */
package anr.upload;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import apm.core.PapmLog;
import apm.issue.LogRecord;
import apm.util.SafeIntParser;
import apm.util.SafeLongParser;

import com.valdanor.pinduoduo.apm.crash.core.CrashPluginHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrParser {

    public static Pattern threadPattern;
    public static Pattern framePattern;
    public static Pattern javaFramePattern;
    public static Pattern[] ignoredThreadPatterns;

    static {
        // Matches a thread header: group 1 is the quoted name and group 2 the decimal tid. For
        // example, "\"main\" prio=5 tid=1 Native" gives main and 1.
        threadPattern = Pattern.compile("\"(.*)\".*prio=\\d+\\s+tid=(\\d+).*");
        // Matches a native frame: group 1 is the pc and group 3 the .so file name after the last
        // slash. For example, "#00 pc 000abc /system/lib64/libc.so (read+8)" gives 000abc and
        // libc.so.
        framePattern = Pattern.compile("#\\d+\\s+pc\\s+([0-9a-zA-Z]+)\\s+(.*/([^/]+\\.so).*)");
        // Group 1 is everything after "at" and its spaces, which is the Java frame text.
        javaFramePattern = Pattern.compile("at\\s+(.+)");
        // Applied with find(), so the anchors matter: "^Signal Catcher$" rejects only that exact
        // name, while ".*Chrome.*" rejects any name containing Chrome.
        ignoredThreadPatterns = new Pattern[]{
                Pattern.compile("^xcrash.*"),
                Pattern.compile("^Signal Catcher$"),
                Pattern.compile("^Jit thread pool.*"),
                Pattern.compile(".*Chrome.*"),
                Pattern.compile("^Profile Saver.*")
        };
    }

    /**
     * Returns false for a null or empty name or when any ignore pattern matches. For example, "Jit
     * thread pool worker" is rejected, but "Signal Catcher 2" is accepted.
     */
    public static boolean isUsableThread(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        for (Pattern pattern : ignoredThreadPatterns) {
            if (pattern.matcher(name).find()) {
                return false;
            }
        }

        return true;
    }

    // Keeps the headers of usable threads and the "|" lines directly after them.
    public static String filterAnrTrace(String info) {
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader stackReader = null;
        // When true, the lines of the current block are skipped until the next thread header
        // resets the state.
        boolean remove = false;
        boolean isPipe;
        boolean isThreadName;
        try {
            // A failure while encoding or setting up the reader yields "" rather than a partial
            // result.
            ByteArrayInputStream stackStream = new ByteArrayInputStream(info.getBytes("UTF-8"));
            InputStreamReader isr = new InputStreamReader(stackStream, "UTF-8");
            stackReader = new BufferedReader(isr);
        } catch (Exception e) {
            PapmLog.logVerbose("Papm.Anr.Parser", e.getMessage());
            return "";
        }

        try {
            while ((line = stackReader.readLine()) != null) {
                String trimmedLine = line.trim();
                isThreadName = trimmedLine.startsWith("\"");
                isPipe = trimmedLine.startsWith("|");
                // Blank lines are always dropped. While remove is set, only header lines go on to
                // be checked, because "|" lines pass this test but are not appended below.
                if (!TextUtils.isEmpty(trimmedLine) && (isThreadName || isPipe || !remove)) {
                    // A header that does not match threadPattern, or that names an ignored thread,
                    // sets remove, so its "|" lines are dropped too.
                    if (isThreadName) {
                        Matcher matcher = threadPattern.matcher(trimmedLine);
                        if (matcher.find()) {
                            if (remove) {
                                remove = false;
                            }

                            String threadName = matcher.group(1);
                            if (isUsableThread(threadName)) {
                                // Each kept header is preceded by two newlines, so a non-empty
                                // result starts with "\n\n" and thread blocks are separated by a
                                // blank line.
                                sb.append("\n\n");
                                sb.append(trimmedLine);
                                sb.append("\n");
                                continue;
                            } else {
                                PapmLog.logTrace("Papm.Anr.Parser", "thread : " + threadName + " ," + "not usable.");
                            }
                        }

                        remove = true;
                        continue;
                    }


                    if (!remove && isPipe) {
                        sb.append(trimmedLine);
                        sb.append("\n");
                    }
                    // The first line that is neither a header nor "|" ends the kept part of a
                    // block. For example, a header followed by "| sysTid=1", "at Foo.bar" and "|
                    // x" keeps only the header and "| sysTid=1"; frame lines are never written
                    // out.
                    if (!isPipe) {
                        remove = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any read error throws away everything collected so far and returns "".
            PapmLog.logErrorWithCause("Papm.Anr.Parser", "", e);
            return "";
        } finally {
            try {
                stackReader.close();
            } catch (IOException ignored) {

            }
        }
        return sb.toString();
    }

    private static final String TAG = "Papm.Anr.Parser";

    /**
     * Groups trace lines into thread blocks. A header line starts a new ThreadInfo, the frame
     * lines after it are appended, and a blank line commits the thread to the result. A block
     * still open at the end of input, with no blank line after it, is not added. The first
     * exception stops parsing but keeps the threads already committed. isAnr only switches on
     * logging of each raw line.
     */
    @NonNull
    public static List<ThreadInfo> parseThreads(@NonNull String traceString, boolean isAnr) {
        List<ThreadInfo> threads = new ArrayList<>();
        String line;
        ByteArrayInputStream stackStream;
        try {
            stackStream = new ByteArrayInputStream(traceString.getBytes("UTF-8"));
        } catch (Exception e) {
            PapmLog.logVerbose(TAG, e.getMessage());
            return threads;
        }
        InputStreamReader reader;
        try {
            reader = new InputStreamReader(stackStream, "UTF-8");
        } catch (Exception e) {
            PapmLog.logVerbose(TAG, e.getMessage());
            return threads;
        }
        // Maps a .so file name to a value that is copied into each native frame's processName
        // field.
        Map<String, String> soUuidMap = CrashPluginHelper.getSoUuidMap();
        BufferedReader bufferedReader = new BufferedReader(reader);

        ThreadInfo threadInfo = null;
        int frameId = 0;
        try {
            while (true) {
                try {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (isAnr) {
                        PapmLog.logVerbose(TAG, line);
                    }
                    line = line.trim();
                    if (TextUtils.isEmpty(line)) {
                        // empty line, store thread info to threads.
                        if (threadInfo != null) {
                            // Only a thread that has a name and at least one frame is committed. A
                            // thread without frames stays current until the next header replaces
                            // it.
                            if (threadInfo.isValid()) {
                                // Keeps the first 150 frames; subList returns a view over the
                                // original list.
                                if (threadInfo.frames.size() > 150) {
                                    threadInfo.frames = threadInfo.frames.subList(0, 150);
                                }
                                if (threadInfo.isMainThread()) {
                                    // The main thread is inserted at index 0, so it always comes
                                    // first in the result, ahead of threads parsed before it.
                                    threads.add(0, threadInfo);
                                } else {
                                    threads.add(threadInfo);
                                }
                                // stop after 200 threads.
                                if (threads.size() > 200) {
                                    break;
                                }
                                threadInfo = null;
                            }
                        }
                        continue;
                    }

                    Matcher threadMatcher = threadPattern.matcher(line);
                    if (threadMatcher.find()) {
                        String threadName = threadMatcher.group(1);
                        if (!isUsableThread(threadName)) {
                            PapmLog.logTrace(TAG, "thread : " + threadName + " ," + "usable.");
                            // Clearing threadInfo makes the null check below skip every frame line
                            // of an ignored thread.
                            threadInfo = null;
                            continue;
                        }
                        threadInfo = new ThreadInfo();
                        threadInfo.threadName = threadName;
                        threadInfo.threadId = SafeIntParser.parseIntSafely(threadMatcher.group(2));
                        // Frame numbering restarts at 0 for each thread and is stored in the
                        // record's pid field as the frame's index.
                        frameId = 0;
                        continue;
                    }

                    if (threadInfo == null) {
                        continue;
                    }

                    Matcher frameMatcher = framePattern.matcher(line);
                    boolean frameMatchRet = frameMatcher.find();
                    Matcher javaMatcher = javaFramePattern.matcher(line);
                    boolean javaMathRet = javaMatcher.find();

                    // Besides native and Java frames, lines starting with "-" (lock and wait
                    // notes) are kept as frames. All other lines in a block are skipped.
                    if (!frameMatchRet && !javaMathRet && !line.startsWith("-")) {
                        continue;
                    }

                    LogRecord frame = new LogRecord();
                    threadInfo.frames.add(frame);
                    frame.pid = frameId++;
                    if (frameMatchRet) {
                        // The pc is parsed as base 16 into the record's time field; the whole
                        // matched line becomes the message.
                        frame.time = SafeLongParser.parseLongSafely(frameMatcher.group(1), 16);
                        frame.message = frameMatcher.group(0);

                        String processName = soUuidMap.get(frameMatcher.group(3));
                        // A .so name that is not in the map gives "" rather than null.
                        frame.processName = processName == null ? "" : processName;

                        // stackKey becomes the first native or Java frame of the thread. A "-"
                        // line never sets it.
                        if (threadInfo.stackKey == null) {
                            threadInfo.stackKey = frame.message;
                        }
                    } else if (javaMathRet) {
                        // For example, "at android.os.Looper.loop(Looper.java:1)" is stored as
                        // "android.os.Looper.loop(Looper.java:1)".
                        frame.message = javaMatcher.group(1);
                        if (threadInfo.stackKey == null) {
                            threadInfo.stackKey = frame.message;
                        }
                    } else {
                        frame.message = line;
                    }
                } catch (Exception e) {
                    PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
                    break;
                }
            }
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {

            }
        }

        return threads;
    }


}
