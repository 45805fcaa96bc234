/*
 * Shows a dialog for editing one piece of text, with a title, an optional hint, a length counter,
 * and close and confirm buttons. The fluent setters only store values in fields. onCreate runs
 * when the dialog is first shown and reads those fields to bind the layout's views, so all
 * settings must be made before show(). While a positive length limit applies and multi-line is
 * off, a watcher keeps the counter equal to the current text length. Confirm passes the trimmed
 * text to the callback without dismissing the dialog, so dismissing is up to the caller; close
 * dismisses it.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.DisplayAdapter;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.baseview.BadgeDrawables;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.baseview.StringRes2;
import com.valdanor.kuaituantuan.baseview.StyleRes2;
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2;

public class EditInfoDialog extends SafeDialog {

    /**
     * Set only by the String constructor; the theme-only constructor leaves it null.
     */
    public Context context;

    public String title;
    public String initialText;
    public String hint;

    public String confirmText;
    public TextView titleView;
    public ImageView closeButton;
    public TextView counterView;
    public EditText input;

    /**
     * Limit in chars. A value of 0 or below hides the counter and installs no length filter.
     */
    public int maxLength = 15;

    public View counterContainer;

    public TextView countHint;
    public Button confirmButton;

    public ValueCallback2<String> callback;

    public boolean multiLine = false;

    public View divider;

    /**
     * 可编辑信息弹窗
     *
     * @param context     context
     * @param initialText 初始化信息
     */
    public EditInfoDialog(@NonNull Context context, @NonNull String initialText) {
        this(context, StyleRes2.dialog_theme);
        this.initialText = initialText;
        this.context = context;
    }

    public EditInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 弹窗标题
     *
     * @param title title
     */
    public EditInfoDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 编辑框提示信息
     *
     * @param hint hint
     */
    public EditInfoDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * 字数限制信息，默认15
     */
    public EditInfoDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * 设置是否多行输入，多行输入等价于不展示字数限制
     */
    public void setMultiLine(boolean multiLine) {
        // This setter returns void, unlike the others, so it cannot be part of a setter chain.
        this.multiLine = multiLine;
    }

    /**
     * 确认按钮展示信息
     *
     * @param confirmText button text
     * @param callback    结果回调
     */
    public EditInfoDialog setConfirm(String confirmText, ValueCallback2<String> callback) {
        this.confirmText = confirmText;
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_edit_info);
        setCanceledOnTouchOutside(false);

        closeButton = findViewById(IdRes2.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
        titleView = findViewById(IdRes2.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        counterView = findViewById(IdRes2.tv_count);
        counterContainer = findViewById(IdRes2.ll_count);
        divider = findViewById(IdRes2.divider);
        countHint = findViewById(IdRes2.tv_max_count);
        input = findViewById(IdRes2.et_input);

        if (!TextUtils.isEmpty(initialText)) {
            // The count is set here directly because the text watcher is attached later and never
            // sees this initial text.
            counterView.setText(String.valueOf(initialText.length()));
            input.setText(initialText);
        }

        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
        // This one check controls both the counter and the length filter. Multi-line mode always
        // hides the counter, even when the limit is positive.
        if (maxLength > 0 && !multiLine) {
            counterContainer.setVisibility(View.VISIBLE);
            // LengthFilter counts UTF-16 chars, the same unit as the String.length() used for the
            // counter, so with the default of 15 both stop at 15.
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
                    // Example: deleting the last char leaves "" and the counter shows 0; typing
                    // "ab" shows 2.
                    if (typedText == null || typedText.equals("")) {
                        EditInfoDialog.getCounterView(EditInfoDialog.this).setText(String.valueOf(0));
                    } else {
                        EditInfoDialog.getCounterView(EditInfoDialog.this).setText(String.valueOf(typedText.length()));
                    }
                }
            });
        } else {
            counterContainer.setVisibility(View.GONE);
        }

        //设置多行输入框
        if (multiLine) {
            input.setBackground(ResourceUtils.getDrawable(BadgeDrawables.edit_multi_line_bg));
            input.setMinHeight(DisplayAdapter.dpToPx(90.0F));
            divider.setVisibility(View.GONE);
            int padding = ScreenUtils.dip2px(12.0F);
            input.setPadding(padding, padding, padding, padding);
            // Turning single-line off and lifting the line cap lets the input hold and wrap
            // several lines.
            input.setSingleLine(false);
            input.setMaxLines(Integer.MAX_VALUE);
        } else {
            // In single-line mode the box has no background and the divider is shown instead.
            input.setBackground(null);
            divider.setVisibility(View.VISIBLE);
        }

        confirmButton = findViewById(IdRes2.btn_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Static accessor that the text watcher reads on each change. It returns whatever view
     * onCreate bound.
     */
    public static TextView getCounterView(EditInfoDialog dialog) {
        return dialog.counterView;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // With no callback set, confirm does nothing and the dialog stays open.
        if (callback != null) {
            String content = input.getText().toString().trim();
            // The keyboard is hidden before the callback runs, so it is already closed if the
            // callback dismisses the dialog.
            KeyboardUtils2.hideSoftInput(input);
            callback.onClick(content);
        }
    }
}
