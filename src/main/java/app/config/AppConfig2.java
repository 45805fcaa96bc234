package app.config;

import androidx.annotation.NonNull;

/**
 * The user agent that the app's web views and requests send.
 */
public interface AppConfig2 {

    /**
     * The app's user agent; waits briefly for the one being built in the background.
     */
    @NonNull
    String getUserAgent();

    /**
     * The app's user agent without waiting for the background build.
     */
    @NonNull
    String getUserAgentNoWait();

    /**
     * The system WebView's own user agent.
     */
    @NonNull
    String getOriginUserAgent();

    /**
     * Drops what was built from the app's version (the user agent), so it is built again.
     */
    void reloadConfig();

    /**
     * The signature that uploads carry: the user agent.
     */
    @NonNull
    default String getSignature() {
        return getUserAgent();
    }
}
