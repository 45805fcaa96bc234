/*
 * Shows the chat conversation list and keeps it current. Conversations from the IM conversation
 * service fill a RecyclerView adapter, with notice-account data laid over matching single chats.
 * SDK add, update and delete listeners then keep the list up to date. Until the group message code
 * sync finishes, the list is reloaded every second behind a loading layout; the sync-finished
 * callback stops that polling and registers the live listeners. Notice info comes from
 * HomeDataSource, is cached by uin, and is refreshed through NoticeRefreshHandler with a
 * two-second debounce. MessageViewModel drives a join-group entry and a follow-guide bar, and a
 * long press opens a pin popup.
 */
package com.valdanor.kuaituantuan.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.info.LoginSession;
import app.abtest.NetworkConfig;
import app.home.HomeDataSource;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chatapi.ChatApi;
import com.valdanor.im.chatapi.ConvData;
import com.valdanor.im.chatapi.JoinChatData;
import com.valdanor.im.chatapi.MessageViewModel;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.Session;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.ChatGroupConversation;
import com.valdanor.im.sdk.pdd_main.subConv.DefaultConversation;
import com.valdanor.im.uikit.widget.popup.SmartPopupWindow;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.baseview.SafeUiHandler;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.callback.SafeApiEventListener;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.bean.NoticeInfo;
import com.valdanor.kuaituantuan.data.bean.NoticeItem;
import com.valdanor.kuaituantuan.data.service.ChatGroupInfo;
import com.valdanor.kuaituantuan.data.service.KttSubscribeInfoResp;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.IMessageService;
import com.valdanor.pinduoduo.datasdk.service.ISdkEventService;
import com.valdanor.pinduoduo.datasdk.service.ISdkMessageEventService;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.ele.lancet.base.annotations.Inject;

/**
 * 聊天消息V2 会话列表展示页面
 */
@Route("chat")
public class ConvListFragmentV2 extends BaseFragment {

    /**
     * Hands the new instance to ConvListFragmentHelper before any lifecycle callback runs.
     */
    public ConvListFragmentV2() {
        ConvListFragmentHelper.initialize(this);
    }

    /**
     * Must equal the literal 1 that NoticeRefreshHandler.handleMessage checks, or debounced notice
     * refreshes are silently dropped.
     */
    private static final int MSG_REFRESH_NOTICE_INFO = 1;
    private static final String TAG = "ConvListFragmentV2";
    /**
     * Stored per login uin in the SETTING scene; absent means true (show the bar), and closing the
     * bar writes false.
     */
    private static final String KEY_SHOW_MESSAGE_GUIDE_FOLLOW_BAR = "message_guide_follow_state";

    /**
     * Turned on only when the arguments carry both sid and chattype; in that mode useToolbar
     * returns true and onResume skips the notice refresh.
     */
    private boolean mUseToolBar = false;

    /**
     * Keyed by notice account uin, while lookups pass User.decodeToUid of a conversation unique
     * id. It is a concurrent map because it is filled on the conversation service's pool and read
     * on the UI thread in onConversationItemClick. Entries are added or overwritten, never
     * removed.
     */
    private final Map<String, NoticeInfo> mNoticeInfoCache = new ConcurrentHashMap<>();
    /**
     * Keyed by single-chat unique id; it saves repeated singleConvService lookups on later notice
     * updates, and entries are only ever added.
     */
    private final Map<String, Conversation> mNoticeConvCache = new ConcurrentHashMap<>();

    /**
     * Debounces notice refreshes; pending messages are cleared in onDestroyView.
     */
    private final Handler eventAggregationHandler = new NoticeRefreshHandler(this);

    /**
     * 聊天消息引导关注的pageName
     */
    private static final String MESSAGE_GUIDE_FOLLOW_PAGE_NAME = "ws_app_message";
    /**
     * Created only when the group code sync has not finished; it polls loadData(false) once a
     * second until codeSyncFinished or onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * One listener instance is shared by the group and single conversation services; null means it
     * is not registered, which keeps addEventListener to a single registration.
     */
    private ISdkEventService.EventListener mEventListener;
    /**
     * The popup currently open for a long-pressed row; its action item dismisses it after toggling
     * pin.
     */
    private SmartPopupWindow mActionPopWindow;
    private RecyclerView mRecyclerView;
    private ChatConvListAdapter mAdapter;
    /**
     * Remembers the last join-group entry so that a later ConvData can remove that group's row by
     * its id.
     */
    private JoinChatData mJoinChatData;
    private MessageViewModel viewModel;
    private Context mContext;
    private SafeUiHandler mSafeUiHandler;
    private TextView guideFollowBtn;
    /**
     * 展示关注公众号描述文字
     */
    private TextView guideFollowDesc;
    /**
     * 展示效果相关文案
     */
    private String followEffectDesc;
    /**
     * 关闭引导关注
     */
    private ImageView closeGuideFollowImg;
    /**
     * 引导关注模块
     */
    private LinearLayout guideFollowLL;
    /**
     * 加载会话中
     */
    private View mLoadingConvLayout;

