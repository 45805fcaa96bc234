package com.valdanor.im.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valdanor.im.uikit.R

/**
 * An alert of a title, a message and up to three buttons, built with a [Builder]. Subclasses
 * give the layout and fill its views in [setupView].
 */
abstract class BaseAlertDialog<T : Parcelable> : BaseDialog() {

    lateinit var rootView: View

    @DrawableRes
    var icon: Int = 0
    var title: CharSequence? = null
    var message: CharSequence? = null
    var messageTextGravity: Int = Gravity.CENTER

    var buttonPositiveText: CharSequence? = null
    var buttonPositiveTextColor: Int = R.color.ui_dialog_btn_positive_text
    var buttonPositiveListener: DialogInterface.OnClickListener? = null

    var buttonNegativeText: CharSequence? = null
    var buttonNegativeTextColor: Int = R.color.ui_dialog_btn_negative_text
    var buttonNegativeListener: DialogInterface.OnClickListener? = null

    var buttonNeutralText: CharSequence? = null
    var buttonNeutralTextColor: Int = R.color.ui_dialog_btn_negative_text
    var buttonNeutralListener: DialogInterface.OnClickListener? = null

    abstract fun getLayoutResId(): Int

    abstract fun setupView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(getLayoutResId(), container, false)
        setupView()
        return rootView
    }

    /**
     * What a builder collects; [apply] hands it to the dialog it creates.
     */
    class AlertParams {
        var icon: Int = 0
        var title: CharSequence? = null
        var message: CharSequence? = null
        var messageGravity: Int = Gravity.CENTER
        var positiveButtonText: CharSequence? = null
        var positiveButtonTextColor: Int = 0
        var positiveButtonListener: DialogInterface.OnClickListener? = null
        var negativeButtonText: CharSequence? = null
        var negativeButtonTextColor: Int = 0
        var negativeButtonListener: DialogInterface.OnClickListener? = null
        var neutralButtonText: CharSequence? = null
        var neutralButtonTextColor: Int = 0
        var neutralButtonListener: DialogInterface.OnClickListener? = null
        var cancelable: Boolean = true
        var canceledOnTouchOutside: Boolean = true
        var dismissListener: DialogInterface.OnDismissListener? = null

        /**
         * A button colour of 0 keeps the dialog's own colour for that button.
         */
        fun apply(dialog: BaseAlertDialog<*>) {
            dialog.icon = icon
            dialog.title = title
            dialog.message = message
            dialog.messageTextGravity = messageGravity
            dialog.buttonPositiveText = positiveButtonText
            if (positiveButtonTextColor != 0) {
                dialog.buttonPositiveTextColor = positiveButtonTextColor
            }
            dialog.buttonPositiveListener = positiveButtonListener
            dialog.buttonNegativeText = negativeButtonText
            if (negativeButtonTextColor != 0) {
                dialog.buttonNegativeTextColor = negativeButtonTextColor
            }
            dialog.buttonNegativeListener = negativeButtonListener
            dialog.buttonNeutralText = neutralButtonText
            if (neutralButtonTextColor != 0) {
                dialog.buttonNeutralTextColor = neutralButtonTextColor
            }
            dialog.buttonNeutralListener = neutralButtonListener
            dialog.isCancelable = cancelable
            dialog.canceledOnTouchOutside = canceledOnTouchOutside
            dialog.dismissListener = dismissListener
        }
    }

    abstract class Builder<T : Parcelable>(val context: Context) {
        protected val p = AlertParams()

        abstract fun create(): BaseAlertDialog<T>

        open fun setIcon(@DrawableRes iconId: Int): Builder<T> {
            p.icon = iconId
            return this
        }

        open fun setTitle(@StringRes titleId: Int): Builder<T> {
            return setTitle(context.getString(titleId))
        }

        open fun setTitle(title: CharSequence): Builder<T> {
            p.title = title
            return this
        }

        open fun setMessage(@StringRes messageId: Int): Builder<T> {
            return setMessage(context.getString(messageId))
        }

        open fun setMessage(message: CharSequence): Builder<T> {
            p.message = message
            return this
        }

        open fun setMessage(@StringRes messageId: Int, gravity: Int): Builder<T> {
            return setMessage(context.getString(messageId), gravity)
        }

        open fun setMessage(message: CharSequence, gravity: Int): Builder<T> {
            p.message = message
            p.messageGravity = gravity
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder<T> {
            p.cancelable = cancelable
            return this
        }

        open fun setCanceledOnTouchOutside(cancelable: Boolean): Builder<T> {
            p.canceledOnTouchOutside = cancelable
            return this
        }

        open fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder<T> {
            p.dismissListener = listener
            return this
        }
    }
}
