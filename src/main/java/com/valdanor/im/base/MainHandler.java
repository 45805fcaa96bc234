/*
 * Handler subclass that only changes dispatch, turning message code 0 into 1 first; its
 * constructors mirror Handler's.
 */
package com.valdanor.im.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler extends Handler {

    public MainHandler() {
        super();
    }

    public MainHandler(Callback callback) {
        super(callback);
    }

    public MainHandler(Looper looper) {
        super(looper);
    }

    public MainHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    // Messages with what == 0 are dispatched as what == 1.
    @Override
    public void dispatchMessage(Message msg) {
        // The Message itself is modified, so handleMessage or a Callback sees what == 1 and never
        // 0.
        if (msg.what == 0) {
            msg.what = 1;
        }
        super.dispatchMessage(msg);
    }

}