    /**
     * Its notice-list LiveData feeds the notice observer in setupView, and NoticeRefreshHandler
     * calls refresh on it.
     */
    @Inject
    HomeDataSource noticeService;

    /**
     * Assigned in setupView and used both to register and to unregister mEventListener.
     */
    private IConversationService groupConvService;
    private IConversationService singleConvService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, ahead of onCreateView, because setupView and the SDK callbacks post UI
        // work through it.
        mSafeUiHandler = new SafeUiHandler(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ConvListFragmentHelper.createFragmentView(this, inflater, container, savedInstanceState);
    }

    /**
     * The order matters: viewModel must exist before initView, because initGuideFollowBar may call
     * queryWxSubscribe. initView must come before setupView, which uses mRecyclerView and
     * mLoadingConvLayout. The ViewModel is scoped to the activity, so it is shared with other
     * fragments in that activity.
     */
    View onCreateView$___twin___(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(ChatLayouts.fragment_conv_list, container, false);

        mContext = getContext();
        Log.d(TAG, "onCreateView, mContext:%s", mContext);
        viewModel = new ViewModelProvider(requireActivity()).get(MessageViewModel.class);
        initView(rootView);
        setupView();
        subscribe();
        return rootView;

    }

    private void initView(View rootView) {

        mRecyclerView = rootView.findViewById(ChatLayoutIds.conv_recycler_view);
        mLoadingConvLayout = rootView.findViewById(ChatLayoutIds.loading_conv_layout);

        initGuideFollowBar(rootView);

        getViewLifecycleOwner();
    }

