/*
 * Looks up the image source of the moment with the given id and opens it. A null response or blank
 * content shows a failure toast and stops. Types 4, 5 and 6 open the "web_page" route with the
 * content as its url, and every other type opens "ant_helper_view", using the adapter's context in
 * each case.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.router.Router

suspend fun goToImageSourceUrl(id: String, adapter: TalviVexHomeListAdapter) {
    val info = RetrofitManager.getInstance().createService(MomentApi::class.java)
        .queryImageSource(SetMomentReq(id)).awaitBody()
    // A missing body and an empty content string are checked separately, but both show the same
    // toast, so the caller cannot tell them apart.
    if (info == null) {
        ToastUtils.showToastMessage("获取图片来源失败")
        return
    }
    if (info.content.isNullOrBlank()) {
        ToastUtils.showToastMessage("获取图片来源失败")
        return
    }
    // A type of 5 takes the second branch, for example, while 7 or 0 falls to else.
    when (info.type) {
        4-> {
            Router.build("web_page")
                .with("url", info.content)
                .go(adapter.context)
        }
        5 -> {
            Router.build("web_page")
                .with("url", info.content)
                .go(adapter.context)
        }
        6 -> {
            Router.build("web_page")
                .with("url", info.content)
                .go(adapter.context)
        }
        else -> {
            Router.build("ant_helper_view")
                .with("url", info.content)
                .go(adapter.context)
        }
    }


}
