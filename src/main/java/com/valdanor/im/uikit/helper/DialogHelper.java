/*
 * Creates AlertDialog builders for confirm, message, list and single-choice dialogs. Each builder
 * method starts from getDialog(context) and returns the builder without showing it, so callers can
 * still adjust it and must call show or create themselves. Overloads without a title pass an empty
 * string, which the title checks skip, so no title is set. Button labels come from the ui_btn_sure
 * and ui_btn_cancel strings unless the caller supplies text.
 */
package com.valdanor.im.uikit.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;
import android.text.TextUtils;

import com.valdanor.im.uikit.R;

public class DialogHelper {

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, OnClickListener dialogOnClickListener) {
        AlertDialog.Builder builder = getDialog(context);

        // Only this overload parses the message as HTML, so tags in it are rendered; the other
        // overloads show the message as plain text.
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton(context.getString(R.string.ui_btn_sure), dialogOnClickListener);
        // A null listener on the cancel button still dismisses the dialog, since AlertDialog
        // buttons close it after any listener runs.
        builder.setNegativeButton(context.getString(R.string.ui_btn_cancel), null);

        return builder;
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, OnClickListener positiveCallback, OnClickListener negativeCallback) {
        AlertDialog.Builder builder = getDialog(context);

        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ui_btn_sure), positiveCallback);
        builder.setNegativeButton(context.getString(R.string.ui_btn_cancel), negativeCallback);

        return builder;
    }

    /**
     * Create alert dialog builder with Confirm and Cancel button.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, String positiveText, String negativeText, OnClickListener positiveCallback, OnClickListener negativeCallback) {
        // Delegates with an empty title, which the seven-argument overload skips, so the dialog
        // has no title.
        return getConfirmDialog(context, "", message, positiveText, negativeText, positiveCallback, negativeCallback);
    }

    /**
     * Create alert dialog builder with Confirm and Cancel button.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, OnClickListener positiveCallback, OnClickListener negativeCallback) {
        AlertDialog.Builder builder = getDialog(context);
        // TextUtils.isEmpty treats null and the empty string alike, so either one leaves the title
        // unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveCallback);
        builder.setNegativeButton(negativeText, negativeCallback);
        return builder;
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String message, OnClickListener dialogOnClickListener) {
        AlertDialog.Builder builder = getDialog(context);

        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ui_btn_sure), dialogOnClickListener);

        return builder;
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String message) {
        // With a null listener, the sure button only closes the dialog.
        return getMessageDialog(context, message, null);
    }

    public static AlertDialog.Builder getSelectDialog(Context context, String[] items, OnClickListener dialogOnClickListener) {
        return getSelectDialog(context, "", items, dialogOnClickListener);
    }

    public static AlertDialog.Builder getSelectDialog(Context context,
                                                      String title,
                                                      String[] items,
                                                      OnClickListener dialogOnClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        // Tapping an item calls the listener with that item's index in the array.
        builder.setItems(items, dialogOnClickListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Here the cancel text sits on the positive button, unlike the other builders, which put
        // cancel on the negative button.
        builder.setPositiveButton(context.getString(R.string.ui_btn_cancel), null);

        return builder;
    }

    public static AlertDialog.Builder getSingleChoiceDialog(Context context, String[] items, int selectedItem, OnClickListener dialogOnClickListener) {
        return getSingleChoiceDialog(context,"", items, selectedItem, dialogOnClickListener);
    }

    public static AlertDialog.Builder getSingleChoiceDialog(Context context,
                                                            String title,
                                                            String[] items,
                                                            int selectedItem,
                                                            OnClickListener dialogOnClickListener){
        AlertDialog.Builder builder = getDialog(context);
        // selectedItem is the array index shown as checked at first, and the listener gets the
        // index of each tapped item.
        builder.setSingleChoiceItems(items, selectedItem,dialogOnClickListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(context.getString(R.string.ui_btn_cancel), null);
        return builder;
    }

    /**
     * Returns a plain Dialog rather than an AlertDialog builder, styled by the given theme
     * resource id.
     */
    public static Dialog getDialog(Context context, int theme) {
        return new Dialog(context, theme);
    }

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static void safeDismiss(Dialog dialog) {
        // Dismiss is skipped when the dialog is not showing. The dialog argument must be non-null.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
