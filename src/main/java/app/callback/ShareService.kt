package app.callback

import android.content.Context
import android.os.ResultReceiver
import android.view.View
import com.valdanor.kuaituantuan.data.bean.KttShareImageReq
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.xm.ktt.share.ShareInfo

/**
 * Shares pages, pictures, moments and mini-program cards to WeChat.
 */
interface ShareService {

    fun shareWebPage(
        pageContext: Context,
        title: String,
        desc: String,
        shareUrl: String,
        thumbnail: String,
    )

    fun shareMiniProgramPicture(
        pageContext: Context,
        title: String?,
        desc: String?,
        thumbnail: String?,
        thumbnailByte: ByteArray?,
        shareUrl: String?,
        isOrigin: Boolean,
    )

    fun shareMiniProgramToken(
        pageContext: Context,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String?,
    )

    fun shareSupplierCard(
        pageContext: Context,
        momentId: String?,
        goodsExternalId: String?,
        uin: String?,
        imagePath: String?,
    )

    fun shareImagePath(
        pageContext: Context,
        imagePath: String,
        imageBytes: ByteArray?,
        title: String?,
        desc: String?,
    )

    fun popKttGroupGalleryShareDialog(
        context: Context,
        activityNo: String,
        activityTitle: String?,
        pageSn: String?,
        pageId: String?,
    )

    fun shareMomentContentInfo(
        context: Context,
        contentInfo: MomentContentInfo,
        sn: String?,
        channel: String?,
        page: List<String>?,
    )

    fun shareMiniProgramPath(
        pageContext: Context,
        title: String?,
        desc: String?,
        thumbnailUrl: String,
        thumbnailBytes: ByteArray?,
        webpageUrl: String,
        userName: String,
        path: String,
        withShareTicket: Boolean?,
        isKttMiniProgram: Boolean?,
    )

    fun shareLabelCard(
        pageContext: Context,
        title: String,
        uin: String,
        labelId: String,
        labelName: String,
        pageSn: String?,
        pageId: String?,
    )

    fun shareMomentPage(
        pageContext: Context,
        contentInfo: MomentContentInfo?,
        originContentInfo: MomentContentInfo?,
        pageSn: String?,
        pageId: String?,
        selected: List<String>?,
        shareScene: Int?,
        postInfo: PostInfo?,
        medias: List<MediaInfo>?,
        original: Boolean?,
        submitMode: Int?,
        isCallBackMomentId: Boolean?,
        shareResultCallback: ResultReceiver? = null,
    )

    fun shareDescCard(
        pageContext: Context,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String,
        pageSn: String?,
        pageId: String?,
    )

    fun shareImageFile(
        pageContext: Context,
        imagePath: String,
        bytes: ByteArray?,
        title: String?,
        desc: String?,
        isGallery: Boolean,
    )

    fun shareMiniProgramCard(
        pageContext: Context,
        key: String,
        uin: String?,
        labelId: String?,
        req: KttShareImageReq,
        title: String?,
        miniObjectPath: String?,
        isKttMiniProgram: Boolean?,
        queryKtt: Boolean?,
        ticketKey: String?,
    )

    fun shareQueryImage(
        pageContext: Context,
        key: String,
        uin: String? = null,
        labelId: String? = null,
        shareType: Int,
        shareScene: Int,
        customParamsMap: Map<String, String>? = null,
        title: String? = null,
        miniObjectPath: String? = null,
        isKttMiniProgram: Boolean? = null,
    )

    fun shareTargetView(
        pageContext: Context,
        shareInfo: ShareInfo,
        uin: String,
        targetView: View,
        actionInfo: Int,
    )
}
