/*
 * Acts as an invisible hop that opens the "publish_page" route and closes itself once the user
 * comes back to it. onCreate either forwards the incoming extras as they are, or parses a JSON
 * "h5_model" into WsMomentsInfo, may resolve its labels through SubmitResultViewModel, and turns
 * it into a MomentContentInfo with buildMomentContent. Both paths attach a ResultReceiver from
 * createResultReceiver, so a result code 3 from the publish page starts a share through
 * ShareManager. The resumeGuard flag links onResume to that receiver: the first resume passes, and
 * a later one finishes the activity unless a share has just set the flag again.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.callback.IndexedConsumer
import app.util.bundle.createBundle
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.PicItem
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.data.service.ActivityConfigInfo
import com.valdanor.kuaituantuan.data.service.ActivityInfo
import com.valdanor.kuaituantuan.data.service.GoodsSkuInfo
import com.valdanor.kuaituantuan.data.service.GoodsSkuPriceInfo
import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.data.service.MomentDescInfo
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo
import com.valdanor.kuaituantuan.data.service.MomentLabelInfo
import com.valdanor.kuaituantuan.data.service.MomentRemarkInfo
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo
import com.valdanor.kuaituantuan.data.service.MomentVisibilityInfo
import com.valdanor.kuaituantuan.data.service.MomentVisibleGroup
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.viewModel.SubmitResultViewModel
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import pagereport.PageReporter

@Route("publish")
class MiddleBlankPageActivity : AppCompatActivity() {

    /**
     * Starts true so that the activity's own first onResume passes; onResume clears it, and the
     * share receiver may set it again to let one more resume pass.
     */
    private val resumeGuard = AtomicBoolean(true)

    /**
     * Assigned in onCreate before the coroutine below uses it to query labels.
     */
    private lateinit var viewModel: SubmitResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FenveToLayouts.middleBlankPage)
        StatusBarUtils.setStatusBarColor2(this, getColor(ColorRes2.statusBarColor))
        StatusBarUtils.setStatusBarDarkMode(this)
        StatusBarUtils.setFullScreenTranslucent(this)
        viewModel = ViewModelProvider(this)[SubmitResultViewModel::class.java]
        val bundle = intent.extras
        // Without extras there is nothing to publish, so the activity closes at once (the else
        // branch).
        if (bundle != null) {
            val model = bundle.getString("h5_model")
            // An empty or missing "h5_model" means the caller already supplied publish-page
            // arguments, so the extras are forwarded rather than converted.
            if (TextUtils.isEmpty(model)) {
                // A receiver the caller supplied is kept, so in that case this activity's share
                // handling never runs.
                if (bundle.getParcelable<ResultReceiver>("callback") == null) {
                    bundle.putParcelable("callback", createResultReceiver())
                }
                Router.build("publish_page").with(bundle).go(this)
            } else {
                val gson = Gson()
                PLog.i(TAG, "model : $model")
                // The JSON must map to WsMomentsInfo; fromJson throws on malformed input, and that
                // exception is not caught here.
                val wsInfo = gson.fromJson(model, WsMomentsInfo::class.java)
                PLog.i(TAG, "wsMomentsInfo : $wsInfo")
                val pageType = wsInfo.pageType
                // Runs in the ViewModel's scope because queryLabels suspends; the route is opened
                // only after the labels are resolved.
                viewModel.viewModelScope.launch {
                    // Only pageType 4 with sourceType 6 has its labels replaced with server
                    // results; for every other combination the labels are kept as parsed.
                    if (pageType == 4 && wsInfo.sourceType == 6) {
                        PLog.i(TAG, "labelList : ${wsInfo.labelList}")
                        val labels = ArrayList<String>()
                        wsInfo.labelList?.onEach {
                            labels.add(it.labelName)
                        }
                        // With no label names there is nothing to query, so the parsed list,
                        // possibly null, is kept.
                        if (labels.isNotEmpty()) {
                            wsInfo.labelList = viewModel.queryLabels(labels).toMutableList()
                        }
                        PLog.i(TAG, "labelList : ${wsInfo.labelList}")
                    }
                    val momentContentInfo = buildMomentContent(wsInfo)
                    Router.build("publish_page").with(
                        createBundle(
                            "moment_id" to momentContentInfo.momentId,
                            "KEY_MOMENT_CONTENT_INFO" to momentContentInfo,
                            "SOURCE_URL" to wsInfo.sourceLink,
                            "SOURCE_TYPE" to wsInfo.sourceType,
                            "callback" to createResultReceiver()
                        )
                    ).go(this@MiddleBlankPageActivity)
                }
            }
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        PageReporter.onPageResumed(javaClass.name)
        // getAndSet returns the old value. The first resume sees true and passes. A resume after
        // returning from the publish page sees false and finishes the activity, unless the
        // receiver set the flag back to true in the meantime.
        if (resumeGuard.getAndSet(false).not()) {
            PLog.i(TAG, "onResume")
            finish()
        }
    }

    /**
     * Maps the parsed web model onto the publish-page data classes. Absent nested lists yield
     * empty lists, and empty lists are passed as null to MomentContentInfo and GoodsSkuInfo.
     * Exactly one MomentGoodsInfo is always built, even when goodsResource is null.
     */
    private fun buildMomentContent(wsInfo: WsMomentsInfo): MomentContentInfo {
        val resourceList = arrayListOf<MomentResourceInfo>()
        wsInfo.mediaList?.onEach { mediaInfo ->
            val url = mediaInfo.url
            val type = mediaInfo.type
            val coverUrl = mediaInfo.coverUrl
            resourceList.add(
                MomentResourceInfo(
                    elementId = "",
                    url = url,
                    type = type,
                    cover = coverUrl
                )
            )
        }
        val labelList = arrayListOf<MomentLabelInfo>()
        wsInfo.labelList?.onEach { label ->
            val labelId = label.labelId
            val labelName = label.labelName
            labelList.add(
                MomentLabelInfo(
                    labelId = labelId,
                    content = labelName
                )
            )
        }
        val goodSInfoList = arrayListOf<MomentGoodsInfo>()
        val goodsSkuInfoList = arrayListOf<GoodsSkuInfo>()
        // Ends as the priceType of the last price seen across all SKUs, not of the minimum or
        // maximum.
        var quantityType = 0
        // Sentinels that stay put when no price exists; the MomentGoodsInfo arguments then write 0
        // instead. Example: amounts 300, 120 and 450 give minPay 120 and maxPay 450.
        var minPay = Long.MAX_VALUE
        var maxPay = Long.MIN_VALUE
        val goodsResource = wsInfo.goodsResource
        goodsResource?.skuList?.onEach { sku ->
            val goodsSkuPriceInfoList = arrayListOf<GoodsSkuPriceInfo>()
            sku.priceList?.onEach { price ->
                quantityType = price.priceType
                if (minPay > price.priceAmount) {
                    minPay = price.priceAmount
                }
                if (maxPay < price.priceAmount) {
                    maxPay = price.priceAmount
                }
                goodsSkuPriceInfoList.add(
                    GoodsSkuPriceInfo(
                        price.priceType,
                        price.priceAmount
                    )
                )
            }
            val skuSpecInfoList = arrayListOf<GoodsSkuSpecInfo>()
            // Missing spec names become "" and missing ids become 0, so a partial spec still
            // produces an entry.
            sku.specList?.onEach { spec ->
                skuSpecInfoList.add(
                    GoodsSkuSpecInfo(
                        name = spec.childName ?: "",
                        parentName = spec.parentName ?: "",
                        specId = spec.specId ?: 0,
                        parentSpecId = spec.parentSpecId ?: 0
                    )
                )
            }
            // A negative costPrice is passed as null. An SKU with no prices or specs gets null for
            // those lists rather than empty ones.
            goodsSkuInfoList.add(
                GoodsSkuInfo(
                    sku.thumbUrl ?: "",
                    arrayListOf<Long>(),
                    0L,
                    sku.skuId ?: 0L,
                    0L,
                    goodsSkuPriceInfoList.run { if (isEmpty()) null else this },
                    0,
                    wsInfo.momentsId ?: "",
                    skuSpecInfoList.run { if (isEmpty()) null else this },
                    sku.quantityDelta,
                    sku.quantityType,
                    0L,
                    "",
                    0,
                    if (sku.costPrice < 0) null else sku.costPrice,
                    sku.groupPrice
                )
            )
        }
        // Price ranges of type -1 go to separate fields from the other price types
        goodSInfoList.add(
            MomentGoodsInfo(
                goodsResource?.goodsId ?: 0L,
                goodsResource?.parentGoodsId ?: 0L,
                0L,
                quantityType,
                if (quantityType == -1 || minPay == Long.MAX_VALUE) 0L else minPay,
                "",
                if (quantityType == -1 || maxPay == Long.MIN_VALUE) 0L else maxPay,
                "",
                if (quantityType != -1 || minPay == Long.MAX_VALUE) 0L else minPay,
                if (quantityType != -1 || maxPay == Long.MIN_VALUE) 0L else maxPay,
                0,
                wsInfo.goodsResource?.goodsName ?: "",
                wsInfo.goodsResource?.goodsExternalId ?: "",
                null,
                goodsSkuInfoList,
                wsInfo.goodsResource?.templateId ?: "",
                wsInfo.goodsResource?.templateName ?: ""
            )
        )

        // A remark without a visibleGroup defaults to visibility type 1 with no groups.
        val remarkList = arrayListOf<MomentRemarkInfo>()
        wsInfo.remarkList?.onEach { remark ->
            val content = remark.remarkText ?: ""

            remarkList.add(
                MomentRemarkInfo(
                    elementId = "",
                    text = content,
                    color = "",
                    visibility = MomentVisibilityInfo(
                        type = remark.visibleGroup?.visibleType
                            ?: 1,
                        name = "",
                        groups = buildVisibleGroups(
                            visibleGroupList = remark.visibleGroup?.visibleGroupList,
                            visibleGroupNames = remark.visibleGroup?.visibleGroupNames
                        )
                    )
                )
            )
        }
        // configList and activity are both built from activityConfigList. The second keeps only
        // marketType, with marketName left null.
        val configList = arrayListOf<ActivityConfigInfo>()
        wsInfo.activityConfigList?.onEach { config ->
            val marketType = config.marketType
            val groupNum = config.groupNum
            val autoGroup = config.isAutoGroup
            configList.add(
                ActivityConfigInfo(
                    marketType = marketType,
                    groupNum = groupNum,
                    isAutoGroup = autoGroup
                )
            )
        }

        val activity = arrayListOf<ActivityInfo>()
        wsInfo.activityConfigList?.onEach { config ->
            val marketType = config.marketType
            activity.add(
                ActivityInfo(
                    marketType = marketType,
                    marketName = null
                )
            )
        }

        // A missing desc becomes an empty content string, so momentDescInfo is never null.
        val momentDescInfo = wsInfo.run {
            MomentDescInfo(elementId = "", content = desc ?: "")
        }
        // Unlike the other lists, configList and activity are passed even when empty, while
        // resources, labels, goods and remarks become null when empty.
        return MomentContentInfo(
            wsInfo.parentUserNo ?: "",
            wsInfo.momentsId ?: "",
            "",
            wsInfo.parentMomentsId ?: "",
            null,
            wsInfo.createTime,
            false,
            null,
            null,
            momentDescInfo,
            resourceList.run { if (isEmpty()) null else this },
            labelList.run { if (isEmpty()) null else this },
            goodSInfoList.run { if (isEmpty()) null else this },
            remarkList.run { if (isEmpty()) null else this },
            MomentVisibilityInfo(
                type = wsInfo.visibleGroup?.visibleType ?: 1,
                name = "",
                groups = buildVisibleGroups(
                    visibleGroupList = wsInfo.visibleGroup?.visibleGroupList,
                    visibleGroupNames = wsInfo.visibleGroup?.visibleGroupNames
                )
            ),
            configList,
            activity
        )
    }

    /**
     * Pairs group ids with names by position. Ids beyond the length of the name list are dropped.
     * Example: ids [a, b, c] with names [x, y] give (a, x) and (b, y). With null names, no pairs
     * are made.
     */
    private fun buildVisibleGroups(
        visibleGroupList: List<String>?,
        visibleGroupNames: List<String>?
    ): List<MomentVisibleGroup>? {
        val visibleGroups = arrayListOf<MomentVisibleGroup>()
        visibleGroupList?.forEachIndexed { index, groupId ->
            if (index < (visibleGroupNames?.size ?: 0)) {
                visibleGroups.add(
                    MomentVisibleGroup(
                        groupId = groupId,
                        groupName = visibleGroupNames?.get(index) ?: ""
                    )
                )
            }
        }
        // Returns null rather than an empty list when nothing was paired, including when either
        // input is null.
        return visibleGroups.run { if (isEmpty()) null else this }
    }

    /**
     * The LifecycleReceiver is bound to this activity's lifecycle and wrapped in
     * WeakMainResultReceiver before it is put into the route bundle.
     */
    private fun createResultReceiver(): ResultReceiver {
        val receiver = object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Only result code 3 with a bundle starts a share. The casts below throw if a key
                // is missing or holds another type, except the share channel, which the publish
                // page hands back only where it offers a choice of one.
                if (resultCode == 3 && resultData != null) {
                    val actionItem = resultData.get("KEY_SHARE_TYPE_INFO") as ActionItem? ?: ActionItem()
                    // For share types other than 61 and 101, setting the flag lets the next
                    // onResume pass, so returning from the share does not close this page at once.
                    if (actionItem.shareType != 61 && actionItem.shareType != 101) {
                        resumeGuard.set(true)
                    }
                    val shareManager = ShareManager.getInstance(this@MiddleBlankPageActivity)
                    val momentContentInfo =
                        resultData.get("KEY_SHARE_MOMENT_CONTENT_INFO") as MomentContentInfo
                    val picsChosen =
                        resultData.get("KEY_SHARE_PICS_CHOSEN") as ArrayList<PicItem>
                    // Only share type 60 gets a callback. It finishes this activity when the
                    // callback reports index 2, and the isFinishing check avoids a second finish.
                    // Other types pass null, leaving closing to onResume.
                    val shareResult =
                        if (actionItem.shareType != 60) null else IndexedConsumer<String?> { index, _ ->
                            if (index == 2 && !this@MiddleBlankPageActivity.isFinishing) {
                                this@MiddleBlankPageActivity.finish()
                            }

                        }
                    shareManager.shareMoment(
                        momentContentInfo,
                        actionItem,
                        picsChosen,
                        shareResult
                    )
                    PLog.i(TAG, "start share :  ${actionItem.shareType}")
                }
            }
        }
        return WeakMainResultReceiver(receiver)
    }
}

/**
 * Log tag shared by onCreate, onResume and the share receiver in this file.
 */
private const val TAG = "MiddleBlankPageActivity"
