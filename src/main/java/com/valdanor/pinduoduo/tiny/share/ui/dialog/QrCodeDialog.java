package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.common.base.DataCallback;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2;

/**
 * Shows the QR code of an official account with its name. Saving puts the code into the gallery
 * and hands the saved path to the callback; a failed save hands it an empty string.
 */
public class QrCodeDialog extends SafeDialog {
    public final String qrCodeUrl;
    public final String accountName;
    public final DataCallback<String> callback;
    public ImageView codeImage;

    public QrCodeDialog(@NonNull Context context, String qrCodeUrl, String accountName, DataCallback<String> callback) {
        super(context, ShareStyleIds.commonDialog);
        this.qrCodeUrl = qrCodeUrl;
        this.accountName = accountName;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.qrCodeDialog);
        codeImage = findViewById(ShareViewIds.qrCodeImage);
        TextView nameText = findViewById(ShareViewIds.nicknameText);
        nameText.setText(accountName == null ? "" : accountName);
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            GlideUtils.with(getContext()).load(qrCodeUrl).into(codeImage);
        }
        findViewById(ShareViewIds.saveButton).setOnClickListener(this::onSaveClick);
        findViewById(ShareViewIds.guideClose).setOnClickListener(v -> dismiss());
    }

    private void onSaveClick(View view) {
        Bitmap bitmap = BitmapUtils2.snapshotView(codeImage);
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String path = bitmap == null ? null
                : BitmapUtils2.saveBitmap(getContext(), bitmap, "qr_code_" + System.currentTimeMillis(), folder, "");
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToastMessage(getContext().getString(ShareStrings.qrCodeSaveFailed));
            path = "";
        } else {
            ToastUtils.showToastMessage(getContext().getString(ShareStrings.qrCodeSaved));
        }
        if (callback != null) {
            callback.onDataReceived(path);
        }
        dismiss();
    }
}
