package loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A request to load a plugin (by name, at a version), as the load interceptors see it.
 */
public class LoadRequest {
    @NonNull
    public final String pluginName;
    @Nullable
    public final String version;

    public LoadRequest(@NonNull String pluginName, @Nullable String version) {
        this.pluginName = pluginName;
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoadRequest{pluginName='" + pluginName + "', version='" + version + "'}";
    }
}
