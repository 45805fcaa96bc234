package com.valdanor.im.uikit.widget;

/**
 * 点击菜单回调.
 */
public interface OnClickMenuCallback {
    /**
     * 选中文本.
     */
    void onTextSelectAll();

    /**
     * 复制.
     */
    void onTextCopy();

    /**
     * 剪切.
     */
    void onTextCut();

    /**
     * 粘贴.
     */
    void onTextPaste();

}
