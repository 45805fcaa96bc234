/*
 * Lets hybrid pages exchange named notifications. Pages register names per HybridContext in
 * hybridListeners. send posts the name and payload to the app-wide MessageCenter, then pushes them
 * to every context that registered that name. The static instance is replaced each time a
 * JsNotificationModule is built, so bridge calls and getSharedInstance share the most recent
 * bridge and its listener map. sendNotification instead shows a system notification when
 * notifications are enabled.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import app.callback2.ResultListener;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import notify.NotificationUtils;
import push2.PushNotificationManager;
import u4.HybridContext;

public class NotificationBridge {
    public static NotificationBridge instance;
    /**
     * Keys are held weakly, so a context's registrations go away once the context is otherwise
     * unreachable. Each value is the set of names that context listens for.
     */
    public final Map<HybridContext, Set<String>> hybridListeners = new WeakHashMap<>();

    @JsGlobalModule("JSNotification")
    public static class JsNotificationModule {
        public JsNotificationModule() {
            // Each module construction creates a new bridge with an empty listener map, and
            // registrations held by the earlier instance are no longer reached.
            NotificationBridge.instance = new NotificationBridge();
        }

        @JsInterface
        public void register(BridgeRequest request, ResultListener callback) {
            NotificationBridge.instance.registerHybridListener(request, callback);
        }

        @JsInterface
        public void unregister(BridgeRequest request, ResultListener callback) {
            NotificationBridge.instance.unregisterHybridListener(request, callback);
        }

        @JsInterface
        public void send(BridgeRequest request, ResultListener callback) {
            NotificationBridge.instance.handleSend(request, callback);
        }

        @JsInterface
        public void sendNotification(BridgeRequest msg, ResultListener callback) {
            NotificationBridge.instance.pushNotification(msg, callback);
        }
    }

    public NotificationBridge() {
        instance = this;
    }

    public static NotificationBridge getSharedInstance() {
        return instance;
    }

    public final void registerHybridListener(BridgeRequest msg, ResultListener callback) {
        String notificationName = msg.optString("name");
        // An empty name replies 60003. Registering the same name twice changes nothing, because
        // the set ignores duplicates.
        if (TextUtils.isEmpty(notificationName)) {
            callback.onResult(60003, null);
            return;
        }
        Set<String> set = this.hybridListeners.get(msg.getHybridContext());
        if (set == null) {
            set = new HashSet<>();
            this.hybridListeners.put(msg.getHybridContext(), set);
        }
        set.add(notificationName);
        callback.onResult(0, null);
    }

    /**
     * Unregistering always replies 0, even for unknown contexts or names. A context whose set
     * becomes empty is removed from the map.
     */
    public final void unregisterHybridListener(BridgeRequest msg, ResultListener callback) {
        String notificationName = msg.optString("name");
        Set<String> set = this.hybridListeners.get(msg.getHybridContext());
        if (set != null) {
            set.remove(notificationName);
            if (set.isEmpty()) {
                this.hybridListeners.remove(msg.getHybridContext());
            }
        }
        callback.onResult(0, null);
    }

    /**
     * Drops every name registered by that context at once.
     */
    public void removeListener(HybridContext context) {
        this.hybridListeners.remove(context);
    }

    public final void handleSend(BridgeRequest msg, ResultListener callback) {
        String notificationName = msg.optString("name");
        if (TextUtils.isEmpty(notificationName)) {
            callback.onResult(60003, null);
            return;
        }
        JSONObject payload = msg.optJSONObject("payload");
        // The app-wide message goes out first, then registered pages are notified, and the reply
        // is 0 in both cases.
        sendMessage(notificationName, payload);
        dispatch(notificationName, payload);
        callback.onResult(0, null);
    }

    public final void sendMessage(String name, JSONObject payload) {
        Message0 message0 = new Message0(name);
        // A null payload leaves the message's payload field unset.
        if (payload != null) {
            message0.payload = payload;
        }
        MessageCenter.getInstance().send(message0, true);
    }

    public void dispatch(String name, Object payload) {
        dispatchNotification(name, payload);
    }

    public final void dispatchNotification(String name, Object payload) {
        // Delivery goes to each context whose set holds the exact name, including the sending page
        // if it registered that name.
        for (Map.Entry<HybridContext, Set<String>> entry : this.hybridListeners.entrySet()) {
            HybridContext context = entry.getKey();
            if (entry.getValue().contains(name)) {
                notifyListener(context, name, payload);
            }
        }
    }

    public void notifyListener(HybridContext hybridContext, String name, Object payload) {
        // A null context, which is possible if a request had none when it registered, is skipped.
        if (hybridContext == null) {
            return;
        }
        hybridContext.notifyMessage(name, payload);
    }

    public final void pushNotification(BridgeRequest request, ResultListener callback) {
        String path = request.optString("push_path");
        String title = request.optString("push_title");
        String content = request.optString("push_content");
        String imageUrl = request.optString("push_image");
        // The enabled check uses the request's context, while the notification is built with the
        // application context. Each shown notification takes the next id from the shared counter,
        // so it does not replace the one shown before. The call replies 0 even when nothing is
        // shown.
        if (NotificationUtils.isNotificationEnabled(request.getContext())) {
            NotificationUtils.showNotification(AppContextHolder.getContext(), PushNotificationManager.getNotifyCounter().getAndIncrement(), title, content, path, imageUrl);
        }
        callback.onResult(0, null);
    }
}
