package com.valdanor.im.chat.detail.ui;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.adapter.ChatMessageAdapter;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.WrapperUtils;

import java.util.List;

/**
 * The two floating labels of the chat page: unread messages above the screen (where reading
 * stopped) and new messages below it.
 */
public class FloatingNavViewHelper {

    /**
     * About one screen of messages: before the list is laid out, more unread than this means the
     * first unread one is off screen.
     */
    private static final int ONE_SCREEN_COUNT = 10;

    private final SessionModel mSessionModel;
    private final ChatMessageAdapter mMessageAdapter;
    private final LinearLayoutManager mLayoutManager;
    private final long mLastReadMsgId;

    public FloatingNavViewHelper(@NonNull SessionModel sessionModel, @NonNull ChatMessageAdapter messageAdapter,
            @NonNull LinearLayoutManager layoutManager) {
        mSessionModel = sessionModel;
        mMessageAdapter = messageAdapter;
        mLayoutManager = layoutManager;
        mLastReadMsgId = sessionModel.getSession() == null ? 0L
                : WrapperUtils.convertLong(sessionModel.getSession().getLastReadMsgId(), 0L);
    }

    /**
     * The position of the first unread message, or -1 when there is none.
     */
    public int getDismissPos() {
        if (mSessionModel.getUnReadNum() <= 0) {
            return -1;
        }
        int count = mMessageAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (mMessageAdapter.getItem(i).getMsgId() > mLastReadMsgId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the unread label shows, and its text.
     */
    public Pair<Boolean, String> canShowFloatingNavView() {
        int unread = mSessionModel.getUnReadNum();
        int dismissPos = getDismissPos();
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        boolean offScreen = firstVisible < 0 ? unread > ONE_SCREEN_COUNT : dismissPos < firstVisible;
        if (dismissPos >= 0 && offScreen) {
            return new Pair<>(true, ResourceUtils.getString(R.string.chat_floating_new_message_count, unread));
        }
        return new Pair<>(false, "");
    }

    /**
     * Shows how many messages are below the screen; a tap goes to the newest one.
     */
    public void updateDownFloatingNavView(TextView downFloatingTv) {
        if (downFloatingTv == null) {
            return;
        }
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        List<ChatMessage> below = lastVisible < 0 ? null : mMessageAdapter.getMessageListAfterPos(lastVisible);
        int count = below == null ? 0 : below.size();
        if (count <= 0) {
            downFloatingTv.setVisibility(View.GONE);
            return;
        }
        downFloatingTv.setText(ResourceUtils.getString(R.string.chat_floating_new_message_count, count));
        downFloatingTv.setVisibility(View.VISIBLE);
        downFloatingTv.setOnClickListener(v -> {
            mLayoutManager.scrollToPosition(mMessageAdapter.getItemCount() - 1);
            v.setVisibility(View.GONE);
        });
    }
}
