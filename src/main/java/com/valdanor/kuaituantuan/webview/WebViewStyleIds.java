/*
 * Keeps a single style resource id as a static constant.
 */
package com.valdanor.kuaituantuan.webview;

/**
 * The application resources.
 */
public final class WebViewStyleIds {
    public static final int styleResId;

    static {
        styleResId = 2131888663;
    }
}
