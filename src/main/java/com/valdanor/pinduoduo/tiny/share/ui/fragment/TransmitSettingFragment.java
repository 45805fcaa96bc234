/*
 * Builds a settings screen for sharing. It inflates the layout, reads the background image,
 * moments id, uin and share scene from the fragment arguments, binds each preference row to a
 * click handler that saves its new value, and then restores the saved switch states. Stored values
 * live in MMKV and in WxAutomatorUtils: a global SHARE-scene store holds most of them, and a
 * per-uin store holds the watermark red point. Watermark info flows from ShareViewModel's LiveData
 * into the watermarksInfo field. The watermark row's click handler later sends that info to the
 * watermark_setting route, with a result receiver that updates the row's summary. onCreateView
 * delegates to FragmentViewDecorator, which calls onCreateViewImpl and may wrap the result.
 */
package com.valdanor.pinduoduo.tiny.share.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.info.KttAppInfo;
import app.info.LoginSession;
import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.data.service.Watermark;
import com.valdanor.kuaituantuan.data.service.WatermarksInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.auto.guide.NormalPerSettingDialog;
import com.valdanor.pinduoduo.tiny.share.network.ShareViewModel;
import com.valdanor.pinduoduo.tiny.share.ui.dialog.ChooseAccountDialog;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;

import permission.util.AccessibilityUtils;
import permission.util.OverlayPermissionHelper;

/**
 * Registered with the router under this path. Callers must supply arguments, since
 * onCreateViewImpl calls requireArguments.
 */
@Route("transmit_setting_page")
public class TransmitSettingFragment extends BaseFragment {

    private static final String TAG = "TransmitSettingFragment";
    /**
     * All preference rows are bound in onCreateViewImpl before initSettingState and dataBinding
     * touch them. Click handlers read each other's rows (autoRelease reads autoBack) only at click
     * time, after every lookup is done.
     */
    private PreferenceEntryView defaultWxAccount;
    private PreferenceEntryView defaultXhsAccount;
    private PreferenceEntryView antiCircleFold;
    private PreferenceEntryView antiCircleCompress;
    private PreferenceEntryView autoRelease;
    private PreferenceEntryView autoBack;
    private PreferenceEntryView waterMarkSetting;

    private ShareViewModel shareViewModel;
    /**
     * These empty-string defaults are overwritten from the arguments. uin falls back to the
     * logged-in uin when the argument is absent, and comparing it with LoginSession.getUin()
     * decides whether the watermark features apply.
     */
    private String backgroundImgUrl = "";
    private String momentsId = "";
    private String uin = "";

    /**
     * Holds the latest value emitted by shareViewModel.watermarksInfo. It stays null until the
     * first emission; a watermark click before then sends a null list.
     */
    private WatermarksInfo watermarksInfo = null;

    private LinearLayout openAutoShareTipsLL;
    private Button openAutoShareBtn;
    private ImageView closeTipsImg;
    /**
     * Global SHARE-scene store for the tips flag, the switch states and xhs_dual_app. The red
     * point flag lives instead in the per-uin store from MMKV.forScene.
     */
    private MMKV kv;

    /**
     * Account choices: -1 means unset, and 0 or 1 selects the first or second entry.
     * setAccountDesc maps these values to row summaries.
     */
    private int wxAccountType;
    private int xhsAccountType;


