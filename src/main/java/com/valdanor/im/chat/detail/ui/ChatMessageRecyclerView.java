/*
 * Shows one chat session's messages in a RecyclerView wrapped by a pull-to-refresh
 * SmartRefreshLayout, with rows supplied by ChatMessageAdapter. setUpRecyclerView must run first:
 * it stores the session, listener, anchor id and activity, registers the live message observer,
 * builds the adapter, wires the refresh, scroll and touch listeners, and then calls getMessages
 * for the first page. getMessages and loadData fetch pages from ImMessageService, while the
 * observer merges pushed messages, treating rows the adapter already holds as updates and the rest
 * as additions. Page results and scroll or touch events go to MessageListListener, and onDestroy
 * removes the observer, the scroll listener, the pending mark-read task and the event listener.
 */
package com.valdanor.im.chat.detail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.adapter.ChatMessageAdapter;
import com.valdanor.im.chat.detail.ui.holder.ChatRow;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatMessageFactory;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.HandlerUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.export.listener.MessagesListener;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.service.ImMessageService;
import com.valdanor.im.sdk.service.ImObserverService;
import com.valdanor.im.uikit.base.BaseActivity;
import com.valdanor.im.uikit.widget.SmartRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageRecyclerView extends FrameLayout {
    private static final String TAG = "ChatMessageRecyclerView";
    /**
     * Delay passed to finishRefresh and finishLoadMore, so the refresh indicator closes this many
     * milliseconds after a page arrives or fails.
     */
    static final int FINISH_DELAY = 100;
    /**
     * Page size of the first query, and also the threshold: a first result with fewer rows than
     * this makes getMessages fetch another page.
     */
    static final int INIT_PAGE_SIZE = 20;
    static final int LOAD_PAGE_SIZE = 20;
    ChatMessageAdapter mMessageAdapter;
    LinearLayoutManager mLayoutManager;
    BaseActivity mActivity;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Zero means no anchor. Otherwise getMessages loads from this id with former set to false and
     * no size limit, and the load-more loop keeps going until the adapter holds this id.
     */
    long mAnchorMsgId;
    SessionModel mSession;
    MessagesListener mMessageChangeListener;
    MessageListListener mMessageListListener;
    ImMessageService mMessageService = ImServices.getMessageService();
    ImObserverService mObserverService = ImServices.getObserverService();
    /**
     * Starts true and is refreshed only when scrolling goes idle; it decides whether messages
     * pushed by others scroll the list to the bottom.
     */
    boolean mIsLastMessageItemVisible = true;
    private MarkReadTask mMarkReadTask;
    /**
     * Set when the last MarkReadTask skipped marking because the session records unread counts, so
     * checkAndResumeLastTask knows to post that task again.
     */
    private boolean mUnmarkLastTask;

    public interface MessageListListener extends ChatRow.ChatRowListener {
        void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);

        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onTouch(View v, MotionEvent event);

        void onDataReceived(final List<ChatMessage> messages, boolean end);

        void onException(int code, String reason);
    }

    /**
     * Runs on the shared handler. If the session records unread counts, it marks nothing and sets
     * mUnmarkLastTask; otherwise it clears the flag and marks its messages read.
     */
    public class MarkReadTask implements Runnable {
        private final List<Message> messages;

        public MarkReadTask(List<Message> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {
            if (mMessageService.isRecordUnreadCount(mSession.getSessionId())) {
                mUnmarkLastTask = true;
            } else {
                mUnmarkLastTask = false;
                mMessageService.markRead(mSession.getType(), messages, null);
            }
        }
    }

    public ChatMessageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMessageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Cancels any task still pending before posting the new one one second later, so within that
     * second only the latest list is marked read.
     */
    private void delayMarkRead(List<Message> messages) {
        if (mMarkReadTask != null) {
            HandlerUtils.getHandler().removeCallbacks(mMarkReadTask);
        }
        mMarkReadTask = new MarkReadTask(messages);
        HandlerUtils.getHandler().postDelayed(mMarkReadTask, 1000);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.chat_message_list, this);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setRefreshHeader(new SmartRefreshHeader(context));
        // Load-more is off, so the footer never triggers; the only paging gesture is pull-down
        // refresh, which setUpRecyclerView routes to loadData(true, false).
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setHeaderMaxDragRate(3f);
        mSmartRefreshLayout.setFooterMaxDragRate(3f);
        mRecyclerView = findViewById(R.id.chat_recycler_message_list);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Does nothing until setUpRecyclerView has stored a session.
     */
    private void unregisterEventListener() {
        if (mSession != null) {
            ImClient.unregisterMessageEventListener(mSession.getSessionId());
        }
    }

    /**
     * Posts the stored task again after one second; the task checks isRecordUnreadCount again when
     * it runs.
     */
    public void checkAndResumeLastTask() {
        if (mUnmarkLastTask) {
            HandlerUtils.getHandler().postDelayed(mMarkReadTask, 1000);
        }
    }

    /**
     * Loads the first page and shows the activity's loading indicator until the callback dismisses
     * it. A successful result is marked read at once, added to the adapter, and only then is the
     * session's event listener registered.
     */
    public void getMessages() {
        mActivity.showLoading();
        ApiEventListener<List<Message>> callback = DoraemonTools.newCallback(new ApiEventListener<List<Message>>() {

            @Override
            public void onDataReceived(List<Message> messages) {
                mActivity.dismissLoading();
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                if (!messages.isEmpty()) {
                    mMessageService.markRead(mSession.getType(), messages, null);
                }
                Log.i(TAG, "getMessages, sid:%s, list.size:%s ", mSession.getSessionId(), messages.size());
                List<ChatMessage> list = ChatMessageFactory.parseMessageList(messages);
                if (CollectionUtils.isEmpty(list)) {
                    ChatLog.w(TAG, "getMessages list is EMPTY!!!");
                }
                mMessageAdapter.addMessageList(list);
                // Scrolls to the end only when the anchor row is present and a full page arrived.
                // Example: 7 rows come back, so littleMsg is true and loadData(true, true) fetches
                // another page with the first row's id.
                boolean hasAnchorMsgId = mMessageAdapter.hasAnchorMsgId(mAnchorMsgId);
                boolean littleMsg = list.size() < INIT_PAGE_SIZE;
                if (hasAnchorMsgId && !littleMsg) {
                    forceSelectLast();
                    mMessageListListener.onDataReceived(list, true);
                } else {
                    Log.i(TAG, "getMessages, sid:%s, hasAnchorMsgId:%s, littleMsg:%s", mSession.getSessionId(), hasAnchorMsgId, littleMsg);
                    loadData(true, true);  // auto batch search data
                }
                registerEventListener();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                mActivity.dismissLoading();
                Log.e(TAG, "getMessages, code:%s, reason:%s", code, reason);
            }
        }, ApiEventListener.class, mActivity);
        // Without an anchor, an unread count above zero loads every message from the last read id
        // with former set to false. Otherwise it asks for INIT_PAGE_SIZE messages with former set
        // to true from Long.MAX_VALUE.
        if (mAnchorMsgId == 0) {
            long localId = Long.MAX_VALUE;
            boolean former = true;
            int pageSize = INIT_PAGE_SIZE;
            if (mSession.getUnReadNum() > 0) {
                // A last read id that cannot be converted becomes 0.
                localId = WrapperUtils.convertLong(mSession.getSession().getLastReadMsgId(), 0);
                former = false;
                pageSize = Integer.MAX_VALUE;
            }
            Log.i(TAG, "getMessages, localId:%d, former:%b", localId, former);
            mMessageService.getMessagesBySessionId(mSession.getSessionId(), localId, former, pageSize, callback);
        } else {
            mMessageService.getMessagesBySessionId(mSession.getSessionId(), mAnchorMsgId, false, Integer.MAX_VALUE, callback);
        }
    }

    /**
     * The null check stops a second registration when setup runs again. The listener needs
     * mSession, so it must be called after the session is stored.
     */
    public void initService() {
        if (mMessageChangeListener == null) {
            mMessageChangeListener = (sessionId, messages) -> {
                Log.i(TAG, "addOnMessagesChangeListener, sid:%s, messages.size:%s", sessionId, messages.size());
                List<ChatMessage> list = ChatMessageFactory.parseMessageList(messages);
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                List<ChatMessage> newItem = new ArrayList<>();
                List<ChatMessage> updateItem = new ArrayList<>();
                // A message is an update only when the adapter already holds it; everything else
                // is appended as a new row.
                for (ChatMessage msg : list) {
                    if (mMessageAdapter.isMessageExists(msg)) {
                        updateItem.add(msg);
                    } else {
                        newItem.add(msg);
                    }
                }
                if (!updateItem.isEmpty()) {
                    mMessageAdapter.updateMessageList(updateItem);
                }
                if (!newItem.isEmpty()) {
                    mMessageAdapter.addMessageList(newItem);
                    // Scrolls to the bottom when the first message of the batch comes from the uid
                    // ImClient reports for this session, or, for others' messages, only when the
                    // last row was visible at the last scroll stop.
                    if (list.get(0).getFrom() != null
                            && TextUtils.equals(list.get(0).getFrom().getCid(), ImClient.getUid(mSession.getSessionId()))) {
                        forceSelectLast();
                    } else if (mIsLastMessageItemVisible) {
                        forceSelectLast();
                    }
                    // Only new rows reach the listener, always with end set to false; update-only
                    // batches report nothing.
                    mMessageListListener.onDataReceived(newItem, false);
                }
            };
            Log.i(TAG, "addOnMessagesChangeListener res:" + mObserverService.addOnMessagesChangeListener(mSession.getSessionId(), mMessageChangeListener));
        }
    }

    /**
     * former picks the id to page from (the adapter's first or last valid local id) and which
     * refresh indicator to close. With forceSelectLast set, each page scrolls to the end and the
     * method calls itself again until the anchor row appears or a page comes back empty.
     */
    public void loadData(boolean former, boolean forceSelectLast) {
        mActivity.showLoading();
        ApiEventListener<List<Message>> callback = DoraemonTools.newCallback(new ApiEventListener<List<Message>>() {

            @Override
            public void onDataReceived(List<Message> messages) {
                mActivity.dismissLoading();
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                Log.i(TAG, "loadData, sid:%s, list.size:%s ", mSession.getSessionId(), messages.size());
                List<ChatMessage> list = ChatMessageFactory.parseMessageList(messages);
                if (CollectionUtils.isEmpty(list)) {
                    Log.i(TAG, "loadData, list is EMPTY! ");
                }
                // Pages loaded with former go through refreshData, which keeps the rows the user
                // was looking at in place; other pages are appended.
                if (former) {
                    mSmartRefreshLayout.finishRefresh(FINISH_DELAY);
                    refreshData(list);
                } else {
                    mSmartRefreshLayout.finishLoadMore(FINISH_DELAY);
                    mMessageAdapter.addMessageList(list);
                }
                if (forceSelectLast) {
                    forceSelectLast();
                    // Example of the loop: the anchor is missing and 20 rows arrive, so another
                    // page is requested; when the next page is empty, the listener gets it with
                    // end set to true and the loop stops.
                    if (list.size() > 0) {
                        if (mMessageAdapter.hasAnchorMsgId(mAnchorMsgId)) {
                            mMessageListListener.onDataReceived(list, true);
                        } else {
                            Log.e(TAG, " need loadData, once more");
                            loadData(true, true); // auto batch search data
                        }
                    } else {
                        Log.e(TAG, "loadData, list is EMPTY! but forceSelectLast is true ");
                        mMessageListListener.onDataReceived(list, true);
                    }
                } else {
                    mMessageListListener.onDataReceived(list, false);
                }
            }

            @Override
            public void onProgress(Object o, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                mActivity.dismissLoading();
                if (former) {
                    mSmartRefreshLayout.finishRefresh(FINISH_DELAY);
                } else {
                    mSmartRefreshLayout.finishLoadMore(FINISH_DELAY);
                }
                mMessageListListener.onException(code, reason);
                Log.e(TAG, "loadData, code:%s, reason:%s", code, reason);
            }
        }, ApiEventListener.class, mActivity);
        // Both ids come from the adapter as it is now, so the next page starts from the rows
        // already shown.
        long localId = former ? mMessageAdapter.getFirstMessageValidLocalId() : mMessageAdapter.getLastMessageValidLocalId();
        mMessageService.getMessagesBySessionId(mSession.getSessionId(), localId, former, LOAD_PAGE_SIZE, callback);
    }

    private void seekTo(int position) {
        // Negative positions are ignored, so forceSelectLast on an empty adapter (count 0,
        // position -1) does nothing.
        if (position >= 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void smoothSeekTo(int position) {
        if (position >= 0) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Jumps without animation to the last adapter position.
     */
    public void forceSelectLast() {
        int count = mMessageAdapter.getItemCount();
        int lastPosition = count - 1;
        seekTo(lastPosition);
    }

    public ChatMessageAdapter getChatMessageAdapter() {
        return mMessageAdapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatLog.i(TAG, "onDetachedFromWindow called");
    }

    /**
     * Safe to call before setup: each resource is released only if it was created, and the
     * observer and event listener are keyed by the stored session id.
     */
    public void onDestroy() {
        if (mMessageChangeListener != null) {
            ChatLog.i(TAG, "addOnMessagesChangeListener res:" + mObserverService.removeMessagesChangeListener(mSession.getSessionId(), mMessageChangeListener));
            mMessageChangeListener = null;
        }
        if (mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
        }
        if (mMarkReadTask != null) {
            HandlerUtils.getHandler().removeCallbacks(mMarkReadTask);
            mMarkReadTask = null;
        }

        unregisterEventListener();
    }

    private void registerEventListener() {
        ImClient.registerMessageEventListener(mSession.getSessionId());
    }

    /**
     * newCount is the number of rows the adapter grew by, and that index is put at the top.
     * Example: 20 rows join 40; if they land ahead of the old rows, index 20 is the row that was
     * at the top before.
     */
    public void refreshData(List<ChatMessage> messages) {
        int oldCount = mMessageAdapter.getItemCount();
        int newCount = 0;
        mMessageAdapter.addMessageList(messages);
        newCount = mMessageAdapter.getItemCount() - oldCount;
        mLayoutManager.scrollToPositionWithOffset(newCount, 0);
    }

    /**
     * The order matters: the session and listener are stored before initService needs them, and
     * the adapter is attached before getMessages adds rows to it.
     */
    public void setUpRecyclerView(SessionModel session, MessageListListener listener, long anchorMsgId, BaseActivity activity) {
        mAnchorMsgId = anchorMsgId;
        mActivity = activity;
        mSession = session;
        mMessageListListener = listener;
        initService();
        mMessageAdapter = new ChatMessageAdapter(mActivity, new ArrayList());
        mMessageAdapter.setChatRowListener(listener);
        mRecyclerView.setAdapter(mMessageAdapter);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData(true, false);
        });
        // Guarded so that calling setup again does not add a second scroll listener.
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mMessageListListener.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Compares the last visible position with the last adapter index; for
                        // example, 30 rows with position 29 visible means the user is at the
                        // bottom.
                        mIsLastMessageItemVisible = mLayoutManager.findLastVisibleItemPosition() == (mMessageAdapter.getItemCount() - 1);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mMessageListListener.onScrolled(recyclerView, dx, dy);
                }
            };
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
        mRecyclerView.setOnTouchListener((v, event) -> {
            mMessageListListener.onTouch(v, event);
            // Returning false lets the RecyclerView still handle the touch after the listener sees
            // it.
            return false;
        });
        getMessages();
    }
}
