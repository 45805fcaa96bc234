/*
 * Maps resolved URLs back onto a media list and reports the result. The incoming list is paired
 * with wsUrls by index and each pair goes into origin. Every image is then copied into newImages,
 * with its url swapped when origin holds it as a key. Finally the loading indicator is hidden and
 * the list is sent with code 5.
 */
package com.valdanor.kuaituantuan.goods_publish

import android.os.ResultReceiver
import app.util.bundle.createBundle
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import kotlin.jvm.internal.Ref

class DealWsMediasCallback(
    private val wsUrls: List<String>,
    private val images: Ref.ObjectRef<List<MediaInfo>>,
    private val newImages: MutableList<MediaInfo>,
    private val fragment: PublishMomentFragment,
    private val callback: ResultReceiver?,
    private val origin: MutableMap<String, String>,
) : (List<String>) -> Unit {

    override fun invoke(it: List<String>) {
        wsUrls.forEachIndexed { i, wsUrl ->
            val url = it[i]
            url?.let {
                origin[wsUrl] = url
            }
        }

        // Order follows images, and newImages is only appended to here; for example, origin {a→b}
        // and images [a, c] give [b, c].
        images.element.forEach { info ->
            if (origin.containsKey(info.url)) {
                newImages.add(
                    info.copy(url = origin[info.url] ?: "")
                )
            } else {
                newImages.add(info.copy())
            }
        }

        PLog.i("PublishMomentFragment", "newImages : " + newImages)
        // When callback is null, loading is still hidden but no result is sent.
        fragment.toggleLoading(false)
        callback?.send(
            5,
            createBundle("upload_medias" to newImages)
        )
    }
}
