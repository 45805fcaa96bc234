/*
 * Stand-in for the QQ open SDK (not served by any registry): the outcome of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
