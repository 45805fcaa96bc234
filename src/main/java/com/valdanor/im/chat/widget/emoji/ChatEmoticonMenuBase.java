/*
 * Holds the listener shared by emoticon menu views and declares the callbacks a host implements to
 * receive deletes, item clicks, long presses and send actions.
 */
package com.valdanor.im.chat.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;

public class ChatEmoticonMenuBase extends LinearLayout {
    /**
     * Null until setEmoticonMenuListener is called; subclasses read it when they forward events.
     */
    protected ChatEmoticonMenuListener listener;
    public ChatEmoticonMenuBase(Context context) {
        super(context);
    }

    public ChatEmoticonMenuBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatEmoticonMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置监听器
     */
    public void setEmoticonMenuListener(ChatEmoticonMenuListener emoticonMenuListener){
        this.listener = emoticonMenuListener;
    }

    public interface ChatEmoticonMenuListener {
        void onCancelLongPress();

        void onDeleteEmoji();

        void onItemClick(View view, EmoticonItem item);

        void onLongPress(View view, EmoticonItem item, int position);

        void onSendMessage(View view);
    }
}
