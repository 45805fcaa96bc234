/*
 * Holds one thread's stack as a list of frame lines, together with the thread's name, id,
 * main-thread flag and a label. fromRawStack splits raw text on newlines, drops empty lines and
 * caps the result at DEFAULT_STACK_INTERCEPT_SIZE lines. The label is always set to "".
 */
package apm.issue;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import papm.util.StackUtils;

public class ThreadStack {
    /**
     * Maximum number of frame lines kept for each thread.
     */
    private static final int DEFAULT_STACK_INTERCEPT_SIZE = 150;
    private static final Set<String> SYSTEM_PREFIXES = new HashSet<>(Arrays.asList(
            "android.", "dalvik.", "java.", "com.android.",
            "libcore.", "de.robv.android"
    ));
    private String label;
    @NonNull
    private List<String> stack;
    private String threadName;
    private boolean main;
    private long threadId;

    public ThreadStack(List<String> stack, String label, String threadName, boolean main, long threadId) {
        this.stack = stack;
        this.label = label;
        this.threadName = threadName;
        this.main = main;
        this.threadId = threadId;
    }

    @Nullable
    public static ThreadStack fromRawStack(@NonNull String threadName, long threadId, @NonNull String stacks) {

        String[] lines = stacks.split("\n");
        // The main thread is recognised only by the exact name "main".
        boolean isMain = "main".equals(threadName);
        List<String> stack = new ArrayList<>(lines.length);
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                stack.add(line);
            }
        }

        if (stack.isEmpty()) {
            return null;
        } else {

            // StackUtils.removeRecursion runs only on stacks longer than 150 lines. If the stack
            // is still longer afterwards, only the first 150 lines are kept. For example, 400
            // lines that removeRecursion leaves unchanged become 150.
            if (stack.size() > DEFAULT_STACK_INTERCEPT_SIZE) {

                stack = StackUtils.removeRecursion(stack);

            }
            if (stack.size() > DEFAULT_STACK_INTERCEPT_SIZE) {

                // subList returns a view backed by the list built above, not a copy.
                stack = stack.subList(0, DEFAULT_STACK_INTERCEPT_SIZE);
            }
            return new ThreadStack(stack, "", threadName, isMain, threadId);
        }
    }


    public String getLabel() {
        return label;
    }

    public List<String> getStack() {
        return stack;
    }


    public long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }
}
