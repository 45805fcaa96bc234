/*
 * Shows a dialog that sends the user to enable the WxAccessibilityService accessibility service
 * and the float-window permission, one button each, plus a close image. onCreateView wires all
 * three views to the shared onClick and turns any already granted button into a disabled "opened"
 * button. onResume runs that check again whenever the user comes back from system settings, and
 * dismisses the dialog once both grants are present. onClick opens the matching settings screen;
 * the accessibility path also queues a RemindActivity about one second later on the shared
 * handler. onStart stretches the dialog window to full width.
 */
package com.valdanor.pinduoduo.tiny.share.auto.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.wx_automator.WxAccessibilityService;
import com.valdanor.pinduoduo.basekit.thread.infra.HandlerProvider;

import app.lib.feature.share.core.Drawables;
import app.lib.feature.share.core.Ids;
import app.lib.feature.share.core.Layouts;
import app.lib.feature.share.core.Strings;
import app.lib.feature.share.core.Styles;
import app.lib.feature.share.core.permission.util.AccessibilityUtil;
import app.lib.feature.share.core.permission.util.FloatWindowUtil;

/**
 * 权限设置提醒弹框
 */
public class PerSettingDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "Goods_Library.PerSettingDialog";
    /**
     * These view fields are assigned in onCreateView and read again in onResume. This relies on
     * the view being created before the fragment resumes.
     */
    private ImageView closeImg;
    private Button assistSettingBtn;
    private Button windowSettingBtn;

    /**
     * No arguments Bundle is set, so the dialog keeps no configuration across recreation.
     */
    public static PerSettingDialog newInstance() {
        return new PerSettingDialog();
    }

    @Override
    public void onClick(View v) {
        // A single listener tells the three views apart by id, and any other id does nothing. If a
        // permission is already granted, its branch does nothing, though the button is disabled in
        // that case anyway.
        if (v.getId() == Ids.setting_close_img) {
            dismiss();
        } else if (v.getId() == Ids.assist_setting_btn) {
            // 未开启无障碍服务
            if (!AccessibilityUtil.isServiceEnabled(requireContext(), WxAccessibilityService.class)) {
                PLog.i(TAG, "has not ServicePermission");

                // 延迟1s提示无障碍服务的开启方法
                HandlerProvider.getHandler().postDelayed(() -> {
                    try {
                        Intent intent = new Intent(requireContext(), RemindActivity.class);
                        // RemindActivity receives the guidance text under the "remind_desc" extra.
                        intent.putExtra("remind_desc", requireContext().getResources().getString(Strings.assist_operate_desc));
                        requireContext().startActivity(intent);
                    } catch (Exception e) {
                        PLog.i(TAG, e.getMessage());
                    }
                }, 1000);

                // 跳转设置
                AccessibilityUtil.openSettings(requireContext());
            }
        } else if (v.getId() == Ids.float_window_setting_btn) {
            if (!FloatWindowUtil.hasPermission(requireContext())) {
                PLog.i(TAG, "has not FloatWindowAccessPermission");
                // 跳转授权
                Toast.makeText(requireContext(), getResources().getString(Strings.float_window_operate_desc), Toast.LENGTH_LONG).show();
                FloatWindowUtil.requestPermission(requireContext());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, Styles.auto_share_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        View root = inflater.inflate(Layouts.guide_permission_setting_dialog, container, false);

        closeImg = root.findViewById(Ids.setting_close_img);
        closeImg.setOnClickListener(this);

        assistSettingBtn = root.findViewById(Ids.assist_setting_btn);
        assistSettingBtn.setOnClickListener(this);
        // A granted permission swaps the background and text and disables the button, so it cannot
        // start the flow again.
        if (AccessibilityUtil.isServiceEnabled(requireContext(), WxAccessibilityService.class)) {
            assistSettingBtn.setBackgroundResource(Drawables.guide_opened_btn_bg);
            assistSettingBtn.setText(requireContext().getResources().getString(Strings.auto_share_permission_opend_btn_txt));
            assistSettingBtn.setEnabled(false);
        }

        windowSettingBtn = root.findViewById(Ids.float_window_setting_btn);
        windowSettingBtn.setOnClickListener(this);

        if (FloatWindowUtil.hasPermission(requireContext())) {
            windowSettingBtn.setBackgroundResource(Drawables.guide_opened_btn_bg);
            windowSettingBtn.setText(requireContext().getResources().getString(Strings.auto_share_permission_opend_btn_txt));
            windowSettingBtn.setEnabled(false);
        }

        return root;
    }

    @Override
    public void onResume() {
        // Returning from system settings resumes the fragment, so the permission state is read
        // again here.
        super.onResume();

        // 关闭页面
        if (AccessibilityUtil.isServiceEnabled(getContext(), WxAccessibilityService.class)
                && FloatWindowUtil.hasPermission(getContext())) {
            // With both grants present, nothing is left to ask, so the dialog closes without
            // updating its buttons.
            dismiss();
        } else {
            // 无障碍开启了
            if (AccessibilityUtil.isServiceEnabled(requireContext(), WxAccessibilityService.class)) {
                assistSettingBtn.setBackgroundResource(Drawables.guide_opened_btn_bg);
                assistSettingBtn.setText(requireContext().getResources().getString(Strings.auto_share_permission_opend_btn_txt));
                assistSettingBtn.setEnabled(false);
            }

            // 悬浮窗权限开启了
            if (FloatWindowUtil.hasPermission(requireContext())) {
                windowSettingBtn.setBackgroundResource(Drawables.guide_opened_btn_bg);
                windowSettingBtn.setText(requireContext().getResources().getString(Strings.auto_share_permission_opend_btn_txt));
                windowSettingBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This comes after super.onStart, which shows the dialog, so the width override applies to
        // the live window.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