    private void subscribe() {
        // A ConvData removes the join-group row added earlier, while a JoinChatData adds a row for
        // its group; each branch reports its own element impression id.
        viewModel.getChatInfo().observe(getViewLifecycleOwner(), chatInfo -> {
            Log.i(TAG, "getChatInfo().observe obj " + chatInfo);
            if (chatInfo instanceof ConvData) {
                reportElementImpr(7120081);
                showJoinChatItem(null);
            } else if (chatInfo instanceof JoinChatData) {
                reportElementImpr(7100373);
                showJoinChatItem((JoinChatData) chatInfo);
            }
        });

        // Status 0 shows the bar with the content text, keeps the title in followEffectDesc and
        // makes the button open the article URL. Status 1 hides the bar, and any other status
        // leaves it as it was.
        viewModel.getWxSubInfo().observe(getViewLifecycleOwner(), kttSubscribeInfoResp -> {
            if (kttSubscribeInfoResp.getStatus() == 0) {
                guideFollowLL.setVisibility(View.VISIBLE);
                guideFollowDesc.setText(kttSubscribeInfoResp.getContent());
                followEffectDesc = kttSubscribeInfoResp.getTitle();
                guideFollowBtn.setOnClickListener(v -> MiniProgramJumper.openMpArticle(kttSubscribeInfoResp.getMpArticleUrl()));
            } else if (kttSubscribeInfoResp.getStatus() == 1) {
                guideFollowLL.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean useToolbar() {
        // True only after setupView found sid and chattype in the arguments.
        return mUseToolBar;
    }

    private void initGuideFollowBar(View rootView) {
        guideFollowLL = rootView.findViewById(ChatLayoutIds.guide_follow_layout);
        guideFollowDesc = rootView.findViewById(ChatLayoutIds.guide_follow_desc);
        guideFollowBtn = rootView.findViewById(ChatLayoutIds.guide_follow_btn);
        closeGuideFollowImg = rootView.findViewById(ChatLayoutIds.close_guide_follow_img);
        // Hides the bar and persists false, so later views of this fragment skip the subscription
        // query entirely.
        closeGuideFollowImg.setOnClickListener(v -> {
            guideFollowLL.setVisibility(View.GONE);
            MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING).encodeBoolean(KEY_SHOW_MESSAGE_GUIDE_FOLLOW_BAR, false);
        });

        // Only queries subscription info while the stored flag is true; whether the bar then
        // appears is decided by the status observer in subscribe.
        final boolean isShowMessageGuideFollowBar = MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING).readBoolean(KEY_SHOW_MESSAGE_GUIDE_FOLLOW_BAR, true);
        if (isShowMessageGuideFollowBar) {
            viewModel.queryWxSubscribe();
        }
    }

    private void setupView() {
        Log.i(TAG, "setupView");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty and is filled later through fillConvListAndRefresh.
        mAdapter = new ChatConvListAdapter(new ArrayList<>(), getViewLifecycleOwner());
        mRecyclerView.setAdapter(mAdapter);
        // A DefaultConversation row opens either a chat or a notice page; a ChatGroupInfo row is
        // the join-group entry and triggers joining.
        mAdapter.setListener(data -> {
            if (data.getData() instanceof DefaultConversation) {
                onConversationItemClick((DefaultConversation) data.getData());

            } else if (data.getData() instanceof ChatGroupInfo) {
                joinConvAndGoChat((ChatGroupInfo) data.getData());
            }
        });
        // Custom-top rows, which are notice accounts flagged top in filterConvList, get no popup.
        // Other rows are highlighted, and the highlight is cleared by notifyDataSetChanged when
        // the popup is dismissed. Returning true consumes the event so no click follows.
        mAdapter.setOnLongClickListener((view, data) -> {
            if (data.getData() instanceof DefaultConversation) {
                DefaultConversation conv = (DefaultConversation) data.getData();
                if (!conv.isCustomTop()) {
                    view.setBackgroundColor(ResourceUtils.getColor(ColorRes.conv_long_press_bg));
                    onConversationItemLongClick(view, conv);
                }
            }
            return true;
        });

        groupConvService = PddImSdkUtils.getGroupConvService();
        singleConvService = PddImSdkUtils.getSingleConvService();

        // Runs on the conversation service's single pool so the cache is filled before
        // addOrUpdateNoticeConv reads it, and so this work stays in order with other list work
        // posted to that pool.
        noticeService.getNoticeList().observe(getViewLifecycleOwner(), noticeInfos -> {
            Log.i(TAG, "noticeInfos:%s", noticeInfos);
            ImServices.getConvService().addToSinglePool(() -> {
                addNoticeInfo2Cache(noticeInfos);
                addOrUpdateNoticeConv();
            });

        });

        // Deep-link entry: with both sid and chattype present, the fragment switches to toolbar
        // mode and tries to open that chat after 2000 ms. tryGoChatDetailPage finishes this page
        // when navigation succeeds.
        final Bundle arg = getArguments();
        if (arg != null) {
            final String sid = arg.getString("sid");
            final String chatType = arg.getString("chattype");
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(chatType)) {
                Log.i(TAG, "setupView, sid:%s, chatType:%s", sid, chatType);
                mUseToolBar = true;
                mSafeUiHandler.postDelayed(() -> tryGoChatDetailPage(sid, chatType), 2000);
            }
        }

        final IMessageService groupMessageService = PddImSdkUtils.getGroupMessageService();
        // If the group code sync is already done, one load registers the listeners at once;
        // otherwise the loading layout shows while polling runs.
        if (groupMessageService.isMsgCodeSyncFinished(ChatGroupConversation.get().getIdentifier())) {
            loadData(true);
            mLoadingConvLayout.setVisibility(View.GONE);
        } else {
            mLoadingConvLayout.setVisibility(View.VISIBLE);
            // A shut-down executor rejects new tasks, so a fresh one is created if the old one was
            // stopped.
            if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            // Polling starts immediately and passes false, so polling never registers listeners;
            // only a load with true does that.
            scheduledExecutorService.scheduleAtFixedRate(() -> loadData(false), 0, 1, TimeUnit.SECONDS);
            ISdkMessageEventService.MessageEventListener listener = new ISdkMessageEventService.MessageEventListener() {
                @Override
                public void codeSyncFinished() {
                    Log.i(TAG, "codeSyncFinished");
                    // Stops polling, hides the loading layout on the UI thread, loads again with
                    // listener registration, and refreshes chat info. It then unregisters itself
                    // so this sequence runs once.
                    scheduledExecutorService.shutdown();
                    mSafeUiHandler.post(() -> hideLoadingConvLayout());
                    loadData(true);
                    viewModel.refreshChatInfo();
                    groupMessageService.removeEventListener(this);
                }

                @Override
                public void onAdd(List list) {
                }

                @Override
                public void onUpdate(List list) {
                }

                @Override
                public void onDelete(List list) {
                }


                private void hideLoadingConvLayout() {
                    mLoadingConvLayout.setVisibility(View.GONE);
                }
            };
            groupMessageService.addEventListener(listener);

            // Stays registered until onDestroy clears all message listeners; each single-chat sync
            // finish reloads the list without registering listeners.
            ISdkMessageEventService.MessageEventListener singleListener = new ISdkMessageEventService.MessageEventListener() {
                @Override
                public void codeSyncFinished() {
                    Log.i(TAG, "singleListener, codeSyncFinished");
                    loadData(false);
                    viewModel.refreshChatInfo();
                }

                @Override
                public void onAdd(List list) {
                }

                @Override
                public void onUpdate(List list) {
                }

                @Override
                public void onDelete(List list) {
                }
            };
            PddImSdkUtils.getSingleMessageService()
                    .addEventListener(singleListener);
        }
    }

    /**
     * Moves the work onto the conversation service's single pool, so filtering and notice-cache
     * reads run in order with notice updates queued on the same pool.
     */
    @WorkerThread
    private void fillConvListAndRefresh(final List<Conversation> dataList, boolean isReset, boolean usePartial) {
        ImServices.getConvService().addToSinglePool(() -> fillConvListAndRefreshAsync(dataList, isReset, usePartial));
    }

    /**
     * Filtering runs on the calling pool thread, and adapter changes are posted to the UI thread.
     * isReset true, used by loadData, goes through addAll; false merges through addOrUpdate.
     */
    private void fillConvListAndRefreshAsync(final List<Conversation> dataList, boolean isReset, boolean usePartial) {

        final List<DefaultConversation> convList = filterConvList(dataList, usePartial);
        mSafeUiHandler.post(() -> {
            if (isReset) {
                mAdapter.addAll(convList);
            } else {
                mAdapter.addOrUpdate(convList);
            }
        });
    }

    /**
     * Keeps only DefaultConversation items, changing them in place. A conversation whose decoded
     * uid has cached notice info with an account gets that account's top flag, notice unread
     * count, avatar and nickname. It also gets the latest push time and digest when present, and
     * is queued to be marked read.
     */
    private List<DefaultConversation> filterConvList(List<Conversation> dataList, boolean usePartial) {
        int hasNotice = 0;
        List<DefaultConversation> convList = new ArrayList<>();
        for (Conversation data : dataList) {
            if (data instanceof DefaultConversation) {
                DefaultConversation defaultConv = (DefaultConversation) data;
                final String uid = User.decodeToUid(defaultConv.getUniqueId());
                NoticeInfo noticeInfo = mNoticeInfoCache.get(uid);
                if (noticeInfo != null && noticeInfo.noticeAccount != null) {
                    hasNotice = 1;
                    defaultConv.setCustomTop(noticeInfo.noticeAccount.isTop);
                    defaultConv.setNoticeUnreadCount(noticeInfo.unreadCount);
                    defaultConv.setLogo(noticeInfo.noticeAccount.avatar);
                    defaultConv.setNickName(noticeInfo.noticeAccount.nickname);
                    if (noticeInfo.latestPushTimeMs != null) {
                        // Push time is in milliseconds and the conversation stores seconds, so
                        // integer division applies: "90500" becomes 90.
                        defaultConv.setUpdateTime(WrapperUtils.toLong(noticeInfo.latestPushTimeMs, 0) / 1000);
                    }
                    if (noticeInfo.latestDigest != null) {
                        defaultConv.setSummary(noticeInfo.latestDigest);
                    }
                    tryMarkReadConv(data, 0);
                }
                convList.add(defaultConv);
            }
        }

        // usePartial is false for notice-driven updates and deletions; this keeps a notice refresh
        // from scheduling yet another refresh through addOrUpdateNoticeConv.
        if (hasNotice != 0 && usePartial) {
            sendRefreshNoticeInfoMsg();
        }
        return convList;
    }

    /**
     * 注册监听器
     */
    private void addEventListener() {
        // Registers only when no listener exists yet; both services share the same instance.
        if (mEventListener == null) {
            Log.i(TAG, "addEventListener");
            mEventListener = new ISdkEventService.EventListener<Conversation>() {
                @Override
                public void onAdd(List<Conversation> list) {
                    Log.i(TAG, "onAdd, list.size:%s", list.size());
                    // Additions and updates both merge into the list and may schedule a notice
                    // refresh.
                    fillConvListAndRefresh(list, false, true);
                }

                @Override
                public void onUpdate(List<Conversation> list) {
                    Log.i(TAG, "onUpdate, list.size:%s", list.size());
                    fillConvListAndRefresh(list, false, true);
                }

                @Override
                public void onDelete(List<Conversation> list) {
                    Log.i(TAG, "onDelete, list.size:%s", list.size());
                    // Filters on the callback's thread and removes the matching rows on the UI
                    // thread.
                    final List<DefaultConversation> convList = filterConvList(list, false);
                    mSafeUiHandler.post(() -> removeConversations(convList));
                }

                private void removeConversations(List<DefaultConversation> convList) {
                    mAdapter.remove(convList);
                }
            };
            groupConvService.addEventListener(mEventListener);
            singleConvService.addEventListener(mEventListener);
        }

    }

    /**
     * Fetches the full conversation list and replaces the adapter content. Listeners are
     * registered on success and on failure alike, so live updates still arrive after a failed
     * load; a failure also shows its message as a toast.
     */
    private void loadData(boolean isAddListener) {
        Log.i(TAG, "loadData, addEventListener:%s", isAddListener);
        ApiEventListener<List<Conversation>> listener = new ApiEventListener<List<Conversation>>() {

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(List<Conversation> data) {
                fillConvListAndRefresh(data, true, true);
                if (isAddListener) {
                    addEventListener();
                }
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                ToastUtils.showToastMessage(errorMsg);
                if (isAddListener) {
                    addEventListener();
                }
            }
        };
        SafeApiEventListener<List<Conversation>> safeListener = new SafeApiEventListener<>(listener, requireActivity());
        ImServices.getConvService().getAllGroupConvList(safeListener);
    }

    /**
     * Removes the join row, then builds a group Session of type TRAIN, using "id:" plus the sid as
     * the title when the group has no name. The progress dialog stays up until the join callback,
     * which navigates to the chat whatever errorMsg holds and refreshes chat info 500 ms later.
     */
    private void joinConvAndGoChat(ChatGroupInfo data) {
        if (TextUtils.isEmpty(data.getGroup_id())) {
            Log.e(TAG, "joinConvAndGoChat group id is Empty " + data);
            return;
        }
        mAdapter.removeByUniqueId(UserV2.getGroupUniqueId(data.getGroup_id()));
        final String sid = User.encodeUinToUniqueId(data.getGroup_id(), "20");
        Session session = new Session();
        session.setChatType(Message.ChatType.GROUP);
        if (TextUtils.isEmpty(data.getGroup_name())) {
            session.setTitle("id:" + sid);
        } else {
            session.setTitle(data.getGroup_name());
        }
        session.setAvatarUrl(data.getGroup_avatar());
        session.setSid(sid);
        session.setSessionType(Session.SessionType.TRAIN);
        SessionModel sessionModel = new SessionModel(session);

        KttProgressDialog progressDialog = new KttProgressDialog(requireContext());
        progressDialog.show();
        viewModel.joinGroupChat(data.getGroup_id(), errorMsg -> {
            progressDialog.dismiss();
            mSafeUiHandler.post(() -> ChatApi.getApiImpl().navToChatDetailPage(requireContext(), sessionModel));
            Log.i(TAG, "join group chat result " + errorMsg + ", group_id:" + data.getGroup_id());
            mSafeUiHandler.postDelayed(() -> viewModel.refreshChatInfo(), 500);
        });
    }

    /**
     * A notice account opens its web message page instead of a chat, and its unread count is
     * cleared after 500 ms. Any other conversation opens the chat detail page, and exceptions from
     * building or navigating there are logged.
     */
    private void onConversationItemClick(@NonNull Conversation data) {
        Log.i(TAG, "onConversationItemClick, data:%s", data);
        if (data == null || TextUtils.isEmpty(data.getUniqueId())) {
            Log.e(TAG, "data.getUniqueId is Empty %s", data);
            return;
        }
        final String uid = User.decodeToUid(data.getUniqueId());
        NoticeInfo noticeInfo = mNoticeInfoCache.get(uid);
        if (noticeInfo != null) {
            goMsgSetting(noticeInfo);
            tryMarkReadConv(data, 500);
            return;
        }
        try {
            ChatApi.getApiImpl().navToChatDetailPage(requireContext(), new SessionModel(Session.from(data)));
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "onConversationItemClick", e);
        }
    }

