/*
 * Builds the account settings screen for the user's album profile: avatar, nickname, introduction,
 * background, feature switches, watermark count, price-rule summary and links to other pages.
 * Building the view wires each row either to a route or to a view-model call. onResume then fires
 * the queries in dataBinding, and the observers registered in subscribe write the answers back
 * into the rows and into the shared fields photoAlbumInfo and syncKttStatus. Avatar and nickname
 * edits pass a permission query first and then end in updateAvatarNickname, whose sync value comes
 * from stored scene key 63 or from a dialog. Switches send updates only on a user press and flip
 * back when the update fails.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.ktt.settings.PrefMainActivity;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.picker.ImagePickerFactory;
import com.valdanor.kuaituantuan.picker.MediaType;
import com.valdanor.kuaituantuan.raise_price.PriceViewModel;
import com.valdanor.kuaituantuan.raise_price.RaisePrice;
import com.valdanor.kuaituantuan.user_center.bean.PhotoAlbumInfo;
import com.valdanor.kuaituantuan.user_center.service.PermissionItem;
import com.valdanor.kuaituantuan.user_center.service.SwitchType;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.List;
import java.util.Objects;

import me.ele.lancet.base.annotations.Inject;

import app.ui2.CompatState;

import org.json.JSONArray;
import org.json.JSONException;

import scene.store.SceneStore;

import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.SubAccountStore;

import account.session.SafeModeTestApi;

/**
 * Holds the latest album info and sync choice in fields that both the observers and the click
 * handlers read, so a handler always acts on whatever the most recent observer delivered.
 */
@Route("photo_album_setting")
public class PhotoAlbumSettingFragment extends BaseFragment {

    /**
     * Only hands the new instance to PhotoAlbumSettingFragmentHelper.initFragment; views and view
     * models are created later, when the view is built.
     */
    public PhotoAlbumSettingFragment() {
        PhotoAlbumSettingFragmentHelper.initFragment(this);
    }
    private static final String TAG = "userCenter.PhotoAlbumSetting";
    private PreferenceEntryView photoAlbumDesc;
    private PreferenceEntryView photoAlbumBg;
    private PreferenceEntryView carteSetting;
    private PreferenceEntryView labelGroup;
    private PreferenceEntryView appInfoItem;
    private PreferenceEntryView defaultWatermark;
    private PreferenceEntryView recommendItem;
    private PreferenceEntryView userNickName;
    private RoundImageView avatar;
    private RelativeLayout avatarRL;
    private TextView exitAccount;
    private PhotoAlbumViewModel viewModel;
    private PriceViewModel priceViewModel;
    /**
     * Starts as an empty instance rather than null, so handlers that run before the first album
     * arrives read null fields, which the dialogs turn into "" and the privacy route turns into
     * "false".
     */
    private PhotoAlbumInfo photoAlbumInfo = new PhotoAlbumInfo();
    /**
     * Null means no remembered sync choice, which makes every avatar or nickname change ask
     * through a dialog; a number comes only from parsing the stored value for scene key 63.
     */
    private Integer syncKttStatus = null;
    /**
     * Refers to the one loading dialog currently tied to loadingLive; the loading observer
     * dismisses it before creating a replacement.
     */
    private KttProgressDialog progressDialog = null;
    private PreferenceEntryView autoChangePrice;
    private PreferenceEntryView privacySetting;
    private PreferenceEntryView accountAndSecurity;
    private PreferenceEntryView childAccountSetting;
    private PreferenceEntryView inputMethodSetting;
    private TextView uploadInfoTv;
    private LinearLayout materialLayout;
    private Switch materialSwitch;
    private ImageView switchDescImg;
    private View splitLine1;
    private View splitLine2;
    private Switch syncGoodsSwitch;
    private LinearLayout syncGoodsLayout;
    private LinearLayout syncRelationChainLayout;
    private Switch syncRelationChainSwitch;

    /**
     * dataBinding calls observeSceneText for keys 63 and 3 on each resume, and subscribe observes
     * the same keys through observeSceneString; key 63 is also written back after a remembered
     * sync choice.
     */
    @Inject
    SceneStore mKttCloudStorageApi;
    /**
     * Triggered on every privacy-setting click, before the route is opened.
     */
    @Inject
    SafeModeTestApi mSafeModeTestApi;

