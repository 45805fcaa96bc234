/*
 * Callback contract with an availability check and a per-key change notification.
 */
package mmkv.proxy;

public interface MmkvListener {

    boolean isAvailable();

    void onKeyChanged(String key);
}
