package app.imageload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * The image loader's switches that the app decides: whether strict handling is forced on, and
 * the monitor that tells image requests about connectivity changes.
 */
public interface ImageConfigProvider {

    boolean isForceAllSwitches();

    /**
     * Null leaves the choice of monitor to the image loader.
     */
    @Nullable
    ConnectivityMonitor createConnectivityMonitor(@NonNull Context context,
                                                  @NonNull ConnectivityMonitor.ConnectivityListener listener);
}
