/*
 * Dialog with a title, one text input and a confirm button, configured through chained setters and
 * built in onCreate. The title and confirm values from setTitleText and setConfirm, and the
 * content from the constructor, are read only when onCreate runs, so they must be set before the
 * dialog is first shown. Confirm hands the typed text to the listener and closes; the close icon
 * just closes.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.SafeDialog;

public class EditMultiInfoDialog extends SafeDialog {
    public String confirmText;
    public Button confirmButton;
    public String content;
    public EditText inputView;
    public ItemClickListener<String> confirmListener;
    public String title;
    public TextView titleView;
    public ImageView closeIcon;

    /**
     * Starts with empty content, so the input keeps its layout text.
     */
    public EditMultiInfoDialog(@NonNull Context context) {
        this(context, "");
    }

    /**
     * Applies the resStyleB theme through the theme constructor, then stores the text to prefill.
     */
    public EditMultiInfoDialog(@NonNull Context context, String content) {
        this(context, StyleResIds.resStyleB);
        this.content = content;
    }

    /**
     * Leaves content null, which onCreate treats like empty.
     */
    public EditMultiInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.editMultiInfoDialog);
        // Outside touches do not dismiss, leaving the close icon and confirm as the on-screen ways
        // out.
        setCanceledOnTouchOutside(false);
        ImageView imageView = (ImageView) findViewById(ViewIds.viewIdK);
        this.closeIcon = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditMultiInfoDialog.this.onCloseClick(view);
            }
        });
        TextView textView = (TextView) findViewById(ViewIds.viewIdG3);
        this.titleView = textView;
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }
        EditText editText = (EditText) findViewById(ViewIds.viewIdR1);
        this.inputView = editText;
        if (!TextUtils.isEmpty(this.content)) {
            this.inputView.setText(this.content);
        }
        Button button = (Button) findViewById(ViewIds.viewIdQ1);
        this.confirmButton = button;
        if (!TextUtils.isEmpty(this.confirmText)) {
            this.confirmButton.setText(this.confirmText);
        }
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditMultiInfoDialog.this.onConfirmClick(view);
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Without a listener the tap does nothing and the dialog stays open; with one, the
        // listener gets the raw text before dismissal, e.g. " abc " is passed untrimmed.
        if (this.confirmListener != null) {
            String inputContent = this.inputView.getText().toString();
            this.confirmListener.onClick(inputContent);
            dismiss();
        }
    }

    public EditMultiInfoDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public EditMultiInfoDialog setConfirm(String text, ItemClickListener<String> listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }
}
