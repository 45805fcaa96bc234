/*
 * Connects Flutter engines to a native hybrid bridge. On attach, the plugin builds a
 * JsBridgeFlutterEngine that listens on "JsBridgeChannel" and forwards each "call" request, with
 * its module, method and params, to a HybridHandler. Direct answers return through ResultCallback,
 * which maps a numeric result code onto the Flutter reply. Later callbacks, callback removals and
 * notifications go out on the separate "pinbridge" and "pinnotification" channels. Engines are
 * kept in two weak maps, one keyed by binding and one by the plugin itself, and the activity
 * callbacks use the second map to set or clear the Activity the engine uses as its context. Engine
 * attachment must come first, because the activity callbacks do nothing when no engine is stored
 * for this plugin.
 */
package com.valdanor.kuaituantuan;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.callback2.ResultListener;
import app.registry.ServiceLocator;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import u4.HybridContext;
import u4.HybridEngine;
import u4.HybridHandler;

/**
 * 用于JSBridge的Flutter插件
 */
@Keep
public class JsBridgeFlutterPlugin implements FlutterPlugin, ActivityAware {
    private final static String TAG = "JsBridgeFlutterPlugin";
    /**
     * Dart sends "call" requests on this channel, and destroy uses the same name again to
     * unregister the handler.
     */
    private final static String CHANNEL_NAME = "JsBridgeChannel";

    /**
     * Holds one engine per binding, weakly keyed so an entry can be collected once the binding is
     * no longer referenced. It is read only to find the engine to destroy on detach.
     */
    private final WeakHashMap<FlutterPluginBinding, JsBridgeFlutterPlugin.JsBridgeFlutterEngine> bindings = new WeakHashMap<>();
    /**
     * Keyed by the plugin itself, so it holds at most one engine. A later onAttachedToEngine on
     * the same instance replaces the earlier entry, and the activity callbacks reach only the most
     * recent engine.
     */
    private final WeakHashMap<JsBridgeFlutterPlugin, JsBridgeFlutterPlugin.JsBridgeFlutterEngine> activityBindings = new WeakHashMap<>();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        LogInfoSink.logInfo(TAG, "onAttachedToEngine, binding:" + binding);
        // Building the engine registers it as the channel handler and attaches it to its
        // HybridHandler, so Dart calls can arrive before any Activity is set.
        JsBridgeFlutterEngine engine = new JsBridgeFlutterEngine(binding.getBinaryMessenger());

        bindings.put(binding, engine);
        activityBindings.put(this, engine);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // A binding never passed to onAttachedToEngine, or one already collected, yields null, and
        // then nothing is destroyed.
        JsBridgeFlutterPlugin.JsBridgeFlutterEngine engine = bindings.get(binding);
        LogInfoSink.logInfo(TAG, "onDetachedFromEngine, binding:" + binding);
        if (engine != null) {
            engine.destroy();
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogInfoSink.logInfo(TAG, "onAttachedToActivity");
        JsBridgeFlutterPlugin.JsBridgeFlutterEngine engine = activityBindings.get(this);
        if (engine != null) {
            // While it is set, this Activity replaces the application as the context returned by
            // getContext.
            engine.mActivity = binding.getActivity();
        }
    }

