/*
 * Shows a dialog for editing one piece of text, with a title, a length counter, close and confirm
 * buttons, and an optional image with a caption. The setters only store fields. onCreate runs on
 * first show and binds those fields to the layout, so all configuration must happen before show().
 * The image row appears only when an image URL is set, and the URL is loaded into the image view
 * through GlideUtils. A positive length limit installs a filter and a watcher that keeps the
 * counter equal to the text length. Confirm passes the trimmed text to the callback and does not
 * dismiss; close dismisses.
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

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.baseview.StringRes2;
import com.valdanor.kuaituantuan.baseview.StyleRes2;
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2;
import com.valdanor.pinduoduo.glide.GlideUtils;

public class EditInfoDialogV2 extends SafeDialog {

    public String title;
    public String initialText;
    /**
     * No setter assigns this field, so it only takes effect if the public field is written before
     * show().
     */
    public String hint;
    public String confirmText;
    /**
     * Limit in chars. A value of 0 or below hides the counter and adds no length filter.
     */
    public int maxLength = 15;
    public View counterContainer;
    /**
     * Set only by the String constructor; the theme-only constructor leaves it null.
     */
    public Context context;
    public Button confirmButton;

    public TextView titleView;
    public ImageView closeButton;
    public TextView counterView;
    public EditText input;

    public ImageView image;
    public TextView imageTextView;

    public TextView countHint;
    /**
     * Controls the whole image row. When it is null or empty the row is hidden, and imageText is
     * then never shown.
     */
    public String imageUrl;
    public View imageContainer;
    public String imageText;
    public ValueCallback2<String> callback;

    /**
     * 可编辑信息弹窗
     *
     * @param context     context
     * @param initialText 初始化信息
     */
    public EditInfoDialogV2(@NonNull Context context, @NonNull String initialText) {
        this(context, StyleRes2.dialog_theme);
        this.initialText = initialText;
        this.context = context;
    }

    public EditInfoDialogV2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 弹窗标题
     *
     * @param title title
     */
    public EditInfoDialogV2 setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 字数限制信息，默认15
     */
    public EditInfoDialogV2 setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * 图片地址（可以不设置，不添加图片说明）
     *
     * @param imageUrl 图片地址
     */
    public EditInfoDialogV2 setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * 图片的文字说明
     *
     * @param imageText 图片文字说明
     */
    public EditInfoDialogV2 setImageText(String imageText) {
        this.imageText = imageText;
        return this;
    }

    /**
     * 确认按钮展示信息
     *
     * @param confirmText button text
     * @param callback    结果回调
     */
    public EditInfoDialogV2 setConfirm(String confirmText, ValueCallback2<String> callback) {
        this.confirmText = confirmText;
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_edit_info_v2);
        setCanceledOnTouchOutside(false);

        closeButton = findViewById(IdRes2.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
        titleView = findViewById(IdRes2.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        counterView = findViewById(IdRes2.tv_count);
        counterContainer = findViewById(IdRes2.ll_count);
        countHint = findViewById(IdRes2.tv_max_count);
        input = findViewById(IdRes2.et_input);

        if (!TextUtils.isEmpty(initialText)) {
            // The count is written directly because the counter watcher is attached further down
            // and does not fire for this initial text.
            counterView.setText(String.valueOf(initialText.length()));
            input.setText(initialText);
        }

        imageContainer = findViewById(IdRes2.ll_image);
        image = findViewById(IdRes2.iv_image);
        imageTextView = findViewById(IdRes2.tv_image_text);
        // When a URL is set the caption is shown even if imageText is null, and the caption view
        // then shows empty text.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageContainer.setVisibility(View.VISIBLE);
            imageTextView.setText(imageText);
            // getContext() is used here instead of the context field, which is null when the
            // theme-only constructor was used.
            GlideUtils.with(getContext())
                    .load(imageUrl)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(image);
        } else {
            imageContainer.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
        // This single check controls three things together: counter visibility, the length filter
        // and the watcher.
        if (maxLength > 0) {
            counterContainer.setVisibility(View.VISIBLE);
            // LengthFilter counts UTF-16 chars, the same unit as String.length() in the watcher.
            // With the default of 15, typing stops at 15 chars and the counter reads 15.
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
                    // Example: clearing the box shows 0, and entering "hello" shows 5.
                    if (typedText == null || typedText.equals("")) {
                        EditInfoDialogV2.getCounterView(EditInfoDialogV2.this).setText(String.valueOf(0));
                    } else {
                        EditInfoDialogV2.getCounterView(EditInfoDialogV2.this).setText(String.valueOf(typedText.length()));
                    }
                }
            });
        } else {
            counterContainer.setVisibility(View.GONE);
        }

        confirmButton = findViewById(IdRes2.btn_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Static accessor that the watcher reads on each change. It returns the view bound in
     * onCreate, so it is null before the dialog is created.
     */
    public static TextView getCounterView(EditInfoDialogV2 dialog) {
        return dialog.counterView;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // Without a callback, confirm does nothing and the dialog stays open.
        if (callback != null) {
            String content = input.getText().toString().trim();
            KeyboardUtils2.hideSoftInput(input);
            // The text is trimmed, so "  ab " arrives as "ab" even though the counter showed 5.
            callback.onClick(content);
        }
    }
}
