/*
 * Default cross-process dispatcher: it packs each message into an Event and hands it, together
 * with the DispatchInvoker class and a logging callback, to q_2.a for targetProcess.
 * DispatchInvoker takes an incoming Event, passes it to its EventDispatchHandler and completes the
 * callback with an empty result. Failures while sending are caught and only logged.
 */
package com.valdanor.pinduoduo.basekit.message;

import cc.dorteza.sylador.annotation.Singleton;
import cc.dorteza.sylador.i_2;
import cc.dorteza.sylador.l_2;
import cc.dorteza.sylador.q_2;
import cc.dorteza.sylador.type.IPCVoid;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class MultiMessageDispatcher implements MessageDispatcher {

    public static volatile MultiMessageDispatcher instance;
    public static final BizHandler executor;
    static {
        executor = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.HX);
    }

    public static String defaultProcessName = "com.valdanor.pinduoduo:titan";
    public static String targetProcess;

    public static MultiMessageDispatcher getInstance() {
        // Double-checked locking on the volatile field creates at most one instance.
        if (instance == null) {
            synchronized (MultiMessageDispatcher.class) {
                if (instance == null) {
                    instance = new MultiMessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(final Message0 message) {
        try {
            Event event = MessageEventFactory.create(message);
            Logger.i("MultiMessageDispatcher", "sendMessageToOtherProcess(%s) to dispatcher process", message.name);
            // The callback only logs that the call completed; its result is not used.
            q_2.a(targetProcess, event, DispatchInvoker.class, new l_2<IPCVoid>() {
                @Override
                public void b(IPCVoid ipcVoid) {
                    Logger.i("MultiMessageDispatcher", "sendMessageToOtherProcess(%s) to dispatcher process, onCallback", message.name);
                }
            });
        } catch (Throwable t) {
            Logger.i("MultiMessageDispatcher", "sendMessageToOtherProcess fail, message name : " + message.name);
        }

    }

    @Singleton
    public static final class DispatchInvoker implements i_2<Event, IPCVoid> {

        public final EventDispatchHandler eventHandler;

        /**
         * Each invoker creates its own handler once and reuses it for every invoke.
         */
        public DispatchInvoker() {
            this.eventHandler = new EventDispatchHandler();
        }

        @Override
        public void invoke(Event event, l_2<IPCVoid> callback) {
            eventHandler.a(event);
            callback.b(IPCVoid.getEmpty());
        }
    }

    public static final class EventDispatchHandler extends cc.dorteza.sylador.event.a_2<Event> {
    }
}
