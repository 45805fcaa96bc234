/*
 * Provides a Runnable whose run method does nothing when executed.
 */
package image.monitor;

public class MonitorTask implements Runnable {
    @Override
    public void run() {
    }
}
