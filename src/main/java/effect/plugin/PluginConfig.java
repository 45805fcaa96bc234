package effect.plugin;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Which plugin to load: its name, the component that ships it and the class to instantiate. Equal
 * configs name the same plugin object.
 */
public class PluginConfig {
    @NonNull
    private final String pluginName;
    @NonNull
    private final String componentId;
    @NonNull
    private final String className;

    public PluginConfig(@NonNull String pluginName, @NonNull String componentId, @NonNull String className) {
        this.pluginName = pluginName;
        this.componentId = componentId;
        this.className = className;
    }

    @NonNull
    public String getPluginName() {
        return pluginName;
    }

    @NonNull
    public String getComponentId() {
        return componentId;
    }

    @NonNull
    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PluginConfig)) return false;
        PluginConfig that = (PluginConfig) o;
        return pluginName.equals(that.pluginName) && componentId.equals(that.componentId)
                && className.equals(that.className);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pluginName, componentId, className);
    }

    @NonNull
    @Override
    public String toString() {
        return "PluginConfig{" + pluginName + ", " + componentId + ", " + className + "}";
    }
}
