/*
 * Two suspend helpers ask the moment API for the transfer detail of a moment. When the awaited
 * body is non-null, they open the moment_detail route with the first returned moment's id. When
 * the body is null, they show a failure toast. The request id falls back to an empty string when
 * contentInfo or its momentId is missing.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context

import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.router.Router

import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.util.bundle.createBundle

suspend fun transferMomentDetail(info: MomentInfo, context: Context) {
    RetrofitManager.getInstance().createService(MomentApi::class.java).queryTransDetail(
        SetMomentReq(info.contentInfo?.momentId ?: "")
    ).awaitBody()?.let {
        Router.build("moment_detail")
            .with(
                createBundle(
                    "moment_id" to it.moments?.firstOrNull()?.contentInfo?.momentId
                )
            )
            .go(context)
    } ?: kotlin.run {
        ToastUtils.showToastMessage("获取转存信息失败")
    }
}


suspend fun transferMomentFirstDetail(info: MomentInfo, context: Context) {
    RetrofitManager.getInstance().createService(MomentApi::class.java).queryTransDetail(
        SetMomentReq(info.contentInfo?.momentId ?: "")
    ).awaitBody()?.let {
        if (it.moments.isNullOrEmpty()) {
            ToastUtils.showToastMessage("获取转存信息失败")
            // Because let is inline, this returns from transferMomentFirstDetail itself. An empty
            // list therefore gets the same toast as a null body.
            return
        } else {
            Router.build("moment_detail")
                .with(
                    "moment_id",
                    it.moments?.get(0)?.contentInfo?.momentId ?: ""
                )
                .go(context)
        }
    } ?: kotlin.run {
        ToastUtils.showToastMessage("获取转存信息失败")
    }
}
