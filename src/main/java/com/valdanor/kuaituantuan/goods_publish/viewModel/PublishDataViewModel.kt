/*
 * Holds the editable state of a goods publish screen as LiveData and changes it through price,
 * spec and put-top methods. loadPostInfo fills the LiveData from a PostInfo and keeps a deep copy
 * in postInfo as the untouched origin. findSkuItemInOrigin, deltaSkuList, applyRaisePrice and
 * defaultSpecQuantityDelta compare the edited skuList against that origin. Because loadPostInfo
 * reads mode, mode has to be set before it runs. The query methods run on IO coroutines and
 * publish results with postValue, while the edit methods call setValue and so must run on the main
 * thread.
 */
package com.valdanor.kuaituantuan.goods_publish.viewModel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import app.api2.ShopQueryApi
import app.api2.WatermarkApi
import app.fenveto.CostTemplateApi
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.MarketingConfigInfo
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.bean.PostSkuItem
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.data.bean.Remark
import com.valdanor.kuaituantuan.data.bean.SpecRule
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.data.service.CustomWatermarkReq
import com.valdanor.kuaituantuan.data.service.CustomWatermarkResp
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.goods_publish.bean.CostTemplateInfo
import com.valdanor.kuaituantuan.goods_publish.bean.SkuListEntity
import com.valdanor.kuaituantuan.raise_price.RaisePrice
import com.valdanor.kuaituantuan.raise_price.RaisePriceApi
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

class PublishDataViewModel : ViewModel() {

    private val TAG = "PublishDataViewModel"

    /**
     * Each service is created through RetrofitManager on first access only and is then reused for
     * the life of this ViewModel.
     */
    private val feedsServiceLazy = lazy {
        RetrofitManager.getInstance().createService(MomentApi::class.java)
    }

    private val personalServiceLazy = lazy {
        RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
    }

    private val raisePriceServiceLazy = lazy {
        RetrofitManager.getInstance().createService(RaisePriceApi::class.java)
    }

    private val templateServiceLazy = lazy {
        RetrofitManager.getInstance().createService(CostTemplateApi::class.java)
    }

    private val watermarkServiceLazy = lazy {
        RetrofitManager.getInstance().createService(WatermarkApi::class.java)
    }

    val feedsService: MomentApi
        get() = feedsServiceLazy.value

    val personalService: ShopQueryApi
        get() = personalServiceLazy.value

    val raisePriceService: RaisePriceApi
        get() = raisePriceServiceLazy.value

    val templateService: CostTemplateApi
        get() = templateServiceLazy.value

    val watermarkService: WatermarkApi
        get() = watermarkServiceLazy.value

    val loading = MutableLiveData<Boolean>()

    val momentContentInfo = MutableLiveData<MomentContentInfo>()

    val stepState = MutableLiveData<Int>()

    val desc: MutableLiveData<String> = MutableLiveData()

    val mediaList: MutableLiveData<List<MediaInfo>> = MutableLiveData()

    val labelList: MutableLiveData<List<Label>> = MutableLiveData()

    /**
     * Starts with visibleType 1, so a post whose PostInfo has no visibleGroup keeps this value.
     */
    val visibleGroup: MutableLiveData<VisibleGroup> = MutableLiveData(VisibleGroup(visibleType = 1))

    val goodsName: MutableLiveData<String> = MutableLiveData()

    val goodsExternalId: MutableLiveData<String> = MutableLiveData()

    val skuList: MutableLiveData<List<PostSkuItem>> = MutableLiveData()

    val remarkList: MutableLiveData<List<Remark>> = MutableLiveData()

    val marketingConfigList: MutableLiveData<List<MarketingConfigInfo>> = MutableLiveData()

    val raisePriceList: MutableLiveData<List<RaisePrice>> = MutableLiveData()

    val costTemplate: MutableLiveData<CostTemplateInfo> = MutableLiveData()

    val allLabelList: MutableLiveData<List<Label>> = MutableLiveData()

    /**
     * Non-zero only for a product without specs, where the first sku carries the stock change for
     * the whole product.
     */
    val singleSkuQuantityDelta: Long
        get() = when (isNoSpec) {
            true -> skuList.value?.firstOrNull()?.quantityDelta ?: 0L
            else -> 0L
        }

