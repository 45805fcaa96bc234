/*
 * Opens where a moment's content came from, chosen by its extra info's source type. Types 2, 4, 5
 * and 6 ask the server for the source on an IO coroutine and route to a web page or helper view by
 * the returned type. Type 1 opens the parent moment's detail page. Any other type, or a null extra
 * info, does nothing.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import app.api2.MomentApi
import app.util.bundle.createBundle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse

class OpenSourceAction(
    private val info: MomentInfo,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        if (
            info.extraInfo?.sourceType == 2
            || info.extraInfo?.sourceType == 4
            || info.extraInfo?.sourceType == 5
            || info.extraInfo?.sourceType == 6
        ) {
            // Runs the request and any navigation off the calling thread.
            CoroutineScope(Dispatchers.IO).launch {
                // Any exception ends the coroutine silently with no toast, including a null
                // contentInfo failing the !! check.
                val resp = try {
                    RetrofitManager.getInstance()
                        .createService(MomentApi::class.java)
                        .queryImageSource(SetMomentReq(info.contentInfo!!.momentId))
                        .awaitResponse()
                } catch (e: Exception) {
                    return@launch
                }
                if (resp != null && resp.isSuccessful) {
                    val sourceUrl = resp.body()
                    // A missing body or content becomes an empty string, so the blank check below
                    // sends it to the failure toast.
                    val url = sourceUrl?.content ?: ""
                    val type = sourceUrl?.type
                    if (url.isNotBlank()) {
                        // The response's own type picks the target: 4, 5 or 6 open the generic web
                        // page, and anything else, null included, opens ant_helper_view.
                        when (type) {
                            5, 4, 6 -> { Router.build("web_page").with("url", url).go(context) }
                            else -> { Router.build("ant_helper_view").with("url", url).go(context) }
                        }
                        return@launch
                    }
                }

                withContext(Dispatchers.Main) {
                    ToastUtils.showToastMessage("获取图片来源失败")
                }
            }
        } else if (info.extraInfo?.sourceType == 1) {
            // Open the parent moment's detail page
            val momentId = info.contentInfo?.parentMomentId

            if (momentId.isNullOrBlank()) return

            Router.build("moment_detail")
                .with(createBundle("moment_id" to momentId)).go(context)
        }
    }
}
