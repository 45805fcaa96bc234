/*
 * EditText that passes every text it is given through EmojiUtils with the current line height,
 * tells an optional callback after the superclass has handled select-all, cut, copy or paste, and
 * keeps the parent from taking touches while the text is longer than the line limit. It can also
 * serve as a menu item click listener, which feeds the item id into the same context-menu path.
 */
package com.valdanor.im.uikit.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.valdanor.im.uikit.utils.EmojiUtils;

import apm.file.SensitiveApiGuard;

public class WrapEditText extends AppCompatEditText implements MenuItem.OnMenuItemClickListener {

    private static final int ID_SELECT_ALL = android.R.id.selectAll;
    private static final int ID_CUT = android.R.id.cut;
    private static final int ID_COPY = android.R.id.copy;
    private static final int ID_PASTE = android.R.id.paste;

    private ClipboardManager mClip;

    private Context mContext;

    public WrapEditText(Context context) {
        super(context);
        init(context);
    }

    public WrapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrapEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mClip = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CLIPBOARD_SERVICE);
    }

    private OnClickMenuCallback mMenuCallback;

    public void setMenuCallback(OnClickMenuCallback menuCallback) {
        mMenuCallback = menuCallback;
    }

    /**
     * The callback runs after the superclass has handled the action, whatever that returned. Ids
     * other than the four constants reach the superclass and trigger no callback.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean ret = super.onTextContextMenuItem(id);
        if (mMenuCallback != null) {
            switch (id) {
                case ID_SELECT_ALL:
                    mMenuCallback.onTextSelectAll();
                    break;

                case ID_CUT:
                    mMenuCallback.onTextCut();
                    break;

                case ID_COPY:
                    mMenuCallback.onTextCopy();
                    break;

                case ID_PASTE:
                    mMenuCallback.onTextPaste();
                    break;
            }
        }
        return ret;
    }

    /**
     * True once the text wraps past the line limit, e.g. 5 lines with a limit of 3.
     */
    private boolean canVerticalScroll() {
        //滚动条
        return getLineCount() > getMaxLines();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the text can scroll, every event asks the parent not to intercept, so a scrolling
        // container does not steal the drag. ACTION_UP then hands interception back when the
        // gesture ends.
        if (canVerticalScroll()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes an empty string. The text is then handed to EmojiUtils as a plain String,
        // together with the current line height, before it is stored.
        text = EmojiUtils.processText(text == null ? "" : text.toString(), getContext(), getLineHeight());
        super.setText(text, type);
    }

    /**
     * Sends the clicked item's id through onTextContextMenuItem, so the menu callback fires for
     * these items too.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onTextContextMenuItem(item.getItemId());
    }
}