    /**
     * Reads the origin snapshot, not the edited list. It counts as a default spec when there is
     * exactly one sku whose spec list is null or holds a single "默认规格" entry; any other shape
     * gives 0.
     */
    val defaultSpecQuantityDelta: Long
        get() {
            return if (postInfo?.goodsResource?.skuList?.size == 1 &&
                (postInfo?.goodsResource?.skuList?.get(0)?.specList == null ||
                        (postInfo?.goodsResource?.skuList?.get(0)?.specList?.size == 1 &&
                                postInfo?.goodsResource?.skuList?.get(0)?.specList?.get(0)?.parentName == "默认规格"))
            ) {
                postInfo?.goodsResource?.skuList?.get(0)?.quantityDelta ?: 0
            } else {
                0
            }
        }

    /**
     * Multi-spec products always report 1. A product without specs reports its first sku's
     * quantityType, or 1 when there is no sku.
     */
    val quantityType: Int
        get() {
            if (!isNoSpec) {
                return 1
            }
            return skuList.value?.firstOrNull()?.quantityType
                ?: 1
        }

    /**
     * Outside mode 2, it turns each sku's absolute quantityDelta into a change from the origin sku
     * with the same spec names, e.g. an origin of 10 and an edited 15 give 5. A sku with no origin
     * match keeps its full value.
     */
    val deltaSkuList: List<PostSkuItem>?
        get() {
            val inputSkuList = skuList.value ?: return null
            if (isModeTwo) {
                return inputSkuList
            }
            val outSkuList = mutableListOf<PostSkuItem>()
            inputSkuList.forEach {
                val item = findSkuItemInOrigin(it)
                val outItem = it.deepCopy()
                if (item != null) {
                    // The subtraction writes into copies, so skuList keeps the absolute amounts
                    // and every read of this getter gives the same differences.
                    outItem.quantityDelta -= item.quantityDelta
                }
                outSkuList.add(outItem)
            }
            return outSkuList
        }

    /**
     * True when skuList is null or empty, or when the first sku's specList is null or empty,
     * because a null from the safe call also differs from false.
     */
    val isNoSpec: Boolean
        get() = (skuList.value?.firstOrNull()?.specList?.isNullOrEmpty() != false)

    /**
     * Also true when the product has exactly one sku with one spec whose parent name is "默认规格";
     * setDefaultSpec acts only in these cases.
     */
    val isSingleDefaultSpec: Boolean
        get() = if (skuList.value?.firstOrNull()?.specList.isNullOrEmpty()) {
            true
        } else {
            skuList.value?.firstOrNull()?.specList?.firstOrNull()?.parentName == "默认规格" && ((skuList.value?.size
                ?: 0) <= 1) && (skuList.value?.firstOrNull()?.specList?.size ?: 0) <= 1
        }

    var mode: Int = 0

    val isModeZero: Boolean
        get() = mode == 0

    val isModeTwo: Boolean
        get() = mode == 2
    val isModeOne: Boolean
        get() = mode == 1
    val isModeOneWithParent: Boolean
        get() {
            // Mode 1 counts as having a parent only when the loaded moment has a non-blank
            // parentMomentId.
            return (1 == mode) && !this.parentMomentId.isBlank()
        }

    val isModeFour: Boolean
        get() = mode == 4

    var postInfo: PostInfo? = null

    var putTop: Boolean? = null

    /**
     * Without marketing the put-top choice of the group-buy setting page no longer applies: it
     * goes back to the moment's own state.
     */
    fun syncPutTop() {
        putTop = momentContentInfo.value?.onTop
    }

    /**
     * An empty string stands for the case where no moment content has been loaded.
     */
    val postUin: String
        get() {
            return momentContentInfo.value?.postUin ?: ""
        }

    val parentMomentId: String
        get() {
            return momentContentInfo.value?.parentMomentId ?: ""
        }

    /**
     * Comes from the origin snapshot, so edits made through marketingConfigList do not show here.
     */
    val activityConfigs: List<MarketingConfigInfo>?
        get() {
            return postInfo?.activityConfigList
        }

    val isTrue: Boolean
        get() {
            return true
        }

    /**
     * Reads the keys that saveState writes; a missing mode falls back to 0, and momentContentInfo
     * is replaced only when a value was stored.
     */
    fun restoreState(savedInstanceState: Bundle) {
        mode = savedInstanceState.getInt("data_mode", 0)
        val id = savedInstanceState.getSerializable("KEY_MOMENT_CONTENT_INFO")
        if (id != null) {
            momentContentInfo.value = id as MomentContentInfo?
        }
        // A missing key reads as false, just as a null putTop is saved as false.
        putTop = savedInstanceState.getBoolean("data_put_top")
    }

