package com.valdanor.kuaituantuan.baseview.util;

/**
 * 用于处理列表元素拖动事件的通知消息
 */
public interface ItemMoveListener {

    /**
     * 列表中元素被拖动
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 判断列表是否可以拖动
     */
    boolean isDragEnabled();
}
