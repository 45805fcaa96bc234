/*
 * Base holder for one row of the merge list, with the parts every message type shares: send time,
 * avatar, sender name and bubble. The constructor finds those views and then calls the subclass's
 * onFindViewById. setUpView stores the activity, listener and message, fills the shared views, and
 * then calls onSetUpView. Subclasses read mMessage and mActivity there, so they depend on
 * setUpView assigning them first. Holders are recycled, so each bind overwrites these fields.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.DateTimeUtils;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.uikit.utils.GlideUtils;

public abstract class ChatMergeRow extends RecyclerView.ViewHolder {

    protected static final String TAG = "ChatMergeRow";
    protected View mRootView;

    protected ImageView mUserAvatarView;
    protected TextView mTimeView;
    protected View mBubbleLayout;
    protected TextView mUserNameTv;
    protected ChatMessage mMessage;
    protected ChatMergeRowListener mChatRowListener;
    protected Activity mActivity;

    public ChatMergeRow(@NonNull View itemView) {
        super(itemView);
        mRootView = itemView;
        // Runs during construction, before the subclass's field initializers. A subclass view
        // field given an initializer would overwrite what its onFindViewById found.
        initView();
    }

    private void initView() {
        mTimeView = findViewById(R.id.tv_send_time);
        mUserAvatarView = findViewById(R.id.iv_avatar);
        mUserNameTv = findViewById(R.id.tv_name);
        mBubbleLayout = findViewById(R.id.bubble);
        onFindViewById();
    }

    /**
     * Sets avatar visibility. A null sender hides it. The first row shows it. A sender equal to
     * the previous message's sender hides it, and INVISIBLE keeps its space. If GlideUtils.isSafe
     * fails, the method returns at once, so the name, the time and the bubble listeners are not
     * set for this bind.
     */
    private void setUpBaseView(Contact from, ChatMessage preMessage) {
        if (!GlideUtils.isSafe(mActivity)) {
            return;
        }
        if (from == null) {
            // 对方头像
            mUserAvatarView.setVisibility(View.INVISIBLE);
        } else {
            if (preMessage == null) {
                mUserAvatarView.setVisibility(View.VISIBLE);
            } else {
                // 连续消息，不显示头像
                if (from.equals(preMessage.getFrom())) {
                    // 对方头像
                    mUserAvatarView.setVisibility(View.INVISIBLE);
                } else {
                    mUserAvatarView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (from != null) {
            GlideUtils.setAvatarImageView(mActivity, mUserAvatarView, from.getName(), from.getAvatarUrl());
            mUserNameTv.setText(from.getName());
        }
        //时间
        mTimeView.setText(DateTimeUtils.getMergeSendTime(mMessage.getTs()));

        // 气泡
        if (mBubbleLayout != null) {
            // The listeners read mMessage when tapped, so a recycled holder acts on the message it
            // is currently bound to.
            mBubbleLayout.setOnClickListener(v -> {
                if (mChatRowListener != null) {
                    mChatRowListener.onItemClick(mMessage);
                }
            });
            mBubbleLayout.setOnLongClickListener(v -> {
                if (mChatRowListener != null) {
                    ChatLog.i(TAG, "onItemLongClick, mMessage:" + mMessage);
                    mChatRowListener.onItemLongClick(mMessage);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire when the finger lifts.
                return true;
            });
        }
    }

    // 子界面实现
    public abstract void onFindViewById();

    /**
     * The order matters: the fields are assigned before the base and subclass setup read them.
     */
    public void setUpView(ChatMessage message
            , ChatMessage preMessage
            , ChatMergeRow.ChatMergeRowListener _listener
            , Activity context) {
        mActivity = context;
        mChatRowListener = _listener;
        mMessage = message;
        // base
        setUpBaseView(mMessage.getFrom(), preMessage);
        // 子界面实现
        onSetUpView();
    }

    // 子界面实现
    public abstract void onSetUpView();

    /**
     * Finds a view with the given id inside this row's root view.
     *
     * @return The view if found or null otherwise.
     */
    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        // Returns null for NO_ID without searching the row.
        if (id == View.NO_ID) {
            return null;
        }
        return mRootView.findViewById(id);
    }

    // notify
    public void onSeeMore(ChatMessage message) {
        // Uses the listener stored by setUpView with no null check, so it may only be called after
        // a bind.
        mChatRowListener.onSeeMore(message);
    }

    /**
     * Callbacks a row uses to pass user actions up. The activity implements them.
     */
    public interface ChatMergeRowListener {
        /**
         * 查看更多
         *
         * @param message
         */
        void onSeeMore(ChatMessage message);

        void onItemClick(ChatMessage message);

        void onItemLongClick(ChatMessage message);
    }
}