    /**
     * Builds an https URL on the remote web host: account "new_fans" goes to wsa_new_fans.html,
     * any other id to wsa_message_detail.html with that id as account_id. For example, "abc" gives
     * wsa_message_detail.html?account_id=abc.
     */
    private void goMsgSetting(NoticeInfo noticeInfo) {
        Log.i(TAG, "goMsgSetting, data:%s", noticeInfo);

        Uri.Builder webUrlBuilder = new Uri.Builder()
                .scheme("https")
                .authority(NetworkConfig.getRemoteWebHost());

        final String accountId = noticeInfo.noticeAccount.accountId;
        if (TextUtils.equals("new_fans", accountId)) {
            webUrlBuilder.appendPath("wsa_new_fans.html");
        } else {
            webUrlBuilder.appendPath("wsa_message_detail.html")
                    .appendQueryParameter("account_id", accountId);
        }
        Uri webUrl = webUrlBuilder.build();
        Bundle bundle = new Bundle();
        Router.build(webUrl)
                .with(bundle)
                .go(requireContext());
    }

    /**
     * Only chattype "single" uses the single service; any other value looks in the group service.
     * The page finishes only when navigation reports success.
     */
    private void tryGoChatDetailPage(String sid, String chatType) {
        IConversationService convService = TextUtils.equals(chatType, "single")
                ? PddImSdkUtils.getSingleConvService()
                : PddImSdkUtils.getGroupConvService();
        final Conversation data = convService.getConversation(UserV2.getUniqueId(sid, chatType));
        final boolean result = ChatApi.getApiImpl().navToChatDetailPage(mContext, data);
        Log.i(TAG, "tryGoChatDetailPage, sid:%s, chatType:%s, conv:%s, res:%s", sid, chatType, data, result);
        if (result) {
            finish();
        }
    }

