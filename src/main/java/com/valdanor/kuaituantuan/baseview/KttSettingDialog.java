/*
 * Shows a dialog with a single confirm button, a title, a message, a close control and an optional
 * tappable check row. Callers set the fields before the first show, and onCreate applies them to
 * the views. isChecked reads the checkbox view, so it works only after onCreate. Confirm runs the
 * listener and then dismisses; the close control only dismisses. Builder fills in the title,
 * message, confirm label, listener and message gravity, and then either returns the dialog or
 * shows it directly.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class KttSettingDialog extends SafeDialog {

    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public View checkRow;
    public CheckBox checkBox;
    public CharSequence title;
    public CharSequence message;
    public String confirmText = "确定";
    public View.OnClickListener confirmListener;
    /**
     * NO_GRAVITY is the sentinel for keeping the layout's own gravity.
     */
    public int messageGravity = Gravity.NO_GRAVITY;
    /**
     * Builder never sets this, so builder-made dialogs hide the check row unless setShowCheck is
     * called on the built dialog before it is shown.
     */
    public boolean showCheck = false;

    public KttSettingDialog(@NonNull Context context) {
        this(context, StyleRes2.ktt_dialog_theme);
    }

    public KttSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * The listener runs before dismiss, so it can still read isChecked.
     */
    private void onConfirmClicked(View view) {
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
        this.dismiss();
    }

    public void setConfirm(String label, View.OnClickListener listener) {
        confirmText = label;
        confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.ktt_setting_dialog);
        // Touching outside never closes this dialog; only confirm or close does.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(IdRes2.setting_title);
        // An empty title is made INVISIBLE rather than GONE, so its space in the layout remains;
        // an empty message is removed with GONE.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        messageView = findViewById(IdRes2.setting_message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (messageGravity != Gravity.NO_GRAVITY) {
            messageView.setGravity(messageGravity);
        }
        confirmView = findViewById(IdRes2.setting_confirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this::onConfirmClicked);
        findViewById(IdRes2.setting_close).setOnClickListener(this::onCloseClicked);
        checkRow = findViewById(IdRes2.setting_check_row);
        checkBox = findViewById(IdRes2.setting_checkbox);
        if (showCheck) {
            checkRow.setVisibility(View.VISIBLE);
            // The whole row toggles the box, so a tap on the label also flips it.
            checkRow.setOnClickListener(this::onCheckRowClicked);
        } else {
            checkRow.setVisibility(View.GONE);
        }
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }
    private void onCheckRowClicked(View view) {
        CompoundButton button = checkBox;
        button.setChecked(!button.isChecked());
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
    }

    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public String confirmText = "确定";
        public View.OnClickListener confirmListener;
        public int gravity = Gravity.NO_GRAVITY;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Does the same setup as show but returns the dialog unshown, so the caller can adjust it
         * first, for example by calling setShowCheck.
         */
        public KttSettingDialog build() {
            KttSettingDialog alertDialog = new KttSettingDialog(context);
            alertDialog.setMessageGravity(gravity);
            alertDialog.setTitleAndMessage(title, message);
            alertDialog.setConfirm(confirmText, confirmListener);
            return alertDialog;
        }

        public void show() {
            KttSettingDialog alertDialog = new KttSettingDialog(context);
            alertDialog.setMessageGravity(gravity);
            alertDialog.setTitleAndMessage(title, message);
            alertDialog.setConfirm(confirmText, confirmListener);
            alertDialog.show();
        }

        public Builder withConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder withConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
