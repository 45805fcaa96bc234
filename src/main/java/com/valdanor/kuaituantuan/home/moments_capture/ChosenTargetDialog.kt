/*
 * Shows a bottom sheet where the user picks whether capture targets their own moments or a
 * friend's. For a friend, the user also enters an account limited to letters, digits, '-' and '_'.
 * The constructor inflates the layout and sets it as the content view. onCreate binds the views,
 * wires the listeners and only then calls initView to apply the starting type and account. Every
 * tap on a row or on the account field sets both radio buttons explicitly, so they never need a
 * shared group. Confirm reports the choice through the ResultReceiver with result code 0 and the
 * keys target_type and target_wx_account.
 */
package com.valdanor.kuaituantuan.home.moments_capture

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.os.bundleOf

import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.home.LayoutResIds
import com.valdanor.kuaituantuan.home.StringResIds
import com.valdanor.kuaituantuan.home.ToolbarResIds
import com.valdanor.kuaituantuan.home.ViewResIds

/**
 * type 0 starts on the self option and 1 on the friend option; any other value leaves both buttons
 * as the layout defines them. A null callback means confirm sends nothing but still dismisses or
 * shows the empty-account toast as usual.
 */
class ChosenTargetDialog(context: Context,
                         private var type: Int,
                         private var targetWxAccount: String,
                         private var callback: ResultReceiver?) : SafeBottomSheetDialog(context){
    private var rootView: View = LayoutInflater.from(context).inflate(LayoutResIds.capture_target_dialog, null)

    private lateinit var selfRadioBtn: RadioButton
    private lateinit var friendRadioBtn: RadioButton
    private lateinit var editText: EditText
    private lateinit var numTv: TextView

    init {
        this.setContentView(rootView)
        window?.findViewById<View>(ViewResIds.bottom_sheet_container)?.setBackgroundResource(ToolbarResIds.sheet_background)
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the account field and
        // confirm button stay above the keyboard.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Must run after onCreate has bound the lateinit views, or reading them throws. The setText
     * call fires the text watcher added in onCreate, so the counter already matches a prefilled
     * account.
     */
    fun initView() {
        when (type) {
            0 -> {
                selfRadioBtn.isChecked = true
                friendRadioBtn.isChecked = false
                editText.setText(targetWxAccount)
            }
            1 -> {
                selfRadioBtn.isChecked = false
                friendRadioBtn.isChecked = true
                editText.setText(targetWxAccount)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selfRadioBtn = rootView.findViewById(ViewResIds.self_moments_radio_btn)
        friendRadioBtn = rootView.findViewById(ViewResIds.friend_moments_radio_btn)
        editText = rootView.findViewById(ViewResIds.wx_account_edit)
        numTv = rootView.findViewById(ViewResIds.wx_account_num)

        rootView.findViewById<View>(ViewResIds.target_close_btn).setOnClickListener {
            dismiss()
        }
        // Exactly one branch runs per tap. Self sends type 0 with an empty account even if the
        // field holds text. Friend sends type 1 only when the field is non-empty; otherwise it
        // shows a toast and the dialog stays open. With neither button checked, type -1 is sent.
        rootView.findViewById<Button>(ViewResIds.target_confirm_btn).setOnClickListener {
            if (selfRadioBtn.isChecked) {
                callback?.send(0, bundleOf(
                    "target_type" to 0,
                    "target_wx_account" to ""
                ))
                dismiss()
            } else if (friendRadioBtn.isChecked) {
                if (TextUtils.isEmpty(editText.text.toString())) {
                    ToastUtils.showToast(ResourceUtils.getString(StringResIds.empty_wx_account_tip))
                } else {
                    callback?.send(0, bundleOf(
                        "target_type" to 1,
                        "target_wx_account" to editText.text.toString()
                    ))
                    dismiss()
                }
            } else {
                callback?.send(0, bundleOf(
                    "target_type" to -1,
                    "target_wx_account" to ""
                ))
                dismiss()
            }
        }

        // Row taps check one button, uncheck the other and drop focus from the account field.
        // Tapping the field itself selects friend but keeps focus so typing can continue.
        val clickListener = View.OnClickListener {
            selfRadioBtn.isChecked = true
            friendRadioBtn.isChecked = false
            editText.clearFocus()
        }
        rootView.findViewById<View>(ViewResIds.self_moments_layout).setOnClickListener(clickListener)

        val clickListener2 = View.OnClickListener {
            selfRadioBtn.isChecked = false
            friendRadioBtn.isChecked = true
            editText.clearFocus()
        }
        rootView.findViewById<View>(ViewResIds.friend_moments_layout).setOnClickListener(clickListener2)

        editText.setOnClickListener {
            selfRadioBtn.isChecked = false
            friendRadioBtn.isChecked = true
        }
        // Input is checked against the character set of AlphanumericKeyListener.
        editText.keyListener =
            AlphanumericKeyListener()
        // The counter shows the current text length, and a null Editable shows 0; the other two
        // callbacks do nothing.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    numTv.text = "0"
                } else {
                    numTv.text = s.length.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        initView()

    }

    // Accepts only letters, digits, '-' and '_'
    class AlphanumericKeyListener : DigitsKeyListener() {
        /**
         * This is the set DigitsKeyListener accepts; '-' and '_' are its only entries that are not
         * letters or digits.
         */
        override fun getAcceptedChars(): CharArray {
            val accepted = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_"
            return accepted.toCharArray()
        }

        /**
         * Reports TYPE_CLASS_TEXT instead of the number class DigitsKeyListener reports by
         * default, so the soft keyboard offers letters.
         */
        override fun getInputType(): Int { return InputType.TYPE_CLASS_TEXT }
    }
}
