package processexec;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Runs a command in a new process; the caller names itself so the command can be traced.
 */
public final class ProcessExecutor {

    private ProcessExecutor() {
    }

    @NonNull
    public static Process exec(@NonNull String[] command, @NonNull String caller) throws IOException {
        return Runtime.getRuntime().exec(command);
    }
}
