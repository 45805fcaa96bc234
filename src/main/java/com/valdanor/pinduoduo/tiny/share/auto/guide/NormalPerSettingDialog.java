package com.valdanor.pinduoduo.tiny.share.auto.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.KttTipsDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.CrashUtils;
import com.valdanor.kuaituantuan.common.utils.ToastBgEnum;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.permission.settings.PermissionSettingsManager;
import com.valdanor.kuaituantuan.permission.settings.SettingType;
import com.valdanor.pinduoduo.tiny.share.DrawableIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import app.permission.PermissionCheckHelper;

import permission.util.AccessibilityUtils;
import permission.util.OverlayPermissionHelper;

/**
 * Permission guide with rows for the accessibility service, the overlay window and, optionally,
 * starting activities from the background. A granted row is shown as granted and disabled. When
 * every required row is granted, onResume sends code 3 to callback and closes.
 */
public class NormalPerSettingDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "NormalPerSettingDialog";
    private ImageView closeImg;
    private Button assistSettingBtn;
    private Button windowSettingBtn;
    private Button startBackgroundActivityBtn;
    private boolean openAssist = false;
    private ResultReceiver callback = null;

    private boolean showBackgroundActivity = false;

    /**
     * Opens accessibility settings with RemindActivity on top. openAssist makes the next onResume
     * check whether the service was turned on.
     */
    private void jumpToAssistSettingPage() {
        // The fallback reuses this array and replaces only the first entry, so RemindActivity is
        // launched in both attempts.
        Intent[] intents = new Intent[2];
        try {
            openAssist = true;
            PLog.i(TAG, "no ServicePermission");
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent remindIntent = new Intent(this.requireContext(), RemindActivity.class);
            remindIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            remindIntent.putExtra("remind_desc",AppContextHolder.getContext().getString(ShareStrings.remindDescription));
            intents[0] = intent;
            intents[1] = remindIntent;
            // startActivities leaves the last intent on top, so the reminder appears over the
            // settings page.
            requireContext().startActivities(intents);
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 首个 Intent 换成系统设置页，其余沿用
                intents[0] = intent;
                requireContext().startActivities(intents);
            } catch (Exception ex) {
                PLog.i(TAG, ex.getMessage() != null ? ex.getMessage() : "");
                ToastUtils.showToastMessage("请按指引前往手机“设置”，开启“快团团App一键分享”功能");
                CrashUtils.INSTANCE.pushErrorInfo(ex);
            }
        }
    }

    public static NormalPerSettingDialog newInstance(){
        return new NormalPerSettingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShareViewIds.perSettingClose) { // 关闭设置权限指引弹框
            dismiss();
        } else if (v.getId() == ShareViewIds.assistSettingBtn) { // 确认是否已开启无障碍服务，若未开启则指引用户手动开启
            // Does nothing when the service is already on; the button is disabled in that case
            // too.
            if (!AccessibilityUtils.isAccessibilityServiceEnabled(requireContext(), SelectToSpeakService.class)) {
                // On Android R a tips dialog comes first, and its button leads to the settings
                // page.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    KttTipsDialog dialog = new KttTipsDialog(this.requireContext());
                    dialog.setMessageText(AppContextHolder.getContext().getString(ShareStrings.assistTipsAndroidR));
                    dialog.setButton("", v1 -> {
                        jumpToAssistSettingPage();
                        dialog.dismiss();
                    });
                    dialog.show();
                } else {
                    jumpToAssistSettingPage();
                }
            }
        } else if (v.getId() == ShareViewIds.windowSettingBtn) { // 确认是否已开启“悬浮窗口”权限，若未开启则指引用户手动开启
            if (!OverlayPermissionHelper.hasOverlayPermission(requireContext())) {
                PLog.i(TAG, "no FloatWindowAccessPermission");
                Toast.makeText(requireContext(), getResources().getString(ShareStrings.floatWindowPermissionTip), Toast.LENGTH_LONG).show();
                // Cleared so that returning from the overlay page does not raise the accessibility
                // toast.
                openAssist = false;
                OverlayPermissionHelper.requestOverlayPermission(requireContext());
            }
        } else if (v.getId() == ShareViewIds.backgroundActivityBtn) {
            // Same permission key as in onCreateView and startBackgroundActivityOk.
            if (!PermissionCheckHelper.hasPermission(requireContext(), "BACKGROUND_START_ACTIVITY")) {
                PLog.i(TAG, "no FloatWindowAccessPermission");
                openAssist = false;
                PermissionSettingsManager.getInstance().openSettingPage(requireContext(), SettingType.PERMISSION_LAUNCH_APP_IN_BG);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ShareStyleIds.shareDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.normalPerSettingDialog, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                // An unreadable parcelable is ignored and leaves callback null.
                callback = arguments.getParcelable("grant_permission_callback");
            } catch (Exception e) {
                // ignore
            }
            showBackgroundActivity = arguments.getBoolean("show_start_background_activity", false);
            // The background row shows only when requested and not yet granted. This value also
            // decides whether onResume requires that permission.
            if (showBackgroundActivity) {
                showBackgroundActivity = !PermissionCheckHelper.hasPermission(
                    requireContext(), "BACKGROUND_START_ACTIVITY");
            }
        }

        this.closeImg = view.findViewById(ShareViewIds.perSettingClose);
        this.closeImg.setOnClickListener(this);

        this.assistSettingBtn = view.findViewById(ShareViewIds.assistSettingBtn);
        this.assistSettingBtn.setOnClickListener(this);
        if (AccessibilityUtils.isAccessibilityServiceEnabled(requireContext(), SelectToSpeakService.class)) {
            this.assistSettingBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
            this.assistSettingBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
            this.assistSettingBtn.setEnabled(false);
        }

        this.windowSettingBtn = view.findViewById(ShareViewIds.windowSettingBtn);
        this.windowSettingBtn.setOnClickListener(this);
        if (OverlayPermissionHelper.hasOverlayPermission(requireContext())) {
            this.windowSettingBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
            this.windowSettingBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
            this.windowSettingBtn.setEnabled(false);
        }

        view.findViewById(ShareViewIds.backgroundActivityLayout).setVisibility(showBackgroundActivity ? View.VISIBLE : View.GONE);
        startBackgroundActivityBtn = view.findViewById(ShareViewIds.backgroundActivityBtn);
        startBackgroundActivityBtn.setOnClickListener(this);
        if (PermissionCheckHelper.hasPermission(getContext(), "BACKGROUND_START_ACTIVITY")) {
            startBackgroundActivityBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
            startBackgroundActivityBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
            startBackgroundActivityBtn.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return, including from a settings page. When everything required is
        // granted, it reports code 3 and closes.
        if (AccessibilityUtils.isAccessibilityServiceEnabled(getContext(), SelectToSpeakService.class)
                && OverlayPermissionHelper.hasOverlayPermission(getContext())
                && startBackgroundActivityOk()) {
            if (callback != null) {
                // callback is null unless the dialog was built with a ResultReceiver.
                callback.send(3, null);
            }
            dismiss();
        } else {
            if (AccessibilityUtils.isAccessibilityServiceEnabled(requireContext(), SelectToSpeakService.class)) {
                this.assistSettingBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
                this.assistSettingBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
                this.assistSettingBtn.setEnabled(false);
            }
            // The toast shows at most once per trip to accessibility settings, because openAssist
            // is cleared either way.
            if (openAssist) {
                if (!SelectToSpeakService.isRunning()) {
                    PLog.i(TAG, "openAssist : false");
                    ToastUtils.showToastWithDuration(AppContextHolder.getContext().getString(ShareStrings.assistNotOpenTip), Toast.LENGTH_LONG, ToastBgEnum.BLACK);
                }
                openAssist = false;
            }

            if (OverlayPermissionHelper.hasOverlayPermission(requireContext())) {
                this.windowSettingBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
                this.windowSettingBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
                this.windowSettingBtn.setEnabled(false);
            }
            if (PermissionCheckHelper.hasPermission(getContext(), "BACKGROUND_START_ACTIVITY")) {
                startBackgroundActivityBtn.setBackgroundResource(DrawableIds.permissionGrantedBg);
                startBackgroundActivityBtn.setText(requireContext().getResources().getString(ShareStrings.permissionGranted));
                startBackgroundActivityBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取Dialog Window
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public static NormalPerSettingDialog newInstance(boolean showStartBackgroundActivity) {
        NormalPerSettingDialog dialog = new NormalPerSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_start_background_activity", showStartBackgroundActivity);
        dialog.setArguments(bundle);
        return dialog;
    }
    public static NormalPerSettingDialog newInstance(ResultReceiver receiver, boolean showStartBackgroundActivity) {
        NormalPerSettingDialog dialog = new NormalPerSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("grant_permission_callback", receiver);
        bundle.putBoolean("show_start_background_activity", showStartBackgroundActivity);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * True when the background row is hidden; otherwise the permission must be granted.
     */
    private boolean startBackgroundActivityOk() {
        return !showBackgroundActivity ||
                PermissionCheckHelper.hasPermission(requireContext(), "BACKGROUND_START_ACTIVITY");
    }
}
