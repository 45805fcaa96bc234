package commandcenter;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;

/**
 * Listener for commands
 */
public interface CommandListener {
    /**
     * The command with the given name has been received
     *
     * @param command command object
     */
    @WorkerThread
    boolean onCommand(@NonNull BaseCommand command);
}
