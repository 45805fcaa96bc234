package commandcenter;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;

/**
 * No-op fallback returned by getRcProvider when no provider can be built.
 */
public class EmptyRcProvider implements RcProvider {
    @Override
    public void processRemoteCommand(@NonNull BaseCommand command) {
    }
}
