/*
 * Callback with no arguments or result, for AB change notices.
 */
package app.exp.callback;

public interface AbChangeListener {
    void onAbChanged();
}
