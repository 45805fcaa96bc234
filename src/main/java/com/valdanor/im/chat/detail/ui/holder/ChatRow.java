/*
 * Base RecyclerView holder for one chat message row, holding the binding that every message type
 * shares. The constructor looks up the shared child views by id and then calls the subclass's
 * onFindViewById. Each bind goes through setUpView, which stores the message, listener and
 * activity, then fills the timestamp, avatar, nickname and role tag, read label and checkbox,
 * wires click handlers, and only then runs the subclass's onSetUpView. Send-state changes arrive
 * later through updateSendStatus, which toggles the progress bar and the failure icon. User
 * actions are handed to the ChatRowListener set at bind time, so setUpView must run before any
 * click handler or status update.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.DateTimeUtils;
import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.ReadStatus;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.dialog.impl.StandardAlertDialog;
import com.valdanor.im.uikit.widget.views.ChildClickableView;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.data.service.SelectedOrderInfo;

import java.util.Date;

import app.info.LoginSession;

/**
 * 所有消息显示的基类
 */
public abstract class ChatRow extends RecyclerView.ViewHolder {

    protected static final String TAG      = "ChatRow";
    /**
     * 两条消息同显示时间差 （5分钟内不再显示时间戳）
     */
    private static final   long   SHOW_TIME_INTERNAL = 5 * 60 * 1000L;
    /**
     * Set on every bind. showResendMessageDialog casts it to FragmentActivity, so it must be one
     * by the time the failure icon is tapped.
     */
    protected              Activity mActivity;
    /**
     * Reset to false on every bind in setUpBaseView; protected so subclasses can read and set it.
     */
    protected boolean isFileSending = false;

    /**
     * 更新消息发送状态
     */
    public void updateSendStatus(ChatMessage message) {
        // Only messages sent by this user carry a send state. Null or received messages are logged
        // and ignored.
        if (message == null || !message.isSendDirect()) {
            Log.w(TAG, "updateSendStatus:" + message);
            return;
        }

        onUpdateSendStatus(message);
    }

    /**
     * Subclasses can override this to handle the state themselves; the default defers to
     * onDefaultUpdateSendStatus.
     */
    public void onUpdateSendStatus(ChatMessage message) {

        onDefaultUpdateSendStatus(message);
    }

    public void onDefaultUpdateSendStatus(ChatMessage message) {
        // Layouts without a progress bar or status icon have no send-state UI, so this returns
        // early; the helpers below rely on this check.
        if (mProgressBar == null || mStatusView == null) {
            return;
        }

        // Text messages only show or hide the failure icon and leave the progress bar alone. Other
        // types use the status switch, and any status not listed there leaves the views as they
        // are.
        if( message.isTextMessage() ){
            if (mStatusView != null) {
                if( message.getStatus() == Message.Status.SEND_FAILED){
                    mStatusView.setVisibility(View.VISIBLE);
                }else{
                    mStatusView.setVisibility(View.GONE);
                }
            }
        }else{
            switch (message.getStatus()) {
                case SENDING:
                    if (message instanceof ChatFileMessage) {
                        // File messages report their percent to onFileMessageInProgress, which
                        // does nothing here unless a subclass overrides it.
                        onFileMessageInProgress(((ChatFileMessage) message).getFileBody().getPercent());
                    } else {
                        onMessageSending();
                    }
                    break;
                case RECEIVED:
                    onMessageSuccess();
                    break;
                case SEND_FAILED:
                    onMessageError();
                    break;
            }
        }
    }

    /**
     * Per-bind state, replaced on each setUpView. The views below are found once in initView and
     * stay null when the inflated layout has no view with that id.
     */
    protected long                mMsgId;
    protected ChatMessage         mMessage;
    protected View mBubbleLayout;
    protected View mContentLayout;
    protected TextView     mTimeStampView;
    protected TextView     mRevokeEditTv;
    protected TextView     mUserNickTv;
    protected TextView     mAdminTagTv;

    protected ImageView    mUserAvatarView;
    protected TextView     mAckedView;
    protected ImageView    mStatusView;
    protected CheckBox     mCheckBox;
    protected ProgressBar  mProgressBar;
    protected Context      mContext;
    protected View         mRootView;
    protected ChatRowListener mChatRowListener;

    /**
     * 重新设定文件消息的发送状态
     */
    public void onFileMessageInProgress(int pct) {}

    /**
     * 暂停发文件
     */
    public void suspendSendFile() {}

    /**
     * 重新设定消息的发送状态
     */
    public void onMessageInProgress() {
        onMessageSending();
    }

    /**
     * 设置消息发送成功invoke
     */
    public void onMessageSuccess() {
        // Dereferences both views without a check; it is reached after onDefaultUpdateSendStatus
        // has checked them for null.
        mProgressBar.setVisibility(View.GONE);
        mStatusView.setVisibility(View.GONE);
    }

