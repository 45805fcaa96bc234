/*
 * Declares a factory that creates Glide ConnectivityMonitor instances.
 */
package image.monitor;

import com.bumptech.glide.manager.ConnectivityMonitor;

public interface ConnectivityMonitorFactory {
    ConnectivityMonitor createMonitor();
}
