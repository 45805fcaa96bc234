/*
 * Sends EventConsumer objects through a package-scoped broadcast and, on receipt, applies each one
 * against this dispatcher's IrisContextHolder. sendEvent parcels the consumer into an intent
 * extra. EventReceiver unparcels it through the consumer's CREATOR, and handleEvent calls accept
 * with the local config. Only parcelled fields survive the trip, so each consumer rebuilds any
 * other state in its Parcel constructor.
 */
package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import android.app.Application;
import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.remoteconfig.BroadcastUtils;
import apm.functional.Consumer2;

public class EventDispatcher {
    public final String action;
    public final IrisContextHolder config;
    public final Application application;

    public EventDispatcher(IrisContextHolder config, Application application) {
        this.config = config;
        this.application = application;
        // The action is the package name plus ".remote_config". The same string is used for
        // sending and for the receiver's filter, so both sides must be built from the same
        // Application.
        this.action = application.getPackageName() + ".remote_config";
        registerReceiver();
    }

    public void sendEvent(EventConsumer consumer) {
        BroadcastUtils.sendBroadcast(new Intent().setAction(action).setPackage(PddActivityThread.currentPackageName()).putExtra("extra:event_consumer", consumer));
    }

    /**
     * Combining Consumer2 with Parcelable lets a consumer travel as an intent extra and then be
     * run by handleEvent.
     */
    public interface EventConsumer extends Consumer2<IrisContextHolder>, Parcelable {
    }

    public void handleEvent(EventConsumer consumer) {
        consumer.accept(config);
    }

    public class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // Any exception from unparcelling or from a synchronous consumer is logged and dropped.
                    // Listeners after the failing one are then skipped.
                    EventConsumer listener = intent.getParcelableExtra("extra:event_consumer");
                    if (listener != null) {
                        handleEvent(listener);
                    }
                } catch (Exception e) {
                    Logger.e("PinRC.EventDispatcher", "handle event failed, action: " + action, e);
                }
            }
        }
    }

    public void registerReceiver() {
        // Registration runs as a BS pool task, so the receiver is not yet registered when the
        // constructor returns.
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#registerReceiver", new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(action);
                BroadcastUtils.registerBroadcast(new EventReceiver(), filter);
            }
        });
    }
}