    /**
     * 消息发送中
     */
    public void onMessageSending() {
        // Shows the spinner and hides both the failure icon and the read label while the send is
        // in flight.
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusView.setVisibility(View.GONE);
        hideAckedViewOnSending();
    }

    /**
     * 初始化View
     */
    public abstract void onFindViewById();

    /**
     * 设置视图
     */
    public abstract void onSetUpView();

    /**
     * Returns false until the first bind has set mMessage.
     */
    public boolean isMsgSender() {
        if (mMessage == null) {
            return false;
        }
        return mMessage.isSendDirect();
    }

    /**
     * mRootView and mContext are assigned before initView because findViewById searches mRootView.
     * initView calls the abstract onFindViewById from this constructor, so the subclass's own
     * field initializers have not run yet at that point.
     */
    public ChatRow(@NonNull View itemView) {
        super(itemView);

        mRootView = itemView;
        mContext = itemView.getContext();
        initView();
    }

    public void setUpView(
            ChatMessage message,
            ChatMessage pre,
            ChatRowListener listener,
            Activity activity,
            boolean isHighlight
    ) {
        // Listener and message are stored first because setUpBaseView reads both. The subclass's
        // onSetUpView runs only after the shared views are bound.
        mChatRowListener = listener;
        mMessage = message;
        mMsgId = message.getMsgId();
        mActivity = activity;

        setUpBaseView(message.getFrom(), pre);
        onSetUpView();

        // The background is set on every bind, so a recycled holder that was highlighted earlier
        // returns to the normal color.
        int normalBgColor = ResourceUtils.getColor(R.color.chat_background_color);
        int highlightBgColor = ResourceUtils.getColor(R.color.chat_background_color_60);
        mRootView.setBackgroundColor(isHighlight ? highlightBgColor : normalBgColor);

        if(isHighlight) {
            // Fades once from the highlight color to the normal color over 2000 ms. ArgbEvaluator
            // makes the int colors blend channel by channel instead of counting as plain integers.
            ValueAnimator colorAnimation = ObjectAnimator.ofInt(mRootView,"backgroundColor",
                    highlightBgColor, normalBgColor);
            colorAnimation.setDuration(2000);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.setRepeatCount(0);
            colorAnimation.start();
        }
    }

    private void setUpBaseView(Contact from, ChatMessage pre) {
        // When this context check fails, nothing is bound: no timestamp, avatar or listeners.
        if (!GlideUtils.isSafe(mContext)) {
            return;
        }

        TextView timeStampView = findViewById(R.id.timestamp);

        if (timeStampView != null) {
            // The first message has no predecessor and always shows its time. onShowTimeStamp
            // fires only in the last branch, so the listener hears about timestamps that follow an
            // earlier message but not about this first one.
            if (pre == null) {
                timeStampView.setText(DateTimeUtils.getTimestampString(new Date(mMessage.getTs())));
                timeStampView.setVisibility(View.VISIBLE);
            } else if (DateTimeUtils.isCloseEnough(mMessage.getTs(), pre.getTs(), SHOW_TIME_INTERNAL)) {
                timeStampView.setVisibility(View.GONE);
            } else {
                timeStampView.setText(DateTimeUtils
                        .getTimestampString(new Date(mMessage.getTs())));
                timeStampView.setVisibility(View.VISIBLE);
                mChatRowListener.onShowTimeStamp(mMessage);
            }
        }

        bindAvatar(from);
        handleAckedView();
        handleCheckBox();

        if (mBubbleLayout != null) {
            // The listener is replaced on every bind. The lambda reads mMessage at click time, so
            // it sees the message currently bound to this recycled holder.
            mBubbleLayout.setOnClickListener(v -> {
                if( mChatRowListener != null){
                    ChatLog.i(TAG, "onItemClick, mMessage:" + mMessage);
                    // For image rows, if the shown drawable is a GifDrawable, the ChatImageMessage
                    // is marked as a GIF before the click is forwarded, so the handler receives
                    // that flag.
                    if (this instanceof ChatRowImage) {
                        if (((ChatRowImage) this).getImageView().getDrawable() instanceof GifDrawable) {
                            if (mMessage instanceof ChatImageMessage) {
                                ((ChatImageMessage) mMessage).setGif(true);
                            } else {
                                ChatLog.d(TAG, "onItemClick, imageView not gif!");
                            }
                        } else {
                            ChatLog.d(TAG, "onItemClick, imageView not gif!");
                        }
                    }
                    mChatRowListener.onItemClick(mMessage);
                }
            });

            // Clearing the listener matters for recycled views: a long-click handler left over
            // from an earlier bind would otherwise stay active.
            if (interceptBubbleLongClick()) {
                mBubbleLayout.setOnLongClickListener(null);
            } else {
                mBubbleLayout.setOnLongClickListener(v -> {
                    invokeLongClick(v);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                });
            }
        }

        if (mStatusView != null) {
            // The icon is reset on every bind. A tap on it asks for confirmation before anything
            // is resent.
            mStatusView.setImageResource(R.drawable.chat_msg_state_failed_resend);
            isFileSending = false;
            mStatusView.setOnClickListener(v -> {
                if (mChatRowListener != null) {
                    ChatLog.d(TAG, "mStatusView, mMessage:" + mMessage);
                    showResendMessageDialog();
                }
            });
        }

        if (mRevokeEditTv != null) {
            mRevokeEditTv.setOnClickListener(v -> mChatRowListener.onReEditMessage(mMessage));
        }
    }

