package app.shell;

import com.tencent.mars.xlog.PLog;

import java.io.IOException;

/**
 * Starts a shell command as a separate process; the tag names the caller in the log.
 */
public final class CommandRunner {

    private CommandRunner() {
    }

    public static Process exec(String command, String tag) throws IOException {
        PLog.i(tag, "exec: %s", command);
        return Runtime.getRuntime().exec(command);
    }
}
