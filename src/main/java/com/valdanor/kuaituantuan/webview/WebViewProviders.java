/*
 * Supplies two values to the provider registry. One is the Looper of a background HandlerThread
 * started when the class loads; the other is a factory that builds a KttWebView from a Context.
 */
package com.valdanor.kuaituantuan.webview;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import me.ele.lancet.base.annotations.ProviderFor;

import android.webkit.WebView;

import factory.ViewFactory;

/**
 * <p>
 * The web view provider
 * </p>
 */
public class WebViewProviders {

    public static final Looper computeLooper;

    static {
        // The thread is started in the static initializer and never quit, so its looper stays
        // available for the whole process.
        HandlerThread handlerThread = new HandlerThread("computeLooper");
        handlerThread.start();
        computeLooper = handlerThread.getLooper();
    }

    @ProviderFor("computeLooper")
    public static Looper getComputeLooper() {
        return computeLooper;
    }

    @ProviderFor("hybridWebView")
    public static ViewFactory<Context, WebView> createHybridWebView() {
        return KttWebView::new;
    }

}
