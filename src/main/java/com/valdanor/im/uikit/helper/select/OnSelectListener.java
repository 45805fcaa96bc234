/*
 * Callback contract for text selection, reporting selected or forwarded text, view movement and
 * select-all changes.
 */
package com.valdanor.im.uikit.helper.select;

import android.view.View;

public interface OnSelectListener {

    void onTextSelected(String content);

    void onForwardSelected(String content);

    void onMoving(View view);

    void onSelectedAllChanged(View view, boolean isAll);

}
