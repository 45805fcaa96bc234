/*
 * Callback for a tap on a specific view inside an item, receiving both.
 */
package com.valdanor.im.uikit.widget.holder;

import android.view.View;

public interface OnAnchorClickListener<T> {
    void onClick(View view, T item);
}
