/*
 * Implements the ShareService contract by turning each share request into a ShareInfo and handing
 * it to ShareManager. Most entry points fill a ShareInfo and post the ShareManager call through
 * UiHandler.run. Several pass a numeric type to shareWithPermission along with a callback, which
 * fills fields according to the permission code ShareManager passes into it. Moment shares either
 * go straight to ShareManager or open the share_empty_page route with a bundle. Mini-program cards
 * are fetched from ShareImageApi in a background coroutine, mapped to ShareInfo, and then shared.
 */
package com.valdanor.pinduoduo.tiny.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import app.api2.ShareImageApi
import app.callback.ShareService
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.util.bundle.createBundle
import apm.file.SensitiveApiGuard
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.ShareInfo
import com.valdanor.im.base.UiHandler
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.bean.KttShareImageReq
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.data.service.ShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageReqInfo
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareDialog
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil
import com.valdanor.router.Router
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.ProviderFor

/**
 * One instance serves every caller. It keeps no mutable fields, and each entry point builds its
 * own ShareInfo, so calls never share request data.
 */
object ShareServiceImpl : ShareService {
    /**
     * Log tag for the dialog failure message, the poster path and the KTT query response.
     */
    private const val TAG = "ShareServiceImpl"

    // Instance handed out by the lancet provider lookup.
    @JvmStatic
    @ProviderFor
    fun provide(): ShareService = this

    /**
     * Fills title, description, link and thumbnail, then shares through shareLink, which passes
     * type 10 and no callbacks to shareWithPermission.
     */
    override fun shareWebPage(
        pageContext: Context,
        title: String,
        desc: String,
        shareUrl: String,
        thumbnail: String,
    ) {
        val shareInfo = ShareInfo().also { info: ShareInfo ->
            info.title = title
            info.desc = desc
            info.setShareUrl(shareUrl)
            info.setThumbnail(thumbnail)
        }
        UiHandler.run {
            shareLink(pageContext, shareInfo)
        }
    }

    override fun shareMiniProgramPicture(
        pageContext: Context,
        title: String?,
        desc: String?,
        thumbnail: String?,
        thumbnailByte: ByteArray?,
        shareUrl: String?,
        isOrigin: Boolean,
    ) {
        // isOrigin true gives type 12, false gives 11. Every field is copied as given, so null
        // title, description, thumbnail, bytes or URL reach ShareInfo unchanged.
        val type = if (isOrigin) 12 else 11
        val shareInfo = ShareInfo().also { info: ShareInfo ->
            info.title = title
            info.desc = desc
            info.setThumbnail(thumbnail)
            info.setThumbnailBytes(thumbnailByte)
            info.setShareUrl(shareUrl)
        }

        UiHandler.run {
            shareInfoByType(
                pageContext = pageContext,
                type = type,
                shareInfo = shareInfo,
            )
        }
    }

    override fun shareMiniProgramToken(
        pageContext: Context,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String?,
    ) {
        // Starts empty. Uin, token, thumbnail and description are written later by applyShareToken
        // once a permission code arrives, and only for codes 60 and 61.
        val shareInfo = ShareInfo()
        UiHandler.run {
            shareWithToken(
                pageContext = pageContext,
                shareInfo = shareInfo,
                uin = uin,
                shareToken = shareToken,
                thumbnail = thumbnail,
                desc = desc,
            )
        }
    }

    override fun shareSupplierCard(
        pageContext: Context,
        momentId: String?,
        goodsExternalId: String?,
        uin: String?,
        imagePath: String?,
    ) {
        // Moment, goods and uin ids are set up front. The image path is supplied later by a
        // callback in shareWithSupplier, where a null path becomes an empty string.
        val shareInfo = ShareInfo().also {
            it.momentId = momentId
            it.goodsExternalId = goodsExternalId
            it.uin = uin
        }
        UiHandler.run {
            shareWithSupplier(
                pageContext = pageContext,
                shareInfo = shareInfo,
                imagePath = imagePath,
            )
        }
    }

