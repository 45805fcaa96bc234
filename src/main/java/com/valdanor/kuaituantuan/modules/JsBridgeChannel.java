/*
 * Bridges Flutter method calls to a HybridHandler. onMethodCall accepts only the "call" method. It
 * converts the "params" argument to a JSONObject and passes module, method and params to
 * hybrid.call with a MethodResultCallback, which maps the numeric result code onto the Flutter
 * Result. The same object serves as HybridEngine and HybridContext, so the handler attached in the
 * constructor reaches back here to send data: callbackFromNative and removeCallback invoke methods
 * on a "pinbridge" channel, and notifyMessage uses a "pinnotification" channel, each built fresh
 * over the stored messenger. destroy marks the object destroyed and tears down the handler.
 */
package com.valdanor.kuaituantuan.modules;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.callback2.ResultListener;
import u4.HybridContext;
import u4.HybridEngine;
import u4.HybridHandler;
import app.registry.ServiceLocator;

import com.valdanor.kuaituantuan.flutter.FlutterGlobalModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Flutter 侧的 JsBridge 通道，将 MethodChannel 的 "call" 调用转交给 hybrid 处理，
 * 并通过 "pinbridge" / "pinnotification" 通道回传结果与消息。
 *
 * @see HybridEngine
 */
@FlutterGlobalModule("JsBridgeChannel")
@Keep
public class JsBridgeChannel implements MethodChannel.MethodCallHandler, HybridEngine, HybridContext {
    private static final String TAG = "JsBridgeChannel";

    /**
     * Shared by every outgoing channel; a new MethodChannel is wrapped around it on each send.
     */
    private final BinaryMessenger binaryMessenger;

    /**
     * Attached in the constructor with this object, so it is ready before the first onMethodCall.
     */
    private final HybridHandler hybrid = new HybridHandler();
    /**
     * Set only by destroy and never reset; exposed through isDestroyed.
     */
    private boolean destroyed;

    public JsBridgeChannel(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
        ThrowableLogger.logInfo(TAG, "JsBridgeFlutterEngine, init MethodChannel");
        hybrid.attach(this);
    }

    @Override
    public void callbackFromNative(long callID, int result, Object resp) {
        // The map carries callID, result and resp so the receiver can match the response to its
        // earlier request.
        final HashMap<String, Object> request = new HashMap<>();
        request.put("callID", callID);
        request.put("result", result);
        request.put("resp", resp);
        new MethodChannel(binaryMessenger, "pinbridge").invokeMethod("callbackFromNative", request);
    }

    @Override
    public HybridContext createHybridContext(HybridContext oldContext) {
        ThrowableLogger.logInfo(TAG, String.format("createHybridContext, oldContext:%s", oldContext));
        return this;
    }

    @Override
    public void destroy() {
        destroyed = true;
        hybrid.destroy();
    }

    @NonNull
    @Override
    public Context getContext() {
        // Falls back to the application when no Activity was injected or after
        // injectActivity(null).
        return mActivity != null ? mActivity : ServiceLocator.getApplication();
    }

    @Override
    public void notifyMessage(String action, Object msg) {
        final HashMap<String, Object> request = new HashMap<>();
        request.put("action", action);
        request.put("payload", msg);
        new MethodChannel(binaryMessenger, "pinnotification").invokeMethod("message", request);
    }

    @Override
    public void onCallNativeError(Throwable e, String msg) {
        ThrowableLogger.logError(TAG, "callNative error", e);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        ThrowableLogger.logInfo(TAG, "onMethodCall, call.method:" + call.method);
        if ("call".equals(call.method)) {
            final MethodResultCallback callback = new MethodResultCallback(result);

            // Params may arrive as a Map or a JSONObject; a missing argument or any other type
            // leaves params null, and hybrid.call then receives null.
            Object rawParams = call.argument("params");
            JSONObject params = null;
            if (rawParams instanceof Map) {
                params = new JSONObject((Map) rawParams);
            } else if (rawParams instanceof JSONObject) {
                params = (JSONObject) rawParams;
            }
            // A missing module or method argument is passed on as null.
            hybrid.call(call.<String>argument("module"), call.<String>argument("method"), params, callback);
            // Returning here keeps notImplemented from also being sent, since a Flutter Result may
            // be answered only once.
            return;
        }
        result.notImplemented();
    }

    @Override
    public void removeCallback(long callID) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("callID", callID);
        new MethodChannel(binaryMessenger, "pinbridge").invokeMethod("removeCallback", request);
    }

    @Nullable
    @Override
    public HybridEngine getEngine() {
        return this;
    }

    @Override
    public HybridHandler getHybrid() {
        return hybrid;
    }

    /**
     * Returns the process-wide lifecycle owner, which is not tied to any screen.
     */
    @Override
    public LifecycleOwner getViewLifecycleOwner() {
        return ProcessLifecycleOwner.get();
    }

    public static class MethodResultCallback implements ResultListener {
        public final MethodChannel.Result result;

        public MethodResultCallback(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void onResult(int code, Object resp) {
            // For example, code 0 gives success(resp), 60002 gives notImplemented(), and 40001
            // with resp "bad" gives error("40001", "bad", null).
            switch (code) {
                case 0: {
                    result.success(resp);
                    break;
                }
                case 60002: {
                    result.notImplemented();
                    break;
                }
                default: {
                    result.error(String.valueOf(code), String.valueOf(resp), null);
                    break;
                }
            }
        }
    }

    /**
     * Null until injectActivity is called; this field holds a strong reference to the Activity
     * until it is replaced.
     */
    private Activity mActivity;

    /**
     * 注入当前 Activity，有值时作为 getContext() 的返回值
     *
     * @param activity The Activity.
     */
    public void injectActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
