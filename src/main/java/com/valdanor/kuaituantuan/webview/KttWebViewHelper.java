/*
 * Carries out the init for each KttWebView constructor. It first injects the storage service from
 * ServiceLocator as the view's AppConfig2, then calls the matching init entry point, which ends in
 * setupWebView. The injection must come first because configureSettings reads the user agent from
 * that config.
 */
package com.valdanor.kuaituantuan.webview;

import android.content.Context;
import android.util.AttributeSet;

import app.registry.ServiceLocator;

public class KttWebViewHelper {

    public static void bindAndInit(KttWebView kttWebView, Context context) {
        KttWebView.setWebConfig(kttWebView, ServiceLocator.getStorageService());
        KttWebView.initAfterInject(kttWebView, context);
    }

    public static void bindAndInitWithAttrs(KttWebView kttWebView, Context context, AttributeSet attributeSet) {
        KttWebView.setWebConfig(kttWebView, ServiceLocator.getStorageService());
        KttWebView.initWithAttrs(kttWebView, context, attributeSet);
    }

    public static void bindAndInitWithStyle(KttWebView kttWebView, Context context, AttributeSet attributeSet, int defStyleAttr) {
        KttWebView.setWebConfig(kttWebView, ServiceLocator.getStorageService());
        KttWebView.initWithAttrsStyle(kttWebView, context, attributeSet, defStyleAttr);
    }
}
