/*
 * Builds and drives a user profile screen: the layout is inflated with four panels and header
 * widgets, and LiveData from two activity-scoped view models is observed against the view
 * lifecycle to fill the avatar, name, account label, level, tips bar and top banner. Every resume
 * and every account-switch event runs refresh, which fires the queries and rebinds the panels, so
 * results reach the screen only through those observers. A features guide is posted after view
 * creation and, when it completes, re-evaluates the banner, which stays hidden until the guide has
 * been shown. Resume also checks free storage and may show a throttled low-storage dialog.
 */
package com.valdanor.kuaituantuan.user_center;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.kuaituantuan.baseview.KttTipsDialog;
import com.valdanor.kuaituantuan.baseview.PrefixImageTagTextView;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.DeviceUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.BannerInfo;
import com.valdanor.kuaituantuan.data.service.TagItem;
import com.valdanor.kuaituantuan.data.service.UserTipsInfo;
import com.valdanor.kuaituantuan.data.service.UserTipsResp;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.user.SwitchAccountEvent;
import com.valdanor.kuaituantuan.user_center.bean.PersonalCenterResp;
import com.valdanor.kuaituantuan.user_center.bean.UserInfoResp;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui2.DisplayAdapter;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.SubAccountStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("user_center")
public class UserCenterFragment extends BaseFragment {
    /**
     * Used for every log line here, and also as the tag the scroll listener logs with.
     */
    private static final String TAG = "UserCenterFragment";
    /**
     * Serves both as this page's sn for reporting and banner queries and as the page id sent with
     * the user-tips query.
     */
    private static final String PAGE_ID = "84184";
    /**
     * Filled in createViewInternal in a fixed order and walked by initPanelList and refresh.
     */
    private final List<UserCenterBasePanel> mPanelList = new ArrayList<>();
    /**
     * Also kept in its own package-visible field, apart from mPanelList.
     */
    UserCenterBasePanel mMaterialToolPanel;
    /**
     * Package-visible because ScrollChangedListener reads it and sets its visibility and alpha.
     */
    UserCenterTitleBar titleView;
    /**
     * Package-visible so ScrollChangedListener can read its scrollY.
     */
    NestedScrollView mNestedScrollView;
    LifecycleOwner mLifecycleOwner;
    private MineViewModel viewModel;
    private FeedsViewModel feedsViewModel;
    private Activity mActivity;
    private AppBarLayout appBarLayout;

    /**
     * Pixel value for 40 dp, the scroll distance ScrollChangedListener divides by to get the title
     * alpha.
     */
    static final int mOffsetDp = AndTools.dp2px(40.0f);


    // header.
    private RoundImageView userAvatar;
    private TextView userName;
    private TextView accountDescTv;
    private ImageView accountGetVipBtn;
    private View mTipsBar;

    // current level info.
    private View mCurLevelLayout;
    private TextView mCurLevelTv;
    private View mKttFeaturesView;
    private ImageView mTopBannerIv;
    /**
     * Last banner delivered by the observer, kept so the features-guide callback can show it again
     * later.
     */
    private BannerInfo mBannerInfo;

