/*
 * Keeps two string resource ids as constants fixed in a static block.
 */
package com.valdanor.kuaituantuan.webview;

/**
 * The application resources.
 */
public final class WebViewStringIds {
    public static final int stringResId;
    public static final int stringResIdAlt;

    static {
        stringResId = 2131951911;
        stringResIdAlt = 2131951944;
    }
}
