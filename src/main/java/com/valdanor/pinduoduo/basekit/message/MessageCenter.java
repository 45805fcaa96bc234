/*
 * Process-wide message bus that maps each message name to a copy-on-write list of pooled receiver
 * wrappers. register reads the receiver's Receiver annotation for its reference kind and thread
 * mode, wraps the receiver and appends the wrapper. unregister removes the wrapper, returns it to
 * the pool and drops empty lists. Sending looks up the list for the message name and hands each
 * wrapper to postToReceiver, which calls onReceive inline or queues it on the main, background or
 * async poster according to the thread mode. With crossProcess set, the message is also passed to
 * a MessageDispatcher after local delivery.
 */
package com.valdanor.pinduoduo.basekit.message;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.thread.Receiver;
import com.valdanor.pinduoduo.basekit.message.thread.ThreadMode;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import eventbus.AsyncPoster;
import eventbus.BackgroundPoster;
import eventbus.HandlerPoster;
import message.PooledReceiver;
import apm.probe.MessageInterceptor;
import apm.probe.ReportSink;
import app.receiver.MessageReceiverMethods;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息中心负责 Message0 的分发。
 */
public class MessageCenter implements IMessageCenter {

    public HandlerPoster mainHandler;
    public BackgroundPoster backgroundHandler;
    public AsyncPoster asyncHandler;
    public ThreadExecutor executor;
    /**
     * Created by addInterceptor; while it is null, register reports nothing.
     */
    public @Nullable
    ReportSink interceptors;

    /**
     * Milliseconds one postToReceiver call may take before a warning is logged; setMaxProcessTime
     * accepts only positive values.
     */
    public long maxProcessTime = 50L;

    /**
     * Copy-on-write lists let dispatch iterate a stable snapshot while other threads register or
     * unregister.
     */
    public final Map<String, List<PooledReceiver>> receiverSets = new ConcurrentHashMap<>();

    /**
     * Default cross-process dispatcher, reassigned by every constructor call and used only while
     * MessageDispatcherHolder.dispatcher is null.
     */
    public static MultiMessageDispatcher dispatcher = null;

    public MessageCenter() {
        dispatcher = MultiMessageDispatcher.getInstance();
    }

    public static class InstanceHolder2 {

        /**
         * Built when the holder class is first initialized, which the JVM does once and
         * thread-safely on the first getInstance call.
         */
        public static final MessageCenter instance = new MessageCenter();

        public static MessageCenter getInstance2() {
            return instance;
        }
    }

    public static MessageCenter getInstance() {
        return InstanceHolder2.getInstance2();
    }

    /**
     * 向消息中心注册消息接收者。
     *
     * @param receiver The message receiver
     * @param name     The message name
     */
    @Override
    public synchronized void register(MessageReceiver receiver, String name) {
        register(receiver, name, null);
    }

