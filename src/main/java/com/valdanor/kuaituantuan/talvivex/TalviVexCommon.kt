/*
 * Helpers for a feed of moments: they carry out menu operations on a moment, bind its images,
 * labels, goods remarks and group-buy block into views, and format its timestamps and prices. Most
 * functions read MomentInfo.contentInfo and treat missing parts as empty. They then either write
 * into the views passed in or navigate with Router, passing a bundleOf of arguments. Operations
 * that the caller must perform go back through a ResultReceiver with code 11 and a bundle holding
 * CALLBACK_OPERATE_TYPE and MOMENTS_ID. The image binders reorder contentInfo.resources in place
 * so that videos come first, and bindGridImages records Glide's returned URLs in urlCache, which
 * getMappedUrl reads back.
 */
package com.valdanor.kuaituantuan.talvivex

import app.info.KttAppInfo
import app.info.LoginSession
import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.callback.ShareService
import app.registry.ServiceLocator
import app.thread.HandlerManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.image.NickNameUtils
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttPopupGridMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.ActivityConfigInfo
import com.valdanor.kuaituantuan.data.service.ActivityInfo
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.MomentRemarkInfo
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.pinduoduo.basekit.date.DateUtil
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import app.talvivex.ui.TalviVexTagsBinding
import app.ui2.DisplayAdapter
import groupbuy.GroupBuyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max

object TalviVexCommon {

    /**
     * Set once in the object's init from ServiceLocator, so it is already assigned when
     * bindKttActivity calls formatPriceRange.
     */
    @Inject
    lateinit var groupBuyHelper: GroupBuyHelper

    init {
        groupBuyHelper = ServiceLocator.getGroupBuyHelper()
    }

    /**
     * Maps each source URL handed to Glide in bindGridImages to the string Glide's into returned
     * for it. A null key or value is stored as "".
     */
    private val urlCache = HashMap<String, String>()

