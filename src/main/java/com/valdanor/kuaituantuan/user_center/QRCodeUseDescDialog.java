/*
 * Bottom-sheet-styled dialog that shows the QR code usage description from its layout and closes
 * when its container is tapped.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.SafeDialog;

//二维码使用说明
public class QRCodeUseDescDialog extends SafeDialog {
    private LinearLayout container;

    public QRCodeUseDescDialog(@NonNull Context context) {
        // Uses the BottomSheetDialog style when no theme is given.
        this(context, R.style.BottomSheetDialog);
    }

    public QRCodeUseDescDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode_use_desc);
        container = (LinearLayout) findViewById(R.id.ll_qrcode_use_desc_container);
        // A tap anywhere on the container dismisses the dialog.
        container.setOnClickListener(this::dismissOnClick);
    }

    private void dismissOnClick(View view) {
        dismiss();
    }
}
