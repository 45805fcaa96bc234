/*
 * Hosts the home screen: a TabLayout whose tabs are the registered home pages, paired with a
 * ViewPager2 that holds only the tabs that supply fragments. onCreate either hands itself to an
 * active ContextLifecycleCallbacks and finishes, or runs LaunchHelper, whose callback sets
 * launchProcessed and calls initMainFrame. Every later lifecycle callback forwards to the
 * PageLifecycle observers only once that flag is set. initMainFrame wires view models, LiveData
 * observers and EventBus, so that server-driven dialogs, gray-config items, album scene values and
 * the phone-binding check each reach their handler. Incoming bundles are turned into an initial
 * tab, a chat page or a routed page.
 */
package com.valdanor.kuaituantuan.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.chatapi.ChatApi;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.ChatSingleConversation;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.AppInfoUtils;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.DeviceUtils;
import com.valdanor.kuaituantuan.common.utils.ListUtils;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.GrayItem;
import com.valdanor.kuaituantuan.data.service.MobileInfo;
import com.valdanor.kuaituantuan.talvivex.batch_share.AutoTaskDBHelper;
import com.valdanor.kuaituantuan.talvivex.batch_share.AutoTaskDBInfo;
import com.valdanor.kuaituantuan.talvivex.batch_share.TimerTaskManager;
import com.valdanor.kuaituantuan.home.launch.LaunchHelper;
import com.valdanor.kuaituantuan.home.service.DialogImageInfo;
import com.valdanor.kuaituantuan.home.service.DialogInfoResp;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.report.PmmReporter;
import com.valdanor.kuaituantuan.user.SwitchAccountEvent;
import com.valdanor.kuaituantuan.user_center.MineHomePage;
import com.valdanor.kuaituantuan.user_center.MineViewModel;
import com.valdanor.kuaituantuan.webview.popup.PopupWebPageStarter;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.router.IRouter;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import notice.NoticeDataSource;
import notice.UserProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.session.ContextLifecycleCallbacks;
import account.session.PageLifecycle;
import account.session.RouterFragmentTab;
import account.session.SafeModeTestApi;
import account.session.SessionManager;
import account.session.StartupMonitor;
import account.session.StartupTimings;
import account.session.TabSelectionListener;

import app.foundation.AppTools;
import app.foundation.Foundation;
import app.home.HomeDataSource;
import app.info.LoginSession;
import app.net.retrofit.LongLinkHelper;
import app.registry.DelayedTasks;
import app.registry.HomePages;
import app.thread.HandlerManager;
import app.ui2.CompatState;
import util.ObserverList;
import apm.file.SensitiveApiGuard;
import notify.NotificationUtils;
import push2.PushNotificationManager;
import scene.store.SceneStore;
import pagereport.PageReporter;

import me.ele.lancet.base.annotations.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered under the route "homePage", which onRecvMessage builds to restart this screen in a
 * fresh task. Implements MainHostObserverRemover so that pages can drop their own PageLifecycle
 * observer through removeObserver.
 */
@Route("homePage")
public class MainFrameActivity extends BaseActivity implements MainHostObserverRemover {
    private static final String TAG = "MainFrameActivity";

    /**
     * Injected collaborators, also assignable through the static setters near the end of the
     * class; each is used without a null check once launch has been processed.
     */
    @Inject
    public HomeDataSource bindingHelper;

    @Inject
    public StartupMonitor mineService;

    @Inject
    public SessionManager dialogService;

    @Inject
    public SafeModeTestApi accountService;

    @Inject
    public SceneStore mobileBindingHelper;

    @Inject
    public NoticeDataSource chatService;

    @Inject
    public ContextLifecycleCallbacks homeService;

    /**
     * Set once the binding page has been opened, so neither checkMobileBinding nor
     * VisibleChangeListener opens it again for this instance.
     */
    public boolean mobileBindingShown;

    /**
     * True between onResume and onPause; VisibleChangeListener queries dialog info only while it
     * is set.
     */
    public boolean resumed;
    /**
     * Set only in onLaunchProcessed; guards every observer dispatch and the onDestroy cleanup,
     * because both depend on state built by initMainFrame.
     */
    public boolean launchProcessed;
    /**
     * Cleared on the first focused window after launch, so the launch time is reported once.
     */
    public boolean firstFocusPending;
    /**
     * Lets onFirstShow do its one-time work once, although onFirstShow is called from both
     * onLaunchProcessed and onResume.
     */
    public boolean mainFramePending;
    /**
     * Cleared by either branch of openAlbum while the first tab is selected; also readable and
     * settable through the static accessors.
     */
    public boolean albumRefreshPending;

    public TabLayout tabLayout;

    /**
     * Holds every home page and delayed task registered by registerTabObservers; emptied in
     * onDestroy.
     */
    public @NonNull
    ObserverList<PageLifecycle> lifecycleObservers;
    /**
     * All tabs sorted by priority; an index here equals a TabLayout tab position.
     */
    public @NonNull List<TabSelectionListener> tabItems;
    /**
     * The RouterFragmentTab entries of tabItems in the same order; an index here is a ViewPager2
     * page position. MainPagerAdapter reads this same list object.
     */
    public @NonNull List<RouterFragmentTab> fragmentTabItems;

    public List<String> trackedPaths;

    /**
     * Observed in subscribe, which passes each emitted string to openAlbum.
     */
    public LiveData<String> sourceLiveData;
    public DialogViewModel dialogViewModel;

    public MineViewModel mineViewModel;

    // 广播，用于监听是否绑定手机
    public MessageReceiver messageReceiver;

