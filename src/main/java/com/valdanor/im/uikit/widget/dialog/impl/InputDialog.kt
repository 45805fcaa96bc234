/*
 * Extends the standard alert with a text field from ui_dialog_input, whose contents are passed to
 * the positive-button listener. The Builder keeps the input settings in its own fields, beside the
 * shared ones in p, and create() copies both onto a new dialog. When setupView runs, the parent
 * binds its views first. setupInput then fills the field, caps its length and rewires the positive
 * button. A click reads the field's text at that moment, calls the listener with BUTTON_POSITIVE
 * and dismisses the dialog.
 */
package com.valdanor.im.uikit.widget.dialog.impl

import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import androidx.annotation.ColorRes
import com.valdanor.im.uikit.R

class InputDialog : StandardAlertDialog() {
    var inputText: String? = null
    var inputHintText: String? = null
    var buttonPositiveInputListener: OnClickListener? = null

    /**
     * This is an instance value, not a constant; it is the cap used when the builder never sets a
     * length.
     */
    val DEFAULT_INPUT_MAX_LENGTH = 30
    var inputMaxLength = DEFAULT_INPUT_MAX_LENGTH

    private fun setupInput() {
        rootView.findViewById<EditText>(R.id.et_input)?.let { input ->
            inputHintText?.let { hint ->
                input.hint = hint
            }
            // The text is set before the length filter is installed, so a preset inputText longer
            // than the limit stays in full; only later edits are capped.
            inputText?.let { text ->
                input.setText(text)
            }

            // Example: with inputMaxLength 10, typing or pasting past ten characters is cut off at
            // the tenth.
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(inputMaxLength))

            // This binding happens only when et_input exists. Because setupView calls the parent
            // first, this listener replaces any listener the parent set on btn_positive.
            rootView.findViewById<Button>(R.id.btn_positive).setOnClickListener {
                // input.text is read at click time, so the listener receives what the user typed,
                // not the preset inputText.
                buttonPositiveInputListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE, input.text.toString())
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.ui_dialog_input
    }

    override fun setupView() {
        super.setupView()
        setupInput()
    }

    /**
     * This is separate from DialogInterface.OnClickListener because it also carries the typed
     * text.
     */
    interface OnClickListener {
        fun onClick(dialog: DialogInterface?, which: Int, inputText : String)
    }

    class Builder(context: Context) : StandardAlertDialog.Builder(context) {
        var inputText: String? = null
        var inputHintText: String? = null
        var buttonPositiveInputListener: OnClickListener? = null
        /**
         * Null means no length was chosen, and create() then leaves the dialog's default of 30.
         */
        var inputMaxLength: Int? = null

        /**
         * Returns the base builder type, so calls chained after this one lose the InputDialog-only
         * setters unless the result is cast back.
         */
        fun setPositiveButton(text: CharSequence, @ColorRes textColorId: Int, listener: OnClickListener?): StandardAlertDialog.Builder {
            p.positiveButtonText = text
            p.positiveButtonTextColor = textColorId
            this.buttonPositiveInputListener = listener
            return this
        }

        fun inputHintText(hintText: String?): Builder {
            this.inputHintText = hintText
            return this
        }

        fun setInputMaxLength(maxLength: Int): Builder {
            this.inputMaxLength = maxLength
            return this
        }

        fun inputText(inputText: String?): Builder {
            this.inputText = inputText
            return this
        }

        /**
         * After p.apply, the input fields are copied over; only a non-null inputMaxLength
         * overwrites the dialog's default.
         */
        override fun create(): InputDialog {
            return InputDialog().also {
                p.apply(it)
                it.isCancelable = p.cancelable
                it.canceledOnTouchOutside = p.canceledOnTouchOutside
                it.dismissListener = p.dismissListener

                it.inputText = inputText
                it.inputHintText = inputHintText
                it.buttonPositiveInputListener = buttonPositiveInputListener
                inputMaxLength?.let { maxLength ->
                    it.inputMaxLength = maxLength
                }
            }
        }

        /**
         * These overrides call the base setter for its side effect and return this, so the chain
         * stays typed as InputDialog.Builder.
         */
        override fun setCancelable(cancelable: Boolean): Builder {
            super.setCancelable(cancelable)
            return this
        }

        override fun setCanceledOnTouchOutside(cancelable: Boolean): Builder {
            super.setCanceledOnTouchOutside(cancelable)
            return this
        }

        override fun setIcon(iconId: Int): Builder {
            super.setIcon(iconId)
            return this
        }

        override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            super.setOnDismissListener(listener)
            return this
        }

        /**
         * Passes 0 as the colour resource id.
         */
        fun setPositiveButton(text: CharSequence, listener: OnClickListener?): StandardAlertDialog.Builder {
            return setPositiveButton(text, 0, listener)
        }

        override fun setTitle(title: CharSequence): Builder {
            super.setTitle(title)
            return this
        }

        override fun setTitle(titleId: Int): Builder {
            super.setTitle(titleId)
            return this
        }

        override fun setMessage(message: CharSequence): Builder {
            super.setMessage(message)
            return this
        }

        override fun setMessage(message: CharSequence, gravity: Int): Builder {
            super.setMessage(message, gravity)
            return this
        }

        override fun setMessage(messageId: Int): Builder {
            super.setMessage(messageId)
            return this
        }

        override fun setMessage(messageId: Int, gravity: Int): Builder {
            super.setMessage(messageId, gravity)
            return this
        }
    }
}
