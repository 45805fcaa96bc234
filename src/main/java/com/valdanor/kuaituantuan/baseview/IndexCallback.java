package com.valdanor.kuaituantuan.baseview;

/**
 * 根据索引回调
 */
public interface IndexCallback {

    /**
     * 一个根据索引的回调
     *
     * @param index 索引
     */
    void onIndex(int index);
}