    /**
     * Confirming passes the current mMessage to onResendMessage and closes the dialog; cancelling
     * only closes it.
     */
    private void showResendMessageDialog() {
        new StandardAlertDialog.Builder(mActivity)
                .setMessage(R.string.chat_confirm_resend_msg)
                .setPositiveButton(R.string.chat_confirm_resend_msg_ok, R.color.ktt_color_primary, (di, i) -> {
                    mChatRowListener.onResendMessage(mMessage);
                    di.dismiss();
                })
                .setNegativeButton(R.string.dialog_btn_cancel_text, R.color.words_grey, (di, i) -> {
                    di.dismiss();
                })
                .create()
                .show(((FragmentActivity) mActivity).getSupportFragmentManager());
    }

    private void handleCheckBox() {
        // setChildClickable receives the inverse of multi-select mode.
        if (mRootView instanceof ChildClickableView) {
            ChatLog.d(TAG, "mRootView instanceof ChildClickableView");
            ((ChildClickableView) mRootView).setChildClickable(!mChatRowListener.isMultiSelectMode());
        }

        // The checkbox appears only in multi-select mode and only for messages whose status is
        // RECEIVED. A tap on the root flips the selected flag stored on the message itself,
        // updates the box to match and notifies the listener.
        if (mCheckBox != null && mChatRowListener.isMultiSelectMode()
                && mMessage.getStatus() == Message.Status.RECEIVED) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(mMessage.isSelected());

            mRootView.setOnClickListener(v -> {
                mMessage.setSelected(!mMessage.isSelected());
                mCheckBox.setChecked(mMessage.isSelected());

                mChatRowListener.onItemSelected(mMessage);
            });
        } else if (mCheckBox != null) {
            mCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the layout has no avatar view or the message has no sender.
     */
    private void bindAvatar(Contact from) {
        if (mUserAvatarView == null || from == null) {
            return;
        }
        String avatarUrl = from.getAvatarUrl();
        // On your own messages a tap opens the profile. On received ones a long press calls
        // onAtUser and a tap opens the profile. The nickname shows only for received messages in
        // group chats. For the role tag, lecturer is checked before admin, so a sender who is both
        // is labelled lecturer.
        if (mMessage.isSendDirect()) {
            mUserAvatarView.setOnClickListener(v -> mChatRowListener.onClickUserAvatar(mMessage.getFrom()));
        } else {
            mUserAvatarView.setOnLongClickListener(v -> {
                ChatLog.i(TAG, "from:" + from);
                mChatRowListener.onAtUser(from);
                return true;
            });
            mUserAvatarView.setOnClickListener(v -> {
                ChatLog.i(TAG, "from:" + from);
                mChatRowListener.onClickUserAvatar(from);
            });
            if (mUserNickTv != null && mChatRowListener != null && mChatRowListener.getSessionModel() != null
                    && mChatRowListener.getSessionModel().isGroupChat()) {
                mUserNickTv.setText(from.getName());
                mUserNickTv.setVisibility(View.VISIBLE);
                if (mAdminTagTv != null) {
                    if (mChatRowListener.isLecturer(from)) {
                        mAdminTagTv.setVisibility(View.VISIBLE);
                        mAdminTagTv.setText(AppContextHolder.getContext().getString(R.string.chat_group_lecturer));
                    } else if (mChatRowListener.isAdmin(from)) {
                        mAdminTagTv.setVisibility(View.VISIBLE);
                        mAdminTagTv.setText(AppContextHolder.getContext().getString(R.string.chat_group_manager));
                    } else {
                        mAdminTagTv.setVisibility(View.GONE);
                    }
                }
            } else if(mUserNickTv != null) {
                mUserNickTv.setVisibility(View.GONE);
            }
        }

        // The fallback name is only filled when there is no avatar URL. It is your stored nickname
        // on sent messages and the sender's name on received ones, and an empty string otherwise.
        String name = "";
        if (TextUtils.isEmpty(avatarUrl)) {
            if (mMessage.isSendDirect()) {
                name = LoginSession.getNicknameFromStore();
            } else {
                name = from.getName();
            }
        }

        GlideUtils.setAvatarImageView(mContext, mUserAvatarView, name, avatarUrl);
    }

    /**
     * Hides the spinner and the read label and shows the failure icon, so a failed message never
     * shows read or unread.
     */
    public void onMessageError() {
        ChatLog.i(TAG, "onMessageError:" + mMessage);
        mProgressBar.setVisibility(View.GONE);
        mStatusView.setBackgroundResource(R.drawable.chat_msg_state_failed_resend);
        mStatusView.setVisibility(View.VISIBLE);
        if (mAckedView != null) {
            mAckedView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses return true to keep the bubble from opening the long-press handler.
     */
    public boolean interceptBubbleLongClick() {
        return false;
    }

    /**
     * 处理已读未读
     */
    private void handleAckedView() {
        // Group chats and chats with yourself hide the label. In one-to-one chats only your own
        // messages get a label, and received messages keep whatever visibility the view already
        // had.
        if (mAckedView == null) {
            return;
        }

        SessionModel sessionModel = mChatRowListener.getSessionModel();
        if (sessionModel.isGroupChat() || sessionModel.isToMyself()) {
            mAckedView.setVisibility(View.GONE);
        } else {
            if (mMessage.isSendDirect()) {
                mAckedView.setVisibility(View.VISIBLE);

                // 单聊我发送的消息
                boolean acked = mMessage.getReadCount() > 0
                        || (mChatRowListener.getMaxReadMid() >= mMessage.getMsgId()
                            && mMessage.getMsgId() > 0);
                if (acked) {
                    mAckedView.setText(ReadStatus.READ.getDesc());
                    mAckedView.setTextColor(ReadStatus.READ.getColor());
                } else {
                    mAckedView.setText(ReadStatus.UNREAD.getDesc());
                    mAckedView.setTextColor(ReadStatus.UNREAD.getColor());
                }
            }
        }
    }

    /**
     * Hides the read-status view while a message is being sent.
     */
    public void hideAckedViewOnSending() {
        // In one-to-one chats INVISIBLE keeps the label's space, while in group chats it is
        // removed.
        if (mAckedView != null) {
            SessionModel sessionModel = mChatRowListener.getSessionModel();
            if (sessionModel.isGroupChat()) {
                mAckedView.setVisibility(View.GONE);
            } else {
                mAckedView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        // NO_ID short-circuits to null without searching the hierarchy.
        if (id == View.NO_ID) {
            return null;
        }

        return mRootView.findViewById(id);
    }

    public void onSeeMore(ChatMessage message) {
        // Forwards to the listener stored by the latest setUpView.
        mChatRowListener.onSeeMore(message);
    }

    public void invokeLongClick(View view) {
        if (mChatRowListener != null) {
            ChatLog.i(TAG, "onItemLongClick, mMessage:" + mMessage);
            mChatRowListener.onItemLongClick(view, mMessage);
        }
    }

    /**
     * The shared ids are resolved before the subclass hook, so onFindViewById can already use
     * them. Any of them is null when the layout has no view with that id.
     */
    private void initView() {
        mTimeStampView = findViewById(R.id.timestamp);
        mRevokeEditTv = findViewById(R.id.revoke_edit);
        mUserAvatarView = findViewById(R.id.iv_userhead);
        mBubbleLayout = findViewById(R.id.bubble);
        mContentLayout = findViewById(R.id.rl_content);
        mUserNickTv = findViewById(R.id.tv_userid);
        mAdminTagTv = findViewById(R.id.tv_admin_tag);
        mCheckBox = findViewById(R.id.checkbox);
        mProgressBar = findViewById(R.id.progress_bar);
        mStatusView = findViewById(R.id.msg_status);
        mAckedView = findViewById(R.id.tv_ack);

        onFindViewById();
    }

    /**
     * Callback contract that the chat screen implements. getSessionModel decides group and
     * self-chat behaviour, and getMaxReadMid is compared with message ids when choosing read or
     * unread.
     */
    public interface ChatRowListener {
        long getMaxReadMid();

        void onShowTimeStamp(ChatMessage msg);

        void onItemSelected(ChatMessage msg);

        void onAtUser(Contact from);

        void onClickUserAvatar(Contact from);

        void onItemLongClick(View v, final ChatMessage msg);

        void onSeeMore(ChatMessage msg);

        void onItemClick(ChatMessage msg);

        void onReEditMessage(ChatMessage message);

        void onSendOrderItem(SelectedOrderInfo order, ChatMessage attachedRemindMessage);

        void onResendMessage(ChatMessage message);

        boolean isMultiSelectMode();

        boolean isLecturer(Contact from);

        boolean isAdmin(Contact from);

        SessionModel getSessionModel();
    }

}
