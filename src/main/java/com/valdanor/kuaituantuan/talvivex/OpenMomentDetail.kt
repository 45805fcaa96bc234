/*
 * Fetches the stored copy of a moment and opens its detail page. A null response shows a toast and
 * returns early.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.QueryFeedsMomentsResp
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.router.Router

suspend fun openMomentDetail(info: MomentInfo, view:View) {
    // A moment with no contentInfo sends an empty id rather than failing here.
    val data = (RetrofitManager.getInstance().createService(MomentApi::class.java)
        .queryTransDetail(
            SetMomentReq(info.contentInfo?.momentId ?: "")
        ).awaitBody() as QueryFeedsMomentsResp?) ?: run {
        ToastUtils.showToastMessage("获取转存信息失败")
        return@openMomentDetail
    }

    // If the response has no moments or the first one has no id, the page gets an empty moment_id.
    Router.build("moment_detail")
        .with("moment_id", data.moments?.firstOrNull()?.contentInfo?.momentId ?: "")
        .go(view.context)


}
