/*
 * Routes two push business types from the Titan push client to handlers that registerPushHandlers
 * installs, so nothing is handled until that call has run. Chat pushes of type 230004 that arrive
 * while the app is in the background are parsed on an RxJava io thread. Each one is announced on
 * the EventBus as a ChatNotifyEvent and, if the system allows notifications, shown with an id
 * taken from one static counter. cancelAllNotifications removes every shown notification and
 * resets that counter, so ids restart from 0. Pushes of type 230001 are only logged.
 */
package push2;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.push.TitanPushMessage;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.event.ChatNotifyEvent;

import java.util.concurrent.atomic.AtomicInteger;

import app.foundation.Foundation;

import io.reactivex.functions.Action;

import io.reactivex.schedulers.Schedulers;

import notify.NotificationUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Completable;

import apm.file.SensitiveApiGuard;

public class PushNotificationManager {

    private final static String TAG = "KttNotificationManager";

    /**
     * Marked volatile so the double-checked locking in getInstance cannot give another thread a
     * reference before construction is visible.
     */
    public volatile static PushNotificationManager instance;

    /**
     * Shared by every instance. Each notification shown takes getAndIncrement, so after a reset
     * the first gets id 0, the next 1, and so on.
     */
    public static final AtomicInteger notifyIdCounter = new AtomicInteger(0);

    /**
     * Id that Titan returns for the 230004 registration; this class only logs it.
     */
    public int handlerId;

    /**
     * The outer null check skips the lock once the instance exists. The inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static PushNotificationManager getInstance() {
        if (instance == null) {
            synchronized (PushNotificationManager.class) {
                if (instance == null) {
                    instance = new PushNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both branches return true, whatever the biz type. Nothing is shown while the app is in the
     * foreground; otherwise the JSON work runs inside a Completable on Schedulers.io(), so the
     * push callback returns without waiting for parsing or display.
     */
    private boolean handleChatPush(final TitanPushMessage msg) {
        PLog.i(TAG, "msg : " + msg.toString());
        if (msg.bizType == 230004) {
            if (!Foundation.getInstance().getTools().isForeground()) {
                //系统通知只在APP在后台的时候通知，前台时不通知。
                Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        try {
                            // msgBody must hold "page". For "ws_chat_detail" it also needs
                            // "biz_data" with account_id, notice_name and push_content, where
                            // push_content is a JSON string of its own holding push_title,
                            // push_content and push_path. Any missing key throws JSONException,
                            // caught below, so no event is posted and no notification is shown.
                            JSONObject pushData = new JSONObject(msg.msgBody);
                            String page = pushData.getString("page");
                            if (!TextUtils.isEmpty(page) && page.equals("ws_chat_detail")) {
                                JSONObject bizData = pushData.getJSONObject("biz_data");
                                String accountId = bizData.getString("account_id");
                                String noticeName = bizData.getString("notice_name");
                                String pushContent = bizData.getString("push_content");
                                JSONObject contentObject = new JSONObject(pushContent);
                                String pushTitle = contentObject.getString("push_title");
                                String pushBody = contentObject.getString("push_content");
                                String pushPath = contentObject.getString("push_path");
                                // Posted before the permission check, so subscribers hear of the
                                // chat message even when notifications are turned off.
                                EventBus.getDefault().post(new ChatNotifyEvent(bizData));
                                boolean syncMessageEnable = NotificationUtils.isNotificationEnabled(AppContextHolder.getContext());
                                if (syncMessageEnable) {
                                    // Only these four notice names read push_image, and for them a
                                    // missing image key ends in the catch with no notification.
                                    // Every other name is shown with an empty image string.
                                    if (noticeName.equals("ws_mess_norder") ||
                                            noticeName.equals("ws_mess_buyorder") ||
                                            noticeName.equals("ws_mess_deliver") ||
                                            noticeName.equals("ws_mess_refundnew")) {
                                        String pushImage = contentObject.getString("push_image");
                                        NotificationUtils.showNotification(
                                                AppContextHolder.getContext(),
                                                PushNotificationManager.this.getNotifyIdCounter().getAndIncrement(),
                                                pushTitle,
                                                pushBody,
                                                pushPath,
                                                pushImage
                                        );
                                    } else {
                                        NotificationUtils.showNotification(
                                                AppContextHolder.getContext(),
                                                PushNotificationManager.this.getNotifyIdCounter().getAndIncrement(),
                                                pushTitle,
                                                pushBody,
                                                pushPath,
                                                ""
                                        );
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // getMessage() can be null, so an empty string is logged in that case.
                            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
            return true;
        }
        return true;
    }

    public void registerPushHandlers() {
        handlerId = Titan.registerTitanPushHandler(230004, msg -> handleChatPush(msg));
        PLog.i(TAG, "handlerId : " + handlerId);
        Titan.registerTitanPushHandler(230001, msg -> handleMiniBizPush(msg));
    }

    public static boolean handleMiniBizPush(final TitanPushMessage msg) {
        Log.i(TAG, "TITAN_KTT_MINI_BIZ_TYPE, msg : %s", msg);
        return true;
    }

    /**
     * The counter is reset only after cancelAll, so restarting ids from 0 cannot replace a
     * notification still on screen; NotificationUtils.clearNotification runs last.
     */
    public void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) SensitiveApiGuard.getSystemServiceByName(
                AppContextHolder.getApplication(), Context.NOTIFICATION_SERVICE
        );

        manager.cancelAll(); // 取消所有通知
        resetNotifyIdCounter();// 重置通知 ID 计数器

        NotificationUtils.clearNotification();
    }


    public static AtomicInteger getNotifyIdCounter() {
        return notifyIdCounter;
    }

    /**
     * Returns the same object as getNotifyIdCounter.
     */
    public static AtomicInteger getNotifyCounter() {
        return notifyIdCounter;
    }

    public void resetNotifyIdCounter() {
        notifyIdCounter.set(0);
    }
}
