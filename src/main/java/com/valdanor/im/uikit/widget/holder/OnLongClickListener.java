/*
 * Long-press callback; its boolean result tells Android whether the press was consumed.
 */
package com.valdanor.im.uikit.widget.holder;

import android.view.View;

public interface OnLongClickListener<T> {
    boolean onLongClick(View view, T item);
}
