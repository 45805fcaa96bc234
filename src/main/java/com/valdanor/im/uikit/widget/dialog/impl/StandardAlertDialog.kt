/*
 * Builds and shows a standard alert dialog fragment with an optional icon, title and message and
 * up to three buttons. The nested Builder writes each button's text, colour resource and listener
 * into the parameter holder p. It inherits p from the base builder. create() makes a new dialog,
 * hands it to p.apply, and copies the cancel flags and dismiss listener. When the view is set up,
 * setupView fills in the icon, title, message and buttons in that order, hiding each part whose
 * value is zero or blank. setupButtons records which buttons are shown as bit flags and picks each
 * button's background shape from that combination.
 */
package com.valdanor.im.uikit.widget.dialog.impl

import android.content.Context
import android.content.DialogInterface
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.doraemon.Doraemon
import com.valdanor.im.uikit.R
import com.valdanor.im.uikit.widget.dialog.BaseAlertDialog
import compat.ColorCompat

/**
 * 展示一个标准对话框dialog fragment
 *
 */
open class StandardAlertDialog : BaseAlertDialog<Parcelable>() {

    /**
     * The layout must contain the ids looked up below. The icon, title and message setups return
     * early when their view is missing, but setupButtons uses its three button views without a
     * null check.
     */
    override fun getLayoutResId(): Int {
        return R.layout.ui_dialog_standard_alert
    }

    override fun setupView() {
        setupIcon()
        setupTitle()
        setupMessage()
        setupButtons()
    }

    /**
     * If either the icon view or the divider line is missing, nothing changes. An icon id of 0
     * hides only the icon and leaves the divider as the layout sets it. Any other id shows the
     * icon as the view's background and hides the divider, so the divider appears only when there
     * is no icon.
     */
    private fun setupIcon() {
        val iconView = rootView.findViewById<ImageView>(R.id.iv_icon) ?: return
        val lineView = rootView.findViewById<View>(R.id.v_line) ?: return
        when (icon) {
            0 -> {
                iconView.visibility = View.GONE
            }
            else -> {
                iconView.visibility = View.VISIBLE
                lineView.visibility = View.GONE
                iconView.background = ResourceUtils.getDrawable(icon)
            }
        }
    }

    private fun setupTitle() {
        val titleView = rootView.findViewById<TextView>(R.id.tv_title) ?: return
        // isNullOrBlank treats null, empty and whitespace-only titles alike, so a title of three
        // spaces hides the view.
        if (title.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        }
    }

    private fun setupMessage() {
        val messageView = rootView.findViewById<TextView>(R.id.tv_message) ?: return
        if (message.isNullOrBlank()) {
            messageView.visibility = View.GONE
        } else {
            // The gravity is applied only when a message is shown, so a hidden message view keeps
            // the layout's gravity.
            messageView.gravity = messageTextGravity
            messageView.text = message
            messageView.visibility = View.VISIBLE
        }
    }

