/*
 * Provides a two-button confirmation dialog with an optional title, message, divider, custom
 * content view and a remember checkbox. Callers set the public fields or call the setters before
 * the dialog is first shown. Android runs onCreate once, on first show, and it reads those values
 * to fill the layout and choose which parts are visible, so later changes to those fields do not
 * reach the views. Each button click runs its stored listener and then dismisses the dialog.
 * Builder collects text and listeners, then creates and shows a dialog in one call.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

public class KttDialog extends SafeDialog {

    public TextView titleView;
    public CharSequence title;
    public TextView messageView;
    public CharSequence message;
    public LinearLayout contentContainer;
    public View customView;
    public TextView rememberLabelView;
    /**
     * Mirrors the checkbox through onRememberChanged. It stays false until the user toggles the
     * box, because onCreate never applies this field to the checkbox.
     */
    public boolean rememberChecked = false;
    public CheckBox rememberCheckBox;
    public Button positiveButton;
    public Button negativeButton;
    public View divider;
    public boolean showDivider = false;
    // onConfirm click event handler
    public View.OnClickListener positiveListener;
    // cancel click event handler
    public View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KttDialog.this.dismiss();
        }
    };
    public String positiveText = "确定";
    public String negativeText = "取消";
    public String rememberLabel = "不再询问，后续使用这次选择";
    /**
     * Passed to setCanceledOnTouchOutside in onCreate, so it must be set before the first show.
     */
    public boolean cancelableOnTouch = false;

    public KttDialog(@NonNull Context context) {
        this(context, com.valdanor.kuaituantuan.baseview.StyleRes2.ktt_dialog_theme);
    }

    public KttDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Runs the caller's listener, if any, before dismissing, so the listener can still read
     * rememberChecked and the views. Any exception thrown by dismiss is swallowed.
     */
    private void onPositiveClicked(View view) {
        if (positiveListener != null) {
            positiveListener.onClick(view);
        }
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    private void onNegativeClicked(View view) {
        if (negativeListener != null) {
            negativeListener.onClick(view);
        }
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only stores the text and listener; onCreate applies them to the button. With a null
     * listener, a click just dismisses.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_dialog);
        setCanceledOnTouchOutside(cancelableOnTouch);

        contentContainer = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.content_container);
        titleView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.dialog_title);

        // An empty or null title hides the title view with GONE, so the layout closes up around
        // it. The message below follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        messageView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.dialog_message);


        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        divider = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.divider);
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        rememberCheckBox = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.remember_checkbox);
        // Keeps rememberChecked in step with the box; isRememberChecked reads the field, not the
        // view.
        rememberCheckBox.setOnCheckedChangeListener(this::onRememberChanged);
        rememberLabelView = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.remember_label);
        // An empty label leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(rememberLabel)) {
            rememberLabelView.setText(rememberLabel);
        }
        positiveButton = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.positive_button);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton = findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.negative_button);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this::onNegativeClicked);
        // removeAllViews runs first so the container holds only customView. Android's addView
        // throws if customView is still attached to another parent.
        if (customView != null) {
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.removeAllViews();
            contentContainer.addView(customView);
        } else {
            contentContainer.setVisibility(View.GONE);
        }

    }

    // adds custom view, shown in the content container.
    public void setCustomView(@NonNull View view) {
        Objects.requireNonNull(view);
        customView = view;
    }

    /**
     * Also sets the message to an empty string, so a message set earlier is hidden.
     */
    public void setTitleText(CharSequence title) {
        setTitleAndMessage(title, "");
    }

    // set title and message
    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
    }

    private void onRememberChanged(CompoundButton view, boolean isChecked) {
        rememberChecked = isChecked;
    }

    public boolean isRememberChecked() {
        return rememberChecked;
    }

    public void setRememberLabel(String label) {
        this.rememberLabel = label;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Each with... call returns the same builder so calls can be chained. Every call to show
     * builds a new KttDialog.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        // onConfirm click event handler
        public View.OnClickListener positiveListener;
        // cancel click event handler
        public View.OnClickListener negativeListener;
        public String positiveText = "确定";
        public String negativeText = "取消";

        public Builder(Context context) {
            this.context = context;
        }

        public void show() {
            KttDialog dialog = new KttDialog(context);
            dialog.setTitleAndMessage(title, message);
            // Passes the builder's negativeListener even when it is null, which replaces the
            // dialog's default dismissing listener. The click still dismisses through
            // onNegativeClicked.
            dialog.setNegativeButton(negativeText, negativeListener);
            dialog.setPositiveButton(positiveText, positiveListener);
            dialog.show();
        }

        public Builder withNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder withPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