    /**
     * Per-user database helper, reopened for the new uin on an account switch and handed to
     * TimerTaskManager.resetTimerTask.
     */
    public AutoTaskDBHelper autoTaskDbHelper;

    /**
     * Static, so it outlives the homePage restart done in onRecvMessage for the rest of the
     * process, unlike the flag stored in MMKV.
     */
    public static boolean backNoBinding = false;

    // 是否跳过弹出绑定手机页面
    public static boolean shouldSkipMobileBinding() {
        // True if the user backed out of binding in this process or the stored
        // binding_mobile_failed flag is set; onRecvMessage stores that flag on both the success
        // and the failure message.
        MMKV mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        return backNoBinding || mmkv.readBoolean("binding_mobile_failed", false);
    }

    /**
     * Added to the foreground listeners in initMainFrame and removed again in onDestroy.
     */
    public AppTools.ForegroundListener visibleChangeListener;

    public MainFrameActivity() {
        super();
        MainFrameActivityInitializer.initialize(this);
    }

    /**
     * Gives each collection an empty instance and puts the flags in their starting state: the
     * three pending flags start true so their one-shot work can run once, while resumed and
     * launchProcessed start false until the lifecycle sets them.
     */
    public final void initState() {
        this.firstFocusPending = true;
        this.mainFramePending = true;
        this.resumed = false;
        this.albumRefreshPending = true;
        this.lifecycleObservers = new ObserverList<>();
        this.tabItems = new ArrayList<>();
        this.fragmentTabItems = new ArrayList<>();
        this.trackedPaths = new ArrayList<>();
        this.mobileBindingShown = false;
        this.autoTaskDbHelper = null;
        this.messageReceiver = new WeakMessageReceiver(this);
        this.launchProcessed = false;
        this.visibleChangeListener = new VisibleChangeListener(this);
    }

