package apm.config;

/** Callback interface for operation results. */
public interface ResultCallback {

    void onSuccess();

    /**
     * Only the failure path carries an error code and message.
     */
    void onFailure(int errorCode, String message);
}