    fun saveState(outState: Bundle) {
        outState.putInt("data_mode", mode)
        outState.putSerializable("KEY_MOMENT_CONTENT_INFO", momentContentInfo.value)
        outState.putBoolean("data_put_top", putTop ?: false)
    }

    /**
     * Sets loading around the call and leaves it on the IO dispatcher; putTop is assigned directly
     * on this worker thread.
     */
    fun queryOriginMomentInfo(id: String) = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        val momentInfo =
            feedsService.queryMomentDetailShop(GetMomentDetailReq(momentId = id)).awaitBody()
        // This list of default image URLs is used whenever remote config throws.
        var defImgList: List<String> =
            "https://images.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png".split(',')
        try {
            defImgList = RemoteConfig.getInstance()
                .getString(
                    "ktt_url_config.ktt_default_img_urls",
                    "https://images.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                ).split(',')
        } catch (e: Exception) {
            PLog.i("queryOriginMomentInfo", e.message ?: "")
        }
        // A single placeholder image counts as no resources
        if (momentInfo?.contentInfo?.resources?.size == 1 && defImgList.contains(
                momentInfo?.contentInfo?.resources?.get(0)?.url ?: ""
            )
        ) {
            momentInfo?.contentInfo?.resources = null
        }
        // An absent reply still posts an empty MomentContentInfo, so observers always receive a
        // value.
        momentContentInfo.postValue(momentInfo?.contentInfo ?: MomentContentInfo())
        putTop = momentInfo?.contentInfo?.onTop
        loading.postValue(false)
    }
    /**
     * The new price is computed from the origin price at the same sku and price index, so applying
     * it again does not compound. A missing origin entry counts as 0.
     */
    fun applyRaisePrice(priceType: Int, addPrice: RaisePrice) {
        skuList.value?.let { list ->
            list.forEachIndexed { outIndex, postSkuItem ->
                postSkuItem.priceList?.forEachIndexed { index, price ->
                    price.priceType = priceType
                    var priceAmount = postInfo?.goodsResource?.skuList?.getOrNull(outIndex)?.priceList?.getOrNull(index)?.priceAmount ?: 0L
                    // type 1 adds a fixed amount, any other type raises by a ratio in ten-thousandths
                    if (addPrice.type == 1) {
                        priceAmount += addPrice.price
                    } else {
                        val rawPriceAmount = BigDecimal.valueOf(priceAmount)
                        val fixedPriceAmount =
                            rawPriceAmount.multiply(BigDecimal.valueOf((1 + addPrice.price / 10000.0)))
                        priceAmount = when (addPrice.decimalType) {
                            0 -> fixedPriceAmount.toLong()
                            1 -> {
                                if ((fixedPriceAmount.toLong() % 100) >= 50) {
                                    fixedPriceAmount.toLong() - (fixedPriceAmount.toLong() % 100) + 100
                                } else {
                                    fixedPriceAmount.toLong() - (fixedPriceAmount.toLong() % 100)
                                }
                            }
                            else -> fixedPriceAmount.toLong() - (fixedPriceAmount.toLong() % 100)
                        }
                    }
                    price.priceAmount = priceAmount
                }
            }
            // Assigning the same list again notifies observers of the changes made in place.
            skuList.value = list
        }
    }

    fun loadPostInfo(postInfo: PostInfo) {
        // The copy is the origin that later comparisons use. The LiveData values take the passed
        // object's lists, so edits to them leave the copy unchanged.
        this.postInfo = postInfo.deepCopy()

        // Null fields are skipped, so the matching LiveData keeps whatever value it held before.
        postInfo.desc?.let {
            desc.value = it
        }
        postInfo.mediaList?.let {
            mediaList.value = it
        }
        postInfo.goodsResource?.goodsName?.let {
            goodsName.value = it
        }

        postInfo.goodsResource?.goodsExternalId?.let {
            goodsExternalId.value = it
        }
        postInfo.goodsResource?.skuList?.let {
            skuList.value = it
        }

        postInfo.goodsResource?.templateId?.let {
            // The template counts as owned when the post's parentUserNo equals the logged-in uin.
            costTemplate.value = CostTemplateInfo(
                postInfo.goodsResource?.templateName ?: "", it,
                isTemplateOwner = (postInfo.parentUserNo == LoginSession.getUin()),
                uin = postInfo.parentUserNo ?: ""
            )
        }

        // Mode 2 loads none of labels, visibility, remarks and marketing, while mode 4 loads
        // labels only.
        if (mode != 2) {
            postInfo.labelList?.let {
                labelList.value = it
            }
            if (mode != 4) {
                postInfo.visibleGroup?.let {
                    visibleGroup.value = it
                }
                postInfo.remarkList?.let {
                    remarkList.value = it
                }
                postInfo.activityConfigList?.let {
                    marketingConfigList.value = it
                }
            }
        }
    }

