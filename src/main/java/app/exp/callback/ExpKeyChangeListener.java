/*
 * Callback with no arguments or result, for key change notices.
 */
package app.exp.callback;

public interface ExpKeyChangeListener {
    void onExpKeyChange();
}
