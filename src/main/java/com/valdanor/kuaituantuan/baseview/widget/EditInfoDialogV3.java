/*
 * Builds an edit dialog with cancel and confirm buttons from the fields its fluent setters store;
 * onCreate runs on first show and binds them to the layout. The length limit is off by default.
 * Only a positive limit turns on the counter, the length filter, and a watcher that also disables
 * confirm while the box is empty. Without a limit, nothing here changes confirm's enabled state.
 * Cancel dismisses the dialog; confirm does not.
 */
package com.valdanor.kuaituantuan.baseview.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.baseview.StyleRes2;
import com.valdanor.kuaituantuan.baseview.StringRes2;
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2;

/**
 * Editable-text dialog: title, hint, length limit and confirm text are set through the fluent
 * setters before show(); confirm hands the trimmed text to the callback.
 */
public class EditInfoDialogV3 extends SafeDialog {

    public String title;
    public String initialText;
    public String hint;

    public String confirmText;

    public TextView titleView;

    public TextView counterView;
    public EditText input;

    /**
     * This defaults to 0, unlike the other edit dialogs. There is no counter, filter or confirm
     * toggling unless maxLength(n) is called with n above 0.
     */
    public int maxLength;

    public View counterContainer;

    public TextView countHint;
    public ValueCallback2<String> callback;
    public Context context;
    public TextView confirmView;
    public Button cancelButton;

    public EditInfoDialogV3(@NonNull Context context, @NonNull String initialText) {
        // The theme is passed directly, so every instance needs initial text.
        super(context, StyleRes2.dialog_theme);
        this.initialText = initialText;
        this.context = context;
    }

    public EditInfoDialogV3 titleText(String title) {
        this.title = title;
        return this;
    }

    public EditInfoDialogV3 hintText(String hint) {
        this.hint = hint;
        return this;
    }

    public EditInfoDialogV3 maxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * An empty confirmText keeps the layout's own button text.
     */
    public EditInfoDialogV3 onConfirm(String confirmText, ValueCallback2<String> callback) {
        this.confirmText = confirmText;
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_edit_info_v3);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(IdRes2.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        counterView = findViewById(IdRes2.tv_count);
        counterContainer = findViewById(IdRes2.ll_count);
        countHint = findViewById(IdRes2.tv_max_count);
        input = findViewById(IdRes2.et_input);

        if (!TextUtils.isEmpty(initialText)) {
            // The counter and text are set before the watcher exists, so the watcher does not
            // update this count.
            counterView.setText(String.valueOf(initialText.length()));
            input.setText(initialText);
        }

        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
        if (maxLength > 0) {
            // This covers the empty-string case that the block above skips: initialText "" shows
            // 0, while "abc" is written as 3 a second time.
            if (initialText != null) {
                counterView.setText(String.valueOf(initialText.length()));
            }
            counterContainer.setVisibility(View.VISIBLE);
            // LengthFilter counts UTF-16 chars, the same unit String.length() uses for the
            // counter. With maxLength 10, input stops at 10 chars.
            input.setFilters(InputFilterUtils.createMaxLengthFilters(maxLength));
            countHint.setText(ResourceUtils.getString(StringRes2.edit_info_max_count, maxLength));
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String typedText = s.toString();
                    // Empty text disables confirm, so a cleared box cannot be submitted. Any text
                    // enables it, even spaces only, and trimming then sends "".
                    if (typedText == null || typedText.equals("")) {
                        EditInfoDialogV3.getCounterView(EditInfoDialogV3.this).setText(String.valueOf(0));
                        EditInfoDialogV3.getConfirmView(EditInfoDialogV3.this).setEnabled(false);
                    } else {
                        EditInfoDialogV3.getConfirmView(EditInfoDialogV3.this).setEnabled(true);
                        EditInfoDialogV3.getCounterView(EditInfoDialogV3.this).setText(String.valueOf(typedText.length()));
                    }
                }
            });
        } else {
            counterContainer.setVisibility(View.GONE);
        }

        // This is bound after the watcher is registered. The watcher reads it through
        // getConfirmView when the text changes, and this assignment has already run by then.
        confirmView = findViewById(IdRes2.btn_confirm);
        cancelButton = findViewById(IdRes2.btn_cancel);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    public static TextView getCounterView(EditInfoDialogV3 dialog) {
        return dialog.counterView;
    }

    /**
     * Static accessor the watcher uses to reach the confirm button. It returns null until onCreate
     * has bound it.
     */
    public static TextView getConfirmView(EditInfoDialogV3 dialog) {
        return dialog.confirmView;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // With no callback, confirm does nothing. The dialog stays open in either case, because
        // this handler never dismisses it.
        if (callback != null) {
            String content = input.getText().toString().trim();
            KeyboardUtils2.hideSoftInput(input);
            callback.onClick(content);
        }
    }
}
