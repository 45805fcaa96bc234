// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (the Flutter engine is
// not part of this build).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
