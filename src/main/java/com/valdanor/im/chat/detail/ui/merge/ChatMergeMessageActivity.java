/*
 * Shows the messages bundled inside a merge message as a list, one row per supported message.
 * setUpView reads the merge message and the session model from the intent extras, closes the
 * screen if either is absent, and then builds the title bar and the list. Rows report taps through
 * a ChatMergeRowListener. The listener routes them to onMessageItemClick or
 * onMessageItemLongClick, which act by the message's local type. The merge message and the session
 * are shared by every handler, and the view fields come from initView, so all of these must be set
 * before setUpTitleBar and setUpRecyclerView run.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.ChatUtils;
import com.valdanor.im.chat.utils.DateTimeUtils;
import com.valdanor.im.chat.utils.NavUtils;
import com.valdanor.im.chat.utils.SessionUtils;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.ChatMergeMessage;
import com.valdanor.im.chatapi.model.message.ChatMessageFactory;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.DateUtil;
import com.valdanor.im.common.utils.PasteboardUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.uikit.base.BaseActivity;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import pagereport.PageReporter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ChatMergeMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChatMergeMessageActivity";

    TextView mTitleTv;
    TextView mContentTitleTv;
    View mContentTitleView;  // 内容标题
    View mBackView;
    View mMoreView;
    RecyclerView mRecyclerView;

    /**
     * Created in setUpRecyclerView and holds only the supported messages. The image preview takes
     * its full image list from here.
     */
    ChatMergeMessageAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    ChatMergeMessage mChatMergeMessage;
    SessionModel mSessionModel;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_merge_list;
    }

    @Override
    public boolean enableSwipe() {
        return true;
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mContentTitleTv = findViewById(R.id.tv_content_title);
        mContentTitleView = findViewById(R.id.ll_content_title);
        mBackView = findViewById(R.id.ll_back);
        mMoreView = findViewById(R.id.fl_more);
        mRecyclerView = findViewById(R.id.chat_recycler_merge_list);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            finish();
        } else if (viewId == R.id.fl_more) {
            showActionDialog();
        }
    }

    /**
     * Handles a tap on a row bubble, chosen by local type. Images open a preview, files open a
     * file preview, and a nested merge opens another merge page with the same session. Any other
     * type does nothing. A null message or null type is only logged.
     */
    public void onMessageItemClick(ChatMessage message) {
        if (message == null || message.getLocalType() == null) {
            Log.w(TAG, "onMessageItemClick message:" + message);
            return;
        }
        switch (message.getLocalType()) {
            case IMAGE:
                // Passes every image in this merge so the preview can page from the tapped picture
                // to the others.
                ChatUtils.previewImageList(this, (ChatImageMessage) message, mAdapter.getAllImageMessageList());
                break;
            case FILE:
                NavUtils.navToFilePreviewPage(this, message, mSessionModel);
                break;
            case MERGE:
                NavUtils.navToChatMergePage(this, (ChatMergeMessage) message, mSessionModel);
                break;
            default:
                break;
        }
    }

    /**
     * A long press only copies plain text to the clipboard and confirms with a toast. Every other
     * type is ignored.
     */
    public void onMessageItemLongClick(ChatMessage message) {
        if (message == null || message.getLocalType() == null) {
            ChatLog.w(TAG, "onMessageItemLongClick message:" + message);
            return;
        }
        switch (message.getLocalType()) {
            case TXT:
                PasteboardUtils.setPasteboard(message.getContent());
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.toast_finish_copy));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page by its class name each time it comes to the foreground.
        PageReporter.instance.onPageResume(getClass().getName());
    }

    /**
     * Wires the row callbacks back to this activity, where "see more" opens the message detail
     * page. It then parses the merge's raw messages and attaches the adapter. An empty parse is
     * only logged; the adapter is still created, so the list shows nothing and the content title
     * stays hidden.
     */
    public void setUpRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // listener
        ChatMergeRow.ChatMergeRowListener listener = new ChatMergeRow.ChatMergeRowListener() {
            @Override
            public void onSeeMore(ChatMessage message) {
                Log.i(TAG, "onSeeMore, ChatMessage:" + message);
                NavUtils.navToChatMessageDetailPage(mActivity, message, mSessionModel);
            }

            @Override
            public void onItemClick(ChatMessage message) {
                onMessageItemClick(message);
            }

            @Override
            public void onItemLongClick(ChatMessage message) {
                onMessageItemLongClick(message);
            }
        };
        // data
        List<ChatMessage> list = ChatMessageFactory.parseMessageList(mChatMergeMessage.getMessages());
        // Empty is not treated as an error, so setup goes on with an empty adapter.
        if (CollectionUtils.isEmpty(list)) {
            Log.w(TAG, "setUpRecyclerView list is EMPTY!!!");
        }
        // adapter
        mAdapter = new ChatMergeMessageAdapter(mActivity, list, listener);
        // The content title below is computed from the adapter's filtered data, not the raw parse.
        // The date range therefore covers only the messages actually shown.
        mRecyclerView.setAdapter(mAdapter);
        // update title
        updateContentTitle(ChatMessageFactory.toMessageList(mAdapter.getData()));
    }

    /**
     * Sends back and more taps to onClick. The title falls back to a generic merge tip when the
     * merge body has no title of its own.
     */
    public void setUpTitleBar() {
        mBackView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        ((ImageView) mMoreView.findViewById(R.id.iv_more)).setImageResource(R.drawable.chat_icon_more);

        mMoreView.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mChatMergeMessage.getMergeBody().getTitle())) {
            mTitleTv.setText(R.string.chat_detail_merge_tip);
        } else {
            mTitleTv.setText(mChatMergeMessage.getMergeBody().getTitle());
        }

        // The content title bar stays hidden unless updateContentTitle receives at least one
        // message.
        mContentTitleView.setVisibility(View.GONE);
    }

    @Override
    public void setUpView() {
        // The instanceof check also rejects a missing extra (null). A bad or absent extra finishes
        // the screen and returns before any view is touched.
        Serializable extra = getIntent().getSerializableExtra("key_chat_merge_message");
        if (extra instanceof ChatMergeMessage) {
            mChatMergeMessage = (ChatMergeMessage) extra;
        } else {
            finish();
            return;
        }
        extra = getIntent().getSerializableExtra("key_chat_session_model");
        if (extra instanceof SessionModel) {
            mSessionModel = (SessionModel) extra;
        } else {
            finish();
            return;
        }
        // content
        setUpTitleBar();
        setUpRecyclerView();
    }

    /**
     * Opens a dialog whose transfer action dismisses it first, then forwards the whole merge
     * message, as a one-element list, with the current session.
     */
    public void showActionDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.chat_file_preview_action_dialog);

        // transfer
        TextView transferTv = dialog.findViewById(R.id.tv_transfer);
        transferTv.setOnClickListener(v -> {
            dialog.dismiss();
            SessionUtils.transferMessages(mActivity, Collections.singletonList(mChatMergeMessage), mSessionModel);
        });

        dialog.show();
    }

    /**
     * Picks the date text from the first and last messages in list order; the list is not sorted
     * here. One message shows its own date-time. Several messages on the same day show only the
     * first one's. Messages on different days fill the start and end into the
     * chat_detail_merge_title template. A null or empty list returns early, so the bar stays
     * hidden.
     */
    public void updateContentTitle(List<Message> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String content = "";
        // 显示内容标题
        mContentTitleView.setVisibility(View.VISIBLE);
        if (list.size() == 1) {
            content = DateTimeUtils.getCurrentDateTime(list.get(0).getTimeMs());
        } else {
            Message start = list.get(0);
            Message end = list.get(list.size() - 1);
            // 如果是同一天，则只展示某天
            if (DateUtil.isSameDay(start.getTimeMs(), end.getTimeMs())) {
                content = DateTimeUtils.getCurrentDateTime(start.getTimeMs());
            } else {
                content = (getString(R.string.chat_detail_merge_title
                        , DateTimeUtils.getCurrentDateTime(start.getTimeMs())
                        , DateTimeUtils.getCurrentDateTime(end.getTimeMs())
                        )
                );
            }
        }
        mContentTitleTv.setText(content);
    }
}
