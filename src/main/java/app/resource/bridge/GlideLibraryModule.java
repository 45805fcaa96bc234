package app.resource.bridge;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.valdanor.core.log.Logger;

import app.AppContext;
import app.imageload.ImageConfig;
import image.monitor.ConnectivityMonitorFactory;
import image.monitor.DefaultReportIdProvider;

/**
 * The app's image plugin: the report ids of the image monitor and the network monitor that image
 * requests watch.
 */
public class GlideLibraryModule extends DefaultReportIdProvider implements ConnectivityMonitorFactory {

    @Override
    public ConnectivityMonitor createMonitor() {
        return ImageConfig.getInstance().createConnectivityMonitor(AppContext.getContext(),
                isConnected -> Logger.i("Image.GlideLibraryModule", "connectivity changed, connected:%s", isConnected));
    }
}
