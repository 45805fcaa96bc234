/*
 * Holds three resource ids as fixed integers assigned in a static initializer.
 */
package com.valdanor.kuaituantuan.webview;

/**
 * The application resources.
 */
public final class WebViewIds {
    public static final int resIdFirst;
    public static final int resIdSecond;
    public static final int resIdThird;

    static {
        resIdFirst = 2131558787;
        resIdSecond = 2131558788;
        resIdThird = 2131559022;
    }
}
