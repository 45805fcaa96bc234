package conversation;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.pdd_main.subConv.ChatGroupConversation;
import com.valdanor.im.sdk.pdd_main.subConv.ChatSingleConversation;
import com.valdanor.im.sdk.pdd_main.subConv.DefaultConversation;
import com.valdanor.im.sdk.utils.ConvMsgHelper;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.chat.ChatDrawableIds;
import com.valdanor.kuaituantuan.chat.IdRes;
import com.valdanor.kuaituantuan.chat.model.ChatConvItem;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.User;

import app.info.AppBuildInfo2;

import notice.NoticeDataSource;
import notice.UserProfile;

import java.util.Collections;

import me.ele.lancet.base.annotations.Inject;

/**
 * Row for one conversation. The item data must be a DefaultConversation, or the cast in bindData
 * throws ClassCastException.
 */
public class ConversationViewHolder extends BaseViewHolder<ChatConvItem> {

    //check
    public CheckBox checkBox;
    //头像
    public ImageView avatar;
    public View unreadDot;
    //未读数/99+
    public TextView unreadBadge;
    public View unreadContainer;
    //名字
    public TextView nickname;
    //最后一条消息
    public TextView messageText;
    //最近会话（消息）时间
    public TextView timeText;
    //置顶
    public ImageView topIcon;
    //消息发送失败，的状态
    public ImageView sendFailIcon;

    public TextView debugTag;

    @Inject
    public NoticeDataSource userRepo;

    public ConversationViewHolder(@NonNull View view) {
        super(view);
        ViewHolderInitializer.initHolder(this, view);
    }

    /**
     * Called on each emission of the user lookup. It writes the name and avatar back into the
     * conversation, so a later bind of the same object finds a nickname and starts no new lookup.
     */
    private void applyUserInfo(ChatSingleConversation singleRef, UserProfile profile) {
        singleRef.setNickName(profile.getNickname());
        singleRef.setLogo(profile.getAvatar());
        bindNameAndLogo(singleRef);
    }


    @Override
    public void initViews() {
        checkBox = findViewById(IdRes.checkBox);
        avatar = findViewById(IdRes.avatar);
        topIcon = findViewById(IdRes.topIcon);
        nickname = findViewById(IdRes.nickname);
        debugTag = findViewById(IdRes.debugTag);
        unreadBadge = findViewById(IdRes.unreadBadge);
        unreadContainer = findViewById(IdRes.unreadContainer);
        unreadDot = itemView.findViewById(IdRes.unreadDot);
        timeText = findViewById(IdRes.timeText);
        messageText = findViewById(IdRes.messageText);
        sendFailIcon = findViewById(IdRes.sendFailIcon);
    }

    @Override
    public void bindData(ChatConvItem item) {
        super.bindData(item);
        DefaultConversation conversation = (DefaultConversation) item.getData();

        // isCustomer is always false here, so only the numeric badge path of setUnReadCount runs.
        boolean isCustomer = false;
        Integer noticeUnreadCount = conversation.getNoticeUnreadCount();
        // A non-null notice unread count takes precedence over the total unread count.
        int unReadCount = noticeUnreadCount != null ?
                WrapperUtils.toInt(noticeUnreadCount) : conversation.getAllUnreadCount();
        setUnReadCount(isCustomer, unReadCount);
        setTop(conversation.isTop());
        setDebugTag(conversation);


        ConvMsgHelper helper = ConvMsgHelper.INSTANCE;
        messageText.setText(helper.getMessageText(conversation));

        // Update time is in seconds and is scaled to milliseconds, e.g. 1700000000 becomes
        // 1700000000000.
        String cTime = helper.getTimeString(conversation.getUpdateTime() * 1000L);
        timeText.setText(cTime);

        // Also binds the name and logo already known, before any lookup.
        fetchNicknameIfMissing(conversation);

        // Both branches set visibility, so a recycled row does not keep the old icon.
        if (Message.Status.isSendFailed(conversation.getLastMessageStatus())) {
            sendFailIcon.setVisibility(View.VISIBLE);
        } else {
            sendFailIcon.setVisibility(View.GONE);
        }
    }


