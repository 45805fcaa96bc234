package commandcenter;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;

public interface RcProvider {
    /**
     * Process
     *
     * @param command command to be processed
     */
    void processRemoteCommand(@NonNull BaseCommand command);

    interface Matcher2 {
        /**
         * CommandCenter's implementation returns false when toSendPid is not its pid.
         */
        boolean matches(@NonNull String tokens, int toSendPid);
    }
}
