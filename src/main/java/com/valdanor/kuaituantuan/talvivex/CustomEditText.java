/*
 * Edit text that keeps the cursor pinned to the end of its text: after the normal selection
 * handling runs, any selection change moves the cursor to the text length.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.mars.xlog.PLog;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Failures from moving the selection are caught and logged, together with the requested
        // range and the current text, instead of propagating out of the selection callback.
        try {
            // The cursor is forced to the end whenever the selection changes.
            if (getText() != null) {
                setSelection(getText().length());
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            // Logs an empty string when the exception has no message.
            PLog.e("CustomEditText" , errorMsg == null ? "" : errorMsg);
            if (getText() != null) {
                PLog.i("CustomEditText" , "selStart : " + selStart +
                        " selEnd : " + selEnd + " text : " + getText().toString());
            }
        }
    }
}
