/*
 * Asks the user to open WeChat and cannot be closed by tapping outside. The close icon just
 * dismisses. The other button tries to start a launcher activity by package and class name, shows
 * a toast if that start fails, and dismisses either way.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public class UpdateWxDialog extends SafeDialog {

    public ImageView closeIcon;
    public Button openWechatButton;
    /**
     * Assigned only by the single-argument constructor, after the chained call returns; the
     * two-argument constructor leaves it null.
     */
    public Context context;

    public UpdateWxDialog(@NonNull Context context) {
        this(context, ShareStyleIds.commonDialog);
        this.context = context;
    }

    public UpdateWxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    private void onOpenWechatClick(View view) {
        // launchComponent returns false when the component could not be started, which triggers
        // the toast.
        boolean launched = ApplicationUtils.INSTANCE.launchComponent(context, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        if (!launched) {
            ToastUtils.showToastMessage(ResourceUtils.getString(ShareStrings.openWxFailed));
        }

        // Runs whether or not the launch worked.
        dismiss();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.updateWxDialog);
        // Outside taps do not close the dialog, so the two buttons below are the ways to close it
        // by touch.
        setCanceledOnTouchOutside(false);
        closeIcon = findViewById(ShareViewIds.viewIdUpdateWxClose);
        closeIcon.setOnClickListener(this::onCloseClick);

        openWechatButton = findViewById(ShareViewIds.viewIdUpdateWxOpen);
        openWechatButton.setOnClickListener(this::onOpenWechatClick);

    }


}