    /**
     * 调整价格
     */
    fun setAllPrices(priceType: Int, priceAmount: Long) {
        // Gives every price entry of every sku the same type and amount; skus with a null
        // priceList stay without prices.
        skuList.value?.let { list ->
            list.forEach { sku ->
                sku.priceList?.forEach { price ->
                    price.priceType = priceType
                    price.priceAmount = priceAmount
                }
            }
            skuList.value = list // 标记更改
        }
    }

    /**
     * 清空价格和成本
     */
    fun clearPrices() {
        // Works in place on each sku and does not reassign skuList.value.
        skuList.value?.forEach { sku ->
            sku.priceList = null
            sku.groupPrice = null
            sku.costPrice = 0
        }
    }

    /**
     * 切换价格类型
     */
    fun setPriceType(priceType: Int) {
        // Changes only the type and leaves each amount as it is.
        skuList.value?.let { list ->
            list.forEach { sku ->
                sku.priceList?.forEach { price ->
                    price.priceType = priceType
                }
            }
            skuList.value = list // 标记更改
        }
    }

    /**
     * Amounts of -1 and 0 are left out of the list.
     */
    val priceAmounts: List<Long>
        get() {
            val list = mutableListOf<Long>()
            skuList.value?.forEach {
                it.priceList?.forEach { price ->
                    if (price.priceAmount != -1L && price.priceAmount != 0L) {
                        list.add(price.priceAmount)
                    }
                }
            }
            return list
        }

    /**
     * Two skus match when their spec child names, joined with "/" and with null names read as
     * empty, are equal. The first matching origin sku wins, and null is returned before
     * loadPostInfo has run.
     */
    fun findSkuItemInOrigin(item: PostSkuItem): PostSkuItem? {
        val skuList = postInfo?.goodsResource?.skuList ?: return null
        skuList.forEach { outItem ->
            val itemSpec =
                item.specList?.joinToString("/") { it.childName ?: "" } ?: ""
            val originItemSpec =
                outItem.specList?.joinToString("/") { it.childName ?: "" } ?: ""
            if (itemSpec == originItemSpec) {
                return outItem
            }
        }
        return null
    }

    /**
     * Returns the type of the first price entry found across the skus in order, or 0 when no sku
     * has a price.
     */
    val firstPriceType: Int
        get() {
            skuList.value?.forEach {
                it.priceList?.forEach { price ->
                    return price.priceType
                }
            }
            return 0
        }

    val costPrices: List<Long>
        get() {
            val list = mutableListOf<Long>()
            skuList.value?.forEach {
                // Costs of -1 and 0 are left out, the same rule priceAmounts uses for prices.
                if (((it.costPrice != -1L) && (it.costPrice != 0L))) {
                    list.add(it.costPrice)
                }
            }
            return list
        }

    /**
     * For a product without specs it gives an empty entity; otherwise it gives deep copies, so
     * changes to the entity do not reach skuList.
     */
    val skuListEntity: SkuListEntity
        get() {
            return when {
                isNoSpec -> SkuListEntity()
                else -> {
                    val list = mutableListOf<PostSkuItem>()
                    skuList.value?.forEach {
                        list.add(it.deepCopy())
                    }
                    SkuListEntity(list)
                }
            }
        }

    /**
     * 设置单规格价格和成本
     */
    fun setPriceAndCost(priceType: Int, priceAmount: Long, costPrice: Long) {
        // A costPrice of -2 means "keep the current cost". When a new sku is created with -2, its
        // cost starts as -1.
        if (isNoSpec) {
            if (skuList.value.isNullOrEmpty()) {
                skuList.value = mutableListOf<PostSkuItem>().apply {
                    add(
                        PostSkuItem(
                            priceList = mutableListOf(Price(priceType, priceAmount)),
                            costPrice = if (costPrice == (-2).toLong()) -1 else costPrice
                        )
                    )
                }
            } else {
                // 更新 costPrice（即使是 0 也更新）
                if (costPrice != -2L) {
                    skuList.value?.get(0)?.costPrice = costPrice
                }

                // 更新 priceList
                skuList.value?.get(0)?.priceList = mutableListOf<Price>().apply {
                    add(Price(priceType, priceAmount))
                }
                // 触发通知
                skuList.value = skuList.value
            }
        } else {
            // Multi-spec products get the same single price on every sku, and their costs are left
            // unchanged.
            skuList.value?.forEach {
                it.priceList = mutableListOf<Price>().apply {
                    add(Price(priceType, priceAmount))
                }
            }
            skuList.value = skuList.value
        }
    }

