/*
 * Sets the overlay's webViewProvider from ServiceLocator's web view config before it calls
 * WebViewOverlay.setupOverlay with the context, homeId and client.
 */
package com.valdanor.kuaituantuan.wx_automator.overlay;

import android.content.Context;

import app.registry.ServiceLocator;

import kotlinx.coroutines.m0_2;

import android.webkit.WebViewClient;

public class WebViewOverlayInjector {

    public static void injectOverlay(WebViewOverlay overlay, Context context, m0_2 homeId, WebViewClient client) {
        overlay.webViewProvider = ServiceLocator.getWebViewConfig();
        WebViewOverlay.setupOverlay(overlay, context, homeId, client);
    }
}