    override fun shareImagePath(
        pageContext: Context,
        imagePath: String,
        imageBytes: ByteArray?,
        title: String?,
        desc: String?,
    ) {
        // Type 2 image share. There is no UiHandler wrapping here because shareWithBytes does that
        // posting itself.
        shareWithBytes(
            context = pageContext,
            type = 2,
            path = imagePath,
            bytes = imageBytes,
            title = title,
            desc = desc,
        )
    }

    override fun popKttGroupGalleryShareDialog(
        context: Context,
        activityNo: String,
        activityTitle: String?,
        pageSn: String?,
        pageId: String?,
    ) {
        // A fresh MainScope on the main dispatcher creates and shows the dialog, passing it
        // ShareManager.getInstance(context).
        MainScope().launch(Dispatchers.Main) {
            GalleryShareDialog.createDialog(
                context,
                ShareManager.getInstance(context),
                activityNo,
                activityTitle,
                pageSn,
                pageId,
            ).show()
        }
    }

    override fun shareMomentContentInfo(
        context: Context,
        contentInfo: MomentContentInfo,
        sn: String?,
        channel: String?,
        page: List<String>?,
    ) {
        // Forwards to showMomentContentShare, which fills every other shareMomentContent argument
        // with fixed values.
        UiHandler.run {
            showMomentContentShare(
                pageContext = context,
                contentInfo = contentInfo,
                sn = sn,
                channel = channel,
                page = page,
            )
        }
    }

    override fun shareMiniProgramPath(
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
    ) {
        val shareInfo = ShareInfo().also { info: ShareInfo ->
            info.title = title
            info.desc = desc
            info.setThumbnail(thumbnailUrl)
            info.setThumbnailBytes(thumbnailBytes)
            info.setShareUrl(webpageUrl)
            info.setUserName(userName)
            info.setMiniObjectPath(path)
            // A null withShareTicket counts as true, so only an explicit false clears enabled.
            info.enabled = withShareTicket ?: true
        }
        UiHandler.run {
            // isKttMiniProgram chooses which ShareManager mini-program method runs.
            dispatchMiniProgramShare(isKttMiniProgram, pageContext, shareInfo)
        }
    }

    override fun shareLabelCard(
        pageContext: Context,
        title: String,
        uin: String,
        labelId: String,
        labelName: String,
        pageSn: String?,
        pageId: String?,
    ) {
        // These label fields are the starting values. applyLabelShare rewrites or replaces them
        // per permission code, which is why title, uin and label arguments are passed again below.
        val shareInfo = ShareInfo().also {
            it.title = title
            it.uin = uin
            it.labelId = labelId
            it.labelName = labelName
        }
        UiHandler.run {
            shareToLabel(
                pageContext = pageContext,
                shareInfo = shareInfo,
                pageSn = pageSn,
                pageId = pageId,
                title = title,
                uin = uin,
                labelId = labelId,
                labelName = labelName,
            )
        }
    }

