/*
 * Callback for a tap on an item, receiving only the item.
 */
package com.valdanor.im.uikit.widget.holder;

public interface OnClickListener<T> {
    void onClick(T item);
}