    /**
     * Shows a low-storage dialog when free space is under 800 MiB (838,860,800 bytes) and the last
     * acknowledgement was over 48 hours (172,800,000 ms) ago; any exception is logged and
     * swallowed.
     */
    private void checkFreeStorageSize() {
        try {
            long freeStorage = DeviceUtils.getAvailableCacheSize();
            // A cache size of 0 is treated as unknown, so the data partition size is used instead.
            if (freeStorage == 0) {
                freeStorage = DeviceUtils.getAvailableDataSize();
            }
            MMKV defaultMMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
            // Defaults to 0, so on first run the time check always passes.
            long lastShowTime = defaultMMKV.readLong("last_show_storage_tips_time", 0L);
            final long now = Calendar.getInstance().getTimeInMillis();
            if (freeStorage < 800 * 1024 * 1024
                && now - lastShowTime > 48 * 60 * 60 * 1000L) {
                final KttTipsDialog dlg = new KttTipsDialog(mActivity);
                dlg.setMessageText(AppContextHolder.getContext().getString(R.string.low_storage_tips));
                dlg.setButton("", view -> {
                    // The timestamp is written only from this button, so the 48-hour wait starts
                    // when the user presses it.
                    MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeLong("last_show_storage_tips_time", now);
                    dlg.dismiss();
                });
                dlg.show();
            }
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    /**
     * Runs once per view creation; setupExtraView precedes bindFragment here, while refresh
     * repeats only bindFragment.
     */
    private void initPanelList() {
        for (UserCenterBasePanel panel : mPanelList) {
            panel.setupExtraView(this);
            panel.bindFragment(this);
        }
    }

    /**
     * Inflates the layout, fetches the view models, wires the panels, header, click handlers and
     * scroll listener, then subscribes to LiveData and asks for the owner account list; the view
     * must exist before subscribe because it uses the view lifecycle owner.
     */
    final View createViewInternal(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        // Top padding equal to the status bar height keeps the content below it.
        view.setPadding(0, DisplayAdapter.getStatusBarHeight(), 0, 0);
        // Scoped to the host activity, so these view models outlive this fragment's view and keep
        // their last values across view recreation.
        viewModel = new ViewModelProvider(requireActivity()).get(MineViewModel.class);
        feedsViewModel = new ViewModelProvider(requireActivity()).get(FeedsViewModel.class);
        mLifecycleOwner = getViewLifecycleOwner();
        mActivity = getActivity();

        mKttFeaturesView = view.findViewById(R.id.ktt_features_panel);

        UserCenterBasePanel colleagueProductivityToolPanel = view.findViewById(R.id.colleague_productivity_tool_panel);
        mMaterialToolPanel = view.findViewById(R.id.material_tool_panel);
        UserCenterBasePanel userRecommendToolsPanel = view.findViewById(R.id.user_recommend_tools_panel);
        UserCenterBasePanel aboutKttPanel = view.findViewById(R.id.about_ktt_panel);
        // Cleared first so a rebuilt view does not leave stale panels from a previous view in the
        // list.
        mPanelList.clear();
        mPanelList.add(colleagueProductivityToolPanel);
        mPanelList.add(mMaterialToolPanel);
        mPanelList.add(userRecommendToolsPanel);
        mPanelList.add(aboutKttPanel);
        initPanelList();

        // init head part.
        mNestedScrollView = view.findViewById(R.id.nested_scroll_view);
        mTipsBar = view.findViewById(R.id.tips_bar);
        titleView = view.findViewById(R.id.title_bar);
        mTopBannerIv = view.findViewById(R.id.top_banner);
        // The listener reads mNestedScrollView and titleView, which are both assigned just above.
        mNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));

        userAvatar = view.findViewById(R.id.user_avatar);
        userAvatar.setOnClickListener(v -> {
            Router.build("photo_album_setting").go(v.getContext());
        });
        userName = view.findViewById(R.id.user_name);
        mCurLevelLayout = view.findViewById(R.id.cur_level_layout);
        mCurLevelTv = view.findViewById(R.id.cur_level_tv);
        accountDescTv = view.findViewById(R.id.account_desc_tv);
        accountDescTv.setOnClickListener(v -> {
            showAccountChosenDialog();
        });
        accountGetVipBtn = view.findViewById(R.id.account_get_vip_btn);
        accountGetVipBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("is_immersive", "1");
            Router.build("web_page").with("url", "wsa_vip_mission.html")
                .with(bundle)
                .go(mActivity);
        });

        setPageSn(PAGE_ID);
        subscribe();
        // Asked once per view creation, unlike the queries in refresh, which repeat on each
        // resume.
        viewModel.queryOwnerAccountList();
        return view;
    }

    /**
     * Fires all queries for the current account and rebinds the panels; results arrive through the
     * observers set in subscribe, so the order of calls here sets no order of updates.
     */
    private void refresh() {
        // query user info.
        viewModel.queryUserInfo();
        // query current level info.
        viewModel.queryPersonalCenter();
        viewModel.queryKttRealData();
        viewModel.queryBralaRioInfo();
        viewModel.queryKttMenuInfo();
        viewModel.queryPermissions(1);
        // rebind panels.
        for (UserCenterBasePanel panel : mPanelList) {
            // Rebinding lets each panel pick up the current account after a switch.
            panel.bindFragment(this);
        }
        // query banners.
        feedsViewModel.queryBannerInfo(0, this.getPageSn(), AppBuildInfo2.getRealVersionName());
        // query user tips.
        feedsViewModel.queryUserTips(PAGE_ID);
    }

    // account desc dialog.
    private void showAccountChosenDialog() {
        // Only result code 2 gets a toast; other codes are ignored.
        AccountChosenDialog accountChosenDialog = new AccountChosenDialog(mActivity, (resultCode, data) -> {
            if (resultCode == 2) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.account_chosen_result_tips));
            }
        });
        accountChosenDialog.show();
    }

    // subscribe models.
    private void subscribe() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Observers use the view's lifecycle, so they stop when the view is destroyed and are
        // added again by the next createViewInternal.
        viewModel.userInfoLive.observe(lifecycleOwner, userInfoResp -> {
            GlideUtils.with(userAvatar.getContext()).load(userInfoResp.avatar).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(userAvatar);
            userName.setText(userInfoResp.nickname);
            userName.requestLayout();

            // set account desc text, and get vip button.
            if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
                // main account.
                LoginSession.setNickname(userInfoResp.nickname);
                // Reached when the session uin equals the stored uin, treated as the main account;
                // the nickname goes to LoginSession here and to SubAccountStore in the other
                // branch.
                accountDescTv.setText(AppContextHolder.getContext().getString(R.string.main_account_desc));
            } else {
                // sub account.
                SubAccountStore.setSubAccountNickname(userInfoResp.nickname);
                accountDescTv.setText(AppContextHolder.getContext().getString(R.string.sub_account_desc));
            }

            // Each tag overwrites the button's visibility, so the last tag wins: tags of type 1
            // then 0 show it, 0 then 1 hide it. A null or empty list leaves the button unchanged.
            List<TagItem> tagItems = userInfoResp.tagList;
            if (tagItems != null) {
                for (TagItem tagItem : tagItems) {
                    switch (tagItem.getType()) {
                        case 0:
                            accountGetVipBtn.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            accountGetVipBtn.setVisibility(View.GONE);
                            break;
                        default:
                            accountGetVipBtn.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            // Stored per uin, so each account keeps its own nickname.
            MMKV mmkv = MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING);
            mmkv.encodeString("account_nick_name", userInfoResp.nickname);
        });

        // subscribe current level info.
        viewModel.personalCenterLive.observe(lifecycleOwner, personalCenterResp -> {
            Log.d(TAG, "personalCenterResp, resp:%s", personalCenterResp);
            // With no current level the whole level row is hidden rather than showing empty text.
            if (personalCenterResp.getCurLevel() != null) {
                mCurLevelLayout.setVisibility(View.VISIBLE);
                mCurLevelTv.setText(ResourceUtils.getString(R.string.current_level_format, personalCenterResp.getCurLevel().getLevel()));

            } else {
                mCurLevelLayout.setVisibility(View.GONE);
            }
        });

        // banner info.
        feedsViewModel.getBannerInfo().observe(lifecycleOwner, bannerInfo -> {
            Log.i(TAG, "getBannerInfo, it:%s", bannerInfo);
            mBannerInfo = bannerInfo;
            tryShowBanner(bannerInfo);
        });

        // user tips.
        feedsViewModel.getUserTips().observe(lifecycleOwner, userTipsResp -> {
            Log.i(TAG, "getUserTipsResp, resp:%s", userTipsResp);
            // A null response or a response without a tip hides the tips bar.
            if (userTipsResp != null && userTipsResp.getTip() != null) {
                mTipsBar.setVisibility(View.VISIBLE);
                PrefixImageTagTextView contentTv = mTipsBar.findViewById(R.id.tips_content_tv);
                TextView actionTv = mTipsBar.findViewById(R.id.tips_action_tv);
                UserTipsInfo info = userTipsResp.getTip();
                contentTv.setContent(info.getContent());
                // Tip type 13 gets the privilege label; every other type gets the default label.
                if (info.getTipsType() == 13) {
                    actionTv.setText(ResourceUtils.getString(R.string.tips_action_privilege));
                } else {
                    actionTv.setText(ResourceUtils.getString(R.string.tips_action_default));
                }
                actionTv.setOnClickListener(v -> {
                    Log.i(TAG, "actionTv clicked, getUrl:%s", info.getUrl());
                    MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), info.getUrl(), null);
                });
            } else {
                mTipsBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by the banner observer and the guide's completion callback; the image is loaded and
     * the click bound even when the banner is kept hidden.
     */
    private void tryShowBanner(BannerInfo bannerInfo) {
        // The guide callback can fire after the fragment has been detached, so views are left
        // alone then.
        if (!isAdded()) {
            Log.i(TAG, "tryShowBanner, isAdded false");
            return;
        }
        if (bannerInfo == null || TextUtils.isEmpty(bannerInfo.getImageV2())) {
            mTopBannerIv.setVisibility(View.GONE);
            return;
        }
        // The banner stays hidden until the features guide has been shown, so the two do not
        // appear together.
        if (UserCenterHelper.INSTANCE.hasShownNewFeaturesGuide()) {
            mTopBannerIv.setVisibility(View.VISIBLE);
        } else {
            mTopBannerIv.setVisibility(View.GONE);
        }
        GlideUtils.with(mActivity).load(bannerInfo.getImageV2()).into(mTopBannerIv);
        mTopBannerIv.setOnClickListener(view -> {
            Log.i(TAG, "mTopBannerIv, clicked");
            MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(),
                bannerInfo.getJumpUrl(), bannerInfo.getJumpArgs());
        });
    }

    /**
     * Returns at once if the guide has already been shown; otherwise it waits 1200 ms after
     * posting to the given view before trying.
     */
    private void tryShowNewFeaturesGuide(View view) {
        if (UserCenterHelper.INSTANCE.hasShownNewFeaturesGuide()) {
            return;
        }
        view.postDelayed(() -> {
            // Checked again after the delay, because the fragment may have been removed in the
            // meantime.
            if (!isAdded()) {
                Log.i(TAG, "tryShowNewFeaturesGuide, isAdded false");
                return;
            }
            UserCenterHelper.INSTANCE.tryShowNewFeaturesGuide(this,
                R.id.ktt_features_panel,
                R.id.material_tool_panel,
                () -> {
                    // Uses the stored mBannerInfo, since the banner observer may have run while
                    // the guide was still pending and kept the banner hidden.
                    tryShowBanner(mBannerInfo);
                });
        }, 1200);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so switch-account events are received for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageLeave();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvSwitchAccountEvent(SwitchAccountEvent event) {
        PLog.i(TAG, "onRecvSwitchAccountEvent:%s", event);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load report is sent only on the first show; the back report and the refresh run on
        // every resume.
        if (isFirstShow()) {
            reportPageLoad();
        }
        reportPageBack();
        refresh();
        checkFreeStorageSize();
    }

    @Override
    public void onViewCreated(@NonNull View view,
        @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        // Depends on mKttFeaturesView, which createViewInternal has already assigned.
        tryShowNewFeaturesGuide(mKttFeaturesView);
    }

    @Override
    public boolean swipeEnabled() {
        return false;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public @NonNull
    CreationExtras getDefaultViewModelCreationExtras() {
        // View models created with this fragment as owner get no default extras; the two used here
        // take the activity as owner.
        return CreationExtras.Empty.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Building the view is handed to UserCenterFragmentHelper with this fragment passed in.
        return UserCenterFragmentHelper.createUserCenterView(this, inflater, container, savedInstanceState);
    }
}