    /**
     * Posted to tabLayout at the end of initView, so the timestamp is taken after the tabs have
     * been added; skipped when the monitor has no timings.
     */
    private void reportFirstFrameTime() {
        StartupTimings timings = mineService.getTimings();
        if (timings != null) {
            timings.setMainUiFirstFrame(System.currentTimeMillis());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColorAlpha(this, 0, 0);
        super.onCreate(savedInstanceState);
        setContentView(HomeLayoutRes.MAIN_FRAME);
        StatusBarUtils.setStatusBarDarkMode(this);
        // Unless started from the safe-mode page, an active ContextLifecycleCallbacks takes this
        // activity and it finishes at once; launchProcessed stays false, so this instance skips
        // all lifecycle dispatches and the onDestroy cleanup.
        if (!getIntent().getBooleanExtra("from_safe_mode_page", false) && homeService.isActive()) {
            homeService.onBind(this);
            finish();
        } else {
            this.launchProcessed = false;
            // Until the LaunchHelper callback runs, the tabs, view models and observers do not
            // exist yet.
            LaunchHelper helper = new LaunchHelper(this);
            helper.setSafeMode(false);
            helper.setCallback(this::onLaunchProcessed);
            helper.start();
        }
        Log.i(TAG, "onCreate : launchProcessed:%s, hashCode:%s, savedInstanceState:%s", launchProcessed, hashCode(), savedInstanceState);
    }

    private void onLaunchProcessed(@Nullable Bundle savedInstanceState) {
        // The flag is set before initMainFrame so that lifecycle callbacks arriving afterwards
        // dispatch; onFirstShow is called here because onResume may already have run while the
        // flag was false and skipped it.
        this.launchProcessed = true;
        initMainFrame(savedInstanceState);
        onFirstShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Each resume after launch re-reports the selected tab's route path through onFirstShow;
        // the rest of onFirstShow runs only once.
        if (launchProcessed) {
            onFirstShow();
        }
        PLog.i(TAG, "onResume : launchProcessed = " + launchProcessed);
    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.i(TAG, "onStart : launchProcessed = " + launchProcessed);
        // Dispatch is skipped before launch because lifecycleObservers is only filled in
        // initMainFrame.
        if (launchProcessed) {
            lifecycleObservers.dispatch(PageLifecycle::onPageRelease);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the home screen and
        // its tabs stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (launchProcessed) {
            lifecycleObservers.dispatch(PageLifecycle::onPageStart);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PLog.i(TAG, "onWindowFocusChanged launchProcessed = " + this.launchProcessed);
        // Only the first focused window after launch counts: the elapsed time since
        // AppInfoUtils.startUpTimestampA is reported and logged, then the observers are notified.
        if (this.launchProcessed && hasFocus) {
            if (firstFocusPending) {
                // For example, a startup timestamp of 1000 and a current time of 3500 give 2500
                // ms.
                long dt = System.currentTimeMillis() - AppInfoUtils.startUpTimestampA;
                PmmReporter.reportCustomLongValue(90692L, "custom_launchTime", dt);
                Log.i("trace", "custom_launchTime:%s ms", dt);
                firstFocusPending = false;
                this.lifecycleObservers.dispatch(PageLifecycle::onPagePause);
                Log.i("trace", "onWindowFocusChanged");
                // 应用启动后释放{@link ContextLifecycleCallbacks}
                homeService.onRelease();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        PLog.i(TAG, "onPause : launchProcessed = " + launchProcessed);
        if (launchProcessed) {
            lifecycleObservers.dispatch(PageLifecycle::onPageStop);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.i(TAG, "finalize, hashCode:%s ", hashCode());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PLog.i(TAG, "onNewIntent");
        // setIntent makes later getIntent calls see the new intent; the launch runs again, but its
        // callback goes straight to parseIntent instead of rebuilding the frame.
        setIntent(intent);
        LaunchHelper helper = new LaunchHelper(this);
        helper.setSafeMode(false);
        helper.setCallback(this::parseIntent);
        helper.start();
    }

    public final void initMainFrame(@Nullable Bundle savedInstanceState) {
        // Order matters here: registerTabObservers must fill the tab lists before initView builds
        // the tabs and pager, the view models and sourceLiveData must exist before subscribe
        // observes them, and parseIntent needs tabLayout for selectInitTab.
        StartupTimings timings = mineService.getTimings();
        if (timings != null) {
            timings.setMainCreateStart(System.currentTimeMillis());
        }

        setPageSn("82627");
        sourceLiveData = mobileBindingHelper.observeSceneText(5);

        dialogService.setToken(getPageId());
        dialogService.attachActivity(this);

        // Balanced by the unregister in onDestroy, which runs whenever launchProcessed is set, and
        // that flag is always set before this method is called.
        EventBus.getDefault().register(this);

        dialogViewModel = new ViewModelProvider(this).get(DialogViewModel.class);
        mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);

        registerTabObservers();

        trackedPaths.add("ws_mess_norder");
        trackedPaths.add("ws_mess_buyorder");

        initView();

        // Opened for the current login uin; the third argument is the count of migration SQL
        // statements.
        autoTaskDbHelper = AutoTaskDBHelper.Companion.getInstance(AppContextHolder.getContext(),
                LoginSession.getUin(),
                AutoTaskDBInfo.Companion.getInstance().getMigrationSql().length);

        // 主页面数据自动刷新逻辑
        subscribe();

        parseIntent(savedInstanceState);

        // 监听主页面激活状态
        Foundation.getInstance().getTools().addForegroundListener(visibleChangeListener);

        // Remote config decides whether LongLinkHelper stays on plain HTTP and sets its maximum
        // body size, with 20480 passed as the default string.
        boolean isAlwaysHttp = RemoteConfig.getInstance().isFeatureEnabled("mmxc_ab_is_always_http", false);
        LongLinkHelper.setAlwaysHttpByAbtest(isAlwaysHttp);

        String maxJsNetworkSize = RemoteConfig.getInstance().getString("ktt_network_config.pmm_jsnetwork", "20480");
        LongLinkHelper.MAX_BODY_SIZE = Integer.parseInt(maxJsNetworkSize);
        Log.i(TAG, "initMainFrame,isAlwaysHttp:%s, maxJsNetworkSize:%s", isAlwaysHttp, maxJsNetworkSize);

        lifecycleObservers.dispatch(PageLifecycle::onPageDestroy);

        if (timings != null) {
            timings.setMainCreateEnd(System.currentTimeMillis());
        }

        DeviceUtils.detectSmallScreen(this);

        accountService.init();
    }

    public final void openConversation(Conversation conversation) {
        // Single chats without a nickname first load the user profile by the uid decoded from the
        // unique id, bound to this activity's lifecycle, and navigate when it arrives; every other
        // conversation navigates at once.
        if (conversation instanceof ChatSingleConversation) {
            ChatSingleConversation chatLatestConversation = (ChatSingleConversation) conversation;
            if (TextUtils.isEmpty(conversation.getNickName())) {
                chatService.observeUser(User.decodeToUid(chatLatestConversation.getUniqueId()))
                        .observe(this, profile -> navToChatWithProfile(chatLatestConversation, conversation, profile));
            } else {
                ChatApi.getApiImpl().navToChatDetailPage(this, conversation);
            }
        } else {
            ChatApi.getApiImpl().navToChatDetailPage(this, conversation);
        }
    }

    /**
     * Both parameters refer to the same conversation object, one cast to ChatSingleConversation;
     * the cast reference receives nickname and avatar, and the plain one is passed to navigation.
     */
    private void navToChatWithProfile(ChatSingleConversation conversation, Conversation conversation1, UserProfile profile) {
        conversation.setNickName(profile.getNickname());
        conversation.setLogo(profile.getAvatar());
        ChatApi.getApiImpl().navToChatDetailPage(MainFrameActivity.this, conversation1);
    }

    public final void onFirstShow() {
        // The selected tab's route path is reported on every call; everything after the
        // mainFramePending check runs only on the first call.
        TabSelectionListener selectionListener = tabItems.get(tabLayout.getSelectedTabPosition());
        if (selectionListener instanceof RouterFragmentTab) {
            PageReporter.INSTANCE.reportRoutePath(((RouterFragmentTab) selectionListener).getRoutePath());
        }
        if (!mainFramePending) {
            return;
        }
        mineViewModel.queryPersonalTask();
        if (mainFramePending) {
            // The timer task is reset only if the first tab is the selected one at that moment.
            if (tabLayout.getSelectedTabPosition() == 0) {
                TimerTaskManager.Companion.getINSTANCE().resetTimerTask(autoTaskDbHelper);
            }
        }
        mainFramePending = false;
        // A link_url extra on the current intent is routed once the home screen has shown.
        String linkUrl = getIntent().getStringExtra("link_url");
        if (!TextUtils.isEmpty(linkUrl)) {
            IRouter router = Router.build(linkUrl);
            router.go(this);
        }
        lifecycleObservers.dispatch(PageLifecycle::onPageCreate);
    }

    public final void initView() {
        ViewPager2 viewPager = findViewById(HomeIdRes.VIEW_PAGER);
        // User swiping is off, so pages change only through setCurrentItem from tab selection;
        // TabPageChangeListener then keeps the tab strip in step.
        viewPager.setUserInputEnabled(false);
        MainPagerAdapter adapter = new MainPagerAdapter(this, fragmentTabItems);
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(HomeIdRes.TAB_LAYOUT);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tab waiting for its delayed single-reselect dispatch; held weakly so a queued task
            // does not keep the tab alive, and cleared when the task fires or is cancelled.
            private volatile WeakReference<TabLayout.Tab> pendingTabRef;

            private final Handler handler = HandlerManager.getDispatcherHandler();

            private final Runnable reselectTask = this::dispatchPendingReselect;

            // Runs 400 ms after a reselect unless a rapid second reselect cancelled it, then
            // delivers an ordinary onTabReselected to that tab's listener.
            private void dispatchPendingReselect() {
                WeakReference<TabLayout.Tab> ref = pendingTabRef;
                pendingTabRef = null;
                if (ref == null) {
                    return;
                }
                TabLayout.Tab tab = ref.get();
                if (tab == null) {
                    return;
                }
                int n = tab.getPosition();
                tabItems.get(n).onTabReselected(tab);
                PLog.d(TAG, "on tab reselect " + n);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions index tabItems, but the pager holds only fragment tabs, so the
                // page to show is the listener's index in fragmentTabItems. With tabs [A fragment,
                // B plain, C fragment], selecting tab 2 shows page 1; selecting B leaves the pager
                // where it was.
                int n = tab.getPosition();
                PLog.i(TAG, "onTabSelected, tabPosition: " + n);
                TabSelectionListener listener = tabItems.get(n);
                if (listener instanceof RouterFragmentTab) {
                    int position = fragmentTabItems.indexOf(listener);
                    viewPager.setCurrentItem(position, false);
                    PageReporter.INSTANCE.reportRoutePath(((RouterFragmentTab) listener).getRoutePath());
                }

                // Selecting a MineHomePage tab also reports a click event before the listener is
                // told.
                if (listener instanceof MineHomePage) {
                    reportElementClick(7114867);
                }
                listener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int n = tab.getPosition();
                tabItems.get(n).onTabUnselected(tab);
                PLog.d(TAG, "on tab unselect " + n);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Separates single from double reselects: a reselect that is not rapid schedules
                // dispatchPendingReselect in 400 ms; a rapid reselect of the same pending tab
                // cancels it and calls onTabRecycled instead. A rapid reselect with nothing
                // pending, or of another tab, is dropped.
                if (ClickThrottle.isRapidClick()) {
                    WeakReference<TabLayout.Tab> ref = pendingTabRef;
                    if (ref == null) {
                        return;
                    }
                    if (ref.get() != tab) {
                        return;
                    }
                    pendingTabRef = null;
                    handler.removeCallbacks(reselectTask);
                    int n = tab.getPosition();
                    tabItems.get(n).onTabRecycled(tab);
                    PLog.d(TAG, "on tab double click  " + n);
                } else {
                    // Replacing the reference and removing any earlier task leaves at most one
                    // dispatch queued.
                    pendingTabRef = new WeakReference<>(tab);
                    handler.removeCallbacks(reselectTask);
                    handler.postDelayed(reselectTask, 400);
                    PLog.d(TAG, "on tab post reselect task " + tab.getPosition());
                }
            }
        });
        // Keeps the tab strip following page changes; the listener above drives the pager in the
        // other direction.
        viewPager.registerOnPageChangeCallback(new TabPageChangeListener(tabLayout));
        tabLayout.setClipChildren(false);
        tabLayout.setClipToPadding(false);
        // Tabs are added in tabItems order, which is what makes a tab position equal to a tabItems
        // index.
        for (TabSelectionListener tabItem : tabItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabItem.setupTab(tab, this, this);
            tabLayout.addTab(tab);
        }
        tabLayout.post(MainFrameActivity.this::reportFirstFrameTime);
        logScreenInfo();
    }

    public final void logScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        // getRealMetrics does not subtract system decorations, so the logged size is the full
        // display.
        display.getRealMetrics(dm);

        int W = dm.widthPixels;
        int H = dm.heightPixels;

        float density = dm.density;
        int densityDpi = dm.densityDpi;

        String title = "屏幕信息,";
        String info = "分辨率:" + W + "x" + H + "\n";
        info += "density:" + density + ", densityDpi:" + densityDpi + "\n";
        Log.i(TAG, "getScreenInfo:%s", title + info);
    }

    /**
     * Each home page becomes both a tab and a lifecycle observer. Sorting by priority happens
     * before fragmentTabItems is built, so pager pages keep the tab order. Delayed tasks are
     * lifecycle observers only and get no tab; if getHomePages returns null the method returns
     * before they are registered.
     */
    public final void registerTabObservers() {
        Set<TabSelectionListener> homePages = HomePages.getHomePages();
        if (homePages == null) {
            return;
        }
        for (TabSelectionListener listener : homePages) {
            tabItems.add(listener);
            lifecycleObservers.registerObserver(listener);
        }
        ListUtils.sortBy(tabItems, TabSelectionListener::priority);

        for (TabSelectionListener tabItem : tabItems) {
            if (tabItem instanceof RouterFragmentTab) {
                fragmentTabItems.add((RouterFragmentTab) tabItem);
            }
        }

        Set<PageLifecycle> delayedTasks = DelayedTasks.getDelayedTasks();
        if (delayedTasks == null) {
            return;
        }

        for (PageLifecycle pageLifecycle : delayedTasks) {
            lifecycleObservers.registerObserver(pageLifecycle);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only when initMainFrame ran, undoing what it registered: the foreground
        // listener, the pager adapter, the dialog attachment, the observers and the EventBus
        // subscription.
        super.onDestroy();
        if (launchProcessed) {
            Foundation.getInstance().getTools().removeForegroundListener(visibleChangeListener);
            ViewPager2 pager = findViewById(HomeIdRes.VIEW_PAGER);
            if (pager != null) {
                pager.setAdapter(null);
            }
            dialogService.detachActivity(this);
            lifecycleObservers.dispatch(PageLifecycle::onPageResume);
            lifecycleObservers.unregisterAll();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Supplies one page per fragment tab. Fragments are cached per tab, so a recreated page gets
     * the same instance back; item ids are each tab's getTabPosition, and containsItem checks the
     * same values, as FragmentStateAdapter requires when getItemId is overridden.
     */
    public static class MainPagerAdapter extends FragmentStateAdapter {
        public final ArrayMap<RouterFragmentTab, Fragment> fragmentCache = new ArrayMap<>();
        public final List<RouterFragmentTab> tabs;
        public final FragmentActivity activity;

        public MainPagerAdapter(@NonNull FragmentActivity activity, @NonNull List<RouterFragmentTab> tabs) {
            super(activity);
            // The list is stored as given, so the adapter reads the activity's fragmentTabItems
            // directly.
            this.tabs = tabs;
            this.activity = activity;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // A view cache as large as the tab count keeps each page's view once created instead
            // of rebinding it.
            recyclerView.setItemViewCacheSize(tabs.size());
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            RouterFragmentTab tabItem = tabs.get(position);
            Log.i(TAG, "createFragment, position:%s, tabItem:%s", position, tabItem);
            // A null entry yields a blank Fragment, so the pager still has a page at that
            // position.
            if (tabItem == null) {
                return new Fragment();
            }
            Fragment f = fragmentCache.get(tabItem);
            if (f == null) {
                f = tabItem.obtainFragment(activity);
                fragmentCache.put(tabItem, f);
            }
            return f;
        }

        @Override
        public long getItemId(int position) {
            return tabs.get(position).getTabPosition();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Linear scan over the tabs: with tab positions 0 and 2, containsItem(1) returns
            // false.
            for (RouterFragmentTab tab : tabs) {
                if (tab.getTabPosition() == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Render type 0 opens a native dialog chosen by toast name, ignoring other names; type 1
     * parses the data as JSON and opens h5_url in a popup web page with h5_param, the page sn and
     * the toast name; type 2 shows an image dialog when an image is present. Other types do
     * nothing.
     */
    private void showDialogInfo(DialogInfoResp userDialogInfo) {
        int renderType = userDialogInfo.getRenderType();
        if (renderType == 0) {
            String toastName = userDialogInfo.getToastName();
            switch (toastName) {
                case "migrate_toast":
                    new WebLinkDialog(this, RemoteConfig.getInstance().getString("ktt_path_config.ktt_move_path", "wsa_qr_upload.html"), "migrate_toast", "82627", dialogViewModel).show();
                    break;
                case "new_user_start_toast":
                    // Nothing is shown directly here; the started_tutorial gray item is requested,
                    // and showGrayToast displays it when it arrives.
                    dialogViewModel.queryGrayInfo(2, "started_tutorial");
                    break;
                case "bind_new_toast":
                    new InviteEarnDialog(this, "bind_new_toast", "82627", dialogViewModel).show();
                    break;
            }
        } else if (userDialogInfo.getRenderType() == 1) {
            try {
                // Null data becomes an empty string, which JSONObject rejects; that, like a
                // missing h5_url or h5_param key, is caught and logged, and no popup opens.
                String data = userDialogInfo.getData() == null ? "" : userDialogInfo.getData();
                JSONObject jsonObject = new JSONObject(data);
                String h5Url = jsonObject.getString("h5_url");
                Bundle param = new Bundle();
                param.putString("h5_param", jsonObject.getString("h5_param"));
                param.putString("page_sn", "82627");
                param.putString("toast_name", userDialogInfo.getToastName());
                PLog.i(TAG, "toast url : " + h5Url + " h5_param : " + jsonObject.getString("h5_param"));
                Router.build("popup_web_page").
                        getGlobalService(PopupWebPageStarter.class).
                        start(this, h5Url, param);
            } catch (Exception e) {
                Log.printErrorStackTrace(TAG, "getDialogInfo", e);
                PLog.e(TAG, e.getMessage() != null ? e.getMessage() : "");
            }
        } else if (userDialogInfo.getRenderType() == 2) {
            DialogImageInfo imageInfo = userDialogInfo.getImage();
            PLog.i(TAG, "imageInfo:%s", imageInfo);
            if (imageInfo == null || TextUtils.isEmpty(imageInfo.getImage())) {
                return;
            }
            new ImageRouterDialog(this, userDialogInfo, "82627", dialogService.getToken(), dialogViewModel).show();
        }
    }

    /**
     * A non-empty value opens the album page for that uin with a lifecycle-bound result receiver,
     * and result code 0 while the first tab is selected clears albumRefreshPending. An empty value
     * clears the flag at once under the same tab condition.
     */
    private void openAlbum(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("uin", path);
            bundle.putString("jump_type", "jump_to_focus_album");
            bundle.putParcelable("callback", new WeakMainResultReceiver(new LifecycleReceiver(getLifecycle()) {
                @Override
                public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
                    if (resultCode == 0 && tabLayout.getSelectedTabPosition() == 0 && albumRefreshPending) {
                        albumRefreshPending = false;
                    }
                }
            }));
            Router.build("album_main").with(bundle).go(this);
        } else if (tabLayout.getSelectedTabPosition() == 0 && albumRefreshPending) {
            albumRefreshPending = false;
        }
    }

    /**
     * Both gray-item observers receive each item; this one acts only on started_tutorial, while
     * queryReviewingInfo acts only on reviewing_ver. The dialog opens only when the return values
     * carry a non-empty path.
     */
    private void showGrayToast(GrayItem grayItem) {
        if (!TextUtils.equals(grayItem.getKey(), "started_tutorial")) {
            return;
        }
        Log.i(TAG, "grayInfo-1:%s", grayItem);
        String url = grayItem.getReturnValues().get("path");
        if (!TextUtils.isEmpty(url)) {
            new ImageLinkDialog(this, grayItem.getReturnValues().get("path"), "new_user_start_toast", "82627", dialogViewModel).show();
        }
    }

    private void checkMobileBinding(MobileInfo mobileInfo) {
        // Stops when the user has a mobile number or binding is to be skipped; otherwise, once per
        // instance, it listens for the three binding results and opens the binding web page.
        if (!TextUtils.isEmpty(mobileInfo.getMobile())|| shouldSkipMobileBinding()) {
            mobileBindingHelper.observeSceneText(5);
            return;
        }
        if (mobileBindingShown) {
            return;
        }

        //注册广播
        MessageCenter.getInstance().register(messageReceiver, "BINDING_MOBILE_SUCCESS");
        MessageCenter.getInstance().register(messageReceiver, "BINDING_MOBILE_FAILED");
        MessageCenter.getInstance().register(messageReceiver, "BACK_NO_BINDING");

        Router.build("wsa_bind_mobile.html?from_app_main_page=true").go(this);
        mobileBindingShown = true;
    }

    /**
     * MessageCenter holds this receiver while registered; the weak reference lets the activity be
     * collected in the meantime, and a message that arrives after that is ignored.
     */
    public static class WeakMessageReceiver implements MessageReceiver {

        public final WeakReference<MainFrameActivity> activityRef;

        public WeakMessageReceiver(MainFrameActivity mainFrameActivity) {
            this.activityRef = new WeakReference<>(mainFrameActivity);
        }

        @Override
        public void onReceive(@NonNull Message0 message) {
            MainFrameActivity activity = this.activityRef.get();
            if (activity != null) {
                 onRecvMessage(message, this, activity);
            }
        }
    }

    /**
     * Unregisters the receiver on the first message, so one registration handles one result.
     * Success and failure both store binding_mobile_failed, so later checks skip binding. Success
     * and back-without-binding restart homePage with CLEAR_TASK and NEW_TASK, replacing the task
     * with a fresh home screen; back-without-binding also sets the process-wide skip flag.
     */
    public static void onRecvMessage(Message0 message, MessageReceiver messageReceiver, BaseActivity activity) {
        MMKV mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        Log.i(TAG, "onRecvMessage, name:%s", message.name);
        MessageCenter.getInstance().unregister(messageReceiver);
        if (message.name.equals("BINDING_MOBILE_SUCCESS")) {
            mmkv.encodeBoolean("binding_mobile_failed", true);
            ToastUtils.showToastMessage(ResourceUtils.getString(HomeStringRes.BINDING_MOBILE_SUCCESS_TOAST));
            Router.build("homePage")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .go(activity);
        } else if (message.name.equals("BINDING_MOBILE_FAILED")) {
            mmkv.encodeBoolean("binding_mobile_failed", true);
        } else if (message.name.equals("BACK_NO_BINDING")) {
            backNoBinding = true;
            Router.build("homePage")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .go(activity);
        }
    }

    /**
     * All observers are bound to this activity's lifecycle; the gray-item LiveData has two
     * observers that split the work by item key.
     */
    public final void subscribe() {
        sourceLiveData.observe(this, this::openAlbum);
        dialogViewModel.getDialogInfo().observe(this, this::showDialogInfo);
        dialogViewModel.getGrayItem().observe(this, this::showGrayToast);
        bindingHelper.getMobileInfo().observe(this, this::checkMobileBinding);
        mineViewModel.personalTaskVisibleLive.observe(this, MainFrameActivity::saveUaWhiteList);
        dialogViewModel.getGrayItem().observe(this, MainFrameActivity::queryReviewingInfo);
    }

    public static void saveUaWhiteList(Boolean visible) {
        MMKV mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        // Stores the personal-task visibility each time it changes.
        mmkv.encodeBoolean("is_ua_white_list", visible);
    }

    /**
     * Picks the version by ROM key: hw for EMUI or Huawei, oppo for Oppo or Realme, xm for MIUI,
     * vivo for Vivo or BBK, and other otherwise. On a MIUI device with return values {xm: "a"} the
     * version is "a".
     */
    public static void queryReviewingInfo(GrayItem grayItem) {
        if (!TextUtils.equals(grayItem.getKey(), "reviewing_ver")) {
            return;
        }
        Log.i(TAG, "grayItem-2:%s", grayItem);
        try {
            String os = "other";
            if (RomOsUtil.isEmui() || RomOsUtil.isHuawei()) {
                os = "hw";
            } else if (RomOsUtil.isOppoOrRealme()) {
                os = "oppo";
            } else if (RomOsUtil.isMiui()) {
                os = "xm";
            } else if (RomOsUtil.isVivoOrBbk()) {
                os = "vivo";
            }
            String version = grayItem.getReturnValues().get(os);
            // The fallback to the item's strategy applies only to EMUI or Oppo/Realme devices
            // whose key had no value.
            if (TextUtils.isEmpty(version) && (RomOsUtil.isEmui() || RomOsUtil.isOppoOrRealme())) {
                version = grayItem.getStrategy();
            }
            CompatState.getInstance().update(version);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "queryReviewingInfo", e);
            // Any exception clears the compat state with an empty version.
            CompatState.getInstance().update("");
        }
    }

    @Override
    public void removeObserver(@NonNull PageLifecycle observer) {
        lifecycleObservers.unregisterObserver(observer);
    }

    public final void cancelNotifications() {
        // Clears every notification this app has posted before resetting the push id counter.
        NotificationManager notificationManager = (NotificationManager) SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getApplication(), Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        PushNotificationManager.getInstance().resetNotifyIdCounter();
        NotificationUtils.clearNotification();
    }

    /**
     * Reads page_path from the bundle the launch callback supplies. "homePage" or no path selects
     * the initial tab; any other path is parsed and routed, chat paths first trying a direct
     * conversation open.
     */
    public final void parseIntent(@Nullable Bundle bundle) {
        String targetPath = "";
        if (bundle != null) {
            targetPath = bundle.getString("page_path", "");
        }

        bundle = bundle != null ? bundle : new Bundle();
        if (!TextUtils.isEmpty(targetPath)) {
            Log.i(TAG, "parseIntent, path : " + targetPath);
            // 适配targetPath为"homePage"的情况
            if (TextUtils.equals(targetPath, "homePage")) {
                Log.i(TAG, "targetPath is main page path:" + targetPath);
                selectInitTab(bundle);
            } else {
                // 直接跳转到targetPath对应的路由链
                Uri uri = Uri.parse(targetPath);
                String host = uri.getHost();
                String path = uri.getPath();
                Log.i(TAG, "host : " + host + " path : " + path);
                // If the direct chat open fails, the path is routed like any other.
                if ("/chat".equals(path) || "chat".equals(path)) {
                    boolean res = tryGoChatDetailPage(uri);
                    Log.i(TAG, "tryGoChatDetailPage, res:%s", res);
                    if (res) {
                        return;
                    }
                }
                IRouter router = Router.build(targetPath)
                        .anim(R.anim.push_right_in, R.anim.push_left_out);
                // 去掉开头的斜杠后再查询路由
                boolean pathValid = Router.hasRoute(targetPath.startsWith("/") && targetPath.length() > 1
                        ? targetPath.substring(1) : targetPath);
                // The bundle is forwarded only to a registered route; for example "/order" is
                // checked as "order", while a lone "/" is checked unchanged. Unregistered paths
                // are still routed, but without extras.
                if (pathValid) {
                    router.with(bundle).go(this);
                } else {
                    router.go(this);
                }
            }
            // Notifications are cleared only when a page path was given.
            PushNotificationManager.getInstance().cancelAllNotifications();
        } else {
            // With a null input bundle this is an empty Bundle, which has no key_init_tab_index,
            // so no tab is selected.
            selectInitTab(bundle);
        }
    }

    /**
     * Returns true only when sid and chattype are both present and the matching service finds the
     * conversation; chattype "single" uses the single-chat service, any other value the group
     * service.
     */
    public final boolean tryGoChatDetailPage(@NonNull Uri uri) {
        Log.i(TAG, "goChatDetailPage, uri:%s", uri);
        if (uri.getQuery() != null) {
            String sid = uri.getQueryParameter("sid");
            String chatType = uri.getQueryParameter("chattype");
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(chatType)) {
                Conversation conversation = (TextUtils.equals(chatType, "single")
                        ? PddImSdkUtils.getSingleConvService() : PddImSdkUtils.getGroupConvService())
                        .getConversation(UserV2.getUniqueId(sid, chatType));
                if (conversation == null) {
                    return false;
                }
                openConversation(conversation);
                return true;
            }
        }
        return false;
    }

    public final void selectInitTab(Bundle bundle) {
        if (bundle.containsKey("key_init_tab_index")) {
            int index = bundle.getInt("key_init_tab_index");
            Log.i(TAG, "trySelectTab, initIndex:%s", index);
            // The index is a TabLayout position, which equals a tabItems index; values at or
            // beyond the tab count are ignored.
            if (index < tabItems.size()) {
                tabLayout.selectTab(tabLayout.getTabAt(index));
            }
        }
    }

    /**
     * Keeps the tab strip in step with the pager using the same scroll-state rules as
     * TabLayoutMediator's page callback, but maps each page back through fragmentTabItems to a tab
     * position. Non-static so it can read the activity's tab lists; the TabLayout is held weakly.
     */
    public class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {

        public final @NonNull
        WeakReference<TabLayout> tabLayoutRef;

        public int previousScrollState;
        public int currentScrollState;

        public TabPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The last two states are kept because a settle straight from idle marks a
            // setCurrentItem call, not a drag.
            previousScrollState = currentScrollState;
            currentScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout layout = tabLayoutRef.get();
            if (layout == null) {
                return;
            }
            // With tabs [A fragment, B plain, C fragment], page 1 is C, at tab position 2.
            TabSelectionListener selectionListener = fragmentTabItems.get(position);
            int tabPosition = tabItems.indexOf(selectionListener);
            // Text and indicator follow the scroll except while settling after a programmatic
            // jump, where the selection itself moves them.
            boolean updateText = currentScrollState != ViewPager2.SCROLL_STATE_SETTLING
                    || previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING;
            boolean updateIndicator = currentScrollState != ViewPager2.SCROLL_STATE_SETTLING
                    || previousScrollState != ViewPager2.SCROLL_STATE_IDLE;
            layout.setScrollPosition(tabPosition, positionOffset, updateText, updateIndicator);
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout layout = tabLayoutRef.get();
            if (layout == null) {
                return;
            }
            int selectedTabPosition = layout.getSelectedTabPosition();
            TabSelectionListener selectionListener = fragmentTabItems.get(position);
            int tabPosition = tabItems.indexOf(selectionListener);
            // Selecting only a different tab avoids firing onTabReselected when onTabSelected has
            // already moved the pager; the count check guards a mapped position past the last tab.
            if (selectedTabPosition != tabPosition && tabPosition < layout.getTabCount()) {
                boolean updateIndicator = currentScrollState == ViewPager2.SCROLL_STATE_IDLE ||
                        (currentScrollState == ViewPager2.SCROLL_STATE_SETTLING && previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
                layout.selectTab(layout.getTabAt(tabPosition), updateIndicator);
            }
        }
    }

    /**
     * Static bridges over fields and methods; VisibleChangeListener reaches the activity only
     * through these.
     */
    public static void runInitState(MainFrameActivity activity) {
        activity.initState();
    }

    public static void setBindingHelper(MainFrameActivity activity, HomeDataSource bindingHelper) {
        activity.bindingHelper = bindingHelper;
    }

    public static void setMineService(MainFrameActivity activity, StartupMonitor mineService) {
        activity.mineService = mineService;
    }

    public static void setDialogService(MainFrameActivity activity, SessionManager dialogService) {
        activity.dialogService = dialogService;
    }

    public static void setAccountService(MainFrameActivity activity, SafeModeTestApi accountService) {
        activity.accountService = accountService;
    }

    public static void setMobileBindingHelper(MainFrameActivity activity, SceneStore mobileBindingHelper) {
        activity.mobileBindingHelper = mobileBindingHelper;
    }

    public static void setChatService(MainFrameActivity activity, NoticeDataSource chatService) {
        activity.chatService = chatService;
    }

    public static void setHomeService(MainFrameActivity activity, ContextLifecycleCallbacks homeService) {
        activity.homeService = homeService;
    }

    public static boolean isMobileBindingShown(MainFrameActivity activity) {
        return activity.mobileBindingShown;
    }

    public static SceneStore getMobileBindingHelper(MainFrameActivity activity) {
        return activity.mobileBindingHelper;
    }

    public static HomeDataSource getBindingHelper(MainFrameActivity activity) {
        return activity.bindingHelper;
    }

    public static TabLayout getTabLayout(MainFrameActivity activity) {
        return activity.tabLayout;
    }

    public static boolean isAlbumRefreshPending(MainFrameActivity activity) {
        return activity.albumRefreshPending;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setAlbumRefreshPending(MainFrameActivity activity, boolean state) {
        return activity.albumRefreshPending = state;
    }

    public static List<TabSelectionListener> getTabItems(MainFrameActivity activity) {
        return activity.tabItems;
    }

    public static List<RouterFragmentTab> getFragmentTabItems(MainFrameActivity activity) {
        return activity.fragmentTabItems;
    }

    public static void dumpMemoryInfoOnVisible(MainFrameActivity activity, boolean fg) {
        activity.dumpMemoryInfo(fg);
    }

    public static void cancelNotificationsOnVisible(MainFrameActivity activity) {
        activity.cancelNotifications();
    }

    public static void requestReviewingOnVisible(MainFrameActivity activity) {
        activity.requestReviewing();
    }

    public static boolean isResumed(MainFrameActivity activity) {
        return activity.resumed;
    }

    public static DialogViewModel getDialogViewModel(MainFrameActivity activity) {
        return activity.dialogViewModel;
    }

    /**
     * The reviewing_ver answer arrives through the gray-item LiveData and is handled by
     * queryReviewingInfo.
     */
    public final void requestReviewing() {
        queryReviewingDialog();
    }

    public final void queryReviewingDialog() {
        dialogViewModel.queryGrayInfo(2, "reviewing_ver");
    }

    /**
     * Logs heap figures on every visibility change but reports them only on entering the
     * foreground, in whole MiB by integer division: 536870912 bytes becomes 512.
     */
    public final void dumpMemoryInfo(boolean fg) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        String maxMemoryText = AndTools.getFileSize(maxMemory);

        long totalMemory = Runtime.getRuntime().totalMemory();
        String totalMemoryText = AndTools.getFileSize(totalMemory);

        long freeMemory = Runtime.getRuntime().freeMemory();
        String freeMemoryText = AndTools.getFileSize(freeMemory);
        Log.i(TAG, "dumpMemoryInfo, fg:%s, maxMemory:%s, totalMemory:%s, freeMemory:%s", fg, maxMemoryText, totalMemoryText, freeMemoryText);
        if (fg) {
            Map<String, Long> levelInfoMap = new HashMap<>();
            levelInfoMap.put("custom_maxMemory", maxMemory / (1024 * 1024));
            levelInfoMap.put("custom_totalMemory", totalMemory / (1024 * 1024));
            levelInfoMap.put("custom_freeMemory", freeMemory / (1024 * 1024));
            PmmReporter.reportCustomLongMap(90692L, levelInfoMap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvSwitchAccountEvent(SwitchAccountEvent event) {
        PLog.i(TAG, "onRecvSwitchAccountEvent:%s", event);
        for (RouterFragmentTab fragmentTab : fragmentTabItems) {
            fragmentTab.initTab();
        }
        autoTaskDbHelper = AutoTaskDBHelper.Companion.getInstance(AppContextHolder.getContext(), LoginSession.getUin(), AutoTaskDBInfo.Companion.getInstance().getMigrationSql().length);
        TimerTaskManager.Companion.getINSTANCE().resetTimerTask(autoTaskDbHelper);
    }
}
