/*
 * Registers every Flutter method channel listed in FlutterChannelRegistry when the plugin attaches
 * to an engine, and unregisters them when it detaches. onAttachedToEngine builds a
 * MethodChannelBinding, which creates one handler per registry entry by reflection and remembers
 * the JsBridgeChannel among them. onAttachedToActivity later hands the current Activity to that
 * channel. Two weak maps find the binding again, one keyed by engine binding for detach and one
 * keyed by this plugin for activity attach, so the engine callback must run before the activity
 * one.
 */
package com.valdanor.kuaituantuan;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.registry.FlutterChannelRegistry;

import com.valdanor.kuaituantuan.modules.JsBridgeChannel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Flutter插件的配置桥接。
 */
@Keep
public class BridgeFlutterPlugin implements FlutterPlugin, ActivityAware {
    private static final String TAG = "BridgeFlutterPlugin";
    /**
     * onDetachedFromEngine looks entries up with the same binding object that was passed to
     * onAttachedToEngine; weak keys let an entry go once its binding is unreachable.
     */
    final private WeakHashMap<FlutterPluginBinding, MethodChannelBinding> bindings = new WeakHashMap<>();
    /**
     * Keyed by the plugin itself, so the map holds at most one entry, which each engine attach
     * replaces.
     */
    final private WeakHashMap<BridgeFlutterPlugin, MethodChannelBinding> activityBindings = new WeakHashMap<>();

    public static class MethodChannelBinding {
        public final BinaryMessenger messenger;

        public JsBridgeChannel jsBridgeChannel;

        public MethodChannelBinding(BinaryMessenger messenger) {
            this.messenger = messenger;
            Map<String, Class<?>> channelMap = FlutterChannelRegistry.getChannelMap();
            for (Map.Entry<String, Class<?>> entry : channelMap.entrySet()) {
                String channelName = entry.getKey();
                Class<?> cl = entry.getValue();

                try {
                    // Each registered class needs a public constructor taking a BinaryMessenger
                    // and must implement MethodCallHandler; otherwise the exception is logged and
                    // only that channel is skipped.
                    Constructor<?> c = cl.getConstructor(BinaryMessenger.class);
                    MethodCallHandler callback = (MethodCallHandler) c.newInstance(messenger);
                    // If several entries are JsBridgeChannel instances, the last one created is
                    // kept.
                    if (callback instanceof JsBridgeChannel) {
                        jsBridgeChannel = JsBridgeChannel.class.cast(callback);
                    }

                    MethodChannel channel = new MethodChannel(messenger, channelName);
                    channel.setMethodCallHandler(callback);

                    LogAopReporter.logInfo(TAG, "init MethodChannel, name:" + channelName);
                } catch (Exception e) {
                    LogAopReporter.logError(TAG, "init flutter method channel error", e);
                }
            }
        }

        /**
         * 清空MethodChannel配置。
         */
        public void clearHandlers() {
            // Walks the registry again and sets a null handler for each name, which removes the
            // messenger's handler for that channel name; the channels made in the constructor are
            // not kept.
            Map<String, Class<?>> channelMap = FlutterChannelRegistry.getChannelMap();
            for (Map.Entry<String, Class<?>> entry : channelMap.entrySet()) {
                String channelName = entry.getKey();

                MethodChannel channel = new MethodChannel(messenger, channelName);
                channel.setMethodCallHandler(null);
            }
        }

        public void attachActivity(Activity activity) {
            if (jsBridgeChannel != null) {
                jsBridgeChannel.injectActivity(activity);
            }
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogInfoPrinter.logInfo(TAG, "onAttachedToActivity:" + binding.getActivity());
        // Null if no engine attach has happened for this plugin, and then no activity is injected.
        MethodChannelBinding methodChannelBinding = activityBindings.get(this);
        if (methodChannelBinding != null) {
            methodChannelBinding.attachActivity(binding.getActivity());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        LogInfoPrinter.logInfo(TAG, "onAttachedToEngine, binding:" + binding);
        MethodChannelBinding methodChannelBinding = new MethodChannelBinding(binding.getBinaryMessenger());
        bindings.put(binding, methodChannelBinding);
        activityBindings.put(this, methodChannelBinding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        MethodChannelBinding methodChannelBinding = bindings.get(binding);
        LogInfoPrinter.logInfo(TAG, "onDetachedFromEngine, binding:" + binding);
        if (methodChannelBinding != null) {
            methodChannelBinding.clearHandlers();
        }
    }
}
