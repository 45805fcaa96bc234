// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (the Flutter engine is not part
// of this build): it runs no Dart code; it keeps its plugins and attaches each one to a messenger
// that holds the native channel handlers and answers messages to Dart with an empty reply.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {

    private final Context context;
    private final Messenger messenger = new Messenger();
    private final Plugins plugins = new Plugins();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    private final class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> added = new LinkedHashMap<>();

        @Override
        public void add(FlutterPlugin plugin) {
            if (added.containsKey(plugin.getClass())) {
                return;
            }
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, messenger));
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return added.containsKey(pluginClass);
        }
    }

    private static final class Messenger implements BinaryMessenger {
        private final Map<String, MessageHandler> handlers = new LinkedHashMap<>();

        @Override
        public void setMessageHandler(String channel, MessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        /**
         * Messages from this side go to Dart, and no Dart code runs here: the reply is empty.
         */
        @Override
        public void send(String channel, Object message, Reply reply) {
            if (reply != null) {
                reply.reply(null);
            }
        }
    }
}