    override fun shareMomentPage(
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
        shareResultCallback: ResultReceiver?,
    ) {
        // Returns without sharing when contentInfo is null.
        if (contentInfo == null) {
            return
        }
        // The elvis return stops here, so nothing is posted to UiHandler when buildShareInfo gives
        // null for the content.
        val shareInfo = ShareUtil.buildShareInfo(contentInfo) ?: return
        shareInfo.setGoodsIdList(selected)
        // Second ShareInfo built from the original content. It may be null; when present it gets
        // the same page fields and travels as originShareInfo.
        val shareSuccessInfo = ShareUtil.buildShareInfo(originContentInfo)
        shareInfo.pageSn = pageSn
        shareInfo.pageName = pageId
        // A null shareScene is stored as 0.
        shareInfo.shareScene = shareScene ?: 0
        shareSuccessInfo?.apply {
            this.pageSn = pageSn
            this.pageName = pageId
        }
        // Type 6 only when there are no image paths and the video path is null or empty. For
        // example, a text-only moment gives 6 while a moment with one image gives 0; openSharePage
        // branches on this value.
        val shareType = if (shareInfo.imagePaths.isEmpty() && TextUtils.isEmpty(shareInfo.videoPath)) {
            6
        } else {
            0
        }
        UiHandler.run {
            openSharePage(
                shareType = shareType,
                pageContext = pageContext,
                shareInfo = shareInfo,
                originShareInfo = shareSuccessInfo,
                contentInfo = contentInfo,
                postInfo = postInfo,
                medias = medias,
                original = original,
                submitMode = submitMode,
                isCallBackMomentId = isCallBackMomentId,
                shareResultCallback = shareResultCallback,
            )
        }
    }

