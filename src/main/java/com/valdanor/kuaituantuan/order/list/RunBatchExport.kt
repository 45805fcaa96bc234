/*
 * Runs a batch order export once storage write permission is granted. It builds the query from the
 * filter parts the user picked, asks the view model for the sales order link, saves the state flag
 * in cloud storage on the IO dispatcher, and closes the export dialog.
 */
package com.valdanor.kuaituantuan.order.list

import android.Manifest
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.view.OrderExportDialog
import com.valdanor.kuaituantuan.permission.AndroidPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun runBatchExport(albumOrderListFragment: com.valdanor.kuaituantuan.order.list.AlbumOrderListFragment, data: List<Int>, state: Boolean, exportDialog: OrderExportDialog) = with(albumOrderListFragment) {
    val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val permissionState = AndroidPermission.requestPermissionsSuspend(*permission)
    // If permission is refused, a toast is shown and the dialog stays open.
    if (!permissionState) {
        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.storagePermissionDenied))
        return@with
    }
    // An unpicked part keeps its default: status 0 is sent as null, and texts and times are sent
    // as empty strings.
    var orderStatus = 0
    var keywords = ""
    var searchMode: Int? = 0
    var beginTime = ""
    var endTime = ""
    // 0: order status, 1: keyword search, 2: time range
    data.forEach {
        PLog.i("AlbumOrderListFragment", it.toString())
        if (it == 0) {
            orderStatus = albumOrderStatus.code
        } else if (it == 1) {
            keywords = curKeyword
            searchMode = curSearchMode
        } else if (it == 2) {
            // A date of 0 counts as unset and becomes an empty string. Any other date is sent as
            // its raw number, so 5000 gives "5000".
            beginTime = if (startDate == 0L) "" else startDate.toString()
            endTime = if (endDate == 0L) "" else endDate.toString()
        }
    }
    // Search mode is reset to 0 whenever no keyword is sent, even if part 1 was picked with an
    // empty keyword.
    if (TextUtils.isEmpty(keywords)) {
        searchMode = 0
    }
    PLog.i("AlbumOrderListFragment", "$orderStatus  $keywords  $searchMode  $beginTime  $endTime")

    orderBookViewModel.querySalesOrderLink(
        if (orderStatus == 0) null else orderStatus,
        keywords,
        searchMode,
        beginTime,
        endTime,
        state
    )
    // The write is launched without waiting, so the dialog can close before the write finishes.
    // The write is tied to the view lifecycle.
    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
        mKttCloudStorageApi.putSceneValue(4, state.toString(), false)
    }
    exportDialog.dismiss()
}
