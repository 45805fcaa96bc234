/*
 * Looks up a remote experiment string by key with a default.
 */
package app.effect2;

public interface RemoteExpProvider {
    String getExpValue(String key, String defaultValue);
}