    /**
     * The popup holds one action whose text shows unpin or pin according to the current top state;
     * tapping it toggles pin and closes the popup.
     */
    private void onConversationItemLongClick(View target, Conversation data) {
        Log.i(TAG, "onConversationItemLongClick, data:%s", data);

        View layout = LayoutInflater.from(mContext).inflate(ChatLayouts.conv_action_popup, null);
        LinearLayout linearLayout = layout.findViewById(ChatLayoutIds.action_container);
        TextView actionItem = buildActionItemView();
        actionItem.setText(data.isTop() ? ResourceUtils.getString(StringRes.unpin_conv) : ResourceUtils.getString(StringRes.pin_conv));
        actionItem.setOnClickListener(v -> {
            setTopConv(data);
            mActionPopWindow.dismiss();
        });
        linearLayout.addView(actionItem);

        mActionPopWindow = new SmartPopupWindow(linearLayout, target);
        mActionPopWindow.getPopupWindow().setOnDismissListener(() -> mAdapter.notifyDataSetChanged());

        mActionPopWindow.show();
    }

    private TextView buildActionItemView() {
        View layout = LayoutInflater.from(mContext).inflate(ChatLayouts.conv_action_item, null);
        return layout.findViewById(ChatLayoutIds.action_item_text);
    }

