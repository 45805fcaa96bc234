package imageload;

import androidx.annotation.NonNull;

/**
 * Callbacks of the image business about the resources it loads.
 */
public interface LoadCallbacks {

    /**
     * Told when a resource whose name starts with the registered prefix has loaded or failed.
     */
    interface LoadListener {
        void onLoadFinished(@NonNull String name, boolean success);
    }
}
