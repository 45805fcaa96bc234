/*
 * Turns a chat-order error code and message into user feedback. Most cases show a toast; for two
 * specific codes whose message holds a bracketed id, a dialog is shown instead, and its positive
 * button forwards a take-over click through the caller's ResultReceiver. showError picks the path,
 * and onTakeOverClicked only sends code 6 with no data to that receiver, if one was given. Every
 * user-facing string is read through AppContextHolder's context, while the dialog is built with
 * the passed context.
 */
package com.valdanor.kuaituantuan.chat_order

import android.content.Context
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.ktt.enums.ErrorCodeEnum

class ChatOrderErrorHandler {

    companion object {
        fun showError(
            context: Context,
            errorCode: Long?,
            errorMsg: String?,
            takeOverCallback: ResultReceiver?
        ) {
            // A null code goes straight to the generic unknown-error toast, whatever the message
            // says.
            if (errorCode == null) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.toast_error_unknown))
                return
            }
            // Only these two codes can lead to the take-over dialog; every other code falls
            // through to the plain toast branch at the end.
            if (errorCode == ErrorCodeEnum.OTHER_IS_HANDLING.code
                ||
                errorCode ==  ErrorCodeEnum.KTT_SEND_CARD_NO_SELF.code) {
                if (TextUtils.isEmpty(errorMsg)) {
                    //默认弹一个toast
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.toast_error_unknown))
                    } else {
                        ToastUtils.showToastMessage(errorMsg!!)
                    }
                } else {
                    if (errorMsg == null) {
                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.toast_error_unknown))
                        return
                    }
                    //都有中括号
                    if (errorMsg.contains("[") && errorMsg.contains("]")) {
                        val startIndex = errorMsg.indexOf("[")
                        val endIndex = errorMsg.indexOf("]")
                        // Only the first '[' and the first ']' are used. For example, "busy [42]
                        // now" yields "42", while "a ] b [" fails the order check and shows the
                        // generic toast.
                        if (endIndex != -1 && startIndex != -1 && endIndex > startIndex) {
                            // The text between the brackets becomes the argument of the
                            // transfer_conv_tips format string used as the dialog title.
                            val examinerId: String = errorMsg.substring(startIndex + 1, endIndex)
                            //提示对话框，可以确认去接管
                            val dialog = KttDialog(context)
                            dialog.setTitleText(
                                String.format(
                                    AppContextHolder.getContext()
                                        .getString(R.string.transfer_conv_tips),
                                    examinerId
                                )
                            )
                            dialog.setPositiveButton(
                                AppContextHolder.getContext()
                                    .getString(R.string.order_take_over_title)
                            ) {

                                // With a null takeOverCallback the click sends nothing.
                                onTakeOverClicked(takeOverCallback, it)
                            }
                            dialog.show()
                        } else {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.toast_error_unknown))
                        }
                    } else {
                        // A message without both brackets is shown unchanged.
                        ToastUtils.showToastMessage(errorMsg)
                    }
                }
            } else {
                // Other codes show their own message if it is non-empty, else the generic text.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.toast_error_unknown))
                } else {
                    ToastUtils.showToastMessage(errorMsg!!)
                }
            }
        }


        /**
         * 接管点击
         */
        fun onTakeOverClicked(
            takeOverCallback: ResultReceiver?,
            view: View
        ) {
            //把点击事件传递出去
            takeOverCallback?.send(6, null)
        }
    }

}