    /**
     * Requests the opposite of the current top flag from the service chosen by unique id; the
     * result is only logged.
     */
    private void setTopConv(Conversation data) {
        Log.i(TAG, "setTopConv, data:%s", data);
        String uniqueId = data.getUniqueId();
        boolean isTop = !data.isTop();
        PddImSdkUtils.getConvService(uniqueId)
                .updateConvTop(uniqueId, isTop, new ICallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Log.i(TAG, "setTopConv, onSuccess:", aBoolean);
                    }

                    @Override
                    public void onError(String errorId, Object errorInfo) {
                        Log.e(TAG, "setTopConv, onError:", errorId);
                    }
                });
    }

    /**
     * A non-null value adds its group row and is remembered. Null removes the remembered group's
     * row, and does nothing if none was remembered.
     */
    private void showJoinChatItem(JoinChatData joinChatData) {
        if (joinChatData != null) {
            mJoinChatData = joinChatData;
            mAdapter.addGroup(joinChatData.getData());
        } else if (mJoinChatData != null) {
            final String gid = mJoinChatData.getData()
                    .getGroup_id();
            Log.i(TAG, "showJoinChatItem, remove,gid:%s " + gid);
            mAdapter.removeByUniqueId(UserV2.getGroupUniqueId(gid));
        }
    }

    /**
     * Unregisters the conversation listener and stops polling. It also removes every listener on
     * both message services, including the sync listeners added in setupView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventListener != null) {
            groupConvService.removeEventListener(mEventListener);
            singleConvService.removeEventListener(mEventListener);
            mEventListener = null;
        }
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        PddImSdkUtils.getSingleMessageService()
                .removeAllEventListener();
        PddImSdkUtils.getGroupMessageService()
                .removeAllEventListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending notice refresh so it cannot fire after the view is gone.
        eventAggregationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume, refreshNoticeInfo");
        // Toolbar (deep-link) mode skips the notice refresh.
        if (!mUseToolBar) {
            sendRefreshNoticeInfoMsg();
        }

    }

    /**
     * Removing the pending message first means several calls within 2000 ms collapse into one
     * refresh, 2000 ms after the last call.
     */
    private void sendRefreshNoticeInfoMsg() {
        eventAggregationHandler.removeMessages(MSG_REFRESH_NOTICE_INFO);
        Log.i(TAG, "sendRefreshNoticeInfoMsg");
        eventAggregationHandler.sendEmptyMessageDelayed(MSG_REFRESH_NOTICE_INFO, 2000);
    }

    /**
     * Null or empty input is ignored, and infos with no account or empty uin are skipped. A
     * repeated uin overwrites its entry. Unread counts are passed to the view model keyed by
     * single-chat unique id.
     */
    private void addNoticeInfo2Cache(List<NoticeInfo> noticeInfos) {
        if (CollectionUtils2.isEmpty(noticeInfos)) {
            return;
        }

        Map<String, Integer> unreadCountMap = new HashMap<>();
        for (NoticeInfo noticeInfo : noticeInfos) {
            Log.i(TAG, "addNoticeInfo2Cache, info:%s", noticeInfo);
            final NoticeItem noticeAccount = noticeInfo.noticeAccount;
            if (noticeAccount == null || TextUtils.isEmpty(noticeAccount.uin)) {
                continue;
            }
            mNoticeInfoCache.put(noticeInfo.noticeAccount.uin, noticeInfo);
            unreadCountMap.put(UserV2.getSingleUniqueId(noticeInfo.noticeAccount.uin), noticeInfo.unreadCount);
        }

        viewModel.addUnreadCountOfSingleConvList(unreadCountMap);
    }

    /**
     * Rebuilds a conversation for every cached notice, from the conversation cache or the single
     * service, and skips any that are not found. The result is merged with usePartial false, so no
     * further notice refresh is scheduled.
     */
    private void addOrUpdateNoticeConv() {
        List<NoticeInfo> noticeInfos = new ArrayList<>(mNoticeInfoCache.values());
        List<Conversation> convList = new ArrayList<>();
        for (NoticeInfo noticeInfo1 : noticeInfos) {
            final String uniqueId = UserV2.getSingleUniqueId(noticeInfo1.noticeAccount.uin);
            Conversation conv = mNoticeConvCache.get(uniqueId);
            if (conv == null) {
                conv = singleConvService.getConversation(uniqueId);
            }

            if (conv != null) {
                convList.add(conv);
                mNoticeConvCache.put(uniqueId, conv);
            }
        }
        fillConvListAndRefresh(convList, false, false);
    }

    /**
     * Acts only when the SDK unread count is above zero; the mark-read request is posted after the
     * given delay with no callback.
     */
    private void tryMarkReadConv(@NonNull Conversation conv, long delay) {
        if (conv.getAllUnreadCount() > 0) {
            Log.i(TAG, "tryMarkReadConv, conv:%s", conv);
            mSafeUiHandler.postDelayed(() -> ImServices.getConvService().markConvRead(conv.getUniqueId(), null), delay);
        }
    }
}
