package calnetec.core.exception;

import java.io.IOException;

/**
 * {@link IOException} which indicating the download task should only running on the usable
 * network.
 */
public class NetworkPolicyException extends IOException {

    /**
     * The message is fixed; callers cannot add details.
     */
    public NetworkPolicyException() {
        super("Only allows downloading this task on the wifi network type!");
    }
}
