package com.valdanor.kuaituantuan.baseview.widget;

/**
 * The dialogs call this with the trimmed input text when confirm is tapped.
 */
public interface ValueCallback2<T> {
    /**
     * 结果回调
     *
     * @param result data
     */
    void onClick(T result);
}
