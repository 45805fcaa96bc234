package com.valdanor.kuaituantuan.talvivex;

/**
 * Receives a tag id together with its new selected state.
 */
public interface OnSelectionChangedListener {
    /**
     * 选中状态变化回调
     *
     * @param tagId    ID
     * @param selected 是否选中
     */
    void onSelectionChanged(long tagId, boolean selected);
}