    /**
     * 设置单规格/无规格商品默认规格
     */
    fun setDefaultSpec(defaultSpecStr: String?, delta: Long?) {
        // Does nothing unless the product has no spec or a single default spec.
        if (!isSingleDefaultSpec) {
            return
        }
        // An empty name removes the spec, so the product goes back to having no specs.
        if (TextUtils.isEmpty(defaultSpecStr)) {
            if (skuList.value.isNullOrEmpty()) {
                skuList.value = listOf(
                    PostSkuItem(
                        quantityType = if (delta != null) {
                            // A given delta sets quantityType 0 and that delta, while a null delta
                            // sets quantityType 1 with a delta of 0.
                            0
                        } else {
                            1
                        },
                        quantityDelta = delta ?: 0L
                    )
                )
            } else {
                skuList.value?.get(0)?.quantityType =
                    if (delta != null) {
                        0
                    } else {
                        1
                    }
                skuList.value?.get(0)?.quantityDelta = delta ?: 0L
            }
            skuList.value?.get(0)?.specList = null
        } else {
            // A non-empty name becomes the single spec with parent name "默认规格".
            val spec: List<SpecRule> =
                mutableListOf<SpecRule>().apply {
                    add(SpecRule(parentName = "默认规格", childName = defaultSpecStr))
                }
            if (skuList.value.isNullOrEmpty()) {
                skuList.value = listOf(
                    PostSkuItem(
                        quantityType = if (delta != null) {
                            0
                        } else {
                            1
                        },
                        quantityDelta = delta ?: 0L
                    ).apply {
                        specList = spec.toMutableList()
                    }
                )
            } else {
                skuList.value?.get(0)?.quantityType =
                    if (delta != null) {
                        0
                    } else {
                        1
                    }
                skuList.value?.get(0)?.quantityDelta = delta ?: 0L
                skuList.value?.firstOrNull()?.specList = spec.toMutableList()
            }
        }
    }

    fun setPutTopState() {
        // Takes the put-top value from the origin snapshot and not from the loaded moment, which
        // is the difference from syncPutTop.
        putTop = postInfo?.putTop
    }

    fun getAllLabels() = viewModelScope.launch(Dispatchers.IO) {
        val rsp = personalService.listLabels().awaitBody()
        // An empty or absent reply leaves the previous allLabelList untouched.
        if (!rsp?.labelList.isNullOrEmpty()) {
            allLabelList.postValue(rsp?.labelList ?: listOf())
        }
    }

    val watermark: MutableLiveData<CustomWatermarkResp> = MutableLiveData()

    /**
     * 查询自定义水印
     */
    fun queryMomentWatermark(id: String?) = viewModelScope.launch(Dispatchers.IO) {
        // A blank id posts an empty response and makes no network call.
        if (id.isNullOrBlank()) {
            watermark.postValue(CustomWatermarkResp())
            return@launch
        }
        watermark.postValue(
            watermarkService.queryWatermark(CustomWatermarkReq(id)).awaitBody()
                ?: CustomWatermarkResp()
        )
    }

    /**
     * 调价
     */
    fun queryRaisePrice() = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        // A null body leaves raisePriceList unchanged, but loading is still cleared.
        raisePriceService.queryRaisePriceInfo().awaitBody()?.run {
            raisePriceList.postValue(list ?: listOf())
        }
        loading.postValue(false)
    }

    fun queryTemplate() = viewModelScope.launch(Dispatchers.IO) {
        val request = templateService.queryDefaultTemplate().awaitBody()
        // The account's default template is marked as owned, with an empty uin. When there is no
        // template, an empty CostTemplateInfo is posted.
        if (request?.costTemplate != null) {
            costTemplate.postValue(
                CostTemplateInfo(request.costTemplate.name, request.costTemplate.id, true, "")
            )
        } else {
            costTemplate.postValue(CostTemplateInfo())
        }
    }
}