    private fun setupButtons() {
        // bit flags of the visible buttons: 1 = positive, 2 = negative, 4 = neutral
        var visibilityStates = 0x00000000
        val buttonPositionView = rootView.findViewById<Button>(R.id.btn_positive)
        // The click listener is attached before visibility is decided, so hidden buttons still
        // carry one. The stored listener may be null, and then a click only dismisses.
        // dismissAllowingStateLoss lets the click close the dialog even after the host has saved
        // its instance state.
        buttonPositionView.setOnClickListener {
            buttonPositiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismissAllowingStateLoss()
        }
        if (buttonPositiveText.isNullOrBlank()) {
            buttonPositionView.visibility = View.GONE
        } else {
            visibilityStates = visibilityStates or 0x0001
            buttonPositionView.text = buttonPositiveText
            // The colour id comes from the Builder and is 0 when an overload without a colour was
            // used. It is resolved with the context from Doraemon rather than the dialog's own
            // context.
            buttonPositionView.setTextColor(ColorCompat.getColor(Doraemon.getContext(), buttonPositiveTextColor))
            buttonPositionView.visibility = View.VISIBLE
        }

        val buttonNegativeView = rootView.findViewById<Button>(R.id.btn_negative)
        buttonNegativeView.setOnClickListener {
            buttonNegativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            dismissAllowingStateLoss()
        }
        if (buttonNegativeText.isNullOrBlank()) {
            buttonNegativeView.visibility = View.GONE
        } else {
            visibilityStates = visibilityStates or 0x0002
            buttonNegativeView.text = buttonNegativeText
            buttonNegativeView.setTextColor(ColorCompat.getColor(Doraemon.getContext(), buttonNegativeTextColor))
            buttonNegativeView.visibility = View.VISIBLE
        }

        val buttonNeutralView = rootView.findViewById<Button>(R.id.btn_neutral)
        buttonNeutralView.setOnClickListener {
            buttonNeutralListener?.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
            dismissAllowingStateLoss()
        }
        if (buttonNeutralText.isNullOrBlank()) {
            buttonNeutralView.visibility = View.GONE
        } else {
            visibilityStates = visibilityStates or 0x0004
            buttonNeutralView.text = buttonNeutralText
            buttonNeutralView.setTextColor(ColorCompat.getColor(Doraemon.getContext(), buttonNeutralTextColor))
            buttonNeutralView.visibility = View.VISIBLE
        }

        // The sum of the flags picks the background shapes. For example, positive and neutral text
        // set with a blank negative gives 1 or 4 = 5, so positive gets the right shape and neutral
        // the left. With no button shown the value is 0, which matches no branch, so the
        // backgrounds stay as the layout defines them.
        when (visibilityStates) {
            0x0001 -> {
                buttonPositionView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_single)
            }
            0x0002 -> {
                buttonNegativeView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_single)
            }
            0x0004 -> {
                buttonNeutralView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_single)
            }
            // Positive and negative only: negative sits on the left and positive on the right.
            0x0003 -> {
                buttonPositionView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_right)
                buttonNegativeView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_left)
            }
            0x0005 -> {
                buttonPositionView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_right)
                buttonNeutralView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_left)
            }
            0x0006 -> {
                buttonNegativeView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_left)
                buttonNeutralView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_right)
            }
            0x0007 -> {
                // All three shown: negative left, neutral middle, positive right.
                buttonPositionView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_right)
                buttonNegativeView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_left)
                buttonNeutralView.setBackgroundResource(R.drawable.ui_btn_standard_alert_dialog_middle)
            }
        }
    }

    /**
     * Each button has four overloads that all end in the CharSequence-plus-colour form, which
     * alone writes to p. Overloads without a colour pass 0 as the colour id. Calling a setter
     * again for the same button replaces all three stored values.
     */
    open class Builder(context: Context) : BaseAlertDialog.Builder<Parcelable>(context) {
        fun setPositiveButton(text: CharSequence, @ColorRes textColorId: Int,
                              listener: DialogInterface.OnClickListener?
        ): Builder {
            p.positiveButtonText = text
            p.positiveButtonTextColor = textColorId
            p.positiveButtonListener = listener
            return this
        }

        fun setPositiveButton(@StringRes textId: Int, @ColorRes textColorId: Int,
                              listener: DialogInterface.OnClickListener?
        ): Builder {
            // The string is resolved with the builder's context at call time, so later locale
            // changes do not affect the stored text.
            return setPositiveButton(context.getString(textId), textColorId, listener)
        }

        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setPositiveButton(textId, 0, listener)
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?): Builder {
            return setPositiveButton(text, 0, listener)
        }

        fun setNegativeButton(text: CharSequence, @ColorRes textColorId: Int,
                              listener: DialogInterface.OnClickListener?
        ): Builder {
            p.negativeButtonText = text
            p.negativeButtonTextColor = textColorId
            p.negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(@StringRes textId: Int, @ColorRes textColorId: Int,
                              listener: DialogInterface.OnClickListener?
        ): Builder {
            return setNegativeButton(context.getString(textId), textColorId, listener)
        }

        fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNegativeButton(textId, 0, listener)
        }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?): Builder {
            return setNegativeButton(text, 0, listener)
        }

        fun setNeutralButton(text: CharSequence, @ColorRes textColorId: Int,
                             listener: DialogInterface.OnClickListener?
        ): Builder {
            p.neutralButtonText = text
            p.neutralButtonTextColor = textColorId
            p.neutralButtonListener = listener
            return this
        }

        fun setNeutralButton(@StringRes textId: Int, @ColorRes textColorId: Int,
                             listener: DialogInterface.OnClickListener?
        ): Builder {
            return setNeutralButton(context.getString(textId), textColorId, listener)
        }

        fun setNeutralButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNeutralButton(textId, 0, listener)
        }

        fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?): Builder {
            return setNeutralButton(text, 0, listener)
        }

        /**
         * Each call makes a fresh dialog from the current state of p, so one builder can create
         * several dialogs. Cancelability, touch-outside cancelling and the dismiss listener are
         * set here directly, after p.apply.
         */
        override fun create(): StandardAlertDialog {
            return StandardAlertDialog().also {
                p.apply(it)
                it.isCancelable = p.cancelable
                it.canceledOnTouchOutside = p.canceledOnTouchOutside
                it.dismissListener = p.dismissListener
            }
        }

        // override super setters---------------------------------------------------------------------------------------

        override fun setIcon(@DrawableRes iconId: Int): Builder {
            // These overrides narrow the return type to this Builder. A chain that starts with a
            // base setter can then still reach the button setters declared above. The cast assumes
            // the base setter returns this same builder.
            return super.setIcon(iconId) as Builder
        }

        override fun setTitle(@StringRes titleId: Int): Builder {
            return super.setTitle(titleId) as Builder
        }

        override fun setTitle(title: CharSequence): Builder {
            return super.setTitle(title) as Builder
        }

        override fun setMessage(@StringRes messageId: Int): Builder {
            return super.setMessage(messageId) as Builder
        }

        override fun setMessage(message: CharSequence): Builder {
            return super.setMessage(message) as Builder
        }

        override fun setMessage(@StringRes messageId: Int, gravity: Int): Builder {
            return super.setMessage(messageId, gravity) as Builder
        }

        override fun setMessage(message: CharSequence, gravity: Int): Builder {
            return super.setMessage(message, gravity) as Builder
        }

        override fun setCancelable(cancelable: Boolean): Builder {
            return super.setCancelable(cancelable) as Builder
        }

        override fun setCanceledOnTouchOutside(cancelable: Boolean): Builder {
            return super.setCanceledOnTouchOutside(cancelable) as Builder
        }

        /**
         * A null listener is passed through to the base builder, and create() copies whatever the
         * base builder holds.
         */
        override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            return super.setOnDismissListener(listener) as Builder
        }
    }
}
