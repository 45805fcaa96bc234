/*
 * Shows a dialog with a title, an optional message, an icon, one text field and a confirm button,
 * and hands the typed text to a ValueCallback2. onCreate binds the views, so every setter that
 * touches a view needs the dialog to be created by showing it first; setCallback only stores the
 * callback. Confirm hides the soft keyboard and passes the current text to the callback without
 * dismissing. Tapping the title view dismisses the dialog.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apm.file.SensitiveApiGuard;
import com.valdanor.kuaituantuan.baseview.widget.ValueCallback2;

public class KttInputInfoDialog extends SafeDialog {
    /**
     * Assigned only by the one-argument constructor; onConfirmClicked uses it to look up the input
     * method service.
     */
    public Context context;
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public EditText inputEdit;
    public Button confirmButton;
    public ValueCallback2<String> callback;

    public KttInputInfoDialog(@NonNull Context context) {
        this(context, com.valdanor.kuaituantuan.baseview.StyleRes2.ktt_dialog_theme);
        this.context = context;
    }

    public KttInputInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Hides the keyboard from the field's window before the callback runs, then passes the text as
     * typed, which may be empty. The dialog stays open, so the callback decides whether to dismiss
     * it.
     */
    private void onConfirmClicked(View view) {
        InputMethodManager imm = (InputMethodManager) SensitiveApiGuard
                .getSystemServiceByName((context),
                        "input_method");
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        callback.onClick(inputEdit.getText().toString());
    }

    /**
     * An empty or null message hides the view with GONE; otherwise the view is shown with the
     * text.
     */
    public KttInputInfoDialog setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_input_info_dialog);
        titleView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.input_title);
        messageView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.input_message);
        iconView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.input_icon);
        // The title view also serves as the close control.
        titleView.setOnClickListener(this::onCloseClicked);
        inputEdit = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.input_edit);
        confirmButton = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.input_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public KttInputInfoDialog setCallback(ValueCallback2<String> callback) {
        this.callback = callback;
        return this;
    }

    public KttInputInfoDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public KttInputInfoDialog setInputText(String text) {
        inputEdit.setText(text);
        return this;
    }

    public KttInputInfoDialog setInputHint(String hint) {
        inputEdit.setHint(hint);
        return this;
    }

    public KttInputInfoDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }
}
