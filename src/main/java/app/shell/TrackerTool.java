/*
 * Sink for numeric event codes with text detail, used by TrackerToolShell.
 */
package app.shell;

public interface TrackerTool {
    void track(int code, String detail);
}
