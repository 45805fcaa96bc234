/*
 * Handles the result that the publish screen sends back through the callback that
 * WebAntSelectImgFragment attaches. Result code 3 with a bundle takes the moment content, share
 * action and chosen pictures out of it and passes them to ShareManager.shareMoment. Code 1 with no
 * bundle closes the fragment's activity.
 */
package com.valdanor.kuaituantuan.web_ant

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.PicItem

class ShareResultReceiver(private val fragment: WebAntSelectImgFragment, handler: Handler) :
    ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        // Code 3 is the only case that reads the bundle; if the bundle is null, the let block is
        // skipped and nothing is shared.
        if (resultCode == 3) {
            resultData?.let {
                val shareHelper = ShareManager.getInstance(fragment.requireContext())
                val shareMomentContentInfo =
                    resultData.get("KEY_SHARE_MOMENT_CONTENT_INFO") as MomentContentInfo
                val shareActionItem =
                    resultData.get("KEY_SHARE_TYPE_INFO") as ActionItem
                val sharePicList: ArrayList<PicItem> =
                    resultData.get("KEY_SHARE_PICS_CHOSEN") as ArrayList<PicItem>
                shareHelper.shareMoment(
                    shareMomentContentInfo,
                    shareActionItem,
                    sharePicList,
                    null
                )
            }
        }else if (resultCode == 1 && resultData == null) {
            // Safe call: if the fragment is no longer attached, activity is null and nothing is
            // finished.
            fragment.activity?.finish()
        }
    }
}
