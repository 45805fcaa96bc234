/*
 * Shares one MainHandler bound to the main looper, created when the class loads.
 */
package com.valdanor.im.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.valdanor.im.base.MainHandler;

public class HandlerUtils {
    private static Handler handler = new MainHandler(Looper.getMainLooper());

    public static Handler getHandler(){
        return handler;
    }
}