    /**
     * Scales by the application context's display density and truncates toward zero: at density
     * 2.75, 3dp gives 8.25 and returns 8; at density 1.5, 10dp returns 15.
     */
    fun dpToPx(dp: Float): Int {
        val resources = AppContextHolder.getContext().resources
        val pxFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources?.displayMetrics)
        return pxFloat.toInt()
    }

    /**
     * A null URL is looked up under "", matching how putUrlMapping stores null origins; an unknown
     * URL returns null.
     */
    fun getMappedUrl(realUrl: String?): String? {
        return urlCache[realUrl ?: ""]
    }

    private fun putUrlMapping(originUrl: String?, mappedUrl: String?) {
        urlCache[originUrl ?: ""] = mappedUrl ?: ""
    }

    /**
     * Dispatches on operateType against the FeedsOperateType values. REMOVE, DELIST and REFRESH
     * return silently when the viewer did not post the moment. When onMomentOperate is null, only
     * the toast, dialog or navigation part of each branch runs.
     */
    fun onMomentOperate(
        context: Context,
        info: MomentInfo,
        operateType: Int,
        onMomentOperate: ResultReceiver?
    ) {
        val momentId = info.contentInfo?.momentId ?: ""
        // The poster check is a plain equality between the logged-in uin and contentInfo.postUin.
        val isSelf: Boolean = LoginSession.getUin() == info.contentInfo?.postUin
        val isOnTop = info.contentInfo?.onTop ?: false
        // Only status 2 counts as off sale; any other status, including a missing contentInfo, is
        // treated as on sale.
        val isOnSale: Boolean = info.contentInfo?.status != 2

        // RxPermissions needs a FragmentActivity, so the storage permission is requested only for
        // one. Any other context saves straight away. A denied request does nothing and shows no
        // message.
        if (operateType == FeedsOperateType.SAVE.value) {
            if (context is FragmentActivity) {
                RxPermissions(context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { isGranted ->
                        if (isGranted) {
                            saveMomentImagesStatic(
                                context,
                                info
                            )
                        }
                    }
            } else {
                saveMomentImagesStatic(context, info)
            }
        } else if (operateType == FeedsOperateType.TOP.value) {
            // The receiver gets the toggled value, so a moment that is on top is sent
            // SET_ON_TOP=false.
            onMomentOperate?.send(
                11,
                bundleOf(
                    "CALLBACK_OPERATE_TYPE" to operateType,
                    "MOMENTS_ID" to momentId,
                    "SET_ON_TOP" to !isOnTop
                )
            )
            // The toast text is chosen from the state before the toggle and is shown at once,
            // without waiting for the receiver to confirm anything.
            ToastUtils.showToastMessage(if (isOnTop) context.getString(R.string.feeds_menu_remove_top_text) else context.getString(
                R.string.feeds_item_set_top_successful
            )
            )
        } else if (operateType == FeedsOperateType.REMOVE.value) {
            if (!isSelf) {
                return
            }

            // Deletion is reported to the receiver only from the positive button. The negative
            // button closes the dialog and sends nothing.
            KttDialog(context).apply {
                setTitleAndMessage(
                    context.getString(R.string.feeds_optionmenu_delete_title),
                    context.getString(R.string.feeds_optionmenu_delete_text)
                )
                setPositiveButton(context.getString(R.string.feeds_optionmenu_delete_confirm)) {
                    onMomentOperate?.send(
                        11,
                        bundleOf(
                            "MOMENTS_ID" to momentId,
                            "CALLBACK_OPERATE_TYPE" to operateType
                        )
                    )
                    ToastUtils.showToastMessage(context.getString(R.string.feeds_item_delete_successful))
                }
                setNegativeButton(context.getString(R.string.feeds_optionmenu_delete_cancel)) {}
            }.show()
        } else if (operateType == FeedsOperateType.DELIST.value) {
            if (!isSelf) {
                return
            }

            // Taking a moment off sale asks for confirmation first. Putting an off-sale moment
            // back on sale sends SET_ON_SALE=true straight away, with no dialog and no toast.
            if (isOnSale) {
                KttDialog(context).apply {
                    setTitleAndMessage(
                        context.getString(R.string.feeds_optionmenu_delist_title),
                        context.getString(R.string.feeds_optionmenu_delist_text)
                    )
                    setPositiveButton(context.getString(R.string.feeds_optionmenu_delete_confirm)) {
                        onMomentOperate?.send(
                            11,
                            bundleOf(
                                "CALLBACK_OPERATE_TYPE" to operateType,
                                "MOMENTS_ID" to momentId,
                                "SET_ON_SALE" to false
                            )
                        )
                        ToastUtils.showToastMessage(context.getString(R.string.feeds_item_delist_successful))
                    }
                    setNegativeButton(context.getString(R.string.feeds_optionmenu_delete_cancel)) {}
                }.show()
            } else {
                onMomentOperate?.send(
                    11,
                    bundleOf(
                        "CALLBACK_OPERATE_TYPE" to operateType,
                        "MOMENTS_ID" to momentId,
                        "SET_ON_SALE" to true
                    )
                )
            }

        } else if (operateType == FeedsOperateType.REFRESH.value) {
            if (!isSelf) {
                return
            }

            // A refresh carries only the operation type and moment id. The hint toast follows
            // immediately.
            onMomentOperate?.send(
                11,
                bundleOf(
                    "CALLBACK_OPERATE_TYPE" to operateType,
                    "MOMENTS_ID" to momentId
                )
            )

            ToastUtils.showToastMessage(context.getString(R.string.feeds_item_refresh_hint))
        } else if (operateType == FeedsOperateType.SHARE.value) {
            // For the poster, sharing is left to the receiver. Anyone else is sent to a page
            // instead.
            if (isSelf) {
                onMomentOperate?.send(
                    11,
                    bundleOf(
                        "CALLBACK_OPERATE_TYPE" to operateType,
                        "MOMENTS_ID" to momentId
                    )
                )
            } else {
                // Both true and null (including a missing extraInfo) open the product detail
                // preview by playInfo.uniqueCode. Only an explicit false opens the publish page in
                // share mode.
                if (info.extraInfo?.transferred != false) {
                    GlobalScope.launch(Dispatchers.Main) {
                        Router.build("wsa_product_detail.html")
                            .with(
                                bundleOf(
                                    "goods_short_id" to info.contentInfo?.playInfo?.uniqueCode,
                                    "is_preview" to true
                                )
                            ).go(context)
                    }
                } else {
                    Router.build("publish_page")
                        .with(
                            bundleOf(
                                "moment_id" to info.contentInfo?.momentId,
                                "IS_SHARE_STATUS" to true,
                                "callback" to object : ResultReceiver(Handler(Looper.getMainLooper())) {}
                            )
                        ).go(context)

                }
            }
        } else if (operateType == FeedsOperateType.TRANSFER.value || operateType == FeedsOperateType.EDIT.value) {
            // EDIT by the poster opens the publish page with the current content. TRANSFER by the
            // poster matches neither branch, so nothing happens.
            if (operateType == FeedsOperateType.EDIT.value && isSelf) {
                Router.build("publish_page")
                    .with(
                        bundleOf(
                            "moment_id" to info.contentInfo?.momentId,
                            "KEY_MOMENT_CONTENT_INFO" to info.contentInfo,
                            "callback" to object : ResultReceiver(Handler(Looper.getMainLooper())) {
                                // Ignores resultCode and resultData. Any result from the publish
                                // page is turned into one message to onMomentOperate with the
                                // operation type and moment id.
                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    onMomentOperate?.send(
                                        11,
                                        bundleOf(
                                            "CALLBACK_OPERATE_TYPE" to operateType,
                                            "MOMENTS_ID" to momentId
                                        )
                                    )
                                }
                            }
                        )
                    )
                    .go(context)
            } else if (!isSelf) {
                if (info.extraInfo?.transferred != false) {
                    // Starts on the IO dispatcher but navigates only inside
                    // withContext(Dispatchers.Main), so the net effect matches the SHARE branch
                    // for a non-poster.
                    GlobalScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            Router.build("wsa_product_detail.html")
                                .with(
                                    bundleOf(
                                        "goods_short_id" to info.contentInfo?.playInfo?.uniqueCode,
                                        "is_preview" to true
                                    )
                                )
                                .go(context)
                        }
                    }

                } else {
                    Router.build("publish_page")
                        .with(
                            bundleOf(
                                "moment_id" to info.contentInfo?.momentId,
                                "KEY_MOMENT_CONTENT_INFO" to info.contentInfo,
                                "callback" to object : ResultReceiver(Handler(Looper.getMainLooper())) {}
                            )
                        )
                        .go(context)
                }
            }
        }
    }

    //图片格式化
    fun bindGridImages(context: Context, info: MomentInfo, large: FeedsListGridImage?, smalls: Array<FeedsListGridImage>) {
        // A missing resource list becomes empty. That then falls to the grid branch, whose loop
        // binds nothing.
        val rawResources: List<MomentResourceInfo> = info.contentInfo?.resources ?: emptyList()
        // videos first, then images
        val videos = ArrayList<MomentResourceInfo>()
        val images = ArrayList<MomentResourceInfo>()
        // A stable split: type 1 goes to videos and every other type to images, each keeping its
        // original order. Example: [img A, vid B, img C] becomes [vid B, img A, img C].
        for (item in rawResources) {
            if (item.type == 1) videos.add(item) else images.add(item)
        }
        videos.addAll(images)
        val resources = videos
        // Writes the reordered list back onto the moment. Later readers, such as
        // saveMomentImagesStatic and image viewer positions, therefore see videos first.
        info.contentInfo?.resources = resources

        // Pairs each type with the URL to load: type 0 uses url, type 1 uses cover, and any other
        // type gets "".
        val medias = resources.map {
            val type = it.type
            type to when (type) {
                0 -> it.url
                1 -> it.cover
                else -> ""
            }
        }

        // Exactly one media item goes into the large view at HALF_SCREEN size. If large is null,
        // the function returns without binding anything.
        if (medias.size == 1) {
            // 单张大图
            large ?: return
            val media = medias[0]
            large.playIcon = media.first == 1
            val realUrl = GlideUtils.with(context)
                .load(media.second)
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(large.getImageView())
            // Records the Glide-returned string under the source URL, so getMappedUrl can
            // translate it later.
            putUrlMapping(media.second, realUrl)
        } else {
            // 网格
            medias.forEachIndexed { i, media ->
                val pic = smalls.getOrNull(i) ?: return@forEachIndexed
                // Media items beyond the smalls array are skipped. With 9 items and 6 views, only
                // the first 6 are bound.
                pic.playIcon = media.first == 1
                val realUrl = GlideUtils.with(context)
                    .load(media.second)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(pic.getImageView())
                putUrlMapping(media.second, realUrl)
            }
        }
    }

    //保存到本地
    fun saveMomentImagesStatic(context: Context, info: MomentInfo) {
        // A moment with resources has their url fields saved, whatever each resource's type. A
        // moment without resources has its text copied instead.
        val resources = info.contentInfo?.resources ?: emptyList<MomentResourceInfo>()
        if (resources.isNotEmpty()) {
            val progressDialog =
                KttProgressDialog(context)
            progressDialog.show()
            // The moment id, or "" when there is none, is used as the request id for the save.
            ImageSaver.newBuilder(context)
                .setRequestId(info.contentInfo?.momentId ?: "")
                .addUrls(resources.map { it.url })
                .setCallback { list ->
                    // The result may arrive off the main thread. The progress dialog is dismissed
                    // before either toast, whether the save succeeded or not.
                    HandlerManager.getMainHandler().post {
                        progressDialog.dismiss()
                        // An empty result list is reported as a failed save.
                        if (list.isNotEmpty()) {
                            ToastUtils.showToastMessage(context.getString(R.string.save_images_successful))
                        } else {
                            ToastUtils.showToastMessage(context.getString(R.string.save_images_failed))
                        }
                    }
                }
                .start()
        } else {
            // A missing description copies "". The success toast appears only when ClipboardUtils
            // reports that the copy worked.
            val text = info.contentInfo?.momentDescInfo?.content ?: ""
            val copied = ClipboardUtils.copyToClipboard(context, text)
            if (copied) {
                ToastUtils.showToastMessage(context.getString(R.string.feeds_item_block_copy_successful))
            }
        }
    }

    fun bindActionBar(
        view: View,
        scene: String,
        bannerText: String?,
        title: String,
        mpArticle: String,
        pageSn: String,
        pageId: String,
        listener: View.OnClickListener?
    ) {
        // Each child view is looked up by id and may be absent. Every step uses a safe call, so a
        // layout without that child is simply skipped.
        val titleTextView: TextView? = view.findViewById(R.id.banner_title)
        titleTextView?.text = bannerText

        val openButton = view.findViewById<View>(R.id.banner_open)
        openButton?.setOnClickListener { MiniProgramJumper.openMpArticle(mpArticle) }

        val closeView = view.findViewById<View>(R.id.banner_close)
        closeView?.setOnClickListener {
            // Closing hides the whole banner view and then saves false under the scene key. That
            // value is stored in the SETTING scope for the logged-in uin. The caller's listener
            // runs after both steps.
            view.isVisible = false
            MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                .encodeBoolean(scene, false)
            listener?.onClick(it)
        }
    }

    /**
     * Four outcomes. The same calendar day goes to formatRelativeTime. The same year and more than
     * one day earlier uses the feeds_date_format_1 pattern. The same year with a day-of-year gap
     * of at most one gives the fixed feeds_date_format_3 string. Any other year uses
     * feeds_date_format_2. Example: on Mar 10, Mar 9 gives the fixed string and Mar 8 the format_1
     * pattern.
     */
    fun formatDate(context: Context, t: Long): String {
        val myCalendar = Calendar.getInstance()
        myCalendar.time = Date(System.currentTimeMillis())
        val format = Calendar.getInstance()
        format.time = Date(t)
        var dateText = ""
        if (isSameDay(t, System.currentTimeMillis())) {
            dateText = formatRelativeTime(context, t)
        } else {
            // The day gap is a day-of-year difference, so Dec 31 and Jan 1 are treated as
            // different years and use format_2.
            if (myCalendar.get(Calendar.YEAR) == format.get(Calendar.YEAR)) {
                if (myCalendar.get(Calendar.DAY_OF_YEAR) - format.get(Calendar.DAY_OF_YEAR) > 1) {
                    // The pattern text comes from resources and is applied with SimpleDateFormat's
                    // default locale and time zone.
                    val dateFormat = SimpleDateFormat(context.getString(R.string.feeds_date_format_1))
                    dateText = dateFormat.format(Date(t))
                } else {
                    dateText = context.getString(R.string.feeds_date_format_3)
                }
            } else {
                val dateFormat = SimpleDateFormat(context.getString(R.string.feeds_date_format_2))
                dateText = dateFormat.format(Date(t))
            }
        }
        return dateText
    }

    /**
     * Chooses by calendar day before comparing milliseconds. A different year uses
     * relative_date_3. A gap of more than one day uses relative_date_1, and exactly one day uses
     * relative_date_2. Within the same day, the output is whole hours or whole minutes.
     */
    fun formatRelativeTime(context: Context, time: Long): String {
        val myCalendar = Calendar.getInstance()
        myCalendar.time = Date(System.currentTimeMillis())
        val format = Calendar.getInstance()
        format.time = Date(time)
        var dateText = ""
        if (myCalendar.get(Calendar.YEAR) == format.get(Calendar.YEAR)) {
            if (myCalendar.get(Calendar.DAY_OF_YEAR) - format.get(Calendar.DAY_OF_YEAR) > 1) {
                dateText = DateUtil.longToString(
                    time,
                    context.getString(R.string.feeds_relative_date_1)
                )
            } else if (myCalendar.get(Calendar.DAY_OF_YEAR) - format.get(Calendar.DAY_OF_YEAR) > 0) {
                dateText = DateUtil.longToString(
                    time,
                    context.getString(R.string.feeds_relative_date_2)
                )
            } else {
                // At one hour or more, the difference is divided by 3600000, so this value holds
                // whole hours. Example: 2h30m is 9000000 ms, which gives 2.
                if (myCalendar.timeInMillis - format.timeInMillis >= 3600000) {
                    val minutes = (myCalendar.timeInMillis - format.timeInMillis) / 3600000
                    dateText =
                        context.getString(R.string.feeds_relative_date_time_hour_format, minutes)
                } else {
                    // Below an hour the difference is divided by 60000. A gap of 5m10s gives 5,
                    // and anything under 60 seconds gives 0, which shows the
                    // feeds_relative_date_just text.
                    val minutes = (myCalendar.timeInMillis - format.timeInMillis) / 60000
                    dateText = if (minutes == 0.toLong()) {
                        context.getString(R.string.feeds_relative_date_just)
                    } else {
                        context.getString(R.string.feeds_relative_date_time_format, minutes)
                    }
                }
            }
        } else {
            dateText =
                DateUtil.longToString(time, context.getString(R.string.feeds_relative_date_3))
        }
        return dateText
    }

    fun openImageViewerSingle(
        context: Context,
        info: MomentInfo,
        position: Int,
        callback: ResultReceiver?
    ) {
        // Passes an empty list as the set of loaded moments, so the viewer is opened for this one
        // moment only.
        openImageViewer(context, info, position, emptyList(), callback)
    }

    fun openImageViewer(
        context: Context,
        moment: MomentInfo,
        position: Int,
        momentList: List<MomentInfo>,
        callback: ResultReceiver?
    ) {
        // The surrounding moment list travels through the shared
        // FeedsPageLoadedMomentsInfo.instance rather than the bundle. Only the tapped moment, the
        // callback and the image index go into the route arguments.
        FeedsPageLoadedMomentsInfo.instance.replaceMoments(momentList)
        Router.build("feeds_flow_image_viewer")
            .with(
                bundleOf(
                    "KEY_MOMENT_INFO" to moment,
                    "callback" to callback,
                    "KEY_IMAGE_INDEX" to position
                )
            ).go(context)
    }

    fun showOptionMenu(
        context: Context,
        info: MomentInfo,
        handler: OnFeedActionListener
    ) {
        // Each menu entry is a Triple of label resource, icon resource and action. Non-poster
        // entries are null and removed by listOfNotNull, so popup indices line up with list
        // indices. A poster sees edit, save, top, refresh, sale and share, plus transfer when
        // extraInfo.source is true. Anyone else sees save and report.
        val momentId = info.contentInfo?.momentId ?: ""
        val isSelf: Boolean = LoginSession.getUin() == info.contentInfo?.postUin
        // curOnTop takes precedence over onTop. When both are null, the moment counts as not on
        // top.
        val isOnTop = info.contentInfo?.curOnTop ?: info.contentInfo?.onTop ?: false
        val isOnSale: Boolean = info.contentInfo?.status != 2
        val popup = KttPopupGridMenu(context)
        val list = listOfNotNull(
            if (!isSelf) null else Triple(
                R.string.feeds_menu_edit_text,
                R.drawable.ic_popcard_edit
            ) {
                // The edit result comes back through ShowOptionMenuResultReceiver, which is given
                // the handler and moment id on the main looper.
                Router.build("publish_page")
                    .with(
                        bundleOf(
                            "moment_id" to momentId,
                            "KEY_MOMENT_CONTENT_INFO" to info.contentInfo,
                            "callback" to ShowOptionMenuResultReceiver(handler, momentId, Handler(Looper.getMainLooper()))
                        )
                    )
                    .go(context)
            },
            Triple(R.string.feeds_menu_save_text, R.drawable.ic_option_save) {
                saveMomentImagesStatic(context, info)
            },
            if (!isSelf || info.extraInfo?.source != true) null else Triple(
                R.string.feeds_menu_transfer_text,
                R.drawable.ic_option_transfer
            ) {
                // Transfer opens the publish page with the content but no callback, so any result
                // it produces is not forwarded.
                Router.build("publish_page")
                    .with(
                        bundleOf(
                            "moment_id" to info.contentInfo?.momentId,
                            "KEY_MOMENT_CONTENT_INFO" to info.contentInfo
                        )
                    )
                    .go(context)
            },
            if (!isSelf) null else Triple(
                if (isOnTop) R.string.feeds_menu_remove_top_text else R.string.feeds_menu_top_text,
                if (isOnTop) R.drawable.ic_option_remove_top else R.drawable.ic_option_top,
                ToggleTopAction(handler, momentId, isOnTop, context)
            ),
            if (!isSelf) null else Triple(
                R.string.feeds_menu_refresh_unique_text,
                R.drawable.ic_option_refresh
            ) {
                // The refresh entry reports through handler.onDelete with the moment id, then
                // shows the refresh hint.
                handler.onDelete(momentId)
                ToastUtils.showToastMessage(context.getString(R.string.feeds_item_refresh_hint))
            },
            if (!isSelf) null else Triple(
                if (isOnSale) R.string.feeds_menu_delist_text else R.string.feeds_menu_onsale_text,
                if (isOnSale) R.drawable.ic_option_sale else R.drawable.ic_option_offsale,
                SaleToggleAction(isOnSale, context, handler, momentId)
            ),
            if (!isSelf) null else Triple(
                R.string.feeds_menu_share_to_friend_text,
                R.drawable.ic_option_share
            ) {
                // Shares the moment's content info and fills every other parameter with null or 0.
                ServiceLocator.getShareService<ShareService>().shareMomentPage(
                    context, info.contentInfo, null, null, null, null, 0,
                    null, null, null, null, null
                )
            },
            if (isSelf) null else Triple(
                R.string.feeds_menu_report_text,
                R.drawable.ic_option_report
            ) {
                Router.build("moment_report")
                    .with(
                        bundleOf(
                            "moment_id" to momentId,
                        )
                    )
                    .go(context)
            },
        )

        // Labels and icons are passed as two parallel arrays in list order.
        popup.addItems(
            list.map { context.getString(it.first) }.toTypedArray(),
            list.map { it.second }.toTypedArray()
        )
        popup.setListener {
            // The tapped index selects the same Triple, and its third element is invoked.
            // ToggleTopAction and SaleToggleAction are therefore called here as no-argument
            // functions.
            list[it].third()
        }
        popup.show()
    }

    fun showReportMenu(context: Context, info: MomentInfo) {
        // A one-entry variant of showOptionMenu. It offers only reporting, sending the moment id,
        // or "", to the report route.
        val momentId = info.contentInfo?.momentId ?: ""
        val popup = KttPopupGridMenu(context)
        val list = listOf(
            Triple(
                R.string.feeds_menu_report_text,
                R.drawable.ic_option_report
            ) {
                Router.build("moment_report")
                    .with(
                        bundleOf(
                            "moment_id" to momentId,
                        )
                    )
                    .go(context)
            },
        )
        popup.addItems(
            list.map { context.getString(it.first) }.toTypedArray(),
            list.map { it.second }.toTypedArray()
        )
        popup.setListener {
            list[it].third()
        }
        popup.show()
    }

    fun bindLabels(view: ViewGroup, info: MomentInfo, showMax2LineFor2Tags: Boolean = false) {
        val labelsList = info.contentInfo?.labels
        // A null or empty label list hides the container. Otherwise its children are rebuilt from
        // scratch, so a recycled container does not keep old labels.
        if (labelsList.isNullOrEmpty()) {
            view.isGone = true
        } else {
            view.isVisible = true
            view.removeAllViews()
            labelsList.forEach {
                // Inflated with attachToRoot false so that the parent's layout params apply. The
                // view is then added explicitly by addView.
                val textView = LayoutInflater.from(view.context).inflate(R.layout.item_feeds_label, view, false) as TextView
                textView.text = it.content
                if (showMax2LineFor2Tags) {
                    // When the flag is false, the line limit from the item layout is left
                    // unchanged.
                    textView.maxLines = 2
                }
                view.addView(textView)
                textView.setOnClickListener { v ->
                    if (ClickThrottle.isRapidClick()) {
                        return@setOnClickListener
                    }
                    // Opens the label list for this label, passing its id, its name and the poster
                    // uin taken from userInfo rather than contentInfo.
                    Router.build("label_detail_list")
                        .with(
                            bundleOf(
                                "FEEDS_MOMENT_LABEL_ID" to it.labelId,
                                "FEED_MOMENT_LABEL_NAME" to it.content,
                                "FEEDS_MOMENT_POST_UIN" to info.userInfo?.uin
                            )
                        ).go(v.context)
                }
            }
        }
    }

    fun bindGoodsInfo(tv: TextView, info: MomentInfo) {
        val remarks = info.contentInfo?.remarks
        // Only the first goods entry is read. The text view is hidden only when that entry has no
        // name, no external id and no specs, and the remarks are missing or all have empty text.
        val specInfos = info.contentInfo?.goods?.firstOrNull()?.specList
        val goodsName = info.contentInfo?.goods?.firstOrNull()?.goodsName
        val goodsId = info.contentInfo?.goods?.firstOrNull()?.goodsExternalId
        if (TextUtils.isEmpty(goodsId) && TextUtils.isEmpty(goodsName)) {
            if (specInfos.isNullOrEmpty()) {
                if (remarks.isNullOrEmpty()) {
                    tv.isGone = true
                    return
                } else {
                    if (remarks.all { TextUtils.isEmpty(it.text) }) {
                        tv.isGone = true
                        return
                    }
                }
            }
        }
        // Lines are built in this order: name, external id, one line per spec, then each non-empty
        // remark. Every line ends with a newline.
        tv.isVisible = true
        val spannableBuilder: SpannableStringBuilder = SpannableStringBuilder("")
        if (!TextUtils.isEmpty(goodsName)) {
            appendRemark(tv, spannableBuilder, "${tv.context.getString(R.string.feeds_item_remark_goods_name_text)}: ", goodsName ?: "")
            spannableBuilder.append("\n")
        }
        if (!TextUtils.isEmpty(goodsId)) {
            appendRemark(tv, spannableBuilder, "${tv.context.getString(R.string.feeds_item_remark_goods_id_text)}: ", goodsId ?: "")
            spannableBuilder.append("\n")
        }
        if (!specInfos.isNullOrEmpty()) {
            specInfos.forEach {
                // Each spec line is "parent: child1,child2". Null childrenSpecs gives an empty
                // value.
                appendRemark(tv, spannableBuilder, "${it.parentSpec}: ", it.childrenSpecs?.joinToString(",") ?: "")
                spannableBuilder.append("\n")
            }
        }
        if (!remarks.isNullOrEmpty()) {
            remarks.indices.forEach { index ->
                val remark = remarks[index]
                if (!TextUtils.isEmpty(remark.text)) {
                    // Remarks after the first get the link-highlight label colour. The remark
                    // object, which enables the visibility suffix, is passed only when the viewer
                    // is the poster.
                    appendRemark(
                        tv,
                        spannableBuilder,
                        "${tv.context.getString(R.string.feeds_item_remark_text_text)}: ",
                        remark.text,
                        index >= 1,
                        if (info.contentInfo?.postUin == LoginSession.getUin()) remark else null,
                        info.contentInfo?.momentId
                    )
                    spannableBuilder.append("\n")
                }
            }
        }
        // This movement method lets the TextCopySpan and VisibleMembersSpan ranges receive
        // touches.
        tv.movementMethod = ClickableSpanTouchHandler()
        // trim removes the newline left after the last line.
        tv.text = spannableBuilder.trim()
    }

    /**
     * Same as bindImageGridWithList, but the image viewer opens with an empty list of loaded
     * moments.
     */
    fun bindImageGrid(
        context: Context,
        info: MomentInfo,
        imageLays: Array<Array<Int>>,
        imageList: Array<FeedsListGridImage>,
        callback: ResultReceiver?
    ) = bindImageGridWithList(context, info, emptyList(), imageLays, imageList, callback)

    fun bindImageGridWithList(
        context: Context,
        info: MomentInfo,
        infoList: List<MomentInfo>,
        imageLays: Array<Array<Int>>,
        imageList: Array<FeedsListGridImage>,
        callback: ResultReceiver?
    ) {
        // With no resources, the first view shows the plus drawable, with no play icon, no mask
        // and no click listener. Every other view is hidden.
        if (info.contentInfo?.resources.isNullOrEmpty()) {
            imageList.forEachIndexed { idx, item ->
                if (idx == 0) {
                    item.isVisible = true
                    val bitmap = ResourceUtils.getDrawable(R.drawable.ic_plus)
                    item.getImageView().setImageDrawable(bitmap)
                    item.playIcon = false
                    item.mask = 0
                    // Clears any listener left over from an earlier binding of this recycled view.
                    item.setOnClickListener(null)
                } else {
                    item.isGone = true
                }
            }
            return
        }

        val resources: List<MomentResourceInfo> = info.contentInfo?.resources ?: emptyList()
        val videos = ArrayList<MomentResourceInfo>()
        val images = ArrayList<MomentResourceInfo>()
        for (item in resources) {
            if (item.type == 1) videos.add(item) else images.add(item)
        }
        videos.addAll(images)
        val orderedResources = videos
        // Same videos-first reordering as bindGridImages, written back so viewer positions match
        // what is drawn.
        info.contentInfo?.resources = orderedResources

        val size: Int = orderedResources.size
        // At most four cells are filled. Views not named by the chosen layout row keep their
        // previous visibility.
        for (i in 0 until size.coerceAtMost(4)) {
            // The layout row is the item count minus one, capped at 3, and imageLays[row][i] gives
            // the imageList index for slot i. Example: 2 resources use row 1; 7 resources use row
            // 3.
            val view = imageList[imageLays[(size-1).coerceAtMost(3)][i]]
            view.isVisible = true
            // Type 0 loads url, and every other type loads cover.
            GlideUtils.with(context)
                .load(if (orderedResources[i].type == 0) orderedResources[i].url else orderedResources[i].cover)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .centerCrop()
                .into(view.getImageView())
            // Any non-zero type shows the play icon.
            view.playIcon = orderedResources[i].type != 0
            // Only the fourth cell shows a remaining count. Example: 7 resources give mask 3;
            // exactly 4 give 0.
            if (i==3 && size > 4) {
                view.mask = size - 4
            } else {
                view.mask = 0
            }
            view.setOnClickListener {
                // i is captured per iteration, so each cell opens the viewer at its index in the
                // reordered list.
                openImageViewer(context, info, i, infoList, callback)
            }
        }
    }

    // shows the count of resources that do not fit on the last image
    fun bindRemainMask(info: MomentInfo, views: Array<FeedsListGridImage>) {
        val size = info.contentInfo?.resources?.size ?: 0
        // Example: 9 resources and 6 views put 3 on the last view. Fewer resources than views give
        // 0, and an empty view array changes nothing.
        val remain = max(size - views.size, 0)
        views.lastOrNull()?.mask = remain
    }

    private fun appendRemark(tv: TextView, spannableBuilder: SpannableStringBuilder, label: String, remark: String, isTemp: Boolean = false, curRemark: MomentRemarkInfo? = null, momentId: String? = null) {
        // Span ranges are taken from the builder length before each append, so each span covers
        // only the text just added.
        val length = spannableBuilder.length
        spannableBuilder.append(label)
        // The label is bold and coloured. The remark text that follows gets a TextCopySpan
        // covering exactly its own characters.
        spannableBuilder.setSpan(StyleSpan(Typeface.BOLD), length, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), if (isTemp) R.color.color_link_highlight else R.color.color_text_auxiliary)),
            length,
            spannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val remarkLength = spannableBuilder.length
        spannableBuilder.append(remark)
        spannableBuilder.setSpan(TextCopySpan(tv,remarkLength,remarkLength + remark.length,remark),
            remarkLength,
            remarkLength + remark.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (curRemark?.visibility != null) {
            // Visibility type 1 adds no suffix. Other types append the visibility name in
            // full-width brackets in grey.
            if (curRemark.visibility?.type == 1) return
            val visibilityStart = spannableBuilder.length
            spannableBuilder.append("（${curRemark.visibility!!.name}）")
            spannableBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#9C9C9C")),
                visibilityStart,
                spannableBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Only types 2 and 3 make the suffix clickable, through a VisibleMembersSpan carrying
            // the moment id, or "".
            if (curRemark.visibility?.type == 2 || curRemark.visibility?.type == 3) {
                spannableBuilder.setSpan(VisibleMembersSpan(momentId ?: "", curRemark),
                    visibilityStart,
                    spannableBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun bindKttActivity(fragment: BaseFragment, bindKttAct: TalviVexTagsBinding, info: MomentInfo) {
        val groupSimpleInfo = info.contentInfo?.groupSimpleInfo
        PLog.i("Ktt.feeds", "setupKttAct $groupSimpleInfo")
        // Without group info, the block is hidden and its click listener cleared so that a
        // recycled view does not keep an old target.
        if (groupSimpleInfo == null) {
            bindKttAct.root.isVisible = false
            bindKttAct.root.setOnClickListener(null)
            return
        }
        // The impression is reported on every bind that reaches this point, including ones that
        // return early because the price is empty.
        fragment.reportElementImpr(7395507)
        bindKttAct.root.isVisible = true
        val activityTitle = NickNameUtils.replaceNewLine(groupSimpleInfo.activityTitle)
        // priceText receives the activity title, with newlines replaced through NickNameUtils.
        bindKttAct.priceText.text = activityTitle
        val buyPriceRadges = groupBuyHelper.formatPriceRange(groupSimpleInfo.goodsMinPrice, groupSimpleInfo.goodsMaxPrice)
        // The formatted range from groupBuyHelper gets a "¥" prefix unless it is empty.
        val priceRangeWithUnit = if (buyPriceRadges.isEmpty()) "" else "¥$buyPriceRadges"
        // An empty price range clears the sales text, hides the commission, removes the click
        // handler and returns.
        if (TextUtils.isEmpty(priceRangeWithUnit)) {
            bindKttAct.salesText.text = priceRangeWithUnit
            bindKttAct.originalPriceText.isVisible = false
            bindKttAct.root.setOnClickListener(null)
            return
        } else {
            val priceSpannable = SpannableString(priceRangeWithUnit)
            // Sets the leading "¥", the only character in range 0..1, to 14dp. The flags value 0
            // is passed.
            priceSpannable.setSpan(AbsoluteSizeSpan(
                DisplayAdapter.dpToPx(
                    14f
                )
            ), 0, 1, 0)
            bindKttAct.salesText.text = priceSpannable
            val comminssionMin = groupSimpleInfo.goodsMinCommissionPrice
            val comminssionMax = groupSimpleInfo.goodsMaxCommissionPrice

            // Commission text: a null minimum shows none. Equal bounds show one value only when it
            // is above 0. Unequal bounds show "min-max", with a null maximum formatted as 0.
            var comminssionRange: String? = null
            if (comminssionMin != null) {
                if (comminssionMin == comminssionMax) {
                    if (comminssionMin > 0L) {
                        comminssionRange = PriceFormatUtils.formatFenToYuanPlain(comminssionMin)
                    }
                } else {
                    if (comminssionMin != 0L || comminssionMax == null || comminssionMax != 0L) {
                        comminssionRange = StringBuilder()
                            .append(PriceFormatUtils.formatFenToYuanPlain(comminssionMin))
                            .append('-')
                            .append(
                                PriceFormatUtils.formatFenToYuanPlain(
                                    comminssionMax ?: 0L
                                )
                            )
                            .toString()
                    }
                }
            }
            // With no commission text, the commission view is hidden. Otherwise it shows the
            // commission label followed by "¥" and the range.
            if (TextUtils.isEmpty(comminssionRange)) {
                bindKttAct.originalPriceText.isVisible = false
            } else {
                bindKttAct.originalPriceText.isVisible = true
                bindKttAct.originalPriceText.text = "佣金¥$comminssionRange"
            }
        }
        bindKttAct.root.setOnClickListener {
            // Rapid repeat taps are ignored before the click is reported or any navigation
            // happens.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            fragment.reportElementClick(7395507)
            // The owner check compares the activity owner number with KttAppInfo.getProxyNo().
            // Both routes carry activityNo and is_immersive=1 as query parameters.
            if (TextUtils.equals(groupSimpleInfo.ownerUserNo, KttAppInfo.getProxyNo())) {
                //是店主，跳往链主活动页
                Router.build("wsa_chain_detail.html?collection_activity_no=${groupSimpleInfo.activityNo}&is_immersive=1")
                    .go(bindKttAct.root.context)
            } else {
                Router.build("wsa_activity.html?collection_activity_no=${groupSimpleInfo.activityNo}&is_immersive=1")
                    .go(bindKttAct.root.context)
            }
        }
    }

    fun getGoodsPriceRange(info: MomentInfo): String {
        // Reads only the first goods entry. A price is shown only when the minimum is at least 0
        // and the maximum above 0, so 0 and 0 gives "". Equal bounds give one "¥" value; otherwise
        // the output is "¥min-max".
        val goods = info.contentInfo?.goods
        if (goods.isNullOrEmpty()) return ""
        var costRangeStr = ""
        val minPrice = goods[0].minPrice
        val maxPrice = goods[0].maxPrice
        if (minPrice >= 0L && maxPrice > 0L) {
            costRangeStr = if (minPrice == maxPrice) {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(minPrice)
            } else {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(
                    minPrice
                ) + "-" + PriceFormatUtils.formatFenToYuanPlain(maxPrice)
            }
        }
        return costRangeStr
    }

    fun getGoodsCostRange(info: MomentInfo): String {
        // The same rule as getGoodsPriceRange, applied to minCost and maxCost.
        val goods = info.contentInfo?.goods
        if (goods.isNullOrEmpty()) return ""
        var costRangeStr = ""
        val minCost = goods[0].minCost
        val maxCost = goods[0].maxCost
        if (minCost >= 0L && maxCost > 0L) {
            costRangeStr = if (minCost == maxCost) {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(minCost)
            } else {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(
                    minCost
                ) + "-" + PriceFormatUtils.formatFenToYuanPlain(maxCost)
            }
        }
        return costRangeStr
    }

    fun getGroupPriceRange(info: MomentInfo): String {
        // A missing groupPriceVO makes both bounds 0. Both bounds must be above 0, so a free
        // minimum also gives "".
        val goods = info.contentInfo?.goods
        if (goods.isNullOrEmpty()) return ""
        var costRangeStr = ""
        val minGroupPrice = goods[0].groupPriceVO?.minGroupPrice ?: 0L
        val maxGroupPrice = goods[0].groupPriceVO?.maxGroupPrice ?: 0L
        if (minGroupPrice > 0L && maxGroupPrice > 0L) {
            costRangeStr = if (minGroupPrice == maxGroupPrice) {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(minGroupPrice)
            } else {
                "¥" + PriceFormatUtils.formatFenToYuanPlain(minGroupPrice) + "-" + PriceFormatUtils.formatFenToYuanPlain(
                    maxGroupPrice
                )
            }
        }
        return costRangeStr
    }

    /**
     * priceType indexes the six labels in order. Type 0 switches to the sixth label when a market
     * activity exists. Values of 6 or more give "".
     */
    fun getPriceTypeLabel(context: Context, info: MomentInfo): String {
        val goods = info.contentInfo?.goods
        if (goods.isNullOrEmpty()) return ""
        var label = ""
        val priceLabels = arrayOf(
            R.string.price_normal,
            R.string.price_is_crystal,
            R.string.price_is_favorable,
            R.string.price_group_normal,
            R.string.price_group_super,
            R.string.price_zero
        )
        val priceType = goods[0].priceType
        if (priceType < priceLabels.size) {
            if (priceType == 0 && hasMarketActivity(info)) {
                label = context.getString(priceLabels[5])
            } else {
                label = context.getString(priceLabels[priceType])
            }
        }
        return label
    }

    /**
     * True when either the activity info list or the activity config list has an entry with
     * marketType 1. Null lists count as no match.
     */
    fun hasMarketActivity(info: MomentInfo): Boolean {
        val activityFull = info.contentInfo?.activityInfoList?.find { act: ActivityInfo ->
            act.marketType == 1
        }
        if (activityFull != null) {
            return true
        }
        val activity = info.contentInfo?.activityConfigInfoList?.find { act: ActivityConfigInfo ->
            act.marketType == 1
        }
        return activity != null
    }

    /**
     * Compares year, month and day of month, using Date's local-time fields in the default time
     * zone.
     */
    fun isSameDay(message: Long, now: Long): Boolean {
        val msgDate = Date(message)
        val nowDate = Date(now)
        return msgDate.year == nowDate.year && msgDate.month == nowDate.month && msgDate.date == nowDate.date
    }
}
