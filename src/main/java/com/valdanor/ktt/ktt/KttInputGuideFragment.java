/*
 * Guides the user first to enable the keyboard in system settings and then to select it.
 * createGuideView inflates the steps and registers a SettingsObserver on the secure settings
 * entries for enabled and default input methods. On every resume, setupView chooses the step from
 * ImeStatusHelper: enable, select (a background-start permission dialog or the system picker), or
 * done. When done, it shows a final dialog whose confirm button calls MiniProgramJumper and closes
 * the page. The observer reaches back through mContext and checkIfImeIsSelected and is
 * unregistered when that final dialog shows and again on destroy.
 */
package com.valdanor.ktt.ktt;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.KttSettingDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ReportUtils;
import com.valdanor.kuaituantuan.permission.settings.PermissionSettingsManager;
import com.valdanor.kuaituantuan.permission.settings.SettingType;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import inputmethod.ImeStatusHelper;
import app.permission.PermissionCheckHelper;
import app.res.ids.ColorIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes2;
import app.res.ids.ViewIds;

/**
 * KTT 输入法的配置界面
 */
@Route("input_method_guide")
public class KttInputGuideFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "input.KttInputGuideFragment";

    /**
     * Page id sent with every click report from this page.
     */
    private static final String PAGE_SN = "108241";

    /**
     * Package-private because SettingsObserver reads it. It holds the application context set in
     * createGuideView.
     */
    Context mContext;
    private KttSettingDialog mRequestPermissionDialog;
    private TextView mStepOneTv;
    private TextView mStepTwoTv;
    private KttSettingDialog mGoSettingDialog;
    private View mStepOneDisableView;
    private ContentResolver mContentResolver;
    private ContentObserver mContentObserver;

    /**
     * Puts step one in its enabled state. Both content URIs are built from Settings.Secure so the
     * observer can compare incoming change URIs against them.
     */
    final View createGuideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PLog.i(TAG, "onCreateView");
        View rootView = inflater.inflate(LayoutIds.input_guide, container, false);
        mStepOneTv = rootView.findViewById(ViewIds.step_one);
        mStepTwoTv = rootView.findViewById(ViewIds.step_two);
        mStepOneDisableView = rootView.findViewById(ViewIds.step_one_disabled);
        mStepOneTv.setVisibility(View.VISIBLE);
        mStepOneDisableView.setVisibility(View.GONE);
        mStepOneDisableView.setEnabled(false);

        mStepOneTv.setOnClickListener(this);
        mStepTwoTv.setOnClickListener(this);
        mContentResolver = getContext().getContentResolver();
        mContext = AppContextHolder.getContext();

        Uri enableIMEUri = Uri.withAppendedPath(Settings.Secure.CONTENT_URI,
                Settings.Secure.ENABLED_INPUT_METHODS);
        Uri defaultIMEUri = Uri.withAppendedPath(Settings.Secure.CONTENT_URI,
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // Unregisters any observer from an earlier view creation so two observers never watch the
        // same entries.
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
        mContentObserver = new SettingsObserver(this, new Handler(), enableIMEUri, defaultIMEUri);
        // The enabled-methods entry is watched only while the keyboard is not yet enabled; the
        // default-method entry is always watched.
        if (!ImeStatusHelper.INSTANCE.isImeEnabled(mContext)) {
            mContentResolver.registerContentObserver(enableIMEUri, false, mContentObserver);
        }

        mContentResolver.registerContentObserver(defaultIMEUri, false, mContentObserver);
        return rootView;
    }

    /**
     * The status check uses mContext; the parameter is used only for the final dialog and its
     * strings. Nothing happens until the keyboard is the selected one.
     */
    final void checkIfImeIsSelected(Context context) {
        if (ImeStatusHelper.INSTANCE.isImeSelected(mContext)) {
            mStepOneTv.setEnabled(false);
            mStepOneTv.setVisibility(View.GONE);
            mStepOneDisableView.setVisibility(View.VISIBLE);
            mStepTwoTv.setEnabled(false);
            showGoSettingDialog(context);
        }
    }

    /**
     * Runs on every onResume, so returning from system settings re-evaluates the step from the
     * live enabled and selected state.
     */
    private void setupView() {
        ImeStatusHelper imeStatusHelper = ImeStatusHelper.INSTANCE;
        if (!imeStatusHelper.isImeEnabled(mContext)) {
            mStepOneTv.setEnabled(true);
            mStepTwoTv.setEnabled(false);
            mStepOneTv.setVisibility(View.VISIBLE);
            mStepOneDisableView.setVisibility(View.GONE);
        } else if (!imeStatusHelper.isImeSelected(mContext)) {
            mStepOneTv.setEnabled(false);
            mStepOneTv.setVisibility(View.GONE);
            mStepOneDisableView.setVisibility(View.VISIBLE);
            mStepTwoTv.setEnabled(true);
            // The permission dialog comes first; the system picker opens only once background
            // starts are already allowed.
            if (!tryShowOverlayPermissionDialog(requireContext())) {
                imeStatusHelper.showImePicker(mContext);
            }
        } else {
            checkIfImeIsSelected(mContext);
        }
    }

    private void showGoSettingDialog(Context context) {
        // Stops observing first, so later settings changes cannot reach this dialog again.
        mContentResolver.unregisterContentObserver(mContentObserver);
        try {
            // Built once and reused; the isShowing check keeps repeated calls from stacking
            // dialogs.
            if (mGoSettingDialog == null) {
                mGoSettingDialog = KttSettingDialog.builder(requireContext())
                        .withTitle(context.getString(StringRes2.go_setting_dialog_title))
                        .withMessage(context.getString(StringRes2.go_setting_dialog_content))
                        .withConfirmText(context.getString(StringRes2.go_setting_dialog_button))
                        .withConfirmListener(v -> {
                            mGoSettingDialog.dismiss();
                            ReportUtils.reportPageClick(PAGE_SN, getPageID(), 5987035);
                            MiniProgramJumper.openWeChatIfInstalled(context);
                            finish();
                        })
                        .build();
            }
            if (!mGoSettingDialog.isShowing()) {
                mGoSettingDialog.show();
            }
        } catch (Exception e) {
            // Failures here, such as requireContext throwing when the fragment is detached, are
            // only logged.
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
    }

    private boolean tryShowOverlayPermissionDialog(Context context) {
        // Returns true whenever the permission is missing and the dialog is on screen, which tells
        // setupView to skip the picker.
        if (!PermissionCheckHelper.hasPermission(context, "BACKGROUND_START_ACTIVITY")) {
            if (mRequestPermissionDialog == null) {
                mRequestPermissionDialog = KttSettingDialog.builder(context)
                        .withMessage(context.getString(StringRes2.bg_start_dialog_content))
                        .withConfirmText(context.getString(StringRes2.bg_start_dialog_button))
                        .withConfirmListener(v -> PermissionSettingsManager.getInstance().openSettingPage(context, SettingType.PERMISSION_LAUNCH_APP_IN_BG)).build();
            }
            if (!mRequestPermissionDialog.isShowing()) {
                mRequestPermissionDialog.show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.step_one) {
            // Opens the system keyboard settings, then routes to the guide setting page layered
            // above them.
            ImeStatusHelper.INSTANCE.openImeSettings(requireContext());
            // 跳转到新页面
            Router.build("input_method_guide_setting")
                    .go(requireContext());
            ReportUtils.reportPageClick(PAGE_SN, getPageID(), 5987033);
        } else if (id == ViewIds.step_two) {
            ImeStatusHelper.INSTANCE.showImePicker(mContext);
            ReportUtils.reportPageClick(PAGE_SN, getPageID(), 5987034);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册监听
        mContentResolver.unregisterContentObserver(mContentObserver);
    }


    @Override
    public void onResume() {
        super.onResume();
        setupView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getToolbar()
                .setBackgroundColorRes(ColorIds.toolbar_bg)
                .setLeftVisible(true)
                .setTitle(getResources().getString(StringRes2.input_guide_title));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View creation goes through GuideFragmentDelegate instead of inflating here.
        return GuideFragmentDelegate.createView(this, inflater, container, savedInstanceState);
    }
}
