/*
 * Turns moment data into share payloads, decides which share channels and operation items a share
 * sheet shows, and asks the backend for share images and mini-program card content. Data flows one
 * way: buildShareInfo turns a MomentContentInfo into a ShareInfo, and toShareData copies a
 * ShareInfo into the ShareData model the share layer consumes. The channel and operation builders
 * read the logged-in uin from LoginSession and the CompatState flag, and fire page-click reports
 * as a side effect each time they build a list. Network helpers either launch their own coroutines
 * (lifecycleScope, GlobalScope or MainScope) or, like fetchShareUrl and fillPersonalShareInfo,
 * block and must be called off the main thread.
 */
package com.valdanor.pinduoduo.tiny.share.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.ShareInfo
import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.OperationItem
import com.xm.ktt.share.model.ShareData
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.DataCallback
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.KttShareImageReq
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.data.service.ShareImgReq
import com.valdanor.kuaituantuan.data.service.ShareReqMap
import com.valdanor.pinduoduo.tiny.share.DrawableIds
import com.valdanor.pinduoduo.tiny.share.IconIds
import com.valdanor.pinduoduo.tiny.share.ShareChannel
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.pinduoduo.tiny.share.ShareStringIds
import com.valdanor.pinduoduo.tiny.share.network.ShareApi
import com.valdanor.pinduoduo.tiny.share.network.ShareRecordReq
import com.valdanor.router.Router
import app.api2.ShareImageApi
import app.api2.ShopQueryApi
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.executeOrNull
import app.ui2.CompatState
import event.tracking.EventTracker
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ShareUtil {
    /**
     * Log tag shared by every PLog call in this object.
     */
    private const val TAG = "share.util"
    /**
     * Base mini-program path for a shop page; fillPersonalShareInfo appends uin and from query
     * parameters to it.
     */
    private const val UIN_PREFIX = "/packageMain/pages/mall/mall"

    /**
     * Reads the installed package's version code and compares it with the fixed threshold 1580. On
     * API 28 and later the long version code is narrowed to Int before the comparison, and below
     * that the older int field is read directly.
     */
    @JvmStatic
    fun isWeChatSupported(): Boolean {
        val pm = AppContextHolder.getContext().packageManager
        val versionCode = try {
            val info = pm.getPackageInfo("com.tencent.mm", 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toInt()
            } else {
                info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PLog.e(TAG, e.message ?: "")
            1580
        }
        PLog.i(TAG, "versionCode : $versionCode")
        return versionCode >= 1580
    }

    /**
     * Copies a ShareInfo field by field into a new ShareData. Only the thumbnail depends on type:
     * when type is 15 the video thumbnail is used, for any other value the regular thumbnail. The
     * multi-image list comes from the imagePath argument rather than from shareInfo.imagePaths, so
     * callers decide which images go along.
     */
    @JvmStatic
    fun toShareData(type: Int, shareInfo: ShareInfo, imagePath: List<String>?): ShareData {
        val shareData = ShareData()
        shareData.pageSn = shareInfo.pageSn
        shareData.title = shareInfo.title
        shareData.desc = shareInfo.desc
        shareData.userName = shareInfo.userName
        shareData.shareUrl = shareInfo.shareUrl

        val thumbnail = if (type == 15) {
            shareInfo.videoThumbnail
        } else {
            shareInfo.thumbnail
        }
        shareData.thumbnailUrl = thumbnail
        shareData.rawImage = shareInfo.thumbnailBytes
        shareData.imageUrl = shareInfo.singleImagePath
        shareData.posterBytes = shareInfo.imageBytes
        shareData.miniObjectPath = shareInfo.miniObjectPath
        shareData.shareable = shareInfo.enabled
        // imagePath may be null and is passed through unchanged to the ShareData setter.
        shareData.setMultiImagePaths(imagePath)
        shareData.videoUrl = shareInfo.videoPath
        return shareData
    }

    /**
     * Returns null for a null moment; otherwise builds a ShareInfo from it. Title precedence is
     * the first goods name, then the moment description, then the default share title string. For
     * example, goods with an empty first name and a description of "hello" give the title "hello".
     * Activity fields default to "" and the status defaults to 0 when groupSimpleInfo is absent.
     */
    @JvmStatic
    fun buildShareInfo(momentInfo: MomentContentInfo?): ShareInfo? {
        momentInfo ?: return null

        val shareInfo = ShareInfo()
        shareInfo.momentId = momentInfo.momentId
        shareInfo.uin = momentInfo.postUin
        shareInfo.desc = momentInfo.momentDescInfo?.content
        shareInfo.kttActivityNo = momentInfo.groupSimpleInfo?.activityNo ?: ""
        shareInfo.activityOwnerUserNo = momentInfo.groupSimpleInfo?.ownerUserNo ?: ""
        shareInfo.activityTitle = momentInfo.groupSimpleInfo?.activityTitle ?: ""
        shareInfo.activityOwnerName = momentInfo.groupSimpleInfo?.ownerName ?: ""
        shareInfo.ixviLinStatus = momentInfo.groupSimpleInfo?.ixviLinStatus ?: 0
        shareInfo.ixviLinActivityNo = momentInfo.groupSimpleInfo?.ixviLinActivityNo ?: ""
        shareInfo.groupGoods = WxUtils.hasMarketActivity(momentInfo)
        PLog.i(TAG, "shareInfo desc : ${shareInfo.desc}")

        val goods = momentInfo.goods
        // An empty goods list is handled like null here: no goodsExternalId is set and the title
        // comes only from the description or the default.
        if (goods.isNullOrEmpty()) {
            PLog.i(TAG, "contentInfo goods null or size = 0")
            if (momentInfo.momentDescInfo?.content.isNullOrEmpty()) {
                shareInfo.title = AppContextHolder.getContext()
                    .getString(ShareStringIds.defaultShareTitle)
            } else {
                shareInfo.title = momentInfo.momentDescInfo?.content
            }
        } else {
            val name = goods.firstOrNull()?.goodsName
            if (!name.isNullOrEmpty()) {
                shareInfo.title = goods.firstOrNull()?.goodsName
            } else if (!momentInfo.momentDescInfo?.content.isNullOrEmpty()) {
                shareInfo.title = momentInfo.momentDescInfo?.content
            } else {
                shareInfo.title = AppContextHolder.getContext()
                    .getString(ShareStringIds.defaultShareTitle)
            }
            shareInfo.goodsExternalId = goods.firstOrNull()?.goodsExternalId
        }
        val resources = momentInfo.resources
        // Resources of type 0 are collected as images, capped at 20 entries and skipping empty
        // URLs. A type 1 resource with a non-empty URL sets the video path and cover, so when
        // several are present the last one in the list wins. Any other type is ignored.
        resources?.forEach { info ->
            if (info.type == 0) {
                if (shareInfo.imagePaths.size < 20 && info.url.isNotEmpty()) {
                    shareInfo.imagePaths.add(info.url)
                }
            } else if (info.type == 1 && info.url.isNotEmpty()) {
                shareInfo.videoThumbnail = info.cover
                shareInfo.videoPath = info.url
            }
        }

        // Prices come only from the first goods entry. Group prices are used only when the moment
        // has a market activity and groupPriceVO is present. Each bound falls back on its own to
        // the plain price when the group value is null.
        goods?.firstOrNull()?.let {
            if (WxUtils.hasMarketActivity(momentInfo) && it.groupPriceVO != null) {
                shareInfo.minPrice = it.groupPriceVO?.minGroupPrice ?: it.minPrice
                shareInfo.maxPrice = it.groupPriceVO?.maxGroupPrice ?: it.maxPrice
            } else {
                shareInfo.minPrice = it.minPrice
                shareInfo.maxPrice = it.maxPrice
            }
        }

        val labels = momentInfo.labels
        // Label contents become imageUrls with empty strings dropped; a null label list gives an
        // empty list instead of leaving the field unset.
        shareInfo.imageUrls = labels?.mapNotNull { it.content.takeIf { it.isNotEmpty() } } ?: ArrayList()
        PLog.i(TAG, shareInfo.toString())
        return shareInfo
    }

    /**
     * Builds the non-channel items (collection, ixviLin, report) for the share sheet. Only
     * shareType 0 gets the ixviLin item, and only that branch sends page-click reports, four of
     * them, every time the list is built. Any other type gets just collection and report. The
     * numeric arguments to OperationItem are action ids and are read by code outside this object.
     */
    @JvmStatic
    fun getOperationItems(
        shareType: Int, pageSn: String?, pageId: String?, momentId: String?
    ): List<ActionItem> {
        val items = ArrayList<ActionItem>()
        val context = AppContextHolder.getContext()
        val collectionItem = OperationItem(
            context.getString(ShareStringIds.addCollection),
            100,
            DrawableIds.icCollection
        )
        // Collection gets priority 0 and ixviLin gets 50, while report keeps its default priority.
        collectionItem.priority = 0
        val ixviLinItem = OperationItem(
            context.getString(ShareStringIds.ixviLin),
            101,
            IconIds.icIxviLin
        )
        ixviLinItem.priority = 50
        val reportItem = OperationItem(
            context.getString(ShareStringIds.report),
            102,
            DrawableIds.icReport
        )

        if (shareType == 0) {
            items.add(collectionItem)
            ReportUtils.reportPageClickWithMoments(
                pageSn, pageId, 4265226, momentId
            )

            items.add(ixviLinItem)
            ReportUtils.reportPageClickWithMoments(
                pageSn, pageId, 4265225, momentId
            )

            items.add(reportItem)
            ReportUtils.reportPageClickWithMoments(
                pageSn, pageId, 4265222, momentId
            )
            ReportUtils.reportPageClickWithMoments(
                pageSn, pageId, 4265221, momentId
            )
        } else {
            items.add(collectionItem)
            items.add(reportItem)
        }
        return items
    }

    /**
     * Picks the share channels for a share type. 6 gives WeChat friend plus mini app. 7, 8 and 9
     * differ: 9 gives copy link plus system, while 7 and 8 give friend and mini program, add
     * system only when uin is the logged-in user, and 7 also adds copy link. 10 gives the
     * image-text pair. Any other type falls into the general branch. For example, type 8 with the
     * user's own uin yields friend, mini program, system.
     */
    @JvmStatic
    fun getShareChannelsForType(
        shareType: Int,
        uin: String?,
        pageSn: String?,
        pageId: String?,
        momentId: String?
    ): List<ShareChannel> {
        val channels = ArrayList<ShareChannel>()
        val context = AppContextHolder.getContext()
        when (shareType) {
            6 -> {
                val wxChannel = ShareChannel(
                    context.getString(ShareStringIds.wxFriend),
                    19,
                    DrawableIds.icWxFriend
                )
                val wxMiniAppChannel = ShareChannel(
                    context.getString(ShareStringIds.wxMiniApp),
                    29,
                    DrawableIds.icWxMiniApp
                )
                channels.add(wxChannel)
                channels.add(wxMiniAppChannel)
                // Priorities are set after add, which still works because the list holds the same
                // object references.
                wxChannel.priority = 99
                wxMiniAppChannel.priority = 90
            }

            7, 8, 9 -> {
                val dywxChannel = ShareChannel(
                    context.getString(ShareStringIds.wxFriend),
                    14,
                    DrawableIds.icWxFriend
                )
                dywxChannel.priority = 99
                val dywxmpChannel = ShareChannel(
                    context.getString(ShareStringIds.dyWxMiniProgram),
                    24,
                    DrawableIds.icWxMiniApp
                )
                dywxmpChannel.priority = 90
                val systemChannel = ShareChannel(
                    context.getString(ShareStringIds.system),
                    61,
                    DrawableIds.icSystem
                )
                val copyLinkChannel = ShareChannel(
                    context.getString(ShareStringIds.copyLink),
                    60,
                    DrawableIds.icCopyLink
                )
                if (shareType == 9) {
                    channels.add(copyLinkChannel)
                    channels.add(systemChannel)
                } else {
                    channels.add(dywxChannel)
                    channels.add(dywxmpChannel)
                    if (LoginSession.getUin() == uin) {
                        channels.add(systemChannel)
                    }
                    if (shareType == 7) {
                        channels.add(copyLinkChannel)
                    }
                }
            }

            10 -> {
                val itChannel = ShareChannel(
                    context.getString(ShareStringIds.imageTextWx),
                    16, DrawableIds.icWxFriend
                )
                itChannel.priority = 99
                val itMiniChannel = ShareChannel(
                    context.getString(ShareStringIds.imageTextWxMini),
                    26, DrawableIds.icWxMiniApp
                )
                itMiniChannel.priority = 90
                channels.add(itChannel)
                channels.add(itMiniChannel)
            }

            else -> {
                // These defaults are built without icons; shareType 0 below swaps the 888 and mini
                // channels for versions with icons, which is why those two are var.
                val wechatChannel = ShareChannel(
                    context.getString(ShareStringIds.wechat),
                    17
                )
                val wechatMomentChannel = ShareChannel(
                    context.getString(ShareStringIds.wechatMoment),
                    14
                )
                var wechat888Channel = ShareChannel(
                    context.getString(ShareStringIds.wechat888), 20
                )
                var wechatMiniChannel = ShareChannel(
                    context.getString(ShareStringIds.wechatMini),
                    10
                )
                val systemChannel = ShareChannel(
                    context.getString(ShareStringIds.system),
                    61
                )
                val qrCodeChannel = ShareChannel(
                    context.getString(ShareStringIds.qrCode),
                    30
                )
                val ttwxChannel = ShareChannel(
                    context.getString(ShareStringIds.ttwx),
                    40
                )
                val ttwxsjpfChannel = ShareChannel(
                    context.getString(ShareStringIds.ttwxsjpf),
                    60
                )
                ShareChannel(
                    context.getString(ShareStringIds.d888SystemFriend),
                    65
                )
                val d888QrCodeChannel = ShareChannel(
                    context.getString(ShareStringIds.d888QrCode),
                    67
                )
                val d888ActivityChannel = ShareChannel(
                    context.getString(ShareStringIds.d888Activity),
                    68
                )

                // For shareType 0 the page-click reports fire whenever this list is built, before
                // any channel is chosen. The CompatState flag then picks between a shorter list of
                // 8 channels and the full list of 12, which adds 888, activity, meg-friend and
                // video-friend.
                if (shareType == 0) {
                    wechat888Channel = ShareChannel(
                        context.getString(ShareStringIds.wechat888),
                        20,
                        DrawableIds.icWechat888
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn, pageId, 4265230, momentId
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn,
                        pageId,
                        4265227,
                        momentId
                    )
                    wechatMiniChannel = ShareChannel(
                        context.getString(ShareStringIds.wechatMiniProgram),
                        10,
                        DrawableIds.icWechatMiniProgram
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn, pageId, 4265229, momentId
                    )
                    val wechatMegFriendChannel = ShareChannel(
                        context.getString(ShareStringIds.megFriend),
                        63,
                        DrawableIds.icMegFriend
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn,
                        pageId,
                        5491095,
                        momentId
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn,
                        pageId,
                        5491096,
                        momentId
                    )
                    val videoFriendChannel = ShareChannel(
                        context.getString(ShareStringIds.videoFriend),
                        64,
                        DrawableIds.icVideoFriend
                    )
                    ReportUtils.reportPageClickWithMoments(
                        pageSn,
                        pageId,
                        5491093,
                        momentId
                    )
                    if (CompatState.getInstance().isMatched) {
                        channels.add(wechatChannel)
                        channels.add(wechatMomentChannel)
                        channels.add(wechatMiniChannel)
                        channels.add(d888QrCodeChannel)
                        channels.add(qrCodeChannel)
                        channels.add(ttwxChannel)
                        channels.add(ttwxsjpfChannel)
                        channels.add(systemChannel)
                    } else {
                        channels.add(wechat888Channel)
                        channels.add(wechatChannel)
                        channels.add(wechatMomentChannel)
                        channels.add(wechatMiniChannel)
                        channels.add(d888QrCodeChannel)
                        channels.add(d888ActivityChannel)
                        channels.add(wechatMegFriendChannel)
                        channels.add(qrCodeChannel)
                        channels.add(ttwxChannel)
                        channels.add(ttwxsjpfChannel)
                        channels.add(videoFriendChannel)
                        channels.add(systemChannel)
                    }
                } else {
                    // Non-zero types in this branch get only the 888 and mini channels; type 1
                    // also adds the QR code and ttwx channels.
                    channels.add(wechat888Channel)
                    channels.add(wechatMiniChannel)
                    if (shareType == 1) {
                        channels.add(qrCodeChannel)
                        channels.add(ttwxChannel)
                    }
                }
                // Priorities are assigned after the possible reassignments above, so for shareType
                // 0 the icon-bearing replacements, not the discarded defaults, receive 99 and 90.
                wechat888Channel.priority = 99
                wechatMiniChannel.priority = 90
            }
        }
        return channels
    }

    /**
     * Resolves a group activity number through IxviLinHelperViewModel, which is scoped to the
     * given activity, then routes to the chain detail page. An empty or null result ends the
     * coroutine quietly.
     */
    @JvmStatic
    fun openIxviLinChain(activity: AppCompatActivity, activityNo: String?) {
        // Runs on the main thread. Any exception from tryIxviLinAction is logged and ends the
        // coroutine without navigating.
        GlobalScope.launch(Dispatchers.Main) {
            val progress = KttProgressDialog(activity)
            val groupActivityNo = try {
                val viewModel = ViewModelProvider(activity)
                    .get(IxviLinHelperViewModel::class.java)
                viewModel.tryIxviLinAction(activity, activityNo)
            } catch (e: Exception) {
                progress.dismiss()
                PLog.i(TAG, e.message ?: "")
                return@launch
            }
            try {
                progress.dismiss()
                if (groupActivityNo.isNullOrEmpty()) {
                    return@launch
                }
                // The resolved number goes into the collection_activity_no query of the chain
                // detail route, with is_immersive=1.
                Router.build(
                    "wsa_chain_detail.html?" +
                        "collection_activity_no=$groupActivityNo&is_immersive=1"
                ).go(activity)
            } catch (e: Exception) {
                progress.dismiss()
                PLog.i(TAG, e.message ?: "")
            }
        }
    }

    /**
     * Only records a tracking event with module=share; it opens no UI.
     */
    @JvmStatic
    fun openSharePage() {
        EventTracker.newEventBuilder()
            .opEvent()
            .putParam("module", "share")
            .track()
    }

    /**
     * Shares an activity as a mini-program card with shareType 0, shareScene 10 and no ticket. A
     * null activity title becomes "", and activityNo is forwarded so the backend request carries
     * it.
     */
    @JvmStatic
    fun shareActivity(
        data: KttActivityInfo,
        context: Context,
        path: String,
    ) {
        shareMiniProgramCard(
            context,
            data.activityTitle ?: "",
            0,
            10,
            transparentParams = linkedMapOf(),
            path = path,
            needTicket = false,
            activityNo = data.activityNo,
        )
    }

    /**
     * Wraps a single image path in a one-element list and hands it to the WeChat multi-image share
     * along with s as the share text.
     */
    @JvmStatic
    fun shareImage(pageContext: Context, imagePath: String, s: String?) {
        SystemShareUtils.shareMultiImageToWeChat(
            pageContext = pageContext,
            url = listOf(imagePath),
            shareText = s
        )
    }

    /**
     * Same as shareForPostImageWithParams with an empty transparent-parameter map.
     */
    @JvmStatic
    fun shareForPostImage(
        context: FragmentActivity,
        shareType: Int,
        shareScene: Int,
        callback: DataCallback<String?>
    ) {
        shareForPostImageWithParams(context, shareType, shareScene, linkedMapOf(), callback)
    }

    /**
     * Fetches a share image URL in the activity's lifecycleScope and delivers it through callback.
     * The callback runs only once the activity is resumed, and it receives "" when the response
     * body is null. If the activity is destroyed before then, lifecycleScope cancels both
     * coroutines and callback is never invoked.
     */
    @JvmStatic
    fun shareForPostImageWithParams(
        context: FragmentActivity,
        shareType: Int,
        shareScene: Int,
        params: Map<String, String>,
        callback: DataCallback<String?>
    ) {
        context.lifecycleScope.launch(Dispatchers.Main) {
            val req = KttShareImageReq()
            req.transparentParams = params
            req.shareType = shareType
            req.shareScene = shareScene
            val service = RetrofitManager.getInstance()
                .createService(ShareImageApi::class.java)
            val info = service.getShareImage(req).awaitBody()
            PLog.i(TAG, "shareForImage, resp info $info")
            // The nested launchWhenResumed makes sure the callback never reaches UI code while the
            // activity is paused or stopped.
            context.lifecycleScope.launchWhenResumed {
                callback.onDataReceived(info?.imageUrl ?: "")
            }
        }
    }

    /**
     * 分享小程序卡片
     */
    @JvmStatic
    fun shareMiniProgram(
        context: Context,
        title: String,
        shareType: Int,
        shareScene: Int,
        path: String,
        needTicket: Boolean,
    ) {
        shareMiniProgramCard(
            context = context,
            title = title,
            shareType = shareType,
            shareScene = shareScene,
            transparentParams = linkedMapOf(),
            path = path,
            needTicket = needTicket,
        )
    }

    /**
     * Requests card content from the backend on Dispatchers.Default and then hands a ShareInfo to
     * ShareManager. The server's share text overrides title when present, the thumbnail is the
     * returned image URL, and the user name is the main mini-program id. When needTicket is true
     * and a non-empty ticket comes back, it is appended, so path "pages/a" with ticket "t1"
     * becomes "pages/a?ticket=t1".
     */
    @JvmStatic
    fun shareMiniProgramCard(
        context: Context,
        // 客户端用的字段
        title: String,
        // 传参字段
        shareType: Int,
        shareScene: Int,
        transparentParams: Map<String, String>,
        // 客户端用的字段
        path: String,
        needTicket: Boolean,
        activityNo: String? = null
    ) {
        // A new MainScope is created per call and nothing here keeps or cancels it.
        MainScope().launch(Dispatchers.Default) {
            val shareInfo = ShareInfo()
            shareInfo.miniObjectPath = path
            val req = KttShareImageReq()
            req.transparentParams = transparentParams
            req.shareType = shareType
            req.shareScene = shareScene
            req.collectionActivityNo = activityNo
            val service = RetrofitManager.getInstance()
                .createService(ShareImageApi::class.java)
            val info = service.getShareImage(req).awaitBody()
            shareInfo.title = info?.shareText ?: title
            shareInfo.userName = KttAppInfo.getMainMiniProgramId()
            shareInfo.thumbnail = info?.imageUrl
            if (needTicket && info?.ticket.isNullOrEmpty().not()) {
                shareInfo.miniObjectPath = shareInfo.miniObjectPath + "?ticket=${info?.ticket}"
            }
            PLog.i(TAG, "shareForImage, resp info $info")
            ShareManager.getInstance(context).shareMiniProgramSecond(shareInfo, null)
        }
    }

    /**
     * Starts an explicit component by package and class name. FLAG_ACTIVITY_NEW_TASK lets this
     * work from a non-Activity context. Any exception, for example when the component is not
     * installed, is logged and turned into false instead of being thrown.
     */
    @JvmStatic
    fun launchComponent(context: Context, packageName: String, pageName: String): Boolean {
        return try {
            val intent = Intent().apply {
                component = ComponentName(packageName, pageName)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
            false
        }
    }

    /**
     * Blocks on a synchronous Retrofit call, so it must run on a worker thread. The request map
     * and the response map both use the key "share", and any failure, null response or missing
     * entry returns "".
     */
    @WorkerThread
    fun fetchShareUrl(
        uin: String,
        shareType: Int,
        shareScene: Int = 10,
        labelId: String = ""
    ): String {
        val reqMap = linkedMapOf("share" to ShareReqMap(uin, shareType, shareScene, labelId))
        val req = ShareImgReq(reqMap)
        val service = RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
        val response = service.generateShareImage(req).executeOrNull()
        return response?.respMap?.get("share")?.url ?: ""
    }

    /**
     * Builds a relative activity page path with referral query parameters. ref_share_id is a fresh
     * random UUID, so two calls with identical arguments produce different URLs. Values are
     * URL-encoded by Uri.Builder.
     */
    fun buildActivityUrl(
        activityNo: String?,
        ownerUserNo: String?,
        channel: String,
        shareSource: String
    ): String {
        return Uri.parse("pages/activity/activity")
            .buildUpon()
            .appendQueryParameter("collection_activity_no", activityNo)
            .appendQueryParameter("ref_share_uid", LoginSession.getUin())
            .appendQueryParameter("ref_share_user_no", LoginSession.getKttUserNo())
            .appendQueryParameter("ref_share_id", UUID.randomUUID().toString())
            .appendQueryParameter("ref_share_channel", channel)
            .appendQueryParameter("_x_ext_src", shareSource)
            .appendQueryParameter("_x_group_user_no", ownerUserNo)
            .build().toString()
    }

    /**
     * Fills title, mini-program path and thumbnail for a personal shop share. The title depends on
     * whether personalCurUin is the logged-in user. For uin 123 the path becomes
     * "/packageMain/pages/mall/mall?uin=123&from=app". The thumbnail comes from fetchShareUrl, so
     * this also blocks and must run off the main thread; a failed fetch leaves it "".
     */
    fun fillPersonalShareInfo(personalCurUin: String, mShareInfo: ShareInfo) {
        mShareInfo.title = if (personalCurUin == LoginSession.getUin()) {
            ResourceUtils.getString(ShareStringIds.ownShopTitle)
        } else {
            ResourceUtils.getString(ShareStringIds.otherShopTitle)
        }
        mShareInfo.miniObjectPath = Uri.parse(UIN_PREFIX).buildUpon()
            .appendQueryParameter("uin", personalCurUin)
            .appendQueryParameter("from", "app")
            .build().toString()
        mShareInfo.thumbnail = fetchShareUrl(personalCurUin, 0)
    }

    /**
     * Returns the fallback channel list. When CompatState matches, only mini program, QR code and
     * ttwx are offered. Otherwise 888, mini program, meg-friend, QR code, ttwx and video-friend
     * are offered. A new list is built on every call.
     */
    fun getDefaultShareChannels(): List<ActionItem> {
        val context = AppContextHolder.getContext()
        if (CompatState.getInstance().isMatched) {
            val channels = ArrayList<ActionItem>()
            channels.add(
                ShareChannel(
                    context.getString(ShareStringIds.wechatMiniProgram),
                    10,
                    DrawableIds.icWechatMiniProgram
                )
            )
            channels.add(
                ShareChannel(
                    context.getString(ShareStringIds.qrCode),
                    30
                )
            )
            channels.add(
                ShareChannel(
                    context.getString(ShareStringIds.ttwx),
                    40
                )
            )
            return channels
        }
        val channels = ArrayList<ActionItem>()
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.wechat888),
                20,
                DrawableIds.icWechat888
            )
        )
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.wechatMiniProgram),
                10,
                DrawableIds.icWechatMiniProgram
            )
        )
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.megFriend),
                63,
                DrawableIds.icMegFriend
            )
        )
        channels.add(
            ShareChannel(
                ResourceUtils.getString(ShareStringIds.qrCode),
                30
            )
        )
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.ttwx),
                40
            )
        )
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.videoFriend),
                64,
                DrawableIds.icVideoFriend
            )
        )
        return channels
    }

    /**
     * Returns the extra row of the sheet, which mixes a ShareChannel (ttwxsjpf) with two
     * OperationItems (collection at priority 0, and report). This is why the return type is the
     * common ActionItem.
     */
    fun getAdditionalChannels(): List<ActionItem> {
        val context = AppContextHolder.getContext()
        val channels = ArrayList<ActionItem>()
        channels.add(
            ShareChannel(
                context.getString(ShareStringIds.ttwxsjpf),
                62,
                DrawableIds.icTtwxsjpf
            )
        )
        val collectionItem = OperationItem(
            context.getString(ShareStringIds.addCollection),
            100,
            DrawableIds.icCollection
        )
        collectionItem.priority = 0
        channels.add(collectionItem)
        channels.add(
            OperationItem(
                context.getString(ShareStringIds.report),
                102,
                DrawableIds.icReport
            )
        )
        return channels
    }

    /**
     * Fire-and-forget report of a share on the IO dispatcher. The result is only logged, as
     * success, failure, or a null response, and never reaches the caller.
     */
    @JvmStatic
    fun reportShareRecord(momentsId: String?, type: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val req = ShareRecordReq().apply {
                this.momentsId = momentsId
                this.type = type
            }
            val service = RetrofitManager.getInstance()
                .createService(ShareApi::class.java)
            val shareRecordRsp = service
                .recordShare(req)
                .awaitBody()
            if (shareRecordRsp != null) {
                if (shareRecordRsp.success) {
                    PLog.i(TAG, "report share record success")
                } else {
                    PLog.i(TAG, "report share record failed")
                }
            } else {
                PLog.i(TAG, "shareRecordRsp : null")
            }
        }
    }

    /**
     * True only when uin equals the logged-in uin and kttActivityNo is non-empty. For example, the
     * own uin with an activity number of "" gives false.
     */
    @JvmStatic
    fun isOwnActivity(uin: String?, kttActivityNo: String?) = uin == LoginSession.getUin() && kttActivityNo.isNullOrEmpty().not()

    /**
     * Suspending version of the post-image fetch. The network call runs in the caller's coroutine,
     * while the callback is posted to the owner's lifecycleScope and waits until the owner is
     * resumed. A null response delivers "".
     */
    suspend fun shareForPostImageV2(
        params: Map<String, String>,
        shareType: Int,
        shareScene: Int,
        context: LifecycleOwner,
        callback: DataCallback<String?>
    ) {
        val req = KttShareImageReq()
        req.transparentParams = params
        req.shareType = shareType
        req.shareScene = shareScene
        val service = RetrofitManager.getInstance()
            .createService(ShareImageApi::class.java)
        val info = service.getShareImage(req).awaitBody()
        PLog.i(TAG, "shareForPostImageV2, resp info $info")
        context.lifecycleScope.launchWhenResumed {
            callback.onDataReceived(info?.imageUrl ?: "")
        }
    }
}
