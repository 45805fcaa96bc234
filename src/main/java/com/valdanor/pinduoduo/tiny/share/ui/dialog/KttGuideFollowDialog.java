/*
 * Dialog that shows an account QR code image and a description, with a button that saves the QR
 * layout as a picture. imageUrl, description and context are public fields that must be set before
 * the dialog is created, because onCreate loads the image with Glide and fills in the text from
 * them. The save click checks storage permission and, when the context is a FragmentActivity, asks
 * for it through RxPermissions. Once the permission is granted, it posts the render-and-save step
 * and the dismiss to a shared handler.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.thread.infra.Handlers;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2;

import app.info.KttAppInfo;
import apm.file.SensitiveApiGuard;

public class KttGuideFollowDialog extends SafeDialog implements View.OnClickListener {
    public ImageView qrCodeImage;
    public LinearLayout qrCodeLayout;
    public Button saveButton;
    public FrameLayout closeLayout;
    public TextView descriptionText;
    /**
     * Used for the Glide load, the permission check and the file save, in place of the dialog's
     * own getContext.
     */
    public Context context;

    public String imageUrl;
    public String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.guideFollowDialog);
        closeLayout = (FrameLayout) findViewById(ShareViewIds.guideClose);
        closeLayout.setOnClickListener(this);
        qrCodeLayout = (LinearLayout) findViewById(ShareViewIds.qrCodeLayout);
        qrCodeLayout.setOnClickListener(this);
        qrCodeImage = (ImageView) findViewById(ShareViewIds.qrCodeImage);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The SimpleTarget sets the drawable only once it has loaded; an empty imageUrl leaves
            // the layout's image as it is.
            GlideUtils.with(context).load(imageUrl).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    qrCodeImage.setImageDrawable(resource);
                }
            });
        }
        saveButton = (Button) findViewById(ShareViewIds.saveButton);
        saveButton.setOnClickListener(this);
        descriptionText = (TextView) findViewById(ShareViewIds.guideDescription);
        if (!TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
        }
    }

    /**
     * 保存公众号二维码
     */
    public final void savePublicAccountQrCode(View view) {
        // Renders the given view as drawn, so the saved picture covers the whole passed view; the
        // callers pass qrCodeLayout, not just the image.
        Bitmap publicAccountQrCode = BitmapUtils2.renderViewToBitmap(view);
        String fileDir = SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String fileName = KttAppInfo.getAppName();
        // Saved under the public Pictures directory with the app name as the file name; the
        // returned path is only logged.
        String path = BitmapUtils2.saveBitmap(context, publicAccountQrCode, "mmxc_public_account_qrcode", fileDir, fileName);
        PLog.i("BaseView.KttGuideFollowDialog", "savePublicAccountQrCode imagePath : " + path);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShareViewIds.saveButton) {
            // If permission is missing and the context is not a FragmentActivity, nothing is saved
            // and no message is shown.
            if (SensitiveApiGuard.checkPermissionAlt(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof FragmentActivity) {
                    // 如果尚未授予权限
                    new com.tbruyelle.rxpermissions2.RxPermissions((FragmentActivity) context)
                            .request(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).subscribe(this::handleStoragePermission, KttGuideFollowDialog::logError);
                }
            } else {
                // The save and the dismiss run later on the shared handler, after this click has
                // returned.
                Handlers.sharedHandler().post(() -> {
                    savePublicAccountQrCode(qrCodeLayout);
                    dismiss();
                });
            }
        } else if (v.getId() == ShareViewIds.guideClose){
            dismiss();
        }
    }

    /**
     * The result is posted to the shared handler; a denial shows a toast and leaves the dialog
     * open.
     */
    private void handleStoragePermission(Boolean granted) {
        Handlers.sharedHandler().post(() -> {
            if (granted) {
                savePublicAccountQrCode(qrCodeLayout);
                dismiss();
            } else {
                ToastUtils.showToastMessage("保存前，请先授予存储权限");
            }
        });
    }

    /**
     * Logs only the message of a failed permission request, and the dialog stays open.
     */
    public static void logError(Throwable throwable) {
        PLog.i("BaseView.KttGuideFollowDialog", "error : " + throwable.getMessage());
    }

    protected KttGuideFollowDialog() {
        super(null);
    }
}
