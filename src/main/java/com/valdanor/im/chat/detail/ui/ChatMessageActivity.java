/*
 * Shows one chat conversation. The SessionModel from the key_chat_session_model intent extra
 * drives the title bar, the message list in ChatMessageRecyclerView and the input menu; without
 * that extra the page finishes. setUpView builds the page, and onNewIntent runs release before
 * setUpView again, so release must undo what setUpView and setUpTitleBar register: session and
 * group listeners, mGroup and mGroupId. Text, image and file messages are built with
 * MessageBuilder and sent through ImMessageService with the shared sendMessageListener. Order
 * cards, help-sell invites and center-card buttons go out as cmd messages, and their failures
 * reach handleSendCmdError. Session, group and EventBus events update mSessionModel and mGroup,
 * which the title, long-press menu, mention and reply logic read on the main thread.
 */
package com.valdanor.im.chat.detail.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.base.UiHandler;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.helper.ChatCopyHandler;
import com.valdanor.im.chat.detail.helper.ChatForwardHandler;
import com.valdanor.im.chat.detail.helper.ChatMultiSelectHandler;
import com.valdanor.im.chat.detail.helper.ChatReplyHandler;
import com.valdanor.im.chat.detail.helper.ChatRevokeHandler;
import com.valdanor.im.chat.detail.ui.adapter.ChatMessageAdapter;
import com.valdanor.im.chat.detail.ui.at.ChatAtItemType;
import com.valdanor.im.chat.detail.ui.model.AnnounceShowModeHelper;
import com.valdanor.im.chat.detail.ui.model.GroupInfo;
import com.valdanor.im.chat.detail.ui.reply.QuickReplyDialog;
import com.valdanor.im.chat.detail.ui.transfer.TransferConvHelper;
import com.valdanor.im.chat.model.ChatExtendMenuConfig;
import com.valdanor.im.chat.model.ChatExtendMenuInfo;
import com.valdanor.im.chat.model.ChatTipMenuType;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.ChatUtils;
import com.valdanor.im.chat.utils.CustomerReportHelper;
import com.valdanor.im.chat.utils.DateTimeUtils;
import com.valdanor.im.chat.utils.NavUtils;
import com.valdanor.im.chat.utils.SessionUtils;
import com.valdanor.im.chat.utils.StringUtils;
import com.valdanor.im.chat.utils.ThirdAppPreviewFileUtils;
import com.valdanor.im.chat.widget.ChatExtendMenu;
import com.valdanor.im.chat.widget.ChatInputMenu;
import com.valdanor.im.chat.widget.ChatPrimaryMenuBase;
import com.valdanor.im.chat.widget.KeyboardUtils;
import com.valdanor.im.chatapi.model.MessageForwardType;
import com.valdanor.im.chatapi.model.event.QuitGroupEvent;
import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.ChatKttCenterCardMessage;
import com.valdanor.im.chatapi.model.message.ChatMergeMessage;
import com.valdanor.im.chatapi.model.message.ChatMockOrderMessage;
import com.valdanor.im.chatapi.model.message.ChatNewMessage;
import com.valdanor.im.chatapi.model.message.PromptMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.common.utils.PasteboardUtils;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.contactapi.model.ContactChooseResult;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.image.PictureSelector;
import com.valdanor.im.image.entity.LocalMedia;
import com.valdanor.im.image.tools.DoubleUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.export.listener.NotificationListener;
import com.valdanor.im.sdk.export.listener.SessionsListener;
import com.valdanor.im.sdk.export.msg_builder.MessageBuilder;
import com.valdanor.im.sdk.export.msg_builder.TextMessageBuilder;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.Session;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.KttCenterCardBody;
import com.valdanor.im.sdk.model.msg_body.PromptBody;
import com.valdanor.im.sdk.pdd_main.submsg.KttCenterCardMessage;
import com.valdanor.im.sdk.service.ImMessageService;
import com.valdanor.im.thread.ThreadPool;
import com.valdanor.im.uikit.base.BaseActivity;
import com.valdanor.im.uikit.helper.select.OnSelectListener;
import com.valdanor.im.uikit.helper.select.SelectTextHelper;
import com.valdanor.im.uikit.mime.MimeTypesTools;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.FileSelector;
import com.valdanor.im.uikit.widget.msgpop.ChatLongPressMenu;
import com.valdanor.im.uikit.widget.msgpop.MenuItem;
import com.valdanor.im.userapi.model.UserModel;
import com.valdanor.kuaituantuan.chat_order.ChatOrderActivityViewModel;
import com.valdanor.kuaituantuan.chat_order.ChatOrderErrorHandler;
import com.valdanor.kuaituantuan.chat_order.SelectActivityDialog;
import com.valdanor.kuaituantuan.chat_order.SelectOrderDialog;
import com.valdanor.kuaituantuan.chat_order.SendExclusiveCouponDialog;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.event.ChatApiErrorEvent;
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.ChatOrderItem;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.kuaituantuan.data.service.SelectedOrderInfo;
import com.valdanor.kuaituantuan.picker.ImagePickerBuilder;
import com.valdanor.kuaituantuan.picker.ImagePickerFactory;
import com.valdanor.kuaituantuan.picker.MediaType;
import com.valdanor.kuaituantuan.report.PmmReporter;
import com.valdanor.pinduoduo.datasdk.sync.SyncService;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import callback.ResultCallback;
import pagereport.PageReporter;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话消息列表页
 */
