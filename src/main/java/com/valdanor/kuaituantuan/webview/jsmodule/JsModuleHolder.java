/*
 * Declares JsModuleHolder, a final class with no fields or methods.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

public final class JsModuleHolder {
}