    /**
     * 向消息中心注册消息接收者。
     *
     * @param receiver The message receiver
     * @param name     The message name
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void register(MessageReceiver receiver, String name, @Nullable String tag) {
        if (receiver == null || TextUtils.isEmpty(name)) {
            return;
        }

        Receiver receiverAnnotation = getReceiverAnnotation(receiver);

        PooledReceiver pooledReceiver = PooledReceiver.obtain();
        // Without an annotation, the receiver is held weakly and uses
        // PooledReceiver.DEFAULT_THREAD_MODE.
        pooledReceiver.init(receiver, isWeakRef(receiverAnnotation), getThreadMode
                (receiverAnnotation));
        //设置一下tag字段
        List<PooledReceiver> pooledReceiverList = receiverSets.get(name);
        pooledReceiver.tag = tag;
        if (pooledReceiverList != null) {
            // An existing wrapper for the same receiver is removed first, so registering twice
            // keeps one entry and moves it to the end: with [A, B], registering A again gives [B,
            // A], and sendToLatestReceiver then picks A.
            deleteReceiverIfExists(receiver, pooledReceiverList);
        } else {
            pooledReceiverList = new CopyOnWriteArrayList<>();
            receiverSets.put(name, pooledReceiverList);
        }
        pooledReceiverList.add(pooledReceiver);
        if (interceptors != null) {
            // The reported size already counts the wrapper just added.
            interceptors.reportEvent(name, pooledReceiver, pooledReceiverList.size());
        }
    }

    /**
     * 向消息中心注册一个消息接收者，并让其订阅多条消息。
     *
     * @param receiver    The message receiver
     * @param messageList The message name list
     */
    @Override
    public void register(MessageReceiver receiver, List<String> messageList) {
        register(receiver, messageList, null);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void register(MessageReceiver receiver, List<String> messageList, @Nullable String tag) {
        if (receiver == null || messageList == null || messageList.size() == 0) {
            return;
        }
        for (String message : messageList) {
            register(receiver, message, tag);
        }
    }

    /**
     * 从消息中心取消注册消息接收者。
     *
     * @param receiver The message receiver
     */
    @Override
    public void unregister(MessageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        Set<String> receiverSetName = receiverSets.keySet();
        // Names are copied first so that the loop runs over a fixed set while
        // unregisterReceiverSet removes emptied entries from the map.
        Set<String> receiverSetNameHashSet = new HashSet<>(receiverSetName);

        for (String name : receiverSetNameHashSet) {
            unregister(receiver, name);
        }
    }

    /**
     * 从消息中心取消注册消息接收者。
     *
     * @param receiver The message receiver
     * @param message  The message name
     */
    @Override
    public void unregister(MessageReceiver receiver, String message) {

        if (receiver == null || TextUtils.isEmpty(message)) {
            return;
        }

        List<PooledReceiver> receiverSet = receiverSets.get(message);
        if (receiverSet != null) {
            // The list is fetched without the lock, so unregisterReceiverSet decides under the
            // lock whether to drop the name.
            unregisterReceiverSet(message, receiver, receiverSet);
        }
    }

    /**
     * 从消息中心取消注册消息接收者。
     *
     * @param receiver The message receiver
     * @param message  The message name list
     */
    @Override
    public void unregister(MessageReceiver receiver, List<String> message) {
        if (receiver == null || message == null || message.size() == 0) {
            return;
        }

        for (String m : message) {
            unregister(receiver, m);
        }
    }

    public final synchronized void unregisterReceiverSet(String name, @NonNull MessageReceiver receiver, @NonNull List<PooledReceiver> receiverSet) {

        deleteReceiverIfExists(receiver, receiverSet);
        // The identity check keeps a list that register has since installed for this name from
        // being removed when an older, now-empty list is passed in.
        if (receiverSet.size() == 0 && receiverSets.get(name) == receiverSet) {
            receiverSets.remove(name);
        }
    }

    /**
     * 按注册顺序分发给所有接收者
     */
    @Override
    public synchronized void send(Message0 message) {
        dispatchMessage(message, false, false);
    }

    @Override
    public void send(Message0 message, boolean crossProcess) {
        dispatchMessage(message, false, crossProcess);
    }

    /**
     * 找一个最后的
     */
    @Override
    public synchronized void sendToLatestReceiver(Message0 message) {
        // Delivers only to the last-registered wrapper whose receiver is still present, e.g. with
        // [A, B, C] where C yields no receiver, only B gets the message.
        dispatchMessage(message, true, false);
    }

    /**
     * 按注册的逆序分发给所有接收者
     */
    @Override
    public void sendInverse(Message0 message) {
        dispatchInverseMessage(message, false, false);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void addInterceptor(MessageInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ReportSink();
        }
        interceptors.setCallback(interceptor);
    }

    public final void dispatchMessage(Message0 message, boolean onlyLatest, boolean crossProcess) {
        if (message == null) {
            return;
        }

        String name = message.name;

        if (TextUtils.isEmpty(name)) {
            return;
        }

        List<PooledReceiver> receiverSet = receiverSets.get(name);
        // Checked once per dispatch and passed down, so every receiver sees the same answer.
        boolean isMainThread = isMainThread();
        if (receiverSet != null && !receiverSet.isEmpty()) {
            if (onlyLatest) {
                dispatchInverseMessage(message, true, crossProcess);
            } else {
                for (PooledReceiver receiver : receiverSet) {
                    postToReceiver(receiver, message, isMainThread);
                }
            }
        }

        // Forwarding to other processes happens even when no local receiver is registered for the
        // name.
        if (crossProcess) {
            // A dispatcher placed in MessageDispatcherHolder takes precedence over the default
            // multi-process one.
            if (MessageDispatcherHolder.dispatcher == null) {
                dispatcher.dispatch(message);
            } else {
                MessageDispatcherHolder.dispatcher.dispatch(message);
            }
        }
    }

    public final void postToReceiver(@NonNull PooledReceiver receiver, @NonNull Message0
            message, boolean isMainThread) {
        // The measured time covers an inline onReceive, or only the cost of enqueuing, depending
        // on the thread mode.
        long start = System.currentTimeMillis();
        MessageReceiver messageReceiver = receiver.getReceiver();
        // A wrapper that yields no receiver is logged and skipped before any timing.
        if (messageReceiver == null) {
            Logger.i("MessageCenter", "[postToReceiver] messageReceiver is null, name:" +
                    message.name + " message0:" + message);
            return;
        }
        ThreadMode threadMode = receiver.getThreadMode();
        // POSTING runs on the sender's thread; MAIN runs inline only when already on the main
        // thread; MAIN_ORDERED is queued even from the main thread; BACKGROUND is queued only when
        // sent from the main thread; ASYNC is always queued.
        switch (threadMode) {
            case POSTING:
                messageReceiver.onReceive(message);
                break;
            case MAIN:
                if (isMainThread) {
                    messageReceiver.onReceive(message);
                } else {
                    getMainHandler().enqueue(messageReceiver, message);
                }
                break;
            case MAIN_ORDERED:
                getMainHandler().enqueue(messageReceiver, message);
                break;
            case BACKGROUND:
                if (isMainThread) {
                    getBackgroundHandler().enqueue(messageReceiver, message);
                } else {
                    messageReceiver.onReceive(message);
                }
                break;
            case ASYNC:
                getAsyncHandler().enqueue(messageReceiver, message);
                break;
            default:
                // An unknown mode returns before the timing check, so it never logs a slow-call
                // warning.
                Logger.e("MessageCenter", "Unknown thread mode" + threadMode);
                return;
        }

        // With the default 50 ms, an inline onReceive that takes 80 ms logs a warning naming the
        // message and its payload.
        if (System.currentTimeMillis() - start > maxProcessTime) {
            Logger.w("MessageCenter", "please check sendMessageInverse" +
                    " : " + message.name + " , data : " + message.payload);
        }
    }

    public final void dispatchInverseMessage(Message0 message, boolean isLatestReceiver, boolean
            crossProcess) {
        if (message == null) {
            return;
        }

        String name = message.name;

        if (TextUtils.isEmpty(name)) {
            return;
        }

        List<PooledReceiver> receiverSet = receiverSets.get(name);
        boolean isMainThread = isMainThread();
        if (receiverSet != null) {
            // Copying into an ArrayList fixes the indices for the backward walk even if receivers
            // unregister during delivery.
            receiverSet = new ArrayList<>(receiverSet);
            for (int i = receiverSet.size() - 1; i >= 0; i--) {
                PooledReceiver receiver = receiverSet.get(i);
                // Wrappers without a live receiver are skipped and do not count as the latest one.
                if (receiver != null && receiver.getReceiver() != null) {
                    postToReceiver(receiver, message, isMainThread);
                    if (isLatestReceiver)
                        break;
                }
            }
        }

        if (crossProcess) {
            if (MessageDispatcherHolder.dispatcher == null) {
                dispatcher.dispatch(message);
            } else {
                MessageDispatcherHolder.dispatcher.dispatch(message);
            }
        }
    }

    /**
     * 判断 name 对应的接收者列表中是否已包含 receiver 的接收者
     *
     * @param name     String 消息名
     * @param receiver PooledReceiver 消息接收者
     * @return true 已经存在，false 不存在
     */
    public boolean existReceiverSet(String name, PooledReceiver receiver) {
        if (receiver == null) {
            return false;
        }
        MessageReceiver messageReceiver = receiver.getReceiver();
        if (messageReceiver == null) {
            return false;
        }

        List<PooledReceiver> pooledReceivers = receiverSets.get(name);
        return pooledReceivers != null && findMessageReceiverSet(messageReceiver, pooledReceivers) != null;
    }

    /**
     * 获取消息接收者
     *
     * @param messageReceiver MessageReceiver 消息接收者
     * @param receiverList    PooledReceiver List 接收者列表
     * @return PooledReceiver 如果存在，返回该接收者，如果不存在，返回null
     */
    @Nullable
    public PooledReceiver findMessageReceiverSet(@NonNull MessageReceiver messageReceiver,
                                                 @NonNull List<PooledReceiver> receiverList) {
        for (PooledReceiver receiver : receiverList) {
            MessageReceiver originReceiver = receiver.getReceiver();
            if (originReceiver == null) {
                continue;
            }
            // Matching is by reference, so an equal but distinct receiver object is not found; the
            // first match in list order is returned.
            if (originReceiver == messageReceiver) {
                return receiver;
            }
        }
        return null;
    }

    /**
     * 如果列表中存在包含 receiver 的 PooledReceiver ，则删除该 PooledReceiver
     *
     * @param receiver     MessageReceiver 消息接收者
     * @param messageQueue PooledReceiver List 消息接收者列表
     */
    public final void deleteReceiverIfExists(MessageReceiver receiver, List<PooledReceiver> messageQueue) {
        if (receiver == null || messageQueue == null) {
            Logger.i("MessageCenter", "[deleteReceiverIfExists] receiver or receiverList is null");
            return;
        }

        PooledReceiver pooledReceiver = findMessageReceiverSet(receiver, messageQueue);

        if (pooledReceiver != null) {
            // The wrapper is taken out of the list before recycle returns it to the pool, so the
            // list does not keep a recycled wrapper.
            messageQueue.remove(pooledReceiver);
            pooledReceiver.recycle();
        }
    }

    @Nullable
    public final Receiver getReceiverAnnotation(@NonNull MessageReceiver messageReceiver) {
        Method method = MessageReceiverMethods.getMessageReceiverMethod();

        Receiver receiverAnnotation;
        try {
            // getDeclaredMethod finds only methods declared on the receiver's own class, so a
            // receiver method inherited from a superclass throws, is caught, and the receiver gets
            // the defaults.
            receiverAnnotation = messageReceiver.getClass()
                    .getDeclaredMethod(method.getName(), method.getParameterTypes())
                    .getAnnotation(Receiver.class);
        } catch (Exception e) {
            receiverAnnotation = null;
            Logger.w("MessageCenter", "[getReceiverAnnotation] get receiver annotation failed, messageReceiver:" + messageReceiver.getClass().getName());
        }
        return receiverAnnotation;
    }

    public final boolean isWeakRef(Receiver receiver) {
        return receiver == null || receiver.weakRef();
    }

    @NonNull
    public final ThreadMode getThreadMode(@Nullable Receiver receiver) {
        return receiver == null ? PooledReceiver.DEFAULT_THREAD_MODE
                : receiver.threadMode();
    }

    public void setMaxProcessTime(long maxProcessTime) {
        // Zero or negative values are ignored and the previous threshold stays.
        if (maxProcessTime > 0) {
            this.maxProcessTime = maxProcessTime;
        }
    }

    public long getMaxProcessTime() {
        return this.maxProcessTime;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized ThreadExecutor getMessagePddExecutor() {
        // Fetched from ThreadPoolProxy on the first call and reused afterwards.
        if (executor == null) {
            executor = ThreadPoolProxy.getInstance().getThreadExecutor();
        }
        return executor;
    }

    public final synchronized HandlerPoster getMainHandler() {
        if (mainHandler == null) {
            // The poster is also the handler's callback, so messages posted to the main-looper
            // handler are handled by the poster itself.
            mainHandler = new HandlerPoster(10);
            mainHandler.setHandler(HandlerBuilder.ofMain(ThreadBiz.HX)
                    .setCallback(mainHandler)
                    .build());
        }
        return mainHandler;
    }

    /**
     * The background and async posters are both created lazily, each with a reference back to this
     * center.
     */
    public final synchronized BackgroundPoster getBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = new BackgroundPoster(this);
        }
        return backgroundHandler;
    }

    public final synchronized AsyncPoster getAsyncHandler() {
        if (asyncHandler == null) {
            asyncHandler = new AsyncPoster(this);
        }
        return asyncHandler;
    }

    public final boolean isMainThread() {
        // Looper.myLooper is null on threads without a looper, so such threads count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
