package com.valdanor.pinduoduo.tiny.share

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import app.callback.IndexedConsumer
import app.info.LoginSession
import app.share.WeChatShareSender
import app.util.bundle.createBundle
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil
import com.valdanor.router.Router
import com.xm.ktt.share.ShareInfo
import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.PicItem

/**
 * Entry of the share flows that start outside the share page: every call opens the share page
 * (route share_empty_page), which shows the channels for the share type and performs the share.
 * Share types are those of the share page: 0 and 6 a moment, 1 and 2 images, 3 and 4 a single
 * image, 7 to 10 the cards and links; channel types (10 and up, see ShareChannel) go through the
 * moment panel.
 */
class ShareManager private constructor(context: Context) {
    private var context: Context = context

    /**
     * Shares shareInfo with the panel of the given type. The share info is first adapted to the
     * type by shareInfoProvider and its image taken from imagePathProvider, when given.
     */
    @JvmOverloads
    fun shareWithPermission(
        type: Int,
        shareInfo: ShareInfo,
        originShareInfo: ShareInfo?,
        showTransfer: Boolean,
        needTransfer: Boolean,
        resultCallback: IndexedConsumer<String?>? = null,
        imagePathProvider: (() -> String)? = null,
        shareInfoProvider: ((Int) -> ShareInfo)? = null,
    ) {
        val info = shareInfoProvider?.invoke(type) ?: shareInfo
        imagePathProvider?.invoke()?.takeIf { it.isNotEmpty() }?.let { info.setSingleImagePath(it) }
        openSharePage(type, info, originShareInfo, showTransfer, needTransfer)
        resultCallback?.accept(0, null)
    }

    /**
     * Shares without asking which channel: the type picks it.
     */
    fun shareWithoutList(type: Int, shareInfo: ShareInfo) {
        openSharePage(toPageType(type), shareInfo, null, false, false)
    }

    /**
     * Sends shareInfo to WeChat as a card of the main mini program (flag 14).
     */
    fun shareMiniProgramFirst(shareInfo: ShareInfo, callback: IndexedConsumer<String?>?) {
        shareMiniProgram(MINI_PROGRAM_FIRST, shareInfo, callback)
    }

    /**
     * The same card for the second mini program (flag 17), whose path shareInfo already names.
     */
    fun shareMiniProgramSecond(shareInfo: ShareInfo, callback: IndexedConsumer<String?>?) {
        shareMiniProgram(MINI_PROGRAM_SECOND, shareInfo, callback)
    }

    private fun shareMiniProgram(flag: Int, shareInfo: ShareInfo, callback: IndexedConsumer<String?>?) {
        val data = ShareUtil.toShareData(flag, shareInfo, null)
        WeChatShareSender.create(context).share(flag, flag, data) { code, msg ->
            callback?.accept(code, msg)
        }
    }

    /**
     * Shares a moment with the moment panel; the transfer switch shows when asked for.
     */
    fun shareMomentContent(
        contentInfo: MomentContentInfo?,
        originShareInfo: ShareInfo?,
        pageSn: String?,
        pageId: String?,
        pages: List<String>?,
        showTransfer: Boolean,
        needTransfer: Boolean,
        submitMode: Int,
        resultCallback: IndexedConsumer<String?>?,
        extra: Any?,
    ) {
        val info = ShareUtil.buildShareInfo(contentInfo) ?: return
        info.pageSn = pageSn
        openSharePage(0, info, originShareInfo, showTransfer, needTransfer)
        resultCallback?.accept(0, null)
    }

    /**
     * Shares a just-published moment with the pictures chosen on the publish page (PicItems or
     * content Uris).
     */
    fun shareMomentWithItems(contentInfo: MomentContentInfo?, actionItem: ActionItem?, pictures: List<Parcelable>?) {
        val info = ShareUtil.buildShareInfo(contentInfo) ?: return
        pictures?.mapNotNull { pathOf(it) }?.takeIf { it.isNotEmpty() }?.let { info.setImagePaths(it) }
        PLog.i(TAG, "shareMomentWithItems type:${actionItem?.type}")
        openSharePage(0, info, null, contentInfo?.postUin != LoginSession.getUin(), false)
    }

    fun shareMoment(
        contentInfo: MomentContentInfo,
        actionItem: ActionItem,
        picItems: List<PicItem>?,
        resultCallback: IndexedConsumer<String?>?,
    ) {
        shareMomentWithItems(contentInfo, actionItem, picItems)
        resultCallback?.accept(0, null)
    }

    private fun pathOf(item: Parcelable): String? = when (item) {
        is PicItem -> item.localPath ?: item.uri?.toString()
        is Uri -> item.toString()
        else -> null
    }

    private fun openSharePage(type: Int, info: ShareInfo, originInfo: ShareInfo?, showTransfer: Boolean, needTransfer: Boolean) {
        Router.build("share_empty_page").with(
            createBundle(
                "share_type" to type,
                "share_info" to info,
                "origin_share_info" to originInfo,
                "show_transfer_switch" to showTransfer,
                "need_transfer" to needTransfer,
            )
        ).go(context)
    }

    companion object {
        private const val TAG = "Share.ShareManager"
        private const val MINI_PROGRAM_FIRST = 14
        private const val MINI_PROGRAM_SECOND = 17

        @Volatile
        private var instance: ShareManager? = null

        /**
         * The shared manager, bound to the given context (the application context when null).
         */
        @JvmStatic
        fun getInstance(context: Context?): ShareManager {
            val ctx = context ?: AppContextHolder.getContext()
            val manager = instance ?: synchronized(this) { instance ?: ShareManager(ctx).also { instance = it } }
            manager.context = ctx
            return manager
        }

        /**
         * Share-page types are below 10; a channel type shares through the moment panel.
         */
        private fun toPageType(type: Int): Int = if (type < 10) type else 0
    }
}