    @Override
    public void onDetachedFromActivity() {
        LogInfoSink.logInfo(TAG, "onDetachedFromActivity");
        JsBridgeFlutterPlugin.JsBridgeFlutterEngine engine = activityBindings.get(this);
        if (engine != null) {
            // Clearing it makes getContext fall back to the application instance.
            engine.mActivity = null;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        LogInfoSink.logInfo(TAG, "onReattachedToActivityForConfigChanges");
        JsBridgeFlutterPlugin.JsBridgeFlutterEngine engine = activityBindings.get(this);
        if (engine != null) {
            engine.mActivity = binding.getActivity();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The Activity is left in place here; onReattachedToActivityForConfigChanges then
        // overwrites it with the new one.
        LogInfoSink.logInfo(TAG, "onDetachedFromActivityForConfigChanges");
    }

    /**
     * Acts as both the hybrid engine and its context. Dart requests enter through onMethodCall,
     * and the HybridHandler answers through removeCallback, notifyMessage and callbackFromNative,
     * each of which opens a new channel on the same messenger to invoke a Dart method.
     */
    public static class JsBridgeFlutterEngine implements HybridEngine, HybridContext, MethodChannel.MethodCallHandler {
        private final HybridHandler hybrid = new HybridHandler();
        private final BinaryMessenger binaryMessenger;
        /**
         * Set by destroy and read only by isDestroyed.
         */
        private boolean destroyed;
        /**
         * Set and cleared by the owning plugin's activity callbacks; it is null before the first
         * activity attach.
         */
        private Activity mActivity;

        public JsBridgeFlutterEngine(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
            LogAopErrorReporter.logInfo(TAG, "JsBridgeFlutterEngine, init MethodChannel");

            new MethodChannel(binaryMessenger, CHANNEL_NAME).setMethodCallHandler(this);
            this.hybrid.attach(this);
        }

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            LogAopErrorReporter.logInfo(TAG, "onMethodCall, call.method:" + call.method);

            if ("call".equals(call.method)) {
                // The Flutter result is wrapped so the hybrid handler can answer later through
                // onResult.
                ResultCallback resultCallback = new ResultCallback(result);
                // Params may arrive as a Map from the standard codec or as a JSONObject. Anything
                // else, including a missing argument, is passed on as null.
                Object jsParamObj = call.argument("params");
                JSONObject jsParams = null;
                if (jsParamObj instanceof Map) {
                    jsParams = new JSONObject((Map<String, Object>) jsParamObj);
                } else if (jsParamObj instanceof JSONObject) {
                    jsParams = (JSONObject) jsParamObj;
                }
                // Module and method are cast straight to String, so a missing argument becomes
                // null and a non-string value throws ClassCastException.
                this.hybrid.callNative((String) call.argument("module"),
                        (String) call.argument("method"),
                        jsParams,
                        resultCallback);
            } else {
                result.notImplemented();
            }
        }

        @Override
        @Nullable
        public HybridEngine getEngine() {
            // The context's engine is this same instance, so the handler always talks back through
            // these channels.
            return this;
        }

        @Override
        public void onCallNativeError(Throwable e, String s) {
            // Only logs and reports the failure. The message argument is not used, and nothing
            // replies to Dart here.
            LogAopErrorReporter.logError(TAG, "callNative error", e);
        }

        @Override
        public void removeCallback(long id) {
            Map<String, Object> map = new HashMap<>();
            map.put("callID", id);
            // Tells Dart on "pinbridge" to drop the callback with this id. The call is
            // fire-and-forget, with no result handler.
            new MethodChannel(binaryMessenger, "pinbridge").invokeMethod("removeCallback", map);
        }

        @Override
        public void notifyMessage(String eName, Object content) {
            Map<String, Object> map = new HashMap<>();
            map.put("action", eName);
            map.put("payload", content);
            // The event name goes under "action" and its content under "payload" in a "message"
            // call.
            new MethodChannel(binaryMessenger, "pinnotification").invokeMethod("message", map);
        }

        @Override
        public void callbackFromNative(long id, int result, Object resp) {
            Map<String, Object> map = new HashMap<>();
            map.put("callID", id);
            map.put("result", result);
            map.put("resp", resp);
            // Delivers a later answer for a callback id; result and resp are passed through
            // unchanged for Dart to interpret.
            new MethodChannel(binaryMessenger, "pinbridge").invokeMethod("callbackFromNative", map);
        }

        @Override
        public LifecycleOwner getViewLifecycleOwner() {
            // Returns the process-wide lifecycle rather than one tied to a view, so observers
            // follow the whole app moving between foreground and background.
            return ProcessLifecycleOwner.get();
        }

        @NonNull
        @Override
        public Context getContext() {
            // Prefers the attached Activity and otherwise falls back to the application held by
            // ServiceLocator.
            if (mActivity != null) {
                return mActivity;
            }
            return ServiceLocator.getApplication();
        }

        @Override
        public HybridHandler getHybrid() {
            return hybrid;
        }

        @Override
        public void destroy() {
            // Marks the engine destroyed and tears down the hybrid handler. It then unregisters
            // the Dart handler by setting null on a new channel with the same messenger and name.
            destroyed = true;
            this.hybrid.destroy();
            new MethodChannel(binaryMessenger, CHANNEL_NAME).setMethodCallHandler(null);
        }
        @Override
        public HybridContext createHybridContext(HybridContext originContext) {
            LogAopErrorReporter.logInfo(TAG, String.format("createHybridContext, oldContext:%s", originContext));
            // Ignores the given context and returns this engine, so every derived context shares
            // the same channels and Activity.
            return this;
        }
        public boolean isDestroyed() {
            return this.destroyed;
        }
    }

    /**
     * Adapts a hybrid result listener to a single Flutter reply. A MethodChannel.Result accepts
     * only one answer, so onResult must run at most once per call.
     */
    public static class ResultCallback implements ResultListener {
        public final MethodChannel.Result result;

        public ResultCallback(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void onResult(int resultCode, Object object) {
            // Code 0 is a success with the object as its value, and 60002 becomes notImplemented.
            // Any other code, say 40001, becomes error("40001", object text, null).
            switch (resultCode) {
                case 0:
                    this.result.success(object);
                    break;
                case 60002:
                    this.result.notImplemented();
                    break;
                default:
                    this.result.error(String.valueOf(resultCode), object.toString(), null);
            }
        }
    }
}
