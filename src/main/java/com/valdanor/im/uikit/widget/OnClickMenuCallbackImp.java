/*
 * Gives each OnClickMenuCallback method an empty body, so subclasses override only the callbacks
 * they need.
 */
package com.valdanor.im.uikit.widget;

/**
 * 空实现.
 */
public abstract class OnClickMenuCallbackImp implements OnClickMenuCallback {

    @Override
    public void onTextSelectAll() {

    }

    @Override
    public void onTextCopy() {

    }

    @Override
    public void onTextCut() {

    }

    @Override
    public void onTextPaste() {

    }

}