    /**
     * Subscribes to watermark info for the view's lifecycle and rewrites the watermark row summary
     * on each emission.
     */
    private void dataBinding() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        shareViewModel.observeWatermarks(lifecycleOwner);
        shareViewModel.watermarksInfo.observe(lifecycleOwner, info -> {
                    // A null type leaves the summary unchanged, but the info is still logged and
                    // stored below for the click handler.
                    if (info.getType() != null) {
                        switch (info.getType()) {
                            case 0:
                                // Type 0 with a non-empty list shows the custom label. Type 1
                                // formats the count, so three watermarks fill WATERMARK_COUNT with
                                // 3. An empty or null list, type 2, or any other type shows the
                                // none label.
                                if (info.getWatermarks() != null && info.getWatermarks().size() != 0) {
                                    waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_CUSTOM));
                                } else {
                                    waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));

                                }
                                break;
                            case 1:
                                if (info.getWatermarks() != null && info.getWatermarks().size() != 0) {
                                    waterMarkSetting.setTitle2(String.format(requireContext().getString(ShareStrings.WATERMARK_COUNT), info.getWatermarks().size()));
                                } else {
                                    waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));
                                }
                                break;
                            case 2:
                                waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));
                                break;
                            default:
                                waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));
                        }
                    }
                    PLog.i(TAG, "watermarksInfo : " + info);
                    watermarksInfo = info;
                }
        );
    }

    /**
     * Restores switch states once the rows are found. Every kv switch defaults to on when it was
     * never written, and the fold switch comes from WxAutomatorUtils rather than kv.
     */
    private void initSettingState() {
        antiCircleFold.setSwitcher(WxAutomatorUtils.INSTANCE.isObfsText());
        antiCircleCompress.setSwitcher(kv.readBoolean("anti_circle_compress", true));

        autoRelease.setSwitcher(kv.readBoolean("auto_release", true));
        autoBack.setSwitcher(kv.readBoolean("auto_back", true));
        waterMarkSetting.setRedPointEnable(MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SHARE).readBoolean("watermark_setting_show_red_point", true));
    }

    /**
     * Package-private and final so FragmentViewDecorator can call it from onCreateView. The
     * ViewModel is scoped to this fragment.
     */
    final View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.TRANSMIT_SETTING, container, false);
        shareViewModel = new ViewModelProvider(this).get(ShareViewModel.class);
        backgroundImgUrl = requireArguments().getString("back_image_url", "");
        momentsId = requireArguments().getString("moments_id", "");
        uin = requireArguments().getString("uin", LoginSession.getUin());
        // Any non-zero scene hides the watermark row further down.
        int shareScene = requireArguments().getInt("share_scene", 0);

        PLog.i(TAG, "backgroundImgUrl : " + backgroundImgUrl + " momentsId : " + momentsId + " uin : " + uin + " shareScene : " + shareScene);

        openAutoShareTipsLL = root.findViewById(ShareViewIds.OPEN_AUTO_SHARE_TIPS);
        openAutoShareBtn = root.findViewById(ShareViewIds.OPEN_AUTO_SHARE_BTN);
        closeTipsImg = root.findViewById(ShareViewIds.CLOSE_TIPS_IMG);

        kv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
        // Once the user has closed the banner, it stays hidden. Otherwise it shows while either
        // the overlay permission or the SelectToSpeakService accessibility service is missing, and
        // hides only when both are present.
        if (!kv.readBoolean("show_open_auto_share_tips", true)) {
            openAutoShareTipsLL.setVisibility(View.GONE);
        } else if (!OverlayPermissionHelper.hasOverlayPermission(requireContext()) || !AccessibilityUtils.isAccessibilityServiceEnabled(requireContext(), SelectToSpeakService.class)) {
            openAutoShareTipsLL.setVisibility(View.VISIBLE);
        } else {
            openAutoShareTipsLL.setVisibility(View.GONE);
        }

        // Ignores clicks within 500 ms of a previous one. The cast assumes the hosting context is
        // a FragmentActivity.
        openAutoShareBtn.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(500))
                return;
            NormalPerSettingDialog.newInstance()
                    .show(((FragmentActivity) requireContext()).getSupportFragmentManager(),
                            "perSettingDialog");
        });

        // Saves the dismissal, so the first branch above keeps the banner hidden on later visits.
        closeTipsImg.setOnClickListener(v -> {
            if (ClickThrottle.isRapidClick()) return;

            openAutoShareTipsLL.setVisibility(View.GONE);
            kv.encodeBoolean("show_open_auto_share_tips", false);
        });
        wxAccountType = WxAutomatorUtils.INSTANCE.getDualAppPref();
        xhsAccountType = kv.readInt("xhs_dual_app", -1);

        defaultWxAccount = root.findViewById(ShareViewIds.DEFAULT_WX_ACCOUNT);
        defaultXhsAccount = root.findViewById(ShareViewIds.DEFAULT_XHS_ACCOUNT);
        // Must follow the two lookups above, because setAccountDesc writes into these rows. The
        // first argument picks the row and the second the stored choice.
        setAccountDesc(0, wxAccountType);//微信账号描述
        setAccountDesc(1, xhsAccountType);//小红书账号描述

        defaultWxAccount.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(500))
                return;

            ChooseAccountDialog dialog = new ChooseAccountDialog(requireContext(), wxAccountType);
            // The selection updates the field first, so the next dialog opens with the new choice.
            // It then refreshes the summary and saves through WxAutomatorUtils.
            dialog.setSelectionCallback(account -> {
                wxAccountType = account;
                setAccountDesc(0, wxAccountType);//微信账号描述
                WxAutomatorUtils.INSTANCE.setDualAppPref(wxAccountType);
            });
            dialog.show();
        });


        defaultXhsAccount.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(500))
                return;

            ChooseAccountDialog dialog = new ChooseAccountDialog(requireContext(), xhsAccountType);
            dialog.setSelectionCallback(account -> {
                xhsAccountType = account;
                setAccountDesc(1, xhsAccountType);//小红书账号描述
                // Unlike the first row, this choice is saved in kv under xhs_dual_app, the key
                // read at setup.
                kv.encodeInt("xhs_dual_app", xhsAccountType);
            });
            dialog.setTitleAndSubtitle(AppContextHolder.getContext().getString(ShareStrings.XHS_ACCOUNT_FIRST), AppContextHolder.getContext().getString(ShareStrings.XHS_ACCOUNT_SECOND));
            dialog.show();
        });

        antiCircleFold = root.findViewById(ShareViewIds.ANTI_CIRCLE_FOLD);
        antiCircleFold.setOnClickListener(v -> {
            // Flips the switch, then stores whatever state the row now reports.
            antiCircleFold.setSwitcher(!antiCircleFold.getSwitcherEnable());
            WxAutomatorUtils.INSTANCE.setObfsText(antiCircleFold.getSwitcherEnable());
        });

        antiCircleCompress = root.findViewById(ShareViewIds.ANTI_CIRCLE_COMPRESS);
        antiCircleCompress.setOnClickListener(v -> {
            antiCircleCompress.setSwitcher(!antiCircleCompress.getSwitcherEnable());
            kv.encodeBoolean("anti_circle_compress", antiCircleCompress.getSwitcherEnable());
        });

        autoRelease = root.findViewById(ShareViewIds.AUTO_RELEASE);
        // Keeps autoBack dependent on autoRelease: turning release off also turns back off, while
        // turning it on leaves back unchanged. Both keys are written so storage matches the rows.
        autoRelease.setOnClickListener(v -> {
            if (autoRelease.getSwitcherEnable()) {
                autoRelease.setSwitcher(false);
                autoBack.setSwitcher(false);
            } else {
                autoRelease.setSwitcher(true);
            }

            kv.encodeBoolean("auto_release", autoRelease.getSwitcherEnable());
            kv.encodeBoolean("auto_back", autoBack.getSwitcherEnable());
        });

        autoBack = root.findViewById(ShareViewIds.AUTO_BACK);
        // The mirror rule: enabling back also enables release, and disabling back leaves release
        // on. So back is never on while release is off.
        autoBack.setOnClickListener(v -> {
            if (autoBack.getSwitcherEnable()) {
                autoBack.setSwitcher(false);
            } else {
                autoBack.setSwitcher(true);
                autoRelease.setSwitcher(true);
            }

            kv.encodeBoolean("auto_back", autoBack.getSwitcherEnable());
            kv.encodeBoolean("auto_release", autoRelease.getSwitcherEnable());
        });

        waterMarkSetting = root.findViewById(ShareViewIds.WATER_MARK_SETTING);
        // Only scene 0 shows the watermark row.
        if (shareScene != 0) {
            waterMarkSetting.setVisibility(View.GONE);
        } else {
            waterMarkSetting.setVisibility(View.VISIBLE);
        }

        // Applies a 600 ms throttle. The first accepted click clears the per-uin red point flag
        // and the dot; later clicks skip that write.
        waterMarkSetting.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(600)) return;

            if (MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SHARE).readBoolean(
                    "watermark_setting_show_red_point", true)) {
                MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SHARE)
                        .encodeBoolean("watermark_setting_show_red_point", false);
                waterMarkSetting.setRedPointEnable(false);
            }

            // Builds the list to pass on. It is null when no info or type is known, or for type 0;
            // a copy of the info's list for type 1; and an empty list for any other type.
            ArrayList<Watermark> watermarks = new ArrayList<>();
            if (watermarksInfo != null && watermarksInfo.getType() != null) {
                switch (watermarksInfo.getType()) {
                    case 0:
                        watermarks = null;
                        break;
                    case 1:
                        watermarks.clear();
                        if (watermarksInfo.getWatermarks() != null)
                            watermarks.addAll(watermarksInfo.getWatermarks());
                        break;
                }
            } else {
                watermarks = null;
            }

            Bundle params = new Bundle();
            params.putString("watermark_setting_scene", requireContext().getString(ShareStrings.WATERMARK_SCENE));
            params.putString("back_image_url", backgroundImgUrl);
            params.putString("moments_id", momentsId);
            params.putSerializable("watermarks", watermarks);
            // The edited result comes back through this receiver, built on the fragment's
            // lifecycle.
            params.putParcelable("native_callback", new WeakMainResultReceiver(new LifecycleReceiver(getLifecycle()) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    try {
                        // Read before the code check so both branches can use it. A failed cast or
                        // any other exception lands in the catch and is only logged.
                        ArrayList<String> rs = (ArrayList<String>) resultData.getSerializable("watermarks");
                        // Result code 1 shows a count, so two strings fill WATERMARK_COUNT with 2;
                        // a null or empty list shows the none label instead. Code 0 shows custom
                        // for any non-null list, even an empty one. Other codes change nothing.
                        if (resultCode == 1) {
                            if (rs == null || rs.isEmpty()) {
                                waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));
                            } else {
                                waterMarkSetting.setTitle2(String.format(requireContext().getString(ShareStrings.WATERMARK_COUNT), rs.size()));
                            }

                        } else if (resultCode == 0) {
                            if (rs == null) {
                                waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_NONE));
                            } else {
                                waterMarkSetting.setTitle2(requireContext().getString(ShareStrings.WATERMARK_CUSTOM));
                            }
                        }
                    } catch (Exception e) {
                        // PLog receives an empty string when the exception has no message.
                        PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                    }
                }
            }));
            Router.build("watermark_setting").with(params).go(requireContext());
        });
        // Applied after the scene check, so a uin other than the logged-in one hides the row even
        // in scene 0.
        if (!uin.equals(LoginSession.getUin()))
            waterMarkSetting.setVisibility(View.GONE);
        // These run last because they need every row bound and the ViewModel created.
        initSettingState();
        dataBinding();
        subscribe();
        return root;
    }

    /**
     * Only -1, 0 and 1 change a summary; any other stored value leaves the row's title as laid
     * out. An accountType of 0 targets the first row, and any other value targets the second.
     */
    private void setAccountDesc(int accountType, int type) {
        switch (type) {
            case -1:
                if (accountType == 0) {
                    defaultWxAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.ACCOUNT_UNSET));
                } else {
                    defaultXhsAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.ACCOUNT_UNSET));
                }
                break;
            case 0:
                if (accountType == 0) {
                    defaultWxAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.WX_ACCOUNT_FIRST));
                } else {
                    defaultXhsAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.XHS_ACCOUNT_FIRST));
                }
                break;
            case 1:
                if (accountType == 0) {
                    defaultWxAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.WX_ACCOUNT_SECOND));
                } else {
                    defaultXhsAccount.setTitle2(this.getContext().getResources().getString(ShareStrings.XHS_ACCOUNT_SECOND));
                }
                break;
        }
    }

    /**
     * Loads custom watermarks only when a moments id was given and the uin matches the logged-in
     * one. Results arrive through the watermarksInfo observer in dataBinding.
     */
    private void subscribe() {
        if (!TextUtils.isEmpty(momentsId) && this.uin.equals(LoginSession.getUin())) {
            shareViewModel.loadCustomWatermark(momentsId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the banner once both permissions are granted; this method never shows it again.
        if (OverlayPermissionHelper.hasOverlayPermission(requireContext()) && AccessibilityUtils.isAccessibilityServiceEnabled(requireContext(), SelectToSpeakService.class)) {
            openAutoShareTipsLL.setVisibility(View.GONE);
        }

        // Runs again on every resume, so the first display triggers a load both from
        // onCreateViewImpl and from here.
        subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets up the toolbar on each start. The help action opens the test or live help page,
        // depending on KttAppInfo.isTestServer().
        getToolbar().setToolbarBackgroundColor(ColorIds.TOOLBAR_COLOR)
                .setLeftVisible(true)
                .setTitle(getResources().getString(ShareStrings.TRANSMIT_SETTING_TITLE))
                .setRightTextVisible(true)
                .setRightText(getResources().getString(ShareStrings.HELP))
                .setRightClickListener(v -> {
                    Router.build(KttAppInfo.isTestServer() ? Uri.parse("https://test.shop.example/promotion_op.html?type=49&id=164714") : Uri.parse("https://shop.example/promotion_op.html?type=49&id=164714")).go(requireContext());
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the decorated view when hosted in a NewPageActivity, otherwise the plain
        // inflated one.
        return FragmentViewDecorator.createView(this, inflater, container, savedInstanceState);
    }
}
