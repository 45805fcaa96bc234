/*
 * Listens for push messages and turns them into log uploads. applyTitanPush registers one handler
 * that reads a date and uuid from the message body and starts an upload on an RxJava io thread,
 * and a second handler that forwards messages to the CommandCenter matcher. upload calls the
 * callback's onStart, then hands the date, current user id and uuid to XlogUploader2. The result
 * comes back through the listener built by createEventListener and ends in the callback's onEnd.
 * The single shared instance comes from getInstance, and both registration ids are kept in public
 * fields.
 */
package com.valdanor.kuaituantuan.xlogupload.manager;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.basiccomponent.titan.push.TitanPushMessage;
import com.valdanor.im.base.ApiEventListener;

import app.info.LoginSession;

import commandcenter.CommandCenter;
import commandcenter.RcProvider;

import io.reactivex.functions.Action;

import logging2.XlogUploader2;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XlogUploadManager {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static XlogUploadManager instance;
    /**
     * Pattern holds year, month and day with no time part; it formats the fallback upload date
     * when a push body cannot be parsed.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public int pushHandlerId;
    public int commandHandlerId;
    /**
     * Default callback for push-triggered uploads; it only logs. onEnd joins each list one entry
     * per line, and the listener from createEventListener always passes two empty lists, so both
     * logged sections come out blank.
     */
    public XlogUploadCallback callback = new XlogUploadCallback() {
        @Override
        public void onStart() {
            PLog.i("XlogUpload.Manager", "XlogUpload onStart");
        }

        @Override
        public void onEnd(boolean allFilesUploadSuccessFlag, @Nullable List<String> sucFileDownLoadUrls, @Nullable List<String> failFileErrorMsgs) {
            PLog.i("XlogUpload.Manager", "XlogUpload onEnd");
            StringBuffer urlLines = new StringBuffer();
            for (String url : sucFileDownLoadUrls) {
                urlLines.append(url + "\n");
            }
            PLog.i("XlogUpload.Manager", "sucFileDownLoadUrls : " + urlLines);

            StringBuffer errorLines = new StringBuffer();
            for (String msg : failFileErrorMsgs) {
                errorLines.append(msg + "\n");
            }
            PLog.i("XlogUpload.Manager", "failFileErrorMsgs : " + errorLines);
        }
    };

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static XlogUploadManager getInstance() {
        if (instance == null) {
            synchronized (XlogUploadManager.class) {
                if (instance == null) {
                    instance = new XlogUploadManager();
                }
            }
        }
        return instance;
    }

    public void applyTitanPush() {
        PLog.i("XlogUpload.Manager", "applyTitanPush");

        // Handler for push channel 6; the id returned here is stored in pushHandlerId below.
        int handlerId = Titan.registerTitanPushHandler(6, new ITitanPushHandler() {

            @Override
            public boolean handleMessage(TitanPushMessage titanPushMessage) {
                PLog.i("XlogUpload.Manager", "handle xlogpush message");
                PLog.i("XlogUpload.Manager", "msg : " + titanPushMessage.toString());

                // Both values start as empty strings. If the body is not JSON or lacks a key,
                // jo.get throws JSONException: uuid keeps whatever was read before the failure,
                // and date becomes today's date in dateFormat's pattern.
                String uuid = "";
                String date = "";
                try {
                    JSONObject jo = new JSONObject(titanPushMessage.msgBody);
                    uuid = (String) jo.get("uuid");
                    date = (String) jo.get("date");
                    PLog.i("XlogUpload.Manager", "uuid : " + uuid);
                } catch (JSONException e) {
                    PLog.e(
                        "XlogUpload.Manager",
                        e.getMessage() != null ? e.getMessage() : ""
                    );
                    date = getDateFormat().format(new Date());
                }

                // Only bizType 6 starts an upload, yet every message is reported handled by
                // returning true. The final copies let the anonymous Action capture the values,
                // and subscribeOn(Schedulers.io()) keeps the upload off the push thread.
                if (titanPushMessage.bizType == 6) {
                    final String dateCopy = date;
                    final String uuidCopy = uuid;
                    Completable.fromAction(new Action() {
                        @Override
                        public void run() throws Exception {
                            upload(dateCopy, uuidCopy, callback);
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
                return true;
            }
        });

        // Command center messages arrive on their own push channel
        CommandCenter.getInstance().setPid(230008);
        // A message is handled only when its bizType equals the first element of CommandCenter's
        // current matcher pair. A match goes to the matcher in the second element, if that is not
        // null, and returns true; any other type returns false, and a null message counts as
        // handled.
        int newHandlerId = Titan.registerTitanPushHandler(230008, new ITitanPushHandler() {
            @Override
            public boolean handleMessage(TitanPushMessage titanPushMessage) {
                if (titanPushMessage == null) {
                    return true;
                }
                Pair<Integer, RcProvider.Matcher2> matcher2Pair = CommandCenter.getInstance().getMatcher();
                if (matcher2Pair.first == titanPushMessage.bizType) {
                    RcProvider.Matcher2 matcher2 = matcher2Pair.second;
                    if (matcher2 != null) {
                        PLog.i("XlogUpload.Manager", "Receive CommandCenter push message. %s", titanPushMessage.msgBody);
                        matcher2.matches(titanPushMessage.msgBody, titanPushMessage.bizType);
                    }
                    return true;
                }
                return false;
            }
        });
        pushHandlerId = handlerId;
        commandHandlerId = newHandlerId;
        PLog.i("XlogUpload.Manager", "handlerId = " + handlerId);
        PLog.i("XlogUpload.Manager", "newHandlerId = " + newHandlerId);
    }

    /**
     * The callback may be null. onStart fires before the upload is handed off, and onEnd fires
     * later through the listener when XlogUploader2 calls its success or exception method.
     */
    public final void upload(String date, String uuid, XlogUploadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        XlogUploader2 uploader = XlogUploader2.getInstance();
        uploader.uploadLogsByDate(date, LoginSession.getUserId(), uuid, createEventListener(callback));
    }

    /**
     * Maps the uploader's outcome to one onEnd call: onDataReceived reports success and
     * onException reports failure, each with empty url and error lists; progress is only logged at
     * debug level.
     */
    public final ApiEventListener<String> createEventListener(XlogUploadCallback callback) {
        return new ApiEventListener<String>() {
            @Override
            public void onProgress(Object o, int i) {
                PLog.d("XlogUpload.Manager", "on xlog " + o + " upload, and progress " + i);
            }

            @Override
            public void onDataReceived(String s) {
                if (callback != null) {
                    callback.onEnd(true, Collections.emptyList(), Collections.emptyList());
                }
            }

            @Override
            public void onException(int i, String s) {
                if (callback != null) {
                    callback.onEnd(false, Collections.emptyList(), Collections.emptyList());
                }
            }
        };
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }
}
