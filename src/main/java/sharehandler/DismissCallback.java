package sharehandler;

/**
 * Told how a share flow started from a popup ended; code 0 means the flow was handed off and the
 * popup may close.
 */
public interface DismissCallback {
    void onDismiss(int code);
}
