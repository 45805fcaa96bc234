/*
 * Builds and shows the order export dialog, then turns the user's chosen condition codes into
 * export filters read from the fragment. Codes 0, 1 and 2 select the order status, the last
 * keyword with its search mode, and the start and end dates; a filter that is not selected falls
 * back to 0 or an empty string. Confirming by email opens the fragment's shared EmailDialog and
 * sends the export to an address that passes checkEmail. The direct export path first makes sure
 * external storage can be written. Each successful path reports the button value and dismisses the
 * export dialog.
 */
package com.valdanor.kuaituantuan.order.list

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.EmailDialog
import com.valdanor.kuaituantuan.baseview.ValueCallback
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.resources.StringResource
import com.valdanor.kuaituantuan.order.view.ExportDialog

/**
 * Holds the fragment only to read its current filters, view model and dialogs; every click builds
 * a new ExportDialog.
 */
internal class SearchExportClickListener(private val fragment: OrderListSubFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A click while a sheet is still being generated only shows a toast, so no second export
        // dialog is built.
        if (fragment.isGenerating) {
            ToastUtils.show(fragment.requireContext(), "正在生成订单数据表格，请耐心等待")
            return
        }
        // These values seed the dialog when it opens; the listeners below read the fragment's
        // fields again on confirm, so any change made in between is what gets exported.
        val context = fragment.requireContext()
        val orderListType = fragment.orderListType
        val orderStatus = fragment.orderStatus
        val vm = fragment.orderBookViewModel
        val lastSearchMode = fragment.lastSearchMode
        val lastKeyword = fragment.lastKeyword
        val result = lastKeyword
        val startDateStr = fragment.startDateStr
        val result2 = fragment.endDateStr

        val dialog = ExportDialog(
            fragment,
            context,
            orderListType,
            orderStatus,
            vm,
            lastSearchMode,
            result,
            fragment.filterTimeType,
            startDateStr,
            result2)

        // 确定
        dialog.setOnEmailConfirmListener { selectConditions, emailBtnClick ->
            var selectOrderStatus = 0
            // Defaults mean no filter: a status of 0 is sent as null below, and empty strings
            // stand for no keyword or no date bound.
            var selectKeyword = ""
            var selectSearchMode: Int? = 0
            var selectStartDate = ""
            var selectEndDate = ""
            // A repeated code only reassigns the same values, and any code other than 0, 1 or 2 is
            // ignored; an empty selection leaves every default in place.
            selectConditions.forEach {
                PLog.i("OrderListSubFragment", it.toString())
                when (it) {
                    0 -> {
                        selectOrderStatus = fragment.orderStatus.code
                    }
                    1 -> {
                        selectKeyword = fragment.lastKeyword
                        selectSearchMode = fragment.lastSearchMode
                    }
                    2 -> {
                        // A date of 0L counts as unset and becomes an empty string; otherwise the
                        // raw Long is sent as text, so 1700000000000 becomes "1700000000000".
                        selectStartDate = if (fragment.startDate == 0L) "" else fragment.startDate.toString()
                        selectEndDate = if (fragment.endDate == 0L) "" else fragment.endDate.toString()
                    }
                }
            }
            // The search mode is forced back to 0 whenever the keyword is empty, even if code 1
            // was selected.
            if (TextUtils.isEmpty(selectKeyword)) {
                selectSearchMode = 0
            }
            PLog.i("OrderListSubFragment", "$selectOrderStatus  $selectKeyword  $selectSearchMode  $selectStartDate  $selectEndDate")
            // The email dialog is created once and kept on the fragment, so later clicks reuse it
            // and set its title, hint and button text again.
            if (fragment.emailDialog == null) {
                fragment.emailDialog = EmailDialog(fragment.requireContext())
            }
            fragment.emailDialog?.setCanceledOnTouchOutside(true)
            fragment.emailDialog?.show()
            fragment.orderBookViewModel.setTab(2)
            fragment.emailDialog?.setTitle(fragment.resources.getString(StringResource.email_address_title))
            fragment.emailDialog?.setHint(fragment.resources.getString(StringResource.input_email_hint))
            fragment.emailDialog?.setButtonText(fragment.resources.getString(StringResource.send))
            fragment.emailDialog?.setOnConfirmListener(object : ValueCallback<String> {
                override fun onValue(v: String) {
                    // An address that fails checkEmail only shows a format toast, and both dialogs
                    // stay open so the user can type it again.
                    if (fragment.checkEmail(v)) {
                        PLog.i("OrderListSubFragment", v)
                        fragment.orderBookViewModel.report(2, v)
                        // The filters sent here are the ones captured when the export dialog was
                        // confirmed; they are not read again at send time.
                        fragment.orderBookViewModel.exportWithEmail(
                            if (selectOrderStatus == 0) null else selectOrderStatus,
                            selectKeyword, selectSearchMode,
                            selectStartDate, selectEndDate, emailBtnClick, v)
                        fragment.orderBookViewModel.report(4, emailBtnClick.toString())
                        // Only the export dialog is dismissed here; the email dialog is left as it
                        // is.
                        dialog.dismiss()
                    } else {
                        ToastUtils.show(fragment.requireContext(), fragment.resources.getString(StringResource.email_format_error))
                    }
                }
            })
        }
        // Uses the same condition mapping as the email path but exports directly; the storage
        // permission is checked first and requested only when it is missing.
        dialog.setOnExportListener { selectConditions, emailBtnClick ->
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The export runs inside the subscription after the user answers; a refusal shows
                // a tip and keeps the export dialog open.
                RxPermissions(fragment.requireActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { grant ->
                    if (grant) {
                        var selectOrderStatus = 0
                        var selectKeyword = ""
                        var selectSearchMode: Int? = 0
                        var selectStartDate = ""
                        var selectEndDate = ""
                        selectConditions.forEach {
                            PLog.i("OrderListSubFragment", it.toString())
                            when (it) {
                                0 -> {
                                    selectOrderStatus = fragment.orderStatus.code
                                }
                                1 -> {
                                    selectKeyword = fragment.lastKeyword
                                    selectSearchMode = fragment.lastSearchMode
                                }
                                2 -> {
                                    selectStartDate = if (fragment.startDate == 0L) "" else fragment.startDate.toString()
                                    selectEndDate = if (fragment.endDate == 0L) "" else fragment.endDate.toString()
                                }
                            }
                        }
                        if (TextUtils.isEmpty(selectKeyword)) {
                            selectSearchMode = 0
                        }
                        PLog.i("OrderListSubFragment", "$selectOrderStatus  $selectKeyword  $selectSearchMode  $selectStartDate  $selectEndDate")
                        fragment.orderBookViewModel.exportOrders(
                            if (selectOrderStatus == 0) null else selectOrderStatus,
                            selectKeyword, selectSearchMode,
                            selectStartDate, selectEndDate, emailBtnClick)
                        fragment.orderBookViewModel.report(4, emailBtnClick.toString())
                        dialog.dismiss()
                    } else {
                        ToastUtils.show(fragment.requireContext(), fragment.resources.getString(StringResource.grant_permission_tips))
                    }
                }
            } else {
                // The permission is already held, so the filters are built and exported at once.
                var selectOrderStatus = 0
                var selectKeyword = ""
                var selectSearchMode: Int? = 0
                var selectStartDate = ""
                var selectEndDate = ""
                selectConditions.forEach {
                    PLog.i("OrderListSubFragment", it.toString())
                    when (it) {
                        0 -> {
                            selectOrderStatus = fragment.orderStatus.code
                        }
                        1 -> {
                            selectKeyword = fragment.lastKeyword
                            selectSearchMode = fragment.lastSearchMode
                        }
                        2 -> {
                            selectStartDate = if (fragment.startDate == 0L) "" else fragment.startDate.toString()
                            selectEndDate = if (fragment.endDate == 0L) "" else fragment.endDate.toString()
                        }
                    }
                }
                if (TextUtils.isEmpty(selectKeyword)) {
                    selectSearchMode = 0
                }
                PLog.i("OrderListSubFragment", "$selectOrderStatus  $selectKeyword  $selectSearchMode  $selectStartDate  $selectEndDate")
                fragment.orderBookViewModel.exportOrders(
                    if (selectOrderStatus == 0) null else selectOrderStatus,
                    selectKeyword, selectSearchMode,
                    selectStartDate, selectEndDate, emailBtnClick)
                fragment.orderBookViewModel.report(4, emailBtnClick.toString())
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