    /**
     * Type 0 opens a single-image picker for the avatar and type 1 opens the nickname editor; any
     * other value does nothing. It runs only from the permissions observer, after the check has
     * passed.
     */
    private void changeAvatarOrNickName(int type) {
        if (type == 0) {
            ImagePickerFactory.ofFragment(this)
                    .withMaxSelectable(1)
                    .withMediaType(MediaType.IMAGE)
                    .withSelectionCallback((paths, isOriginalSel) -> {
                        // The picker is capped at one image and the callback reads paths.get(0),
                        // so it relies on being given a non-empty list; upload kind 1 marks the
                        // avatar, while the background picker passes 2.
                        PLog.i(TAG, "paths.size = " + paths.size() + " paths : " + paths);
                        viewModel.compressAndUpload(paths.get(0), 1);
                        return null;
                    }).requestPermissionAndStart();
        } else if (type == 1) {
            // A null nickname becomes "" so the editor opens empty instead of failing.
            EditInfoDialog dialog = new EditInfoDialog(requireContext(), photoAlbumInfo.nickname == null ? "" : photoAlbumInfo.nickname);
            dialog.setDialogTitle(getResources().getString(R.string.edit_nickname_title)).setConfirm(getResources().getString(R.string.confirm), nickName -> {
                PLog.i(TAG, "nickName = " + nickName);
                // An empty name shows a toast and returns before dismiss, so the editor stays open
                // for another try.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.nickname_empty_tip));
                    return;
                }
                // Picks the sync value sent with the update. If hasKttAvatar is true and no choice
                // is stored, a dialog asks: negative sends 0 and positive sends 1, along with the
                // remember checkbox. A stored choice, e.g. 1, is sent directly with remember
                // false. If hasKttAvatar is null or false, -1 is sent.
                if (photoAlbumInfo.hasKttAvatar != null && photoAlbumInfo.hasKttAvatar) {
                    if (syncKttStatus == null) {
                        KttDialog kttDialog = new KttDialog(requireContext());
                        kttDialog.setTitleText(AppContextHolder.getContext().getString(R.string.sync_ktt_dialog_title));
                        kttDialog.setNegativeButton(AppContextHolder.getContext().getString(R.string.sync_ktt_negative), v -> {

                                    // The checkbox is read when the button is clicked, so it
                                    // reflects the final state the user left it in.
                                    boolean rememberChecked = kttDialog.isRememberChecked();
                                    viewModel.updateAvatarNickname(photoAlbumInfo.avatar, nickName, 0, rememberChecked);
                                }
                        );
                        kttDialog.setPositiveButton(AppContextHolder.getContext().getString(R.string.sync_ktt_positive), v -> {

                                    boolean rememberChecked = kttDialog.isRememberChecked();
                                    viewModel.updateAvatarNickname(photoAlbumInfo.avatar, nickName, 1, rememberChecked);
                                }
                        );
                        kttDialog.setShowDivider(true);
                        kttDialog.show();
                    } else {
                        // Remember is false because this choice is already stored and does not
                        // need recording again.
                        viewModel.updateAvatarNickname(photoAlbumInfo.avatar, nickName, syncKttStatus, false);
                    }
                } else {
                    viewModel.updateAvatarNickname(photoAlbumInfo.avatar, nickName, -1, false);
                }
                // Runs right after the sync dialog is shown, so the editor closes while the sync
                // dialog stays up; the current avatar is resent unchanged with the new nickname.
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Called from onResume, so every return to the screen re-queries album info, the two scene
     * keys, order notice, switches and price rules; the answers arrive through the observers set
     * in subscribe.
     */
    private void dataBinding() {
        viewModel.queryPhotoAlbumInfo();
        // 头像昵称同步状态
        mKttCloudStorageApi.observeSceneText(63);
        viewModel.queryOrderNotice();
        // 查询水印标签
        mKttCloudStorageApi.observeSceneText(3);
        // 推品素材开关
        viewModel.queryGoodsMaterialSetting(2);
        //涨价配置
        priceViewModel.queryRaisePriceInfo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns whatever PhotoAlbumSettingFragmentHelper.createViewWithDecoration builds from
        // the same arguments.
        return PhotoAlbumSettingFragmentHelper.createViewWithDecoration(this, inflater, container, savedInstanceState);
    }

    /**
     * Inflates the layout, creates both view models, binds every row to its handler, reports the
     * page load, registers the observers and finally sets the about-app red point from stored
     * data.
     */
    View onCreateView$___twin___(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_album_setting, container, false);

        // Both models are scoped to the fragment, so they outlive a recreated view, while the
        // observers in subscribe are tied to the view's lifecycle.
        viewModel = new ViewModelProvider(this).get(PhotoAlbumViewModel.class);
        priceViewModel = new ViewModelProvider(this).get(PriceViewModel.class);

        avatarRL = view.findViewById(R.id.avatar_layout);
        avatar = view.findViewById(R.id.avatar);
        avatarRL.setOnClickListener(v -> {
            // Taps within 800 ms of a previous one are dropped; the 0 here and the 1 below match
            // the two types changeAvatarOrNickName handles.
            if (ClickThrottle.isWithinGap(800)) {
                return;
            }
            viewModel.queryPermissions(0);
        });
        userNickName = view.findViewById(R.id.user_nick_name);
        userNickName.setOnClickListener(v -> {
            if (ClickThrottle.isWithinGap(800)) {
                return;
            }
            viewModel.queryPermissions(1);
        });
        accountAndSecurity = view.findViewById(R.id.account_and_security);
        splitLine1 = view.findViewById(R.id.split_line1);
        splitLine2 = view.findViewById(R.id.split_line2);
        // The account-and-security row and its two divider lines are shown only when the current
        // uin equals the stored uin; the same test also gates the materials block and the
        // child-account row.
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            splitLine1.setVisibility(View.VISIBLE);
            splitLine2.setVisibility(View.VISIBLE);
            accountAndSecurity.setVisibility(View.VISIBLE);
            accountAndSecurity.setOnClickListener(v -> Router.build("wsa_account_and_security.html").go(requireContext()));
        } else {
            accountAndSecurity.setVisibility(View.GONE);
            splitLine1.setVisibility(View.GONE);
            splitLine2.setVisibility(View.GONE);
        }
        photoAlbumDesc = view.findViewById(R.id.photo_album_desc);
        // Unlike the nickname editor, any text, including an empty one, is sent to
        // updateIntroduction.
        photoAlbumDesc.setOnClickListener(v -> {
            EditMultiInfoDialog dialog = new EditMultiInfoDialog(requireContext(), photoAlbumInfo.introduction == null ? "" : photoAlbumInfo.introduction);
            dialog.setTitleText(getResources().getString(R.string.edit_introduction_title)).setConfirm(getResources().getString(R.string.confirm), descInfo -> {
                PLog.i(TAG, "descInfo = " + descInfo);
                viewModel.updateIntroduction(descInfo);
            });
            dialog.show();
        });
        photoAlbumBg = view.findViewById(R.id.photo_album_bg);
        photoAlbumBg.setOnClickListener(v -> {
            ImagePickerFactory.ofFragment(this)
                    .withMaxSelectable(1)
                    .withMediaType(MediaType.IMAGE)
                    .withSelectionCallback((paths, isOriginalSel) -> {
                        PLog.i(TAG, "paths.size = " + paths.size() + " paths : " + paths);
                        // Upload kind 2 distinguishes the background image from the avatar upload,
                        // which uses kind 1.
                        viewModel.compressAndUpload(paths.get(0), 2);
                        return null;
                    }).requestPermissionAndStart();
        });
        carteSetting = view.findViewById(R.id.carte_setting);
        carteSetting.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Router.build("my_card_setting").with(bundle).go(requireContext());
        });
        materialLayout = view.findViewById(R.id.material_layout);
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            materialLayout.setVisibility(View.VISIBLE);
        } else {
            materialLayout.setVisibility(View.GONE);
        }
        switchDescImg = view.findViewById(R.id.switch_desc_img);
        // 推品素材的弹框
        switchDescImg.setOnClickListener(v ->
                new MaterialDescDialog(requireContext()).show()
        );
        // 推品素材开关
        materialSwitch = view.findViewById(R.id.material_switch);
        // setChecked calls from the observers also fire this listener; the isPressed check makes
        // only user taps send updateSwitch, so values from the server are not sent back. Checked
        // maps to 1 and unchecked to 0.
        materialSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                viewModel.updateSwitch(SwitchType.GOODS_MATERIAL, isChecked ? 1 : 0);
            }
        });
        // 商品同步开关
        syncGoodsLayout = view.findViewById(R.id.sync_goods_layout);
        syncGoodsSwitch = view.findViewById(R.id.sync_goods_switch);
        // Same pressed-only guard as the materials switch.
        syncGoodsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                viewModel.updateSwitch(SwitchType.SYNC_GOODS_WS, isChecked ? 1 : 0);
            }
        });
        // 关系链同步开关
        syncRelationChainLayout = view.findViewById(R.id.sync_relation_chain_layout);
        syncRelationChainSwitch = view.findViewById(R.id.sync_relation_chain_switch);
        // Same pressed-only guard as the materials switch.
        syncRelationChainSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                viewModel.updateSwitch(SwitchType.SYNC_RELATION_CHAIN, isChecked ? 1 : 0);
            }
        });
        labelGroup = view.findViewById(R.id.label_group);
        labelGroup.setOnClickListener(v -> Router.build("wsa_label_management.html").go(requireContext()));
        defaultWatermark = view.findViewById(R.id.default_watermark);
        defaultWatermark.setOnClickListener(v -> Router.build("watermark_setting").go(requireContext()));
        appInfoItem = view.findViewById(R.id.app_info_item);
        appInfoItem.setOnClickListener(v -> {
            // Clears the red point only when it is showing. The stored JSON is parsed, its
            // about-album flag is set to false and the result is written back. If the stored text
            // is empty or cannot be parsed, nothing is written, but the tip is still hidden.
            if (appInfoItem.getTipsEnable()) {
                MMKV globalMMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
                String currentInfo = globalMMKV.readString("upgrade_app_red_point_info", "");
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                UpgradeRedPointInfo redPointInfo = null;
                try {
                    redPointInfo = gson.fromJson(currentInfo, new TypeToken<UpgradeRedPointInfo>() {
                    }.getType());
                } catch (Exception e) {
                    PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
                }
                if (redPointInfo != null) {
                    redPointInfo.setAboutAlbumShowRedPoint(false);
                    MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeString("upgrade_app_red_point_info", gson.toJson(redPointInfo));
                }
                appInfoItem.setTipsEnable(false);
            }
            // Opens the app info page whether or not the red point was showing.
            Router.build("app_info_page").go(requireContext());
        });
        view.findViewById(R.id.user_feedback).setOnClickListener(v -> Router.build("https://mobile.shop.example/wsa_user_feedback.html").go(v.getContext()));
        // The four info pages share one route and differ only in the info_type query value.
        view.findViewById(R.id.privacy_policy_detail).setOnClickListener(v -> Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail").go(v.getContext()));
        view.findViewById(R.id.privacy_policy).setOnClickListener(v -> Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy").go(v.getContext()));
        view.findViewById(R.id.personal_info_collection).setOnClickListener(v -> Router.build("wsa_ktt_info_summary.html?info_type=personal_info_collection").go(v.getContext()));
        view.findViewById(R.id.third_party_shared_info).setOnClickListener(v -> Router.build("wsa_ktt_info_summary.html?info_type=third_party_shared_info").go(v.getContext()));
        // 推荐设置
        recommendItem = view.findViewById(R.id.recommend_item);
        // With no stored value the switch defaults to on; each click flips it and saves the new
        // state at once.
        recommendItem.setSwitcher(MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).readBoolean("open_recommend_status", true));
        recommendItem.setOnClickListener(v -> {
            recommendItem.setSwitcher(!recommendItem.getSwitcherEnable());
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeBoolean("open_recommend_status", recommendItem.getSwitcherEnable());
        });
        // 子账号设置
        childAccountSetting = view.findViewById(R.id.child_account_setting);
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            childAccountSetting.setVisibility(View.VISIBLE);
            childAccountSetting.setOnClickListener(v -> Router.build("wsa_sub_account.html").go(requireContext()));
        } else {
            childAccountSetting.setVisibility(View.GONE);
        }
        autoChangePrice = view.findViewById(R.id.auto_change_price);
        autoChangePrice.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Router.build("transfer_change_price_page").with(bundle).go(requireContext());
        });

        privacySetting = view.findViewById(R.id.privacy_setting);
        privacySetting.setOnClickListener(v -> {
            mSafeModeTestApi.trigger();
            // fansAudit is added to the query as "true" or "false", with "false" used while it is
            // null.
            Router.build("wsa_privacy_setting.html?fans_audit=" + (photoAlbumInfo.fansAudit == null ? "false" : photoAlbumInfo.fansAudit)).go(requireContext());
        });

        inputMethodSetting = view.findViewById(R.id.input_method_setting);
        // The input-method preferences entry exists only in debug builds; otherwise the row is
        // hidden and has no listener.
        if (KttAppInfo.isDebugBuild()) {
            inputMethodSetting.setVisibility(View.VISIBLE);
            inputMethodSetting.setOnClickListener(v -> {
                Intent intent = new Intent(requireContext(), PrefMainActivity.class);
                requireContext().startActivity(intent);
            });
        } else {
            inputMethodSetting.setVisibility(View.GONE);
        }

        exitAccount = view.findViewById(R.id.exit_account);
        exitAccount.setOnClickListener(v -> {
            // Taps within 500 ms are ignored; clearing the session and navigating away happen in
            // the logoutSuccessLive observer.
            if (ClickThrottle.isWithinGap(500)) {
                return;
            }
            viewModel.logout(true);
        });
        uploadInfoTv = view.findViewById(R.id.upload_info);
        uploadInfoTv.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Router.build("upload_log_info").with(bundle).go(requireContext());
        });
        // The load is reported here, a return to the page in onResume and leaving it in onDestroy.
        setPageSn("84185");
        reportPageLoad();

        subscribe();
        // The about-app tip shows only if the stored info parses and its about-album flag is true;
        // a missing or unreadable value leaves it hidden.
        boolean tipsEnable = false;
        MMKV globalMMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING);
        String currentInfo = globalMMKV.readString("upgrade_app_red_point_info", "");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        UpgradeRedPointInfo redPointInfo = null;
        try {
            redPointInfo = gson.fromJson(currentInfo, new TypeToken<UpgradeRedPointInfo>() {
            }.getType());
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        if (redPointInfo != null && redPointInfo.getAboutAlbumShowRedPoint()) {
            tipsEnable = true;
        }
        appInfoItem.setTipsEnable(tipsEnable);
        return view;
    }

    /**
     * Registers every observer against the view lifecycle owner, so they stop when the view is
     * destroyed and are registered again when it is rebuilt.
     */
    private void subscribe() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        viewModel.photoAlbumLive.observe(lifecycleOwner, album -> {
            // Replaces the shared info, so later dialogs, uploads and the privacy route use the
            // fresh nickname, avatar and flags.
            photoAlbumInfo = album;
            GlideUtils.with(requireContext())
                    .load(photoAlbumInfo.avatar)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(avatar);
            userNickName.setTitle2(photoAlbumInfo.nickname);
        });
        viewModel.permissionsLive.observe(lifecycleOwner, pairData -> {
            // A null or empty permission list lets the edit proceed. Otherwise the last
            // "homepage_setting" item decides: selected 0 shows the no-permission toast and stops
            // the edit. Example: [{homepage_setting, selected 0}] shows the toast, while selected
            // 1 or no such item opens the editor.
            if (pairData.second == null || pairData.second.isEmpty()) {
                changeAvatarOrNickName(pairData.first);
            } else {
                boolean authEnable = false;
                for (PermissionItem item : pairData.second) {
                    if (Objects.equals(item.getPermissionCode(), "homepage_setting")) {
                        // 首页展示设置
                        authEnable = Objects.equals(item.getSelected(), 0);
                    }
                }
                if (authEnable) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.homepage_setting_no_permission));
                } else {
                    changeAvatarOrNickName(pairData.first);
                }
            }
        });

        // A numeric value such as "1" becomes the remembered choice; empty or non-numeric text
        // resets it to null, so the next edit asks again.
        mKttCloudStorageApi.observeSceneString(63).observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                try {
                    syncKttStatus = Integer.parseInt(s);
                } catch (Exception e) {
                    syncKttStatus = null;
                    PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
                }
            } else {
                syncKttStatus = null;
            }
        });
        // Acts only when result.first is true: an empty URL means the upload failed and shows a
        // toast. Otherwise it applies the same sync decision as the nickname path, pairing the new
        // avatar URL with the current nickname.
        viewModel.updateResultLive.observe(lifecycleOwner, result -> {
            if (result.first) {
                if (TextUtils.isEmpty(result.second)) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.upload_image_failed));
                    return;
                }
                if (photoAlbumInfo.hasKttAvatar != null && photoAlbumInfo.hasKttAvatar) {
                    if (syncKttStatus == null) {
                        KttDialog kttDialog = new KttDialog(requireContext());
                        kttDialog.setTitleText(AppContextHolder.getContext().getString(R.string.sync_ktt_dialog_title));
                        kttDialog.setNegativeButton(AppContextHolder.getContext().getString(R.string.sync_ktt_negative), v -> {

                                    boolean rememberChecked = kttDialog.isRememberChecked();
                                    viewModel.updateAvatarNickname(result.second, photoAlbumInfo.nickname, 0, rememberChecked);
                                }
                        );
                        kttDialog.setPositiveButton(AppContextHolder.getContext().getString(R.string.sync_ktt_positive), v -> {

                                    boolean rememberChecked = kttDialog.isRememberChecked();
                                    viewModel.updateAvatarNickname(result.second, photoAlbumInfo.nickname, 1, rememberChecked);
                                }
                        );
                        kttDialog.setShowDivider(true);
                        kttDialog.show();
                    } else {
                        viewModel.updateAvatarNickname(result.second, photoAlbumInfo.nickname, syncKttStatus, false);
                    }
                } else {
                    viewModel.updateAvatarNickname(result.second, photoAlbumInfo.nickname, -1, false);
                }
            }
        });
        // Stores the choice under key 63 only if the update succeeded, remember was ticked and a
        // status came back, so later edits can skip the dialog.
        viewModel.syncKttResultLive.observe(lifecycleOwner, result -> {
            if (result.getUpdateSyncKttStatusSuc() && result.getRecordChoose() && result.getSyncKttStatus() != null) {
                mKttCloudStorageApi.putSceneValue(63, result.getSyncKttStatus().toString(), false);
            }
        });

        // The old dialog is dismissed first, so false only closes it and true swaps in a new one.
        viewModel.loadingLive.observe(lifecycleOwner, isLoading -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (isLoading) {
                progressDialog = new KttProgressDialog(requireContext());
                progressDialog.show();
            }
        });

        // False means logged out: identity, sub-account and proxy values are blanked, the IM
        // client logs out and the login page opens; true is ignored.
        viewModel.logoutSuccessLive.observe(lifecycleOwner, isLogin -> {
            if (!isLogin) {
                PLog.i(TAG, "login status : " + false);
                LoginSession.setUserId("");
                LoginSession.setUin("");
                LoginSession.setNickname("");
                LoginSession.setAccessToken("");
                SubAccountStore.setSubAccountUin("");
                SubAccountStore.setSubAccountNickname("");
                KttAppInfo.setProxyNo("");
                ImClient.logout();
                Bundle bundle = new Bundle();
                Router.build("login").with(bundle).go(requireContext());
            }
        });

        // Counts the entries of the stored JSON array. Text that isn't a JSON array is logged and
        // counts as 0. Example: "[{},{}]" shows 已添加2个, and 0 shows 未添加.
        mKttCloudStorageApi.observeSceneString(3).observe(lifecycleOwner, s -> {
            int length = 0;
            try {
                JSONArray array = new JSONArray(s);
                length = array.length();
            } catch (JSONException e) {
                Log.printErrorStackTrace(TAG, "defaultWatermark", e);
            }
            if (length > 0) {
                defaultWatermark.setTitle2("已添加" + length + "个");
            } else {
                defaultWatermark.setTitle2("未添加");
            }
        });

        // Null statuses count as 0. The material switch is off for 0 and on for 1, and any other
        // value leaves it unchanged. Each sync row is hidden for 0 and shown for 1, and its switch
        // is checked only for status 1; the pressed-only listeners keep these calls from sending
        // updates.
        viewModel.switchSettingLive.observe(lifecycleOwner, switchSettingInfo -> {
            Integer showSwitch = switchSettingInfo.getMaterialSwitchStatus() == null ? 0 : switchSettingInfo.getMaterialSwitchStatus();
            switch (showSwitch) {
                case 0:
                    materialSwitch.setChecked(false);
                    break;
                case 1:
                    materialSwitch.setChecked(true);
                    break;
                default:
            }
            int showSyncGoodsWsStatus = switchSettingInfo.getShowSyncGoodsWsSwitch() == null ? 0 : switchSettingInfo.getShowSyncGoodsWsSwitch();
            int syncGoodsWsStatus = switchSettingInfo.getSyncGoodsWsStatus() == null ? 0 : switchSettingInfo.getSyncGoodsWsStatus();
            switch (showSyncGoodsWsStatus) {
                case 0:
                    syncGoodsLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    syncGoodsLayout.setVisibility(View.VISIBLE);
                    break;
                default:
            }
            syncGoodsSwitch.setChecked(syncGoodsWsStatus == 1);
            int showSyncRelationChainStatus = switchSettingInfo.getShowSyncRelationSwitch() == null ? 0 : switchSettingInfo.getShowSyncRelationSwitch();
            int syncRelationChainStatus = switchSettingInfo.getSyncRelationStatus() == null ? 0 : switchSettingInfo.getSyncRelationStatus();
            switch (showSyncRelationChainStatus) {
                case 0:
                    syncRelationChainLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    syncRelationChainLayout.setVisibility(View.VISIBLE);
                    break;
                default:
            }
            syncRelationChainSwitch.setChecked(syncRelationChainStatus == 1);
        });
        // The user's tap already flipped the switch, so a failed or null result flips it back and
        // shows a toast. A missing type falls back to the material switch.
        viewModel.switchResultLive.observe(lifecycleOwner, switchResultInfo -> {
            SwitchType type = switchResultInfo.getSwitchType() == null ? SwitchType.GOODS_MATERIAL : switchResultInfo.getSwitchType();
            boolean result = switchResultInfo.getResult() != null && switchResultInfo.getResult();
            if (!result) {
                switch (type) {
                    case GOODS_MATERIAL:
                        materialSwitch.setChecked(!materialSwitch.isChecked());
                        break;
                    case SYNC_GOODS_WS:
                        syncGoodsSwitch.setChecked(!syncGoodsSwitch.isChecked());
                        break;
                    case SYNC_RELATION_CHAIN:
                        syncRelationChainSwitch.setChecked(!syncRelationChainSwitch.isChecked());
                        break;
                    default:
                }
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.switch_update_failed));
            }
        });


        // Among entries marked default, a positive price sets type 1 and a negative one sets type
        // 2, and a later default entry overrides an earlier one; zero-priced and non-default
        // entries are skipped. Example: a single default price of 5 gives the positive text, -3
        // gives the negative text, and none gives the default text.
        priceViewModel.getRaisePriceInfo().observe(lifecycleOwner, info -> {
            // 文案类型：0 默认 1 默认加价为正 2 默认加价为负
            int type = 0;

            if (info != null && info.getList() != null) {
                for (RaisePrice raisePrice : info.getList()) {
                    if (raisePrice.isDefault() == null || !raisePrice.isDefault()) {
                        continue;
                    }
                    if (raisePrice.getPrice() == 0) {
                        continue;
                    }
                    if (raisePrice.getPrice() > 0) {
                        type = 1;
                        continue;
                    }

                    if (raisePrice.getPrice() == 0) {
                        break;
                    }
                    type = 2;
                }
            }
            switch (type) {
                case 1:
                    autoChangePrice.setTitle2(AppContextHolder.getContext().getString(R.string.raise_price_positive));
                    break;
                case 2:
                    autoChangePrice.setTitle2(AppContextHolder.getContext().getString(R.string.raise_price_negative));
                    break;
                default:
                    autoChangePrice.setTitle2(AppContextHolder.getContext().getString(R.string.raise_price_default));
                    break;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports leaving the page, matching the load reported when the view was built.
        reportPageLeave();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Updates the recommend row only when the fragment is shown again, so its first visibility
        // comes from the layout.
        if (!hidden) {
            recommendItem.setVisibility(CompatState.getInstance().isMatched() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries all settings on every resume, so changes made on other pages appear when the
        // user returns.
        dataBinding();
        reportPageBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar color, back button and title are set again on every start.
        getToolbar().setBackgroundColorRes(R.color.fillContent_primary)
                .setLeftVisible(true).setTitle(getResources().getString(R.string.photo_album_setting_title));
    }
}
