/*
 * Stand-in for com.android.meco.base.WebViewType of the Meco web engine SDK (not served; the
 * engine is not rebuilt): which kernel renders a web view.
 */
package com.android.meco.base;

public enum WebViewType {
    NONE,
    SYSTEM,
    MECO
}
