/*
 * Inflates a bar of three tappable text entries and turns each tap into one onTipClick call
 * carrying the matching ChatTipMenuType, so the host handles a single callback instead of three
 * click handlers. The listener may be set at any time after construction; taps that arrive while
 * none is set are dropped. showTipMenu only toggles the bar between visible and gone.
 */
package com.valdanor.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.model.ChatTipMenuType;

/**
 * 会话提示菜单
 */
public class ChatTipMenu extends LinearLayout {

    private static final String TAG = "ChatTipMenu";

    private TextView mUserPortraitTv;
    private TextView mUserOrderTv;
    private TextView mQuickReplyTv;
    private ChatTipMenuItemClickListener mClickListener;
    private Context context;

    public ChatTipMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.chat_tip_menu, this);

        mUserPortraitTv = findViewById(R.id.tv_user_portrait);
        mUserOrderTv = findViewById(R.id.tv_user_order);
        mQuickReplyTv = findViewById(R.id.tv_quick_reply);

        mUserPortraitTv.setOnClickListener((v) -> {
            if (mClickListener != null) {
                this.mClickListener.onTipClick(ChatTipMenuType.USER_PORTRAIT);
            }
        });
        mUserOrderTv.setOnClickListener((v) -> {
            if (mClickListener != null) {
                this.mClickListener.onTipClick(ChatTipMenuType.USER_ORDER);
            }
        });

        mQuickReplyTv.setOnClickListener((v) -> {
            if (mClickListener != null) {
                this.mClickListener.onTipClick(ChatTipMenuType.QUICK_REPLY);
            }
        });
    }

    public void showTipMenu(boolean enable) {
        if (enable) {
            setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden menu gives its space back to the surrounding
            // layout.
            setVisibility(GONE);
        }
    }

    public void setChatTipMenuItemClickListener(ChatTipMenuItemClickListener listener) {
        this.mClickListener = listener;
    }

    public interface ChatTipMenuItemClickListener {
        void onTipClick(ChatTipMenuType type);
    }
}
