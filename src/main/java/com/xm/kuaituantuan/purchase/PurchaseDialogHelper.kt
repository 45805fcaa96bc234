/*
 * Gathers small UI helpers for purchase screens: copying text with a toast, a pay-list dialog
 * whose confirm button copies its message, and a display-name fallback.
 */
package com.xm.kuaituantuan.purchase

import android.content.Context
import android.view.Gravity
import android.view.View
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttSettingDialog
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.network.HttpConfig

/**
 * 采购商相关的弹窗的帮助类
 */
object PurchaseDialogHelper {
    /**
     * 复制弹窗内容并提示
     * @param context Context
     * @param content String
     * @param view View
     */
    @JvmStatic
    fun copyPurOrderSn(context: Context, content: String, view: View) {
        ClipboardUtils.copyToClipboard(context, content)
        // The success toast follows the copy call unconditionally.
        ToastUtils.showToastById(StringRes.copySuccess)
    }

    /**
     * 展示支付清单弹窗
     * @param context Context
     * @param purOrderSn String
     */
    fun showPayListDialog(context: Context, purOrderSn: String) {
        // The path is appended with no separator, so the host string must supply the slash between
        // them.
        val url = HttpConfig.getKttHost() + "orders/supplier/purchase_pay_list"
        val message = ResourceUtils.getString(
            StringRes.payListMessage,
            purOrderSn,
            url
        )
        KttSettingDialog.builder(context)
            .withTitle(ResourceUtils.getString(StringRes.payListTitle))
            .withMessage(message)
            .withConfirmText(ResourceUtils.getString(StringRes.payListConfirm))
            .withGravity(Gravity.LEFT)
            .withConfirmListener {
                // Copies the whole formatted message, order number and URL together, not only
                // purOrderSn.
                copyPurOrderSn(context, message, it)
            }
            .show()
    }


    /**
     *如果用户备注为空使用用户昵称
     */
     fun remarkOrNickName(remark: String?, nickName:String?): String{
        // isNullOrEmpty treats only null and "" as missing, so a blank remark " " is returned as
        // is; remark null with nickName null gives "".
        return if (remark.isNullOrEmpty()){
            nickName ?: ""
        }else{
            remark
        }
    }
}