    /**
     * A null or empty logo shows the default avatar; otherwise Glide loads the URL into the same
     * view.
     */
    public final void bindNameAndLogo(Conversation conversion) {
        nickname.setText(conversion.getNickName());
        if (TextUtils.isEmpty(conversion.getLogo())) {
            avatar.setImageResource(ChatDrawableIds.defaultAvatar);
        } else {
            GlideUtils.loadDefault(mContext, conversion.getLogo(), avatar);
        }
    }


    /**
     * Binds what is known now, then fills a missing nickname. Single chats observe the user by
     * uid; group chats queue convPrepare on the conversation service's single pool.
     */
    public final void fetchNicknameIfMissing(Conversation rawConv) {
        bindNameAndLogo(rawConv);
        if (rawConv instanceof ChatSingleConversation) {
            ChatSingleConversation conv = (ChatSingleConversation) rawConv;
            if (TextUtils.isEmpty(rawConv.getNickName())) {
                // The observer is tied to mLifecycleOwner, and each emission rebinds name and
                // logo.
                userRepo.observeUser(User.decodeToUid(conv.getUniqueId()))
                        .observe(mLifecycleOwner, (it) -> applyUserInfo(conv, it));
            }
        } else if (rawConv instanceof ChatGroupConversation) {
            ChatGroupConversation conv = (ChatGroupConversation) rawConv;
            if (TextUtils.isEmpty(rawConv.getNickName())) {
                // Prepares only this conversation; the row is not rebound from here.
                ImServices.getConvService().addToSinglePool(() -> prepareGroupConversation(conv));
            }
        }
    }

    /**
     * Debuggable builds show the conversation id; the tag is hidden otherwise.
     */
    public final void setDebugTag(Conversation conversation) {
        if (AppBuildInfo2.debugEnabled) {
            debugTag.setVisibility(View.VISIBLE);
            debugTag.setText("id:" + conversation.getUniqueId());
        } else {
            debugTag.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set the background and icon, so recycled rows never keep a previous pin state.
     */
    public final void setTop(boolean isTop) {
        String bgColor = isTop ? "#F5F5F5" : "#FFFFFF";
        int color = Color.parseColor(bgColor);
        itemView.setBackgroundColor(color);
        if (isTop) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Customer rows show only the dot, with the container visible when count > 0. Other rows show
     * a numeric badge capped at "99+": 5 shows "5", 100 shows "99+", and 0 or a negative count
     * hides it.
     */
    public final void setUnReadCount(boolean isCustomer, int unReadCount) {
        if (isCustomer) {
            unreadBadge.setVisibility(View.GONE);
            if (unReadCount > 0) {
                unreadContainer.setVisibility(View.VISIBLE);
            } else {
                unreadContainer.setVisibility(View.GONE);
            }
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadContainer.setVisibility(View.GONE);
            unreadDot.setVisibility(View.GONE);
            if (unReadCount <= 0) {
                unreadBadge.setVisibility(View.GONE);
            } else if (unReadCount <= 99) {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText(unReadCount + "");
            } else {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText("99+");
            }
        }
    }

    /**
     * Static bridges used by ViewHolderInitializer during construction.
     */
    public static void invokeOnBind(ConversationViewHolder holder, View view) {
        holder.onBind(view);
    }

    public static void injectUserRepo(ConversationViewHolder holder, NoticeDataSource userRepo) {
        holder.userRepo = userRepo;
    }

    // Hook called once from the constructor; nothing to do here.
    public final void onBind(@NonNull View itemView) {

    }

    /**
     * Wraps the single conversation in a one-element list for convPrepare.
     */
    public static void prepareGroupConversation(ChatGroupConversation conversation) {
        conversation.convPrepare(Collections.singletonList(conversation));
    }

}