@Route("chat_message_page")
public class ChatMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChatMessageActivity";
    /**
     * Upper bound on characters for one text message. The three-argument sendTextMessage rejects
     * anything longer with a dialog and puts the text back into the input. A 1000-character
     * message is sent; a 1001-character one is not.
     */
    private static final int MAX_TEXT_LENGTH = 1000;
    /**
     * The check uses >=, so a video of exactly 20971520 bytes is rejected as well.
     */
    private static final int MAX_VIDEO_SIZE = 20 * 1024 * 1024;//最多发送的视频的大小20M
    //隐藏后门输入
    private static final String SESSION_BACK_DOOR = "://chatinfo";
    /**
     * Request path matched against ChatApiErrorEvent paths. Only errors from this path are routed
     * to handleSendCmdError.
     */
    private static final String SEND_MESSAGE_PATH = "/api/prairie/chat/message/send_message";

    RecyclerView mRecyclerView;
    View mBottomBar;
    View mTransferTv;
    View mBackView;
    View mMoreView;
    View mQuietView;
    View mPcOnlineView;
    TextView mTitleTv;
    TextView mTypeTv;
    TextView mFloatingTv;
    TextView mDownFloatingTv;
    ChatMessageRecyclerView mChatMessageRecyclerView;
    ChatInputMenu mInputMenu;
    LinearLayoutManager mLayoutManager;
    /**
     * Message id the list is positioned at when it first loads. It comes from the
     * key_chat_local_id extra, or from the last read message id when the session has unread
     * messages.
     */
    long mAnchorMsgId;
    /**
     * Last read message id captured in setUpView, 0 when absent. onScrolled hides the top floating
     * hint once the first visible message is at or below this id.
     */
    long mLastReadMsgId;
    //回复
    ChatMessageAdapter mMessageAdapter;
    /**
     * Callback object handed to ChatMessageRecyclerView. It routes clicks, long presses, scrolls,
     * touches and data events from the list back into this activity.
     */
    ChatMessageRecyclerView.MessageListListener mMessageListListener;
    /**
     * Clone of the message forwarded from the long-press menu, so the forward flow does not work
     * on the list's own instance.
     */
    ChatMessage mTransferMessage;
    View mReplyPopupView;
    /**
     * Message being quoted. It is only used when mReplyPopupView is visible at send time, and it
     * is cleared after a quoted send.
     */
    ChatMessage mReplyMessage;

    //公告
    View mGroupAnnounceLayout;
    TextView mGroupAnnounceTv;
    View mShowGroupAnnounceTv;
    View mGroupExpandAnnounceLayout;
    View mHideGroupAnnounceLayout;
    /**
     * Decides how the announcement views are shown. It is refreshed from updateChatTitle whenever
     * a group is known.
     */
    AnnounceShowModeHelper mAnnounceShowModeHelper;

    //转接功能
    boolean mMultiSelectMode = false;
    /**
     * Guards setupInputMenu so extend items and listeners are registered once. release does not
     * clear it, so a later setUpView from onNewIntent keeps the input menu configuration made the
     * first time.
     */
    boolean mHasSetupInputMenu = false;

    //小导航--浮动视图
    FloatingNavViewHelper mFloatingNavViewHelper;
    /**
     * True while the disband or not-member dialog is showing, so repeated session updates do not
     * stack several dialogs.
     */
    private boolean mShowingDialog;

    /**
     * Created once in setUpView, then unregistered and nulled in release, which lets onNewIntent
     * register a fresh one for the new session.
     */
    SessionsListener mSessionChangeListener;

    /**
     * Every group change notification refetches group info for the current mGroupId, which
     * refreshes title, member count and input state. The listener is registered in setUpTitleBar
     * and removed in release.
     */
    NotificationListener<Group> mGroupChangeListener = new NotificationListener<Group>() {
        @Override
        public void onNotification(Group group) {
            ChatLog.i(TAG, "group:" + group);
            getGroupInfo(mGroupId);
        }
    };

    /**
     * Request id that a ContactChooseResult must carry to be accepted in onReceiveUserList.
     * Results with any other id are dropped.
     */
    long mAtMemberRequestId;

    private CustomerReportHelper mCustomerReportHelper;
    private SelectTextHelper mSelectTextHelper;

    /**
     * 上下滑动
     */
    boolean mInterceptTouchEvent = false;

    /**
     * Service used for every send, resend and revoke in this page.
     */
    ImMessageService mMessageService = ImServices.getMessageService();

    /**
     * Loaded asynchronously by getGroupInfo, and null for non-group sessions and until loading
     * finishes. Meanwhile admin checks treat the user as non-admin, and @-member insertion does
     * nothing.
     */
    Group mGroup;

    /**
     * Replaced with a new instance whenever the session listener sees an update for the same
     * session id. Code holding an older instance can therefore read stale values.
     */
    SessionModel mSessionModel;

    /**
     * Set on the main thread after the background lookup in setUpTitleBar, and cleared in release.
     * A non-null value makes a second posted lookup return early, so the group listener is not
     * registered twice.
     */
    String mGroupId;
    String mTitle;

    /**
     * Only one long-press menu exists at a time; showOnLongClickDialog dismisses the old one
     * before building a new one.
     */
    private ChatLongPressMenu mLongPressMenu;

    /**
     * Shared by every sendMessage and resendMessage call in this page. It is built in
     * initSendMessageListener during setUpView.
     */
    private ApiEventListener<Message> sendMessageListener;

    private ChatOrderActivityViewModel chatOrderActivityViewModel;

    /**
     * Restores the session's saved draft into the input field. When the draft is empty the soft
     * keyboard is closed instead of being left open.
     */
    public void appendDraft() {
        mInputMenu.setDraftContent(mSessionModel.getDraftContent());
        if (TextUtils.isEmpty(mSessionModel.getDraftContent())) {
            KeyboardUtils.closeSoftKeyboard(mActivity);
        }
    }

    /**
     * System chats get no input menu; every other session type shows it.
     */
    private void checkAndHideInput() {
        if (mSessionModel.isSystemChat()) {
            mInputMenu.setVisibility(View.GONE);
        } else {
            mInputMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error through ChatOrderErrorHandler and listens for its result, tied to the
     * activity lifecycle. Result code 6 asks the view model to take over the current session id,
     * and other codes do nothing. It is reached from failed cmd results, order-card sends and
     * send-message API errors.
     */
    private void handleSendCmdError(Long errorCode, String errorMsg) {
        ChatOrderErrorHandler.Companion.showError(this, errorCode, errorMsg, new WeakMainResultReceiver(new LifecycleReceiver(getLifecycle()) {
            @Override
            public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
                switch (resultCode) {
                    // 会话已被其他客服接待
                    case 6:
                        // The takeover outcome arrives through getTakeoverResultLiveData, observed
                        // in subscribe, which shows a toast.
                        chatOrderActivityViewModel.takeoverMoveInBusyConv(mSessionModel.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Success logs the message id when a result is present; failure logs code and reason; progress
     * is ignored. No retry or UI feedback happens here; failed messages are resent from the list
     * through onResendMessage.
     */
    private void initSendMessageListener() {
        sendMessageListener = DoraemonTools.newCallback(new ApiEventListener<Message>() {
            @Override
            public void onDataReceived(Message result) {
                if (result != null) {
                    ChatLog.i(TAG, "send message success:" + result.getMid());
                }
            }

            @Override
            public void onException(int error, String reason) {
                ChatLog.printException("send Message error", error, reason);
            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        }, ApiEventListener.class, this);
    }

    /**
     * Reports only for customer sessions. The report helper is created on first use and reused
     * afterwards.
     */
    private void reportCustomerElementClick(int elEn) {
        if (!mSessionModel.getSession().getSessionType().isCustomer()) {
            return;
        }
        if (mCustomerReportHelper == null) {
            mCustomerReportHelper = new CustomerReportHelper();
        }
        mCustomerReportHelper.reportElementClick(elEn);
    }

    /**
     * Passes the current session id and whether it is a group chat, so the setting page can choose
     * its group or single layout.
     */
    private void navToChatSetting() {
        Router.build("chat_setting")
                .with("key_chat_conversation_id",mSessionModel.getSessionId())
                .with("params_is_group",mSessionModel.isGroupChat())
                .go(this);
    }

    /**
     * A null result intent is only logged. Otherwise the picked file is sent through
     * showFileConfirmDialog.
     */
    private void onChooseFile(Intent data) {
        if (data == null) {
            Log.e(TAG, "FileSelector.CHOOSE_FILE_CODE: data == null");
            return;
        }
        showFileConfirmDialog(data);
    }

    /**
     * Each picked item is dispatched by its mime type value: 1 goes to sendImageMessage, 2 to
     * sendVideoMessage, and 0 falls back to the file extension. Any other value, or a 0 whose
     * extension is neither image nor video, is skipped without notice.
     */
    private void onChoosePicture(Intent data) {
        List<LocalMedia> mPictureList = PictureSelector.obtainMultipleResult(data);
        for (LocalMedia media : mPictureList) {
            switch (media.getMimeType()) {
                case 1:
                    sendImageMessage(media);
                    break;
                case 2:
                    sendVideoMessage(media);
                    break;
                case 0:
                    // 类型未知时按文件后缀判断
                    String fileName = FileUtils.getFileNameWithExt(media.getPath());
                    Log.i(TAG, "onChoosePicture: " + fileName);
                    if (MimeTypesTools.isImageFile(fileName)) {
                        sendImageMessage(media);
                    } else if (MimeTypesTools.isVideoFile(fileName)) {
                        sendVideoMessage(media);
                    }
                    break;
            }
        }
    }

    /**
     * Tears down state tied to the current session. It runs from onDestroy and from onNewIntent
     * before setUpView loads the new session, so whatever it unregisters or nulls must be rebuilt
     * there.
     */
    private void release() {

        mShowGroupAnnounceTv.setVisibility(View.GONE);
        mGroupExpandAnnounceLayout.setVisibility(View.GONE);

        // Nulling the listener after removing it lets setUpView register a new one for the next
        // session.
        if (mSessionChangeListener != null) {
            boolean removed = ImServices.getObserverService().removeSessionsChangeListener(mSessionChangeListener);
            ChatLog.i(TAG, "removeSessionsChangeListener, res:" + removed);
            mSessionChangeListener = null;
        }

        // The list view is told to release its resources before the session model is checked, so
        // this happens even when there is no model.
        if (mChatMessageRecyclerView != null) {
            mChatMessageRecyclerView.onDestroy();
        }

        String text = null;
        if (mInputMenu.getPrimaryMenu() != null) {
            text = mInputMenu.getPrimaryMenu().getEditText().getText().toString();
        }

        // A null model stops here, which skips the read mark, group listener removal and reset
        // below.
        if (mSessionModel == null) {
            Log.e(TAG, "mSessionModel == null");
            return;
        }

        String conversationId = mSessionModel.getSessionId();
        String displayName = mSessionModel.isSingleChat()? mSessionModel.getName() : null;

        // Marks the conversation read as the user leaves it, so messages that arrived while the
        // page was open are not counted as unread.
        ImServices.getConvService().markConvRead(conversationId, null);

        ChatLog.i(TAG, String.format("removeGroupChangeListener, res:%b, gid:%s", ImServices.getObserverService().removeGroupChangeListener(mGroupId,
                mGroupChangeListener), mGroupId));
        mInputMenu.hideExtendAndKeyboard();
        mInputMenu.setEnabled(true);

        // In onNewIntent the intent has already been replaced, so this compares the new intent's
        // session id with the one being released. Leaving session A for B, the ids differ, so the
        // reply bar closes and the typed text is cleared. In onDestroy the ids match and the text
        // stays.
        String nowConversationId = mSessionModel.getSessionId();
        Serializable serializable = getIntent().getSerializableExtra("key_chat_session_model");
        if (serializable instanceof SessionModel) {
            SessionModel oldModel = (SessionModel) serializable;
            if (nowConversationId != null && !nowConversationId.equals(oldModel.getSessionId())) {
                hideReplyView();
                ChatPrimaryMenuBase prim = mInputMenu.getPrimaryMenu();
                if (prim != null) {
                    prim.getEditText().setText("");
                }
            }
        }

        // Clearing these lets the posted group lookup in setUpTitleBar pass its mGroupId null
        // check for the next session.
        mGroup = null;
        mGroupId = null;
    }

    /**
     * Dismisses a visible long-press menu and destroys the text selection helper. It runs before
     * most touch, scroll, keyboard and navigation actions, so no popup outlives the gesture that
     * opened it.
     */
    private void resetPopMenu() {
        Log.i(TAG, "resetPopMenu");
        if (mLongPressMenu != null && mLongPressMenu.isShowing()) {
            mLongPressMenu.dismiss();
        }
        if (mSelectTextHelper != null) {
            mSelectTextHelper.destroy();
        }
    }


    /**
     * Sends the help-sell invite as a cmd message whose only parameter is the visitor user number.
     * Failures come back through the cmd result LiveData and end in handleSendCmdError.
     */
    private void sendHelpSaleCard(String visitorUserNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("visitor_user_no", visitorUserNo);
        String body = JsonUtils.toJson(params);
        String technicalCode = "ktt_cs_invite_help_sell_card";
        chatOrderActivityViewModel.sendCmdMessage(technicalCode, body, params);
    }

    /**
     * Text selection for long-pressed text bubbles, with forwarding turned off. A new helper is
     * built on every setUpView.
     */
    private void setUpSelectTextHelper() {
        mSelectTextHelper = new SelectTextHelper.Builder()
                .setActivity(this)
                .setSelectedColor(ResourceUtils.getColor(R.color.ui_select_message_bg))
                .setCursorHandleSizeInDp(18)
                .setHasForward(false)
                .setCursorHandleColor(ResourceUtils.getColor(R.color.ui_search_focus_color))
                .build();
    }

    /**
     * Sends at once without asking. The picked uri is resolved to a path: an image file name sends
     * an image message, and anything else goes through sendFileMessage. An empty path shows a
     * toast and sends nothing.
     */
    private void showFileConfirmDialog(Intent data) {
        Uri uri = data.getData();
        Log.i(TAG, "file uri: " + uri);
        String filePath = FileSelector.getPath(this, uri);
        Log.i(TAG, "file path: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToastById(R.string.chat_send_file_path_not_found);
            return;
        }
        String fileName = FileUtils.getFileNameWithExt(filePath);
        Log.i(TAG, "file name: " + fileName);
        if (MimeTypesTools.isImageFile(fileName)) {
            Message sendMessage = MessageBuilder.newImageMessage()
                    .base(getIdentifier(), getSessionCid(), mSessionModel.getOppositeUniqueId(), mSessionModel.getType())
                    .body(new File(filePath), FileUtils.getFileNameWithExt(filePath))
                    .build();
            Log.i(TAG, "image file mag: " + sendMessage);
            mMessageService.sendMessage(sendMessage, sendMessageListener);
        } else {
            sendFileMessage(filePath);
        }

    }

    /**
     * The reply bar is inflated from its ViewStub on first use only, and its close button is wired
     * to hideReplyView then. Later calls only show it and refill the name and content.
     */
    private void showRelpyView(ChatMessage message) {
        if (mReplyPopupView == null) {
            ViewStub replyViewStub = findViewById(R.id.chat_detail_reply_stub);
            replyViewStub.setVisibility(View.VISIBLE);
            mReplyPopupView = findViewById(R.id.chat_float_dialog);
            ImageView clostImg = mReplyPopupView.findViewById(R.id.iv_close);
            clostImg.setOnClickListener(clickedView -> hideReplyView());
        }
        mReplyPopupView.setVisibility(View.VISIBLE);
        mReplyMessage = message;

        TextView name = mReplyPopupView.findViewById(R.id.tv_name);
        TextView content = mReplyPopupView.findViewById(R.id.tv_content);

        name.setText(ResourceUtils.getString(R.string.chat_detail_reply_name, mReplyMessage.getFrom().getName()));
        content.setText(mReplyMessage.getContent());

        // Opens the keyboard after 100 ms and limits the primary menu to text, because a reply
        // goes out as a text message that quotes the original.
        KeyboardUtils.openSoftKeyboard(mInputMenu.getAtEditTextWrapper().getEditTextView(), 100L);
        mInputMenu.getPrimaryMenu().setOnlyTextMode(true);

        // In group chats the quoted sender is also inserted as an @ mention; single chats stop
        // here.
        if (mSessionModel.isSingleChat()) {
            return;
        }

        onAtUsers(Collections.singletonList(mReplyMessage.getFrom()));
    }

    /**
     * Handles a session whose status is disband or not-member. If the session is also marked
     * removed, the page finishes at once. Otherwise a one-button dialog appears on whatever
     * activity is on top. Any other status returns without doing anything.
     */
    private void showTipsWhenDisbandOrNotMember(Session.Status status, String sid, boolean removed) {
        if (mShowingDialog) {
            return;
        }
        if (removed && (status == Session.Status.DISBAND || status == Session.Status.NOT_MEMBER)) {
            safetyFinish();
            return;
        }
        String tips;
        if (status == Session.Status.DISBAND) {
            tips = getString(R.string.chat_session_disband_tip);
        } else if (status == Session.Status.NOT_MEMBER) {
            tips = getString(R.string.chat_session_quit_tip);
        } else {
            return;
        }
        mShowingDialog = true;
        AppCompatActivity currentActivity = BaseActivity.getCurrentActivity();
        // The dialog is shown on the top activity, which may be a page opened from this chat, so
        // the user sees it wherever they are.
        showDialog(currentActivity, tips, getString(R.string.ui_i_known), false, (dialogInterface, i) -> {
            mShowingDialog = false;
            if (isFinishing()) {
                return;
            }
            // When another page sits above this one, activityRefs is walked from its last entry
            // back, finishing each live activity until this one is reached. Cleared or destroyed
            // entries are skipped.
            if (currentActivity != this) {
                // 关闭压在本页之上的页面
                for (int j = activityRefs.size() - 1; j >= 0; j--) {
                    WeakReference<AppCompatActivity> reference = (WeakReference<AppCompatActivity>) activityRefs.get(j);
                    if (reference != null) {
                        AppCompatActivity activity = reference.get();
                        if (activity == null || activity.isDestroyed()) {
                            continue;
                        }
                        if (activity == ChatMessageActivity.this) {
                            break;
                        }
                        safetyFinish(activity);
                    }
                }
            }
            safetyFinish();
        });
    }

    /**
     * Opens the transfer dialog for this single session. Both success and failure only reset
     * popups.
     */
    private void showTransferConvDialog() {
        List<String> convIdList = new ArrayList<>();
        convIdList.add(mSessionModel.getSessionId());
        new TransferConvHelper(mActivity, convIdList, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean success) {
                Log.i(TAG, "showTransferConvDialog, aBoolean:%s", success);
                resetPopMenu();
            }

            @Override
            public void onException(int error, String reason) {
                resetPopMenu();
            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        }).showTransferConvDialog();
    }


    /**
     * Must run after the view model is created in initView. A cmd result is acted on only when its
     * status is explicitly false, so a null status is ignored. A takeover result shows a success
     * toast or a busy toast.
     */
    private void subscribe() {
        chatOrderActivityViewModel.getCmdMessageResultLiveData().observe(this, (cmdMessageResult) -> {
            if (cmdMessageResult.getStatus() != null && !cmdMessageResult.getStatus()) {
                Long errorCode = cmdMessageResult.getErrorCode();
                String errorMsg = cmdMessageResult.getErrorMsg();
                handleSendCmdError(errorCode, errorMsg);

            }
        });
        chatOrderActivityViewModel.getTakeoverResultLiveData().observe(this, success -> {
            if (success) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.transfer_conv_success_tips));
            } else {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.other_customer_service_is_handing));
            }
        });
    }


    /**
     * Disables the more button until a valid group arrives. A group with memberCount below 1 is
     * logged and dropped, which leaves the button disabled and mGroup unchanged. Otherwise mGroup,
     * the title, the model's member count, the list and the cached conversation are all updated.
     */
    public void getGroupInfo(String gid) {
        mMoreView.setEnabled(false);
        ImServices.getGroupService().getGroupByIdOnlyOwner(gid, DoraemonTools.newCallback(new ApiEventListener<Group>() {
            @Override
            public void onDataReceived(Group group) {
                ChatLog.d(TAG, "getGroupById:" + group);

                if (group != null) {
                    int memberCount = group.getMemberCount();
                    if (memberCount < 1) {
                        String params = String.format("gid:%s, memberCount:%d", getSessionCid(), memberCount);
                        ChatLog.e("getGroupMemberCount", params);

                        return;
                    }

                    mGroup = group;
                    mMoreView.setEnabled(true);
                    updateChatTitle(group.getName(), mGroup);
                    mSessionModel.setMemberCount(memberCount);

                    // The whole list is redrawn because admin and lecturer badges read mGroup
                    // through the list listener.
                    mMessageAdapter.notifyDataSetChanged();
                    ImServices.getConvService().updateConversation(group, null);
                }
            }
            @Override
            public void onException(int error, String reason) {
                ChatLog.printException("getGroupById", error, reason);
            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        }, ApiEventListener.class, this));
    }

    /**
     * Hides the bar and restores the full input menu, but keeps mReplyMessage. sendTextMessage
     * checks the bar's visibility, so a hidden bar means no quote is sent.
     */
    public void hideReplyView() {
        if (mReplyPopupView == null) {
            return;
        }
        mReplyPopupView.setVisibility(View.GONE);
        mInputMenu.getPrimaryMenu().setOnlyTextMode(false);
    }

    @Override
    public boolean enableSwipe() {
        return true;
    }

    @Override
    public void initView() {
        // The view model must exist before subscribe below and before any extend menu or card
        // action sends a cmd.
        chatOrderActivityViewModel = new ViewModelProvider(this).get(ChatOrderActivityViewModel.class);
        mChatMessageRecyclerView = findViewById(R.id.chat_detail_list_view);
        mInputMenu = findViewById(R.id.input_menu);
        mBottomBar = findViewById(R.id.bottom_bar);
        mTransferTv = findViewById(R.id.tv_transfer_list);

        mTitleTv = findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.ll_back);
        mMoreView = findViewById(R.id.fl_more);
        mQuietView = findViewById(R.id.iv_quite_mode);
        mPcOnlineView = findViewById(R.id.iv_pc_online);
        mTypeTv = findViewById(R.id.tv_type);

        mFloatingTv = findViewById(R.id.tv_floating);
        mDownFloatingTv = findViewById(R.id.tv_down_floating);

        //公告
        mGroupAnnounceLayout = findViewById(R.id.chat_group_announce_ll);
        mGroupExpandAnnounceLayout = findViewById(R.id.chat_group_announce);
        mGroupAnnounceTv = findViewById(R.id.tv_announce_content);
        mHideGroupAnnounceLayout = findViewById(R.id.rl_announce_hide);
        mShowGroupAnnounceTv = findViewById(R.id.tv_show_group_announce);
        // The helper receives every announcement view so it can switch between collapsed, expanded
        // and hidden modes itself.
        mAnnounceShowModeHelper = new AnnounceShowModeHelper(mGroupAnnounceTv, mGroupAnnounceLayout, mHideGroupAnnounceLayout, mShowGroupAnnounceTv, mGroupExpandAnnounceLayout);

        subscribe();
    }

    /**
     * Enters multi-select with the long-pressed message preselected. The input is hidden, the
     * forward button is enabled, the settings button is hidden and any reply bar is closed.
     */
    public void multiSelect(ChatMessage message) {
        mMultiSelectMode = true;
        message.setSelected(true);

        showInputMenu(false);
        mTransferTv.setEnabled(true);
        mMoreView.setVisibility(View.GONE);
        mMessageAdapter.notifyDataSetChanged();

        hideReplyView();
    }

    /**
     * Only RESULT_OK results are handled, so cancelled picks are ignored. Request 17 comes from
     * FileSelector and request 188 from the picture selector.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择文件
                case 17:
                    onChooseFile(data);
                    break;
                // 选择图片
                case 188:
                    onChoosePicture(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inserts mentions and opens the keyboard, ignoring single and system chats. For one second
     * touches on the list are ignored, so onTouch does not immediately close the keyboard that was
     * just opened.
     */
    public void onAtUsers(List<Contact> atUsers) {
        if (mSessionModel.isSingleChat() || mSessionModel.isSystemChat()) {
            return;
        }
        mInterceptTouchEvent = true;
        mInputMenu.insertAtUser(atUsers);
        KeyboardUtils.openSoftKeyboard(mInputMenu.getAtEditTextWrapper().getEditTextView(), 100L);
        UiHandler.runDelayed(() -> mInterceptTouchEvent = false, 1000L);

    }

    /**
     * Restores the draft when the window attaches, then closes the keyboard even if a draft was
     * restored.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        appendDraft();
        KeyboardUtils.closeSoftKeyboard(mActivity);
    }

    /**
     * Back first leaves multi-select mode; only a second press leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (mMultiSelectMode) {
            unselect();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_floating) {
            scrollToFloatingNavViewDismissPos();
        } else if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.fl_more) {
            navToChatSetting();
        } else if (id == R.id.tv_transfer_list) {
            // Forwarding as one combined message is capped at 100. With 101 selected, a dialog
            // shows and the selection stays; otherwise the messages are forwarded and multi-select
            // ends.
            List<ChatMessage> selectList = mMessageAdapter.getSelectedList();
            if (selectList.size() > 100) {
                showDialog(null, getString(R.string.chat_detail_merge_num_overflow, 100), getString(R.string.ui_i_known), null);
                return;
            }
            SessionUtils.transferMessages(mActivity, selectList, MessageForwardType.COMBINE,mSessionModel);
            unselect();
        }
    }

    /**
     * release runs after super.onDestroy and still uses the views and mSessionModel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        reportPageLeave();
        if (mSelectTextHelper != null) {
            mSelectTextHelper.destroy();
        }
    }

    /**
     * Opens a message by its local type. Images open in a gallery of every image message in the
     * adapter. Files with a local copy open in another app, or else on the preview page. Merged
     * messages open in their own page, and center cards send a cmd.
     */
    public void onMessageItemClick(ChatMessage message) {
        if (message == null || message.getLocalType() == null) {
            ChatLog.w(TAG, "onMessageItemClick message:" + message);
            return;
        }
        switch (message.getLocalType()) {
            case IMAGE:
                //预览图片
                ChatUtils.previewImageList(ChatMessageActivity.this, (ChatImageMessage) message, mMessageAdapter.getAllImageMessageList());
                break;
            case FILE:
                FileBody fileBody = ((ChatFileMessage) message).getFileBody();
                if (fileBody != null && fileBody.getFile() != null) {
                    ThirdAppPreviewFileUtils.openFile(this, fileBody.getFile(),fileBody.getFileName());
                } else {
                    NavUtils.navToFilePreviewPage(ChatMessageActivity.this, (ChatFileMessage) message, mSessionModel);
                }
                break;
            case MERGE:
                NavUtils.navToChatMergePage(ChatMessageActivity.this, (ChatMergeMessage) message, mSessionModel);
                break;
            case KTT_CENTER_CARD:
                // The card's description button carries a method name and a JSON string of
                // parameters. The string is parsed into a map, and both the string and the map go
                // to sendCmdMessage. Any failure along the chain, such as a missing button, action
                // or params, is caught and only the element is logged.
                KttCenterCardBody body = ((ChatKttCenterCardMessage) message).getKttCenterCardBody();
                if (body != null && body.getInfo() != null) {
                    KttCenterCardMessage.KttCenterCardInfo.CenterCardElement element = body.getInfo().getDescButtonElement();
                    if (element != null) {
                        try {
                            KttCenterCardMessage.KttCenterCardInfo.Params params = element.button.clickAction.params;
                            String functionId = params.methodName;
                            String sendBody = params.methodParam;
                            Type type = new TypeToken<HashMap<String, Object>>() {
                            }.getType();
                            HashMap<String, Object> map = JsonUtils.fromJson(sendBody, type);
                            chatOrderActivityViewModel.sendCmdMessage(functionId, sendBody, map);
                        } catch (Exception e) {
                            PLog.i(TAG, "element : " + element);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Long-pressing a text bubble also starts word selection. Copying the selected text puts it on
     * the clipboard and closes popups. Dragging the handles hides the action menu, and selecting
     * all text shows it again.
     */
    public void onMessageItemLongClick(View messageView, ChatMessage message) {
        if (message == null || message.getLocalType() == null) {
            ChatLog.w(TAG, "onMessageItemLongClick message:" + message);
            return;
        }
        if (messageView instanceof TextView) {
            mSelectTextHelper.setSelectedAllIsShowWindow(false);
            mSelectTextHelper.changeTextView((TextView) messageView, new OnSelectListener() {

                @Override
                public void onTextSelected(String content) {
                    PasteboardUtils.setPasteboard(content);
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.toast_finish_copy));
                    resetPopMenu();
                }

                @Override
                public void onForwardSelected(String content) {
                    resetPopMenu();
                }

                @Override
                public void onMoving(View onMovingView) {
                    if (mLongPressMenu != null && mLongPressMenu.isShowing()) {
                        mLongPressMenu.dismiss();
                    }
                }

                @Override
                public void onSelectedAllChanged(View view, boolean isSelectedAll) {
                    if (mLongPressMenu != null) {
                        if (isSelectedAll) {
                            mLongPressMenu.show(mInputMenu.isSoftKeyboardPop());
                        } else
                            mLongPressMenu.dismiss();
                    }
                }
            });
        }

        // Each handler decides whether its action applies to this message. The titles are matched
        // again by string in showOnLongClickDialog, so both places must use the same string
        // resources.
        List<MenuItem> menuItemList = new ArrayList<>();
        if (ChatCopyHandler.isSupport(message)) {
            MenuItem actionItem = new MenuItem(getString(R.string.chat_detail_action_copy), R.drawable.ic_chat_menu_copy);
            menuItemList.add(actionItem);
        }
        if (ChatForwardHandler.isSupport(message)) {
            MenuItem actionItem = new MenuItem(getString(R.string.chat_detail_action_transfer), R.drawable.ic_chat_menu_forward);
            menuItemList.add(actionItem);
        }
        if (ChatMultiSelectHandler.isSupport(message)) {
            MenuItem actionItem = new MenuItem(getString(R.string.chat_detail_action_multi_select), R.drawable.ic_chat_menu_muti_select);
            menuItemList.add(actionItem);
        }

        // Reply support also depends on the session, not only on the message.
        if (ChatReplyHandler.isSupport(mSessionModel, message)) {
            MenuItem actionItem = new MenuItem(getString(R.string.chat_detail_action_answer), R.drawable.ic_chat_menu_reply);
            menuItemList.add(actionItem);
        }

        // Revoke gets the admin flag only once mGroup is loaded. Before that, and in single chats,
        // the user is treated as non-admin.
        if (ChatRevokeHandler.isSupport(mGroup != null && mGroup.isAdminOrManager(mSessionModel.getMyself()), message)) {
            MenuItem actionItem = new MenuItem(getString(R.string.chat_detail_action_revoke), R.drawable.ic_chat_menu_revoke);
            menuItemList.add(actionItem);
        }
        // No applicable action means no menu at all, not an empty one.
        if (CollectionUtils.isEmpty(menuItemList)) {
            ChatLog.i(TAG, "NO ACTION!");
            return;
        }
        showOnLongClickDialog(messageView, message, menuItemList);
    }

    /**
     * The new intent is stored first so that release and setUpView read it. release tears down the
     * old session, and setUpView loads the one from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        release();//先释放之前的数据
        setUpView();//加载新的数据
    }

    /**
     * Closes popups and drops input focus when the page is paused, so none of them stays open over
     * another page.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetPopMenu();
        mInputMenu.clearFocus();
    }

    /**
     * A null event fails the precondition. Group info is refetched only when the event is for this
     * page's group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGroupInfo(GroupInfo info) {
        Preconditions.checkArgument(info != null);

        if (!TextUtils.equals(mGroupId, info.getGroupId())) {
            return;
        }

        ChatLog.d(TAG, "group:" + info);
        getGroupInfo(mGroupId);
    }

    /**
     * Accepts only the picker result for mAtMemberRequestId. Each chosen UserModel is converted to
     * its user, and the users are inserted as mentions unless the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserList(ContactChooseResult result) {
        Preconditions.checkArgument(result != null && result.getUserList() != null);

        if (result.getRequestId() != mAtMemberRequestId) {
            return;
        }

        ChatLog.i(TAG, result.toString());
        List<Contact> list = new ArrayList<>();
        for (UserModel userModel : result.getUserList()) {
            list.add(userModel.getUser());
        }
        if (list.isEmpty()) {
            return;
        }
        onAtUsers(list);
    }

    /**
     * Only failures of the send-message path become the error dialog. The event's error code is
     * boxed as a Long for handleSendCmdError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvChatApiErrorEvent(ChatApiErrorEvent event) {
        Preconditions.checkNotNull(event);
        Log.i(TAG, "onRecvChatApiErrorEvent, event:" + event);
        if (TextUtils.equals(event.getPath(), SEND_MESSAGE_PATH)) {
            Long errorCode = Long.valueOf(event.getErrorCode());
            String errorMsg = event.getErrorMsg();
            handleSendCmdError(errorCode, errorMsg);
        }
    }

    /**
     * Finishes the page only when the quit group is the current session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvQuitGroupEvent(QuitGroupEvent event) {
        Log.i(TAG, "onRecvQuitGroupEvent, event:" + event);
        Preconditions.checkNotNull(event);
        String sid = event.getSid();
        if (TextUtils.equals(sid, mSessionModel.getSessionId())) {
            finish();
        }
    }

    /**
     * Reports the page coming back to the front after it was stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
        reportPageBack();
    }

    /**
     * Resumes a pending list task, if there is one, and sends a heartbeat for this page name on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        PageReporter.INSTANCE.onPageResume(getClass().getName());
        if (mChatMessageRecyclerView != null) {
            mChatMessageRecyclerView.checkAndResumeLastTask();
        }
        ImServices.getConvService().heartbeat("chat_message_page", null);
    }

    /**
     * Taps in quick succession are ignored. With a position of 0 or more, a new-message divider
     * using that row's local id is inserted there and the list jumps to it; a negative position
     * does nothing.
     */
    public void scrollToFloatingNavViewDismissPos() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        int pos = mFloatingNavViewHelper.getDismissPos();
        ChatLog.i(TAG, "dismissPos:" + pos);
        if (pos >= 0) {
            long localId = mMessageAdapter.getLocalId(pos);
            mMessageAdapter.addMessage(pos, ChatNewMessage.make(localId));
            seekTo(pos);
        }
    }

    /**
     * Also used for videos. The file name with extension comes from the path, and the message is
     * addressed by session id, opposite id and session type.
     */
    public void sendFileMessage(@NonNull String filePath) {
        Message message = MessageBuilder.newFileMessage()
                .base(getIdentifier(), getSessionCid(), mSessionModel.getOppositeUniqueId(), mSessionModel.getType())
                .body(new File(filePath), FileUtils.getFileNameWithExt(filePath))
                .build();
        ChatLog.d(TAG, "sendFileMessage:" + message);
        mMessageService.sendMessage(message, sendMessageListener);
        reportSendMessage();
    }

    /**
     * Uses the compressed copy when the media reports compression, otherwise the original path.
     * Width and height are sent with the file.
     */
    public void sendImageMessage(LocalMedia media) {
        String path;
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else {
            path = media.getPath();
        }
        String format = String.format("isCompressed:%b, path:%s", media.isCompressed(), path);
        ChatLog.i(TAG, format);
        Message message = MessageBuilder.newImageMessage()
                .base(getIdentifier(), getSessionCid(), mSessionModel.getOppositeUniqueId(), mSessionModel.getType())
                .body(new File(path), FileUtils.getFileNameWithExt(path), media.getWidth(), media.getHeight())
                .build();
        ChatLog.d(TAG, "sendImageMessage:" + message);
        mMessageService.sendMessage(message, sendMessageListener);
        reportSendMessage();
    }

    /**
     * Trims trailing whitespace, then quotes the reply target only while the reply bar is visible.
     * After a quoted send attempt the bar is hidden and the target cleared, even when the send was
     * rejected for length or failed.
     */
    public void sendTextMessage(String text, List<String> atUids) {
        text = StringUtils.Companion.trimEnd(text);
        if (mReplyPopupView != null && mReplyPopupView.getVisibility() == View.VISIBLE
                && mReplyMessage != null) {
            sendTextMessage(text, atUids, mReplyMessage.getMessage());
            mReplyPopupView.setVisibility(View.GONE);
            mReplyMessage = null;
        } else {
            sendTextMessage(text, atUids, null);
        }
    }

    /**
     * Videos are sent as file messages after a size check. A 25 MB file, 26214400 bytes, is at
     * least MAX_VIDEO_SIZE, so a toast shows and nothing is sent.
     */
    public void sendVideoMessage(LocalMedia media) {
        String filePath = media.getPath();
        long videoFileSize = AndTools.getVideoFileSize(new File(filePath));
        if (videoFileSize >= MAX_VIDEO_SIZE) {
            ToastUtils.showToastById(R.string.chat_attach_take_video_overflow_tip);
            return;
        }
        sendFileMessage(filePath);
    }

    public void setUpFloatingView() {
        // The pair's first value says whether the hint may show, and the second is the text it
        // displays.
        Pair<Boolean, String> pair = mFloatingNavViewHelper.canShowFloatingNavView();
        Log.i(TAG, "setUpFloatingView, pair:%s", pair);
        if (pair.first) {
            mFloatingTv.setVisibility(View.VISIBLE);
            mFloatingTv.setOnClickListener(this);
            mFloatingTv.setText(pair.second);
        } else {
            mFloatingTv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list listener, then sets up the list and reads the adapter, layout manager and
     * recycler view from it. The floating helper is created last. Callbacks that use these fields
     * therefore depend on this setup having finished.
     */
    public void setUpRecyclerView() {
        resetPopMenu();

        mMessageListListener = new ChatMessageRecyclerView.MessageListListener() {
            @Override
            public boolean isAdmin(Contact user) {
                // Admin and lecturer checks return false until mGroup is loaded.
                return user != null && mGroup != null && mGroup.isAdminOrManager(user);
            }

            @Override
            public boolean isLecturer(Contact user) {
                return user != null && mGroup != null && mGroup.isLecturer(user);
            }

            @Override
            public void onAtUser(Contact atUser) {
                resetPopMenu();
                onAtUsers(Collections.singletonList(atUser));
            }

            // Only null checks and a popup reset take effect here; single chats stop early.
            @Override
            public void onClickUserAvatar(Contact user) {
                if (user == null) {
                    return;
                }
                String uid = user.getCid();
                if (uid == null) {
                    return;
                }
                resetPopMenu();
                if (mSessionModel.isSingleChat()) {
                    return;
                }
                Session session = Session.from(user);
                if (session == null) {
                    Log.i(TAG, "onClickUserAvatar, user:%s", user);
                }
            }

            @Override
            public void onDataReceived(@NonNull List<ChatMessage> list, boolean atBottom) {
                // Hint updates are posted to the main handler. At the bottom the top hint is
                // rebuilt; otherwise only the lower hint is refreshed.
                if (atBottom) {
                    mUiHander.post(() -> setUpFloatingView());
                } else {
                    mUiHander.post(() -> mFloatingNavViewHelper.updateDownFloatingNavView(mDownFloatingTv));
                }
            }

            @Override
            public void onException(int error, String reason) {
                ChatLog.printException("ChatMessageActivitymMessageListListener", error, reason);
            }

            @Override
            public long getMaxReadMid() {
                return mMessageAdapter.getMaxReadMid();
            }

            @Override
            public void onItemClick(ChatMessage message) {
                onMessageItemClick(message);
            }

            @Override
            public void onItemLongClick(View view, ChatMessage message) {
                onMessageItemLongClick(view, message);
            }

            // The forward button is enabled only while at least one message is selected.
            @Override
            public void onItemSelected(ChatMessage message) {
                List<ChatMessage> selectList = mMessageAdapter.getSelectedList();
                mTransferTv.setEnabled(selectList.size() > 0);
            }

            @Override
            public SessionModel getSessionModel() {
                return mSessionModel;
            }

            // Only revoke prompts can be re-edited. Within five minutes, 300000 ms, of the revoke
            // time, the original text is appended to the input when present. After that a dialog
            // explains the limit and the list is redrawn.
            @Override
            public void onReEditMessage(ChatMessage chatMessage) {
                if (chatMessage instanceof PromptMessage) {
                    PromptMessage message = (PromptMessage) chatMessage;
                    if (DateTimeUtils.isCloseEnough(message.getPromptBody().getRevokeTime(), System.currentTimeMillis(), 5 * 60 * 1000)) {
                        PromptBody body = message.getPromptBody();
                        if (body.getOriginBody() != null) {
                            mInputMenu.appendText(body.getOriginBody().getText());
                        }
                    } else {
                        String tip = getString(R.string.chat_detail_reedit_time_overflow, 5L);
                        showDialog(null, tip, getString(R.string.ui_i_known), null);
                        mMessageAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Resends the underlying SDK message with the shared listener, after closing popups.
            @Override
            public void onResendMessage(ChatMessage message) {
                ChatLog.d(TAG, "onResendMessage:" + message);
                resetPopMenu();
                mMessageService.resendMessage(message.getMessage(), sendMessageListener);
            }

            // Opens the full view by type. Files reuse onMessageItemClick, an image previews only
            // itself, and other types only log.
            @Override
            public void onSeeMore(ChatMessage message) {
                resetPopMenu();
                ChatLog.i(TAG, "onSeeMore, ChatMessage:" + message);
                LocalType type = message.getLocalType();
                if (type == LocalType.TXT) {
                    NavUtils.navToChatMessageDetailPage(mActivity, message, mSessionModel);
                } else if (type == LocalType.IMAGE) {
                    ChatImageMessage imageMessage = (ChatImageMessage) message;
                    ChatUtils.previewImageList(mActivity, imageMessage, Collections.singletonList(imageMessage));
                } else if (type == LocalType.FILE) {
                    onMessageItemClick(message);
                } else if (type == LocalType.MERGE) {
                    NavUtils.navToChatMergePage(mActivity, (ChatMergeMessage) message, mSessionModel);
                } else {
                    ChatLog.i(TAG, "onSeeMore, do nothing:" + message);
                }
            }

            @Override
            public void onShowTimeStamp(ChatMessage message) {

            }

            // Finishing pages skip this. When scrolling stops, the lower floating hint is
            // refreshed.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFloatingNavViewHelper.updateDownFloatingNavView(mDownFloatingTv);
                }
            }

            // Hides the top hint once the first visible row is at position 0 or its message id is
            // at or below mLastReadMsgId. With a last read id of 500, a top row of 498 hides it
            // and a top row of 520 keeps it.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int topPos = mLayoutManager.findFirstVisibleItemPosition();
                if (topPos >= 0 && mFloatingTv.getVisibility() == View.VISIBLE
                        && (topPos == 0 || mMessageAdapter.getItem(topPos).getMsgId() <= mLastReadMsgId)) {
                    mFloatingTv.setVisibility(View.GONE);
                }
            }

            // Touching the list closes popups, keyboard and extend menu and clears input focus,
            // unless onAtUsers has just set the intercept flag.
            @Override
            public void onTouch(View recyclerView, MotionEvent ev) {
                if (mInterceptTouchEvent) {
                    return;
                }
                resetPopMenu();
                KeyboardUtils.closeSoftKeyboard(mInputMenu);
                mInputMenu.hideExtendMenuContainer();
                mInputMenu.getAtEditTextWrapper().getEditTextView().clearFocus();
            }

            @Override
            public boolean isMultiSelectMode() {
                return mMultiSelectMode;
            }

            // The order card shown in the list is sent through sendChatOrderItem, which removes
            // the local mock card on success.
            @Override
            public void onSendOrderItem(@NonNull SelectedOrderInfo selectedOrderInfo, ChatMessage chatMessage) {
                sendChatOrderItem(selectedOrderInfo, chatMessage);
            }

        };
        // The listener, session model and anchor id are passed in here. The adapter and layout
        // manager fields are only valid after this call.
        mChatMessageRecyclerView.setUpRecyclerView(mSessionModel, mMessageListListener, mAnchorMsgId, this);
        mRecyclerView = mChatMessageRecyclerView.getRecyclerView();
        mMessageAdapter = mChatMessageRecyclerView.getChatMessageAdapter();
        mLayoutManager = mChatMessageRecyclerView.getLayoutManager();

        // Built after the adapter and layout manager exist, since it reads both to compute hint
        // positions.
        mFloatingNavViewHelper = new FloatingNavViewHelper(mSessionModel, mMessageAdapter, mLayoutManager);
    }

    /**
     * Shows the session name first without group details. Non-group sessions hide the more button
     * and stop. Group sessions disable it, resolve the group id on a worker thread and post back
     * to the main thread.
     */
    public void setUpTitleBar() {
        mBackView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mTransferTv.setOnClickListener(this);
        ((ImageView) mMoreView.findViewById(R.id.iv_more)).setImageResource(R.drawable.chat_icon_more);

        mMoreView.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(mSessionModel.getName());
        String sessionName = mSessionModel.getName();
        mPcOnlineView.setVisibility(View.GONE);
        updateChatTitle(sessionName, null);
        mTypeTv.setVisibility(View.GONE);

        if (!mSessionModel.isGroupChat()) {
            mMoreView.setVisibility(View.GONE);
            return;
        }
        mMoreView.setEnabled(false);
        String sid = mSessionModel.getSessionId();
        ThreadPool.getInstance().addTask(() -> {
            String gid = SessionUtils.getSessionCid(sid);
            mUiHander.post(() -> {
                // The posted work is dropped when the page is destroyed, a group id is already
                // set, or the session changed while the lookup ran. This keeps one group listener
                // per session.
                if (isDestroyed() || mGroupId != null || !TextUtils.equals(sid, mSessionModel.getSessionId())) {
                    return;
                }
                mGroupId = gid;
                boolean res = ImServices.getObserverService().addOnGroupChangeListener(mGroupId, mGroupChangeListener);
                ChatLog.i(TAG, String.format("addOnGroupChangeListener, res:%b, gid:%s", res, mGroupId));
                getGroupInfo(mGroupId);
            });
        });
    }

    /**
     * Reads the session model from the intent and builds the page; without one the page finishes.
     * The order is: title bar, list, input menu, read mark, status check, send listener, text
     * selection and input visibility.
     */
    @Override
    public void setUpView() {
        Serializable serializable = getIntent().getSerializableExtra("key_chat_session_model");
        if (serializable instanceof SessionModel) {
            mSessionModel = (SessionModel) serializable;
            // The last read id is kept separately from the anchor, because the anchor may come
            // from the intent instead.
            mLastReadMsgId = WrapperUtils.convertLong(mSessionModel.getSession().getLastReadMsgId(), 0L);
            setPageSn("115150");
            reportPageLoad();
            //初始化锚点
            mAnchorMsgId = getIntent().getLongExtra("key_chat_local_id", 0L);
            // With no local id extra and 3 unread messages, a last read id of 500 becomes the
            // anchor. With an extra of 800, 800 is kept regardless of unread count.
            if (mAnchorMsgId <= 0L && mSessionModel.getUnReadNum() > 0) {
                mAnchorMsgId = WrapperUtils.convertLong(mSessionModel.getSession().getLastReadMsgId());
            }
            Log.i(TAG, "mSessionModel:%s, mAnchorMsgId:%s", mSessionModel, mAnchorMsgId);
            // Registered once per session. For the first matching session the listener rebuilds
            // mSessionModel, refreshes the title and checks for disband or not-member, then stops
            // scanning the batch.
            if (mSessionChangeListener == null) {
                //监听Session状态
                mSessionChangeListener = sessions -> {
                    ChatLog.d("ChatMessageActivity addOnSessionsChangeListener:" + sessions);
                    for (Session session : sessions) {
                        if (session != null && TextUtils.equals(session.getSid(), mSessionModel.getSessionId())) {
                            mSessionModel = new SessionModel(session);
                            updateChatTitle(mSessionModel.getName(), mGroup);
                            Session.Status status = session.getStatus();
                            //检查 群状态
                            String sid = session.getSid();
                            if (status != null && sid != null) {
                                switch (status) {
                                    case DISBAND:
                                    case NOT_MEMBER:
                                        showTipsWhenDisbandOrNotMember(status, sid, session.isRemoved());
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                    }
                };
                ImServices.getObserverService().addOnSessionsChangeListener(mSessionChangeListener);
            }
            setUpTitleBar();
            // The list must be set up before setupInputMenu, whose callbacks use the adapter and
            // recycler view.
            setUpRecyclerView();
            setupInputMenu();
            String convId = mSessionModel.getSessionId();
            ImServices.getConvService().markConvRead(convId, null);

            // Checks the status the page was opened with, so a session that is already disbanded
            // shows the dialog or finishes right away.
            showTipsWhenDisbandOrNotMember(mSessionModel.getStatus(), mSessionModel.getSessionId(), mSessionModel.isRemoved());

            // The send listener is built here, after the input menu; messages are sent only on
            // later user actions.
            initSendMessageListener();

            setUpSelectTextHelper();
            checkAndHideInput();
            handleInvisibleUnparseMessages();
            SyncService.getInstance().sync(Collections.singletonList(4));
        } else {
            finish();
        }
    }

    private void handleInvisibleUnparseMessages() {
    }

    /**
     * Configures the input menu once. The customer flag and transfer visibility are set in
     * ChatExtendMenuConfig before the menu list is fetched below. Transfer is visible only when
     * the session allows it and is a customer session; a customer session with transfer disabled
     * hides it.
     */
    public void setupInputMenu() {
        if (mHasSetupInputMenu) {
            // 只执行一次锕
            return;
        }
        boolean isCustomer = this.mSessionModel.getSessionType().isCustomer();
        ChatExtendMenuConfig.setIsCustomerSession(isCustomer);
        boolean transferConGrayConfig = mSessionModel.isTransferConvEnable();
        boolean isVisiable = transferConGrayConfig ? isCustomer : false;
        ChatExtendMenuConfig.setTransferConvVisible(isVisiable);
        // Receiver for the order picker, tied to the activity lifecycle. Result 3 with a chosen
        // item adds a local mock order message after the last valid local id and scrolls to the
        // bottom. Sending the real card later removes it in sendChatOrderItem.
        ResultReceiver selectOrderCallback = new WeakMainResultReceiver(new LifecycleReceiver(this.getLifecycle()) {
            @Override
            public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
                switch (resultCode) {
                    // 选中订单后发送
                    case 3:
                        if (resultData != null) {
                            ChatOrderItem chatOrderItem = (ChatOrderItem) resultData.getSerializable("choose_item");
                            ChatMockOrderMessage chatOrderMessage = ChatMockOrderMessage.make(mMessageAdapter.getLastMessageValidLocalId(), chatOrderItem);
                            // 添加订单成功
                            mMessageAdapter.forceAdd(chatOrderMessage);
                            //跳转到底部
                            mChatMessageRecyclerView.forceSelectLast();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Dispatches extend menu item ids. Most customer-service actions look up the cached
        // visitor user number for this session and report their click.
        ChatExtendMenu.ChatExtendMenuItemClickListener extendMenuListener = new ChatExtendMenu.ChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int id, View extendMenuButton) {
                switch (id) {
                    // 读取相册，类似 微信的功能
                    case 1:
                        // 图片选择器
                        ImagePickerBuilder pickerBuilder = ImagePickerFactory.ofActivity(ChatMessageActivity.this)
                                .withCapture(true)
                                .withMediaType(MediaType.ALL)
                                .withMaxSelectable(9)
                                .withCountable(false);

                        // Each returned path is sent as a video when the URL looks like a video,
                        // otherwise as an image. The picker allows capture and up to 9 items of
                        // any media type.
                        pickerBuilder.withSelectionCallback((paths, originOrCompressedImage) -> {
                            for (String path : paths) {
                                Log.i(TAG, "ITEM_PICTURE, path:%s", path);

                                if (MimeTypeUtils.isVideoUrl(path)) {
                                    sendVideoMessage(new LocalMedia(path));
                                } else {
                                    sendImageMessage(new LocalMedia(path));
                                }
                            }
                            return null;
                        });

                        pickerBuilder.requestPermissionAndStart();
                        break;
                    // 打开相机拍照
                    case 2:
                        // Camera dialog for up to 9 pictures, each sent as an image message.
                        new PickPictureDialog(mActivity, 9, list -> {
                            for (LocalMedia media : list) {
                                Log.i(TAG, "ITEM_TAKE_PICTURE, path:%s", media);
                                sendImageMessage(media);
                            }
                        }).show();
                        reportCustomerElementClick(7331580);
                        break;
                    // 打开相机摄像
                    case 3:
                        // Recorded videos still pass the size check in sendVideoMessage before
                        // sending.
                        new PickVideoDialog(mActivity, list -> {
                            for (LocalMedia media : list) {
                                Log.i(TAG, "ITEM_TAKE_VIDEO, path:%s", media);
                                sendVideoMessage(media);
                            }
                        }).show();
                        reportCustomerElementClick(7331581);
                        break;
                    // 打开文件
                    case 4:
                        FileSelector.chooseFile(ChatMessageActivity.this);
                        break;
                    // 客户订单
                    case 5:
                        // Order picker for this session's uid and visitor user number. Its results
                        // arrive through selectOrderCallback.
                        String uid = ImClient.getUid(mSessionModel.getSessionId());
                        String visitorUserNo = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                        SelectOrderDialog.Companion.newInstance(9,
                                uid,
                                visitorUserNo,
                                selectOrderCallback)
                                .show(getSupportFragmentManager(), "select_order_dialog_2");
                        reportCustomerElementClick(7331582);
                        break;
                    // 商城营销活动
                    case 6:
                        String visitorUserNo1 = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                        SelectActivityDialog.Companion.newInstance(mSessionModel.getSessionId(), visitorUserNo1)
                                .show(getSupportFragmentManager(), "select_activity_dialog_1");
                        reportCustomerElementClick(7331583);
                        break;
                    // 邀请帮卖
                    case 7:
                        String visitorUserNo2 = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                        sendHelpSaleCard(visitorUserNo2);
                        reportCustomerElementClick(7331584);
                        break;
                    // 提醒设置
                    case 8:
                        Bundle bundle = new Bundle();
                        String visitorUserNo3 = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                        PLog.i(TAG, "visitorUserNo : " + visitorUserNo3 + "  sessionId : " + mSessionModel.getSessionId());
                        bundle.putString("key_chat_managed_uid", visitorUserNo3);
                        bundle.putString("key_conv_session_id", mSessionModel.getSessionId());
                        Router.build("chat_remind_setting_page")
                                .with(bundle)
                                .go(ChatMessageActivity.this);
                        reportCustomerElementClick(7331585);
                        break;
                    // 专属优惠券
                    case 9:
                        // The coupon dialog gets the visitor number only when one is cached and
                        // non-empty; otherwise the list is empty.
                        ArrayList<String> userNoList = new ArrayList<>();
                        String visitorUserNo4 = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                        if (!TextUtils.isEmpty(visitorUserNo4)) {
                            userNoList.add(visitorUserNo4);
                        }
                        SendExclusiveCouponDialog.Companion.newInstance(userNoList, null).show(getSupportFragmentManager(), "send_exclusive_coupon_dialog");
                        reportCustomerElementClick(7331586);
                        break;
                    // 转接会话
                    case 10:
                        Log.i(TAG, "ITEM_TRANSFER_CONV click");
                        showTransferConvDialog();
                        reportCustomerElementClick(7331598);
                    default:
                        break;
                }
            }
        };

        // 注册自定义扩展菜单
        List<ChatExtendMenuInfo> extendMenuInfos = ChatExtendMenuConfig.getChatExtendMenu();
        // Each configured item is registered with the same listener before setup is called.
        for (int i = 0; i < extendMenuInfos.size(); i++) {
            mInputMenu.registerExtendMenuItem(extendMenuInfos.get(i), extendMenuListener);
        }

        mInputMenu.setup();
        mInputMenu.setChatInputMenuListener(new ChatInputMenu.ChatInputMenuListener() {

            // Typing exactly SESSION_BACK_DOOR shows the session id in a dialog, and confirming
            // copies it to the clipboard. The typed text stays in the input.
            @Override
            public void onEditTextChanged(String text) {
                //添加用户id 后门
                if (TextUtils.equals(text, SESSION_BACK_DOOR)) {
                    showDialog(String.valueOf(mSessionModel.getSessionId()), (dialog, which) -> {
                        PasteboardUtils.setPasteboard(mSessionModel.getSessionId());
                        ToastUtils.showToastById(R.string.toast_finish_copy);
                    });
                }
            }

            // Gaining focus scrolls to the newest message; losing it clears the touch intercept
            // flag.
            @Override
            public void onEditTextFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    mChatMessageRecyclerView.forceSelectLast();
                } else {
                    mInterceptTouchEvent = false;
                }
            }

            // Typing @ opens the member picker only in group sessions whose group has loaded.
            // Search bar and tip rows insert nothing; member rows become a user, and the all entry
            // becomes the at-all user. The admin flag lets the dialog offer the all entry.
            @Override
            public void onInsertAtChar() {
                if (mSessionModel.isSingleChat()) {
                    return;
                }
                if (mGroup == null) {
                    Log.w(TAG, "mGroup == null");
                    return;
                }
                ChatAtGroupMemberDialog atMenuDialog = new ChatAtGroupMemberDialog(mActivity);
                atMenuDialog.setMemberClickListener(item -> {
                    User atUser = null;
                    Object data = item.getData();
                    ChatAtItemType type = item.getItemType();
                    switch (type) {
                        case SEARCH_BAR:
                            Log.i(TAG, "setMemberClickListener SEARCH_BAR");
                            return;
                        case GROUP_MEMBER:
                            atUser = User.from((GroupMember) data);
                            break;
                        case AT_ALL:
                            atUser = User.getAtAll();
                            break;
                        case GROUP_MEMBER_TIP:
                            return;
                        default:
                            break;
                    }
                    mInputMenu.insertAtUser(Collections.singletonList(atUser));
                });
                atMenuDialog.showMenu(mGroup, mGroup.isAdminOrManager(mSessionModel.getMyself()));
            }

            // The keyboard appearing closes popups and scrolls to the newest message.
            @Override
            public void onKeyboardShow() {
                resetPopMenu();
                //跳转到底部
                mChatMessageRecyclerView.forceSelectLast();
            }

            // Each mentioned contact is reduced to its cid before sending.
            @Override
            public void onSendMessage(String displayContent, @NonNull List<Contact> atUsers) {
                ChatLog.d("onSendMessage: displayContent %s", displayContent);
                List<String> atUids = new ArrayList<>();
                for (Contact atUser : atUsers) {
                    ChatLog.d("atUser: %s", atUser.toString());
                    atUids.add(atUser.getCid());
                }
                sendTextMessage(displayContent, atUids);
            }

            @Override
            public void onShowExtendMenuContainer() {
                //跳转到底部
                mChatMessageRecyclerView.forceSelectLast();
            }

            @Override
            public void onToggleEmojiconClicked() {

            }

            // Quick reply result 2022 carries the chosen item, which is sent without mentions and
            // marked as recently used. The order tip opens the same picker as extend item 5. The
            // portrait tip reports the visitor number and opens the portrait route with it.
            @Override
            public void onTipClick(ChatTipMenuType menuType) {
                if (menuType.isQuickReply()) {
                    reportCustomerElementClick(7331579);
                    ResultCallback<Bundle> callback = (resultCode, resultData) -> {
                        if (resultCode == 2022) {
                            QuickReplyMessageItem clickItem = (QuickReplyMessageItem) resultData.getSerializable("key_quick_reply_message_item");
                            // 发送这条消息
                            sendTextMessage(clickItem.getMessageContent(), null);
                            // 更新点击次数
                            ImServices.getConvService().updateLastUsedQuickReply(clickItem.getMessageId(), null);
                        }
                    };
                    new QuickReplyDialog(mActivity, callback).show();
                } else if (menuType.isUserOrder()) {
                    // 客户订单
                    reportCustomerElementClick(7331578);
                    String uid = ImClient.getUid(mSessionModel.getSessionId());
                    String visitorUserNo = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                    SelectOrderDialog.Companion.newInstance(9,
                            uid,
                            visitorUserNo,
                            selectOrderCallback)
                            .show(getSupportFragmentManager(), "select_order_dialog_1");
                } else if (menuType.isUserPortrait()) {
                    // 用户画像
                    String uid = ImClient.getUid(mSessionModel.getSessionId());
                    String visitorUserNo = ImServices.getConvService().getCachedVisitorUserNo(mSessionModel.getSessionId());
                    Log.i(TAG, "isUserPortrait, userNo:%s, visitorUserNo:%s", uid, visitorUserNo);
                    PmmReporter.reportCustomStringValue(90692L, "custom_user_portrait", visitorUserNo);
                    Router.build("/user_portrait").with("FLUTTER_BACKGROUND_MODE", "transparent").with("user_no", visitorUserNo).go(mActivity);
                }
            }
        });
        // Tip menu only for customer sessions; setting the flag last means a failure above lets a
        // later call try again.
        mInputMenu.showTipMenu(mSessionModel.getSessionType().isCustomer());
        mHasSetupInputMenu = true;
    }

    /**
     * Passing true hides the bottom bar, shows the input unless this is a system chat, and
     * disables forwarding. Passing false does the reverse and also drops focus and closes the
     * keyboard.
     */
    public void showInputMenu(boolean show) {
        mBottomBar.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!mSessionModel.isSystemChat()) {
            mInputMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        mTransferTv.setEnabled(show);
        if (!show) {
            mInputMenu.clearFocus();
            KeyboardUtils.closeSoftKeyboard(this);
        }
    }

    /**
     * Menu clicks are dispatched by comparing the item title with string resources. Selection
     * highlighting is reset before any action runs.
     */
    public void showOnLongClickDialog(View messageView, ChatMessage message, List<MenuItem> menuItemList) {
        if (mLongPressMenu != null) {
            mLongPressMenu.dismiss();
        }
        mLongPressMenu = new ChatLongPressMenu(messageView, menuItemList, false, 6, (menuItem, position) -> {
            mSelectTextHelper.reset();
            String title = menuItem.title;
            if (TextUtils.equals(title, ResourceUtils.getString(R.string.chat_detail_action_copy))) {
                PasteboardUtils.setPasteboard(message.getContent());
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.toast_finish_copy));
            } else if (TextUtils.equals(title, ResourceUtils.getString(R.string.chat_detail_action_transfer))) {
                // Forwarding a single message sends a clone, kept in mTransferMessage.
                mTransferMessage = message.clone();
                SessionUtils.transferMessages(mActivity, Collections.singletonList(mTransferMessage), mSessionModel);
            } else if (TextUtils.equals(title, ResourceUtils.getString(R.string.chat_detail_action_answer))) {
                showRelpyView(message);
            } else if (TextUtils.equals(title, ResourceUtils.getString(R.string.chat_detail_action_revoke))) {
                // 首次撤回自己的消息时先弹窗确认
                if (ChatRevokeHandler.isMyself(message) && !ChatRevokeHandler.hasShowFirstRevokeDialog()) {
                    String dialogTitle = ResourceUtils.getString(R.string.chat_detail_action_revoke_title);
                    String content = ResourceUtils.getString(R.string.chat_detail_action_revoke_tip);
                    String neakText = ResourceUtils.getString(R.string.ui_btn_cancel);
                    String posText = ResourceUtils.getString(R.string.ui_btn_sure);
                    // The first-revoke flag is set only when the user confirms, so cancelling
                    // shows the dialog again next time.
                    showDialog(dialogTitle, content, posText, neakText, (dialog, which) -> {
                        dialog.dismiss();
                        ChatRevokeHandler.setShowFirstRevokeDialog();
                        revokeMessage(message);
                    });
                } else {
                    revokeMessage(message);
                }
            } else if (TextUtils.equals(title, ResourceUtils.getString(R.string.chat_detail_action_multi_select))) {
                multiSelect(message);
            }
        });
        mLongPressMenu.show(mInputMenu.isSoftKeyboardPop());
    }

    /**
     * Leaves multi-select. The input comes back, the settings button reappears, the selection is
     * cleared and the list is redrawn.
     */
    public void unselect() {
        mMultiSelectMode = false;
        showInputMenu(true);
        mTransferTv.setEnabled(true);
        mMoreView.setVisibility(View.VISIBLE);
        mMessageAdapter.clearSelectedList();
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the title and quiet icon. With a group it also refreshes announcements, adds the member
     * count for admins, sets the input enabled state and scrolls to the newest message.
     */
    public void updateChatTitle(@NonNull String title, Group group) {
        mTitle = title;
        mTitleTv.setText(title);
        mQuietView.setVisibility(mSessionModel.isQuietMode() ? View.VISIBLE : View.GONE);
        if (group == null) {
            return;
        }
        mAnnounceShowModeHelper.refresh(mActivity, group);
        //只有群主和管理员才显示 群人数
        if (group.isMyselfAdmin()) {
            mTitleTv.setText(mTitle + getString(R.string.chat_detail_member_count, group.getMemberCount()));
        } else {
            mTitleTv.setText(mTitle);
        }
        // Input is enabled only when the group allows chat and the user may chat. The ban tip
        // tells a group-wide ban apart from a personal one.
        if (group.isCanChat() && group.isCanMyselfChat()) {
            mInputMenu.setEnabled(true);
        } else {
            mInputMenu.setEnabled(false);
            if (!group.isCanChat()) {
                mInputMenu.setBanChatTip(ResourceUtils.getString(R.string.chat_group_ban_chat_tips));

            } else {
                mInputMenu.setBanChatTip(ResourceUtils.getString(R.string.chat_group_ban_myself_chat_tips));
            }
        }

        mChatMessageRecyclerView.forceSelectLast();
    }

    /**
     * Text over MAX_TEXT_LENGTH shows a dialog and goes back into the input. A successful send
     * restores the full menu after reply mode. Any exception, including a revoked quote, logs and
     * puts the text back so it is not lost.
     */
    public void sendTextMessage(String text, List<String> atUids, Message quoteMessage) {
        if (text.length() > MAX_TEXT_LENGTH) {
            showDialog(null, getString(R.string.chat_detail_text_overflow, MAX_TEXT_LENGTH), getString(R.string.ui_i_known), null);
            mInputMenu.appendText(text);
            return;
        }
        try {
            Message message = ((TextMessageBuilder) MessageBuilder.newTextMessage()
                    .base(getIdentifier(), getSessionCid(), mSessionModel.getOppositeUniqueId(), mSessionModel.getType()))
                    .body(text, atUids, quoteMessage)
                    .build();
            ChatLog.d(TAG, "sendTextMessage:" + message);
            mMessageService.sendMessage(message, sendMessageListener);
            reportSendMessage();
            mInputMenu.getPrimaryMenu().setOnlyTextMode(false);
        } catch (TextMessageBuilder.RevokedQuoteMessageException e) {
            ChatLog.printThrowable("sendTextMessage", e);
            mInputMenu.appendText(text);
        } catch (Exception e) {
            ChatLog.printThrowable("sendTextMessage", e);
            mInputMenu.appendText(text);
        }
    }

    /**
     * Negative positions are ignored.
     */
    private void seekTo(int position) {
        if (position >= 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public String getIdentifier() {
        return mSessionModel.getIdentifier();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_fragment_message_list;
    }

    /**
     * Returns the session id itself, which is what message builders receive as the conversation
     * id.
     */
    public String getSessionCid() {
        return mSessionModel.getSessionId();
    }

    public void reportSendMessage() {
    }

    /**
     * Marks the message revoked locally only when the service returns true. False, null or an
     * exception leave the list unchanged.
     */
    public void revokeMessage(ChatMessage message) {
        mMessageService.revokeMessage(message.getMessage(), new ApiEventListener<Boolean>() {
            @Override
            public void onException(int error, String reason) {
                ChatLog.printException(TAG, error, reason);
            }

            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onDataReceived(Boolean data) {
                ChatLog.i(TAG, "revokeMessage, data:" + data);
                if (WrapperUtils.toBoolean(data)) {
                    message.setStatus(Message.Status.REVOKED);
                    mMessageAdapter.notifyDataSetChanged();
                }
            }
        });
    }



    public void saveDraft(String draft) {

    }

    @Override
    public boolean needEventBus() {
        return true;
    }


    /**
     * Sends the chosen order as a cmd card with the parent order number and sub order list.
     * Success removes the local mock order card and logs the result; failure goes to
     * handleSendCmdError with the error code as a Long.
     */
    private void sendChatOrderItem(@NonNull SelectedOrderInfo selectedOrderInfo, ChatMessage chatMockOrderMessage) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("parent_order_sn", selectedOrderInfo.getParentOrderSn());
        request.put("sub_order_sn_list", selectedOrderInfo.getSubOrderSnList());
        reportCustomerElementClick(7331896);
        ApiEventListener<Boolean> listener = DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                Log.i(TAG, "sendCmdMessage, aBoolean:%s, res:%s", aBoolean, mMessageAdapter.removeChatMockOrderMessage(chatMockOrderMessage, true));
            }

            @Override
            public void onException(int error, String reason) {
                Log.e(TAG, "sendCmdMessage, code:%s, reason:%s", error, reason);
                handleSendCmdError((long) error, reason);

            }

            @Override
            public void onProgress(Object object, int progress) {

            }
        }, ApiEventListener.class, mActivity);
        ImServices.getConvService().sendCmdMessage("cs_send_order_card", JsonUtils.toJson(request), request, listener);
    }
}