    override fun shareDescCard(
        pageContext: Context,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String,
        pageSn: String?,
        pageId: String?,
    ) {
        // These fields are defaults that applyDescShare may overwrite or replace, depending on the
        // permission code.
        val shareInfo = ShareInfo()
        shareInfo.uin = uin
        shareInfo.shareToken = shareToken
        shareInfo.setThumbnail(thumbnail)
        shareInfo.desc = desc
        // The view and both clicks are reported only when pageId and pageSn are both non-empty. If
        // either is missing, all three reports are skipped but the share still proceeds.
        if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageSn)) {
            ReportUtils.reportPageView(pageSn, pageId, 4265248)
            ReportUtils.reportPageClick(pageSn, pageId, 4706107)
            ReportUtils.reportPageClick(pageSn, pageId, 4706108)
        }

        UiHandler.run {
            shareWithDesc(
                pageContext = pageContext,
                shareInfo = shareInfo,
                pageSn = pageSn,
                pageId = pageId,
                uin = uin,
                shareToken = shareToken,
                thumbnail = thumbnail,
                desc = desc,
            )
        }
    }

    override fun shareImageFile(
        pageContext: Context,
        imagePath: String,
        bytes: ByteArray?,
        title: String?,
        desc: String?,
        isGallery: Boolean,
    ) {
        // isGallery chooses type 4, otherwise 3. As with shareImagePath, posting is left to
        // shareWithBytes.
        shareWithBytes(
            context = pageContext,
            type = if (isGallery) 4 else 3,
            path = imagePath,
            bytes = bytes,
            title = title,
            desc = desc,
        )
    }

    /**
     * Shows a progress dialog, queries ShareImageApi on Dispatchers.Default, then shares the
     * resulting ShareInfo using the application context from AppContextHolder, not pageContext.
     */
    override fun shareMiniProgramCard(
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
    ) {
        // Nullable so that a failure to create or show the dialog is only logged and the share
        // goes ahead without one; the later dismiss uses a safe call for that case.
        var progressDialog: SafeDialog? = null
        try {
            progressDialog = KttProgressDialog(pageContext)
            progressDialog.show()
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }

        // GlobalScope is not tied to pageContext, so the query and share continue even after the
        // page is gone.
        GlobalScope.launch(
            context = Dispatchers.Default,
            start = CoroutineStart.DEFAULT,
            block = {
                val shareInfo = queryShareImage(
                    key = key,
                    uin = uin,
                    labelId = labelId,
                    req = req,
                    title = title,
                    miniObjectPath = miniObjectPath,
                    isKttMiniProgram = isKttMiniProgram,
                    queryKtt = queryKtt,
                    ticketKey = ticketKey,
                )
                progressDialog?.dismiss()
                UiHandler.run {
                    // Only an explicit true selects shareMiniProgramSecond; null or false select
                    // shareMiniProgramFirst. A blank ShareInfo returned by a failed V2 lookup is
                    // still shared.
                    if (isKttMiniProgram == true) {
                        ShareManager.getInstance(AppContextHolder.getContext())
                            .shareMiniProgramSecond(shareInfo, null)
                    } else {
                        ShareManager.getInstance(AppContextHolder.getContext())
                            .shareMiniProgramFirst(shareInfo, null)
                    }
                }
            },
        )
    }

    override fun shareQueryImage(
        pageContext: Context,
        key: String,
        uin: String?,
        labelId: String?,
        shareType: Int,
        shareScene: Int,
        customParamsMap: Map<String, String>?,
        title: String?,
        miniObjectPath: String?,
        isKttMiniProgram: Boolean?,
    ) {
        // A fresh request carrying only type, scene and custom map. queryKtt is false and
        // ticketKey is null, so the card always comes from queryShareImageV2 and uses the server
        // ticket.
        val req = KttShareImageReq()
        req.shareScene = shareScene
        req.shareType = shareType
        req.customParamsMap = customParamsMap
        shareMiniProgramCard(
            pageContext,
            key,
            uin,
            labelId,
            req,
            title,
            miniObjectPath,
            isKttMiniProgram,
            false,
            null,
        )
    }

    override fun shareTargetView(
        pageContext: Context,
        shareInfo: ShareInfo,
        uin: String,
        targetView: View,
        actionInfo: Int,
    ) {
        // The poster file is only rendered when ShareManager invokes the image callback set up in
        // shareWithPoster.
        UiHandler.run {
            shareWithPoster(
                pageContext = pageContext,
                shareInfo = shareInfo,
                uin = uin,
                targetView = targetView,
                actionInfo = actionInfo,
            )
        }
    }
    /**
     * Type-based share with no origin info and no callbacks, the same call as shareByType.
     */
    fun shareInfoByType(pageContext: Context, type: Int, shareInfo: ShareInfo) {
        ShareManager.getInstance(pageContext).shareWithPermission(type, shareInfo, null, false, false, null, null, null)
    }

    fun shareWithToken(
        pageContext: Context,
        shareInfo: ShareInfo,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String?,
    ) {
        // Type 9 share. ShareManager passes a permission code into the lambda and gets back the
        // ShareInfo filled by applyShareToken.
        ShareManager.getInstance(pageContext).shareWithPermission(9, shareInfo, null, false, false, null, null) {
            return@shareWithPermission applyShareToken(
                shareInfo = shareInfo,
                uin = uin,
                shareToken = shareToken,
                thumbnail = thumbnail,
                desc = desc,
                permission = it,
            )
        }
    }

    /**
     * Mutates and returns the same ShareInfo. Code 61 sets only uin. Code 60 sets uin, token,
     * thumbnail and description, storing a null description as an empty string. Any other code
     * returns it untouched.
     */
    fun applyShareToken(
        shareInfo: ShareInfo,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String?,
        permission: Int,
    ): ShareInfo {
        when (permission) {
            61 -> {
                shareInfo.uin = uin
            }
            60 -> {
                shareInfo.uin = uin
                shareInfo.shareToken = shareToken
                shareInfo.setThumbnail(thumbnail)
                shareInfo.setDesc(desc ?: "")
            }
        }
        return shareInfo
    }

    fun shareToLabel(
        pageContext: Context,
        shareInfo: ShareInfo,
        pageSn: String?,
        pageId: String?,
        title: String,
        uin: String,
        labelId: String,
        labelName: String,
    ) {
        // Type 8 share whose final content is decided by applyLabelShare from the permission code.
        ShareManager.getInstance(pageContext).shareWithPermission(8, shareInfo, null, false, false, null, null) {
            return@shareWithPermission applyLabelShare(
                shareInfo = shareInfo,
                pageSn = pageSn,
                pageId = pageId,
                title = title,
                uin = uin,
                labelId = labelId,
                labelName = labelName,
                permission = it,
            )
        }
    }

    fun applyLabelShare(
        shareInfo: ShareInfo,
        pageSn: String?,
        pageId: String?,
        title: String,
        uin: String,
        labelId: String,
        labelName: String,
        permission: Int,
    ): ShareInfo {
        // Code 14 turns the share into a mall mini-program page and code 24 into a single image,
        // each reporting its own page view. Any other code sets only uin and label fields, with no
        // report.
        when (permission) {
            14 -> {
                ReportUtils.reportPageView(pageSn, pageId, 4706072)
                shareInfo.title = title
                // Parameters are appended in order and encoded by Uri.Builder. For example, uin
                // u1, label 7 and name Tea Shop give
                // /packageMain/pages/mall/mall?uin=u1&label_id=7&label_name=Tea%20Shop&from=app.
                shareInfo.setMiniObjectPath(
                    Uri.parse("/packageMain/pages/mall/mall").buildUpon()
                        .appendQueryParameter("uin", uin)
                        .appendQueryParameter("label_id", labelId)
                        .appendQueryParameter("label_name", labelName)
                        .appendQueryParameter("from", "app")
                        .build().toString(),
                )
                // The thumbnail uses fetchShareUrl with second argument 0; the code 24 branch
                // calls it with 1 and the same other arguments for its image.
                shareInfo.setThumbnail(ShareUtil.fetchShareUrl(uin, 0, 11, labelId))
            }
            24 -> {
                ReportUtils.reportPageView(pageSn, pageId, 4706073)
                shareInfo.singleImagePath = ShareUtil.fetchShareUrl(uin, 1, 11, labelId)
                shareInfo.uin = uin
            }
            else -> {
                shareInfo.uin = uin
                shareInfo.labelId = labelId
                shareInfo.labelName = labelName
            }
        }
        return shareInfo
    }

    fun openSharePage(
        shareType: Int,
        pageContext: Context,
        shareInfo: ShareInfo,
        originShareInfo: ShareInfo?,
        contentInfo: MomentContentInfo,
        postInfo: PostInfo?,
        medias: List<MediaInfo>?,
        original: Boolean?,
        submitMode: Int?,
        isCallBackMomentId: Boolean?,
        shareResultCallback: ResultReceiver?,
    ) {
        // Type 6 shares directly with both ShareInfos and no callbacks. Any other value opens the
        // share_empty_page route with everything in a bundle.
        if (shareType == 6) {
            ShareManager.getInstance(pageContext)
                .shareWithPermission(6, shareInfo, originShareInfo, false, false, null, null, null)
        } else {
            // show_transfer_switch and need_transfer are both true exactly when the moment's
            // postUin differs from the logged-in uin, as when sharing another user's post; for
            // one's own post both are false. The ResultReceiver travels in the bundle.
            Router.build("share_empty_page").with(
                createBundle(
                    "share_type" to shareType,
                    "show_transfer_switch" to (contentInfo.postUin != LoginSession.getUin()),
                    "need_transfer" to (contentInfo.postUin != LoginSession.getUin()),
                    "share_info" to shareInfo,
                    "origin_share_info" to originShareInfo,
                    "transfer_post_info" to postInfo,
                    "transfer_medias_info" to medias,
                    "transfer_original_image" to original,
                    "submit_mode" to submitMode,
                    "is_callback_moment_id" to isCallBackMomentId,
                    "share_result_callback" to shareResultCallback,
                ),
            ).go(pageContext)
        }
    }

    fun shareWithDesc(
        pageContext: Context,
        shareInfo: ShareInfo,
        pageSn: String?,
        pageId: String?,
        uin: String,
        shareToken: String,
        thumbnail: String,
        desc: String,
    ) {
        // Type 7 share; applyDescShare decides the content from the permission code.
        ShareManager.getInstance(pageContext).shareWithPermission(7, shareInfo, null, false, false, null, null) {
            return@shareWithPermission applyDescShare(
                pageSn = pageSn,
                pageId = pageId,
                uin = uin,
                shareInfo = shareInfo,
                shareToken = shareToken,
                thumbnail = thumbnail,
                desc = desc,
                permission = it,
            )
        }
    }

    fun applyDescShare(
        pageSn: String?,
        pageId: String?,
        uin: String,
        shareInfo: ShareInfo,
        shareToken: String,
        thumbnail: String,
        desc: String,
        permission: Int,
    ): ShareInfo {
        // Code 14 reports a view and lets ShareUtil.fillPersonalShareInfo fill the share for uin.
        // Code 61 sets only uin. Code 24 reports a view and sets a single image from
        // fetchShareUrl(uin, 1). Any other code restores uin, token, thumbnail and description.
        when (permission) {
            14 -> {
                ReportUtils.reportPageView(pageSn, pageId, 4706107)
                ShareUtil.fillPersonalShareInfo(uin, shareInfo)
            }
            61 -> {
                shareInfo.uin = uin
            }
            24 -> {
                ReportUtils.reportPageView(pageSn, pageId, 4706108)
                shareInfo.singleImagePath = ShareUtil.fetchShareUrl(uin, 1)
                shareInfo.uin = uin
            }
            else -> {
                shareInfo.uin = uin
                shareInfo.shareToken = shareToken
                shareInfo.setThumbnail(thumbnail)
                shareInfo.setDesc(desc)
            }
        }
        return shareInfo
    }

    fun dispatchMiniProgramShare(isKttMiniProgram: Boolean?, pageContext: Context, shareInfo: ShareInfo) {
        // Only an explicit true picks shareMiniProgramSecond; null and false both go to
        // shareMiniProgramFirst.
        if (isKttMiniProgram == true) {
            ShareManager.getInstance(pageContext).shareMiniProgramSecond(shareInfo, null)
        } else {
            ShareManager.getInstance(pageContext).shareMiniProgramFirst(shareInfo, null)
        }
    }

    fun showMomentContentShare(
        pageContext: Context,
        contentInfo: MomentContentInfo,
        sn: String?,
        channel: String?,
        page: List<String>?,
    ) {
        // The remaining arguments are fixed: null second argument, false for both flags, 0, and
        // two trailing nulls.
        ShareManager.getInstance(pageContext)
            .shareMomentContent(contentInfo, null, sn, channel, page, false, false, 0, null, null)
    }

    fun shareWithSupplier(pageContext: Context, shareInfo: ShareInfo, imagePath: String?) {
        // Type 1 share with two callbacks. The seventh argument returns imagePath with null turned
        // into an empty string; the last returns shareInfo whatever permission code arrives.
        ShareManager.getInstance(pageContext).shareWithPermission(
            1,
            shareInfo,
            null,
            false,
            false,
            null,
            { nullToEmpty(imagePath) },
            { return@shareWithPermission returnShareInfo(shareInfo, it) },
        )
    }

    fun shareByType(pageContext: Context, type: Int, shareInfo: ShareInfo) {
        // Used by shareWithBytes with types 2, 3 or 4.
        ShareManager.getInstance(pageContext).shareWithPermission(type, shareInfo, null, false, false, null, null, null)
    }

    fun shareWithPoster(
        pageContext: Context,
        shareInfo: ShareInfo,
        uin: String,
        targetView: View,
        actionInfo: Int,
    ) {
        // Type 1 share whose image callback renders targetView to a file. The last argument is
        // null, so no ShareInfo callback is passed and shareInfo is used as given.
        ShareManager.getInstance(pageContext).shareWithPermission(
            1,
            shareInfo,
            null,
            false,
            false,
            null,
            {
                return@shareWithPermission createPosterImage(
                    pageContext = pageContext,
                    uin = uin,
                    targetView = targetView,
                    actionInfo = actionInfo,
                )
            },
            null,
        )
    }

    /**
     * Runs synchronously on the calling thread. It shows a progress dialog, snapshots targetView
     * to a Bitmap, saves it under the public Pictures directory with the app name as tag, logs the
     * path and returns it.
     */
    fun createPosterImage(
        pageContext: Context,
        uin: String,
        targetView: View,
        actionInfo: Int,
    ): String {
        val progressDialog: SafeDialog = KttProgressDialog(pageContext)
        progressDialog.show()
        val screenShot: Bitmap = BitmapUtils2.snapshotView(targetView)
        val picDir = SensitiveApiGuard.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES,
        ).absolutePath
        val appTag: String = KttAppInfo.getAppName()
        // The name base is uin, an underscore and actionInfo, or poster_image when uin is empty.
        // Uin 123 with action 5 gives 123_5; an empty uin gives poster_image_5.
        val posterPath = BitmapUtils2.saveBitmap(
            pageContext,
            screenShot,
            (if (TextUtils.isEmpty(uin)) {
                "poster_image"
            } else {
                uin
            }) + "_" + actionInfo,
            picDir,
            appTag,
        )
        PLog.i(TAG, "posterPath : $posterPath")
        progressDialog.dismiss()
        return posterPath
    }

    fun shareLink(pageContext: Context, shareInfo: ShareInfo) {
        // Fixed type 10 with no origin info or callbacks.
        ShareManager.getInstance(pageContext).shareWithPermission(10, shareInfo, null, false, false, null, null, null)
    }

    /**
     * Turns null into an empty string, so the image callback in shareWithSupplier always returns a
     * String.
     */
    fun nullToEmpty(s: String?): String = s ?: ""

    /**
     * Ignores permission and returns the ShareInfo unchanged, so a supplier share looks the same
     * for every permission code.
     */
    fun returnShareInfo(shareInfo: ShareInfo, permission: Int): ShareInfo = shareInfo

    /**
     * Builds an image ShareInfo, storing a null path as an empty string and attaching optional
     * bytes. It then posts shareByType through UiHandler.run with the caller's type.
     */
    fun shareWithBytes(context: Context, type: Int, path: String?, bytes: ByteArray?, title: String?, desc: String?) {
        val shareInfo = ShareInfo().also {
            it.singleImagePath = path ?: ""
            it.title = title
            it.desc = desc
            it.imageBytes = bytes
        }
        UiHandler.run {
            shareByType(context, type, shareInfo)
        }
    }
    /**
     * Only queryKtt true uses queryKttShareImage, which ignores key, uin and labelId; null or
     * false use queryShareImageV2.
     */
    private suspend fun queryShareImage(
        key: String,
        uin: String?,
        labelId: String?,
        req: KttShareImageReq,
        title: String?,
        miniObjectPath: String?,
        isKttMiniProgram: Boolean?,
        queryKtt: Boolean?,
        ticketKey: String?,
    ) = if (queryKtt == true) {
        queryKttShareImage(
            title = title,
            miniObjectPath = miniObjectPath,
            req = req,
            isKttMiniProgram = isKttMiniProgram,
            ticketKey = ticketKey,
        )
    } else {
        queryShareImageV2(
            key = key,
            uin = uin,
            labelId = labelId,
            req = req,
            title = title,
            miniObjectPath = miniObjectPath,
            isKttMiniProgram = isKttMiniProgram,
            ticketKey = ticketKey,
        )
    }

    private suspend fun queryKttShareImage(
        title: String?,
        miniObjectPath: String?,
        req: KttShareImageReq,
        isKttMiniProgram: Boolean?,
        ticketKey: String?,
    ): ShareInfo {
        // The response may be null, so every field below is read with safe calls.
        val resp =
            RetrofitManager.getInstance().createService(ShareImageApi::class.java)
                .getShareImage(req).awaitBody()
        PLog.i(TAG, "queryKttShareImage, resp info $resp")
        val shareInfo = ShareInfo()
        // A response ticket is appended under ticketKey, or under ticket when ticketKey is null or
        // empty. Path /pages/a with no key and ticket T gives /pages/a?ticket=T. A null path
        // becomes empty before appending; with no ticket the path passes through unchanged,
        // possibly null.
        shareInfo.setMiniObjectPath(
            if (resp?.ticket.isNullOrEmpty()) {
                miniObjectPath
            } else {
                val key = if (ticketKey.isNullOrEmpty()) {
                    "ticket"
                } else {
                    ticketKey
                }
                Uri.parse(miniObjectPath ?: "").buildUpon()
                    .appendQueryParameter(key, resp?.ticket).build().toString()
            },
        )
        // A caller title wins; only a null or empty title falls back to the response shareText.
        shareInfo.title = if (title.isNullOrEmpty()) {
            resp?.shareText
        } else {
            title
        }
        // Only an explicit true selects the main mini-program id; null or false select the
        // secondary id.
        shareInfo.setUserName(
            if (isKttMiniProgram == true) {
                KttAppInfo.getMainMiniProgramId()
            } else {
                KttAppInfo.getSecondaryMiniProgramId()
            },
        )
        shareInfo.setThumbnail(resp?.imageUrl)
        return shareInfo
    }

    private suspend fun queryShareImageV2(
        key: String,
        uin: String?,
        labelId: String?,
        req: KttShareImageReq,
        title: String?,
        miniObjectPath: String?,
        isKttMiniProgram: Boolean?,
        ticketKey: String?,
    ): ShareInfo {
        // One request is batched into a map under key, copying type, scene, custom map and
        // transparent params from req. The answer is read back by the same key.
        val reqMap = ArrayMap<String, ShareImageReqInfo>()
        val shareContentType = req.shareType
        val shareScene = req.shareScene
        val extraInfo = req.transparentParams
        val customInfo = req.customParamsMap
        reqMap[key] = ShareImageReqInfo(
            uin = uin,
            labelId = labelId,
            shareType = shareContentType,
            shareScene = shareScene,
            customParamsMap = customInfo,
            transparentParams = extraInfo,
        )
        val resp =
            RetrofitManager.getInstance().createService(ShareImageApi::class.java)
                .generateShareImageByInfo(
                    ShareImageReq(
                        reqMap,
                    ),
                ).awaitBody()
        // The return inside let exits the whole function. A null response, a null or empty
        // resultMap, or no entry for key all yield a blank ShareInfo.
        val info = resp?.resultMap?.let {
            if (it.isNullOrEmpty()) {
                return ShareInfo()
            }
            it[key]
        } ?: return ShareInfo()
        val shareInfo = ShareInfo()
        // The parameter name is always ticket, and a non-empty ticketKey is used as its value in
        // place of the server ticket. ticketKey abc with ticket T gives ?ticket=abc; an empty
        // ticketKey gives ?ticket=T; both empty leaves the path untouched.
        shareInfo.setMiniObjectPath(
            if (info.ticket.isNullOrEmpty() && ticketKey.isNullOrEmpty()) {
                miniObjectPath
            } else {
                val ticket = if (ticketKey.isNullOrEmpty()) {
                    info.ticket
                } else {
                    ticketKey
                }
                Uri.parse(miniObjectPath ?: "").buildUpon()
                    .appendQueryParameter("ticket", ticket).build().toString()
            },
        )
        // Same title rule as the KTT query, falling back to this entry's shareText.
        shareInfo.title = if (title.isNullOrEmpty()) {
            info.shareText
        } else {
            title
        }
        // Same main or secondary id rule as the KTT query.
        shareInfo.setUserName(
            if (isKttMiniProgram == true) {
                KttAppInfo.getMainMiniProgramId()
            } else {
                KttAppInfo.getSecondaryMiniProgramId()
            },
        )
        // The thumbnail comes from this entry's imageUrl.
        shareInfo.setThumbnail(info.imageUrl)
        return shareInfo
    }
}
