/*
 * Plain holder for one log entry. toString joins pid, processName, time, message and foreground
 * with tabs and leaves out source.
 */
package apm.issue;

public class LogRecord {
    public String source;
    public long time;
    public int pid;
    public String processName;
    public String message;
    public boolean foreground;

    @Override
    public String toString() {
        return pid+"\t"+processName+"\t" + time + "\t" + message+"\t"+foreground;
    }
}
