/*
 * Shows an alert with an optional title and message and a single close button, laid out from
 * ui_dialog_common_alert. The nested Builder collects settings in its p object, and create() hands
 * them to a new dialog. When the base class calls setupView, the title, message and button are
 * bound in that order. Pressing the button runs the stored negative-button listener with
 * BUTTON_NEGATIVE and then dismisses the dialog.
 */
package com.valdanor.im.uikit.widget.dialog.impl

import android.content.Context
import android.content.DialogInterface
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import com.valdanor.im.uikit.R
import com.valdanor.im.uikit.widget.dialog.BaseAlertDialog

class CommonAlertDialog : BaseAlertDialog<Parcelable>() {

    /**
     * Unlike the title and message lookups, this one has no null check, so the layout must contain
     * btn_negative or binding throws a NullPointerException.
     */
    private fun setupButton() {
        rootView.findViewById<ImageButton>(R.id.btn_negative).setOnClickListener {
            buttonNegativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            // Dismisses after the listener has run; the state-loss variant avoids the exception a
            // plain dismiss raises once the host has saved its state.
            dismissAllowingStateLoss()
        }
    }

    private fun setupMessage() {
        // A null, empty or whitespace-only message such as "  " hides the view so no empty gap is
        // left; otherwise the gravity stored with the message is applied before the text is set.
        rootView.findViewById<TextView>(R.id.tv_message)?.let { tvMessage ->
            if (message.isNullOrBlank()) {
                tvMessage.visibility = View.GONE
            } else {
                tvMessage.gravity = messageTextGravity
                tvMessage.text = message
                tvMessage.visibility = View.VISIBLE
            }
        }
    }

    private fun setupTitle() {
        rootView.findViewById<TextView>(R.id.tv_title)?.let { tvTitle ->
            if (title.isNullOrBlank()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = title
                tvTitle.visibility = View.VISIBLE
            }
        }
    }

    override fun setupView() {
        setupTitle()
        setupMessage()
        setupButton()
    }

    override fun getLayoutResId(): Int {
        return R.layout.ui_dialog_common_alert
    }

    class Builder(context: Context) : BaseAlertDialog.Builder<Parcelable>(context) {
        /**
         * p.apply runs first, and the cancelable, outside-touch and dismiss settings are then set
         * on the dialog directly.
         */
        override fun create(): CommonAlertDialog {
            return CommonAlertDialog().also {
                p.apply(it)
                it.isCancelable = p.cancelable
                it.canceledOnTouchOutside = p.canceledOnTouchOutside
                it.dismissListener = p.dismissListener
            }
        }

        /**
         * Each override only narrows the return type by casting the base result, so chained calls
         * keep CommonAlertDialog.Builder methods such as setCloseButtonListener; the cast fails if
         * the base setter returns a different object.
         */
        override fun setCancelable(cancelable: Boolean): Builder {
            return super.setCancelable(cancelable) as Builder
        }

        override fun setCanceledOnTouchOutside(cancelable: Boolean): Builder {
            return super.setCanceledOnTouchOutside(cancelable) as Builder
        }

        override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            return super.setOnDismissListener(listener) as Builder
        }

        override fun setTitle(title: CharSequence): Builder {
            return super.setTitle(title) as Builder
        }

        override fun setTitle(@StringRes titleId: Int): Builder {
            return super.setTitle(titleId) as Builder
        }

        override fun setMessage(message: CharSequence): Builder {
            return super.setMessage(message) as Builder
        }

        override fun setMessage(message: CharSequence, gravity: Int): Builder {
            return super.setMessage(message, gravity) as Builder
        }

        override fun setMessage(@StringRes messageId: Int): Builder {
            return super.setMessage(messageId) as Builder
        }

        override fun setMessage(@StringRes messageId: Int, gravity: Int): Builder {
            return super.setMessage(messageId, gravity) as Builder
        }

        /**
         * The close button is the layout's btn_negative, so its listener goes into p's
         * negative-button slot.
         */
        fun setCloseButtonListener(listener: DialogInterface.OnClickListener?): Builder {
            p.negativeButtonListener = listener
            return this
        }
    }
}
