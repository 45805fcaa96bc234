/*
 * Declares an empty final class with no members or behavior.
 */
package com.valdanor.kuaituantuan.webview;

public final class WebViewPlaceholder {

}
