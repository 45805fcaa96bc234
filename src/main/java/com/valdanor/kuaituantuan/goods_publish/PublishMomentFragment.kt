package com.valdanor.kuaituantuan.goods_publish

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.ShareService
import app.info.LoginSession
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.GoodsResource
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.bean.PostSkuItem
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.data.bean.SpecRule
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.data.service.MomentDescInfo
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo
import com.valdanor.kuaituantuan.goods_publish.ui.MultiSpecSettingFragment
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.ImageDragCallback
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.ImageListAdapter
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.InfoSetPanel
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.SettingListController
import com.valdanor.kuaituantuan.goods_publish.ui.widget.LoadingView
import com.valdanor.kuaituantuan.goods_publish.ui.widget.PriceInputDialog
import com.valdanor.kuaituantuan.goods_publish.viewModel.MomentsIdViewModel
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.goods_publish.viewModel.SubmitResultViewModel
import com.valdanor.kuaituantuan.picker.ImagePickerState
import com.valdanor.router.annotation.Route
import com.xm.ktt.share.model.PicItem
import event.EventHandler
import event.KeyValue
import event.ValueCallback2
import me.ele.lancet.base.annotations.Inject
import scene.store.SceneStore

/**
 * The publish page of a goods moment. Opened with picked media (IMAGE_LIST, VIDEO_LIST) for a new
 * moment, or with moment_id (and KEY_MOMENT_CONTENT_INFO) to edit an own moment (mode 1) or to
 * repost another seller's moment into the own album (mode 2). The caller's callback gets 3 with
 * the moment id and what to share once the moment is saved.
 */
@Route("publish_page")
class PublishMomentFragment : BaseFragment() {

    @Inject
    lateinit var shareService: ShareService

    @Inject
    lateinit var mKttCloudStorageApi: SceneStore

    lateinit var imageListAdapter: ImageListAdapter

    private lateinit var dataViewModel: PublishDataViewModel
    private lateinit var submitViewModel: SubmitResultViewModel
    private lateinit var momentsIdViewModel: MomentsIdViewModel
    private lateinit var descEdit: EditText
    private lateinit var settingList: SettingListController
    private lateinit var infoPanel: InfoSetPanel
    private var loadingView: LoadingView? = null
    private var callback: ResultReceiver? = null
    private var origin: MomentContentInfo? = null
    private var original = false

    init {
        PublishMomentFragmentInjector.injectMomentServices(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataViewModel = ViewModelProvider(requireActivity())[PublishDataViewModel::class.java]
        submitViewModel = ViewModelProvider(this)[SubmitResultViewModel::class.java]
        momentsIdViewModel = ViewModelProvider(this)[MomentsIdViewModel::class.java]
        callback = arguments?.getParcelable("callback")
        original = arguments?.getBoolean("KEY_ORIGINAL_IMAGE", false) ?: false
        if (savedInstanceState != null) {
            dataViewModel.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dataViewModel.saveState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return PublishMomentFragmentInjector.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        getToolbar().setTitle("发布商品")
        val view = inflater.inflate(FenveToLayouts.publishMomentPage, container, false)
        descEdit = view.findViewById(R.id.publish_desc)

        val images = arguments?.getStringArrayList("IMAGE_LIST").orEmpty()
            .map { MediaInfo(MediaInfo.TYPE_IMAGE, it) }
        val videos = arguments?.getStringArrayList("VIDEO_LIST").orEmpty()
            .map { MediaInfo(MediaInfo.TYPE_VIDEO, it) }
        imageListAdapter = ImageListAdapter(
            requireActivity(), images + videos,
            arguments?.getParcelable<ImagePickerState>("KEY_SELECTION_STATE"), submitViewModel
        )
        view.findViewById<RecyclerView>(R.id.publish_media_list).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = imageListAdapter
            ItemTouchHelper(ImageDragCallback(imageListAdapter)).attachToRecyclerView(this)
        }

        val momentId = arguments?.getString("moment_id").orEmpty()
        dataViewModel.mode = when {
            momentId.isEmpty() -> 0
            arguments?.getBoolean("IS_SHARE_STATUS", false) == true -> 2
            else -> 1
        }
        val events = EventHandler { event -> handleEvent(event) }
        settingList = SettingListController(view.findViewById(R.id.publish_setting_list), true, events)
        settingList.initList()
        infoPanel = InfoSetPanel(view.findViewById(R.id.publish_info_list), dataViewModel, events)
        view.findViewById<View>(R.id.submitBtn).setOnClickListener { submit() }

        observe()
        if (dataViewModel.mode != 1) {
            // A new moment and a repost both get a fresh moment id.
            momentsIdViewModel.getMomentsId()
        }
        if (momentId.isEmpty()) {
            init(null)
        } else {
            val given = arguments?.getSerializable("KEY_MOMENT_CONTENT_INFO") as MomentContentInfo?
            if (given != null) {
                dataViewModel.momentContentInfo.value = given
            } else {
                toggleLoading(true)
                dataViewModel.queryOriginMomentInfo(momentId)
            }
        }
        return view
    }

    private fun observe() {
        dataViewModel.momentContentInfo.observe(this, MomentContentHandler(this)::invoke)
        dataViewModel.skuList.observe(this) {
            settingList.updatePrice(dataViewModel.firstPriceType, dataViewModel.priceAmounts, dataViewModel.costPrices)
        }
        dataViewModel.visibleGroup.observe(this) { settingList.updateVisibleGroup(it) }
        submitViewModel.getLoading().observe(this) { toggleLoading(it == true) }
        submitViewModel.getMessageResult().observe(this) { (code, message) ->
            if (code == 0) {
                savePublishedPaths()
                ToastUtils.showToastMessage("发布成功")
                callback?.send(3, publishedResult())
                requireActivity().finish()
            } else {
                ToastUtils.showToastMessage(message.ifEmpty { "发布失败，请重试" })
            }
        }
    }

    fun toggleLoading(show: Boolean) {
        if (show) {
            val dialog = loadingView ?: LoadingView(requireContext()).also {
                it.message = "加载中"
                loadingView = it
            }
            if (!dialog.isShowing) dialog.show()
        } else {
            loadingView?.dismiss()
        }
    }

    fun setOrigin(info: MomentContentInfo?) {
        origin = info
    }

    /**
     * Fills the page from the moment being edited or reposted; null starts an empty page.
     */
    fun init(info: MomentContentInfo?) {
        if (info != null) {
            descEdit.setText(info.momentDescInfo?.content.orEmpty())
            val media = info.resources.orEmpty().map { MediaInfo(it.type, it.url, it.cover) }
            if (imageListAdapter.items.isEmpty()) imageListAdapter.addItems(media)
            val goods = info.goods?.firstOrNull()
            dataViewModel.goodsName.value = goods?.goodsName.orEmpty()
            dataViewModel.goodsExternalId.value = goods?.goodsExternalId.orEmpty()
            infoPanel.setProductName(goods?.goodsName.orEmpty())
            infoPanel.setItemCode(goods?.goodsExternalId.orEmpty())
            dataViewModel.skuList.value = goods?.skuList.orEmpty().map { sku ->
                PostSkuItem(
                    thumbUrl = sku.thumb,
                    priceList = sku.priceList?.map { Price(it.priceType, it.priceAmount) }?.toMutableList(),
                    specList = sku.specList?.map {
                        SpecRule(parentName = it.parentName, parentSpecId = it.parentSpecId, childName = it.name, specId = it.specId)
                    }?.toMutableList(),
                    quantityType = sku.quantityType,
                    quantityDelta = if (dataViewModel.isModeTwo) 0 else sku.quantity,
                    skuId = if (dataViewModel.isModeTwo) 0L else sku.skuId,
                    skuExternalId = sku.externalSkuId,
                    costPrice = sku.costPrice ?: -1L
                )
            }
            dataViewModel.labelList.value = info.labels.orEmpty().map { Label(it.labelId, it.content) }
            info.visibility?.let { v ->
                dataViewModel.visibleGroup.value = VisibleGroup(visibleType = v.type, visibleGroupList = v.groups?.map { it.groupId })
            }
        }
        infoPanel.show()
    }

    private fun handleEvent(event: KeyValue<Any>): Boolean {
        when (event.key) {
            "EVENT_SETTING_PRICE_CLICK", "EVENT_SETTING_ADD_PRICE" -> PriceInputDialog(
                requireContext(), ValueCallback2<List<Price>> { prices ->
                    val price = prices.firstOrNull() ?: return@ValueCallback2
                    val cost = prices.getOrNull(1)?.priceAmount ?: -2L
                    dataViewModel.setPriceAndCost(price.priceType, price.priceAmount, cost)
                }
            ).show()
            "EVENT_SETTING_GOODS_INFO_CLICK" -> infoPanel.toggleVisibility()
            "EVENT_SETTING_VISIBLE_GROUP" -> (event.value as? VisibleGroup)?.let { dataViewModel.visibleGroup.value = it }
            "EVENT_EDIT_SPEC_CLICK" -> requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.publish_sub_page, MultiSpecSettingFragment())
                .addToBackStack("multi_spec_setting")
                .commitAllowingStateLoss()
            else -> return false
        }
        return true
    }

    private fun submit() {
        val media = imageListAdapter.items.toList()
        val desc = descEdit.text.toString()
        if (media.isEmpty() && desc.isBlank()) {
            ToastUtils.showToastMessage("请添加图片或描述")
            return
        }
        val mode = dataViewModel.mode
        val momentsId = if (mode == 1) origin?.momentId
            else momentsIdViewModel.momentsId.value ?: momentsIdViewModel.retriedMomentsId.value
        if (momentsId.isNullOrEmpty()) {
            // The id of a new moment is fetched when the page opens; ask again and let the user retry.
            momentsIdViewModel.retryMomentsId()
            ToastUtils.showToastMessage("网络错误，请重试")
            return
        }
        val postInfo = PostInfo(
            desc = desc,
            goodsResource = GoodsResource(
                goodsName = infoPanel.getProductName(),
                // An edit sends each sku's change of stock, not the stock the page shows.
                skuList = if (mode == 1) dataViewModel.skuList.value?.map { sku ->
                    sku.deepCopy().apply { quantityDelta -= origin?.goods?.firstOrNull()?.skuList?.firstOrNull { it.skuId == skuId }?.quantity ?: 0L }
                } else dataViewModel.skuList.value,
                goodsExternalId = infoPanel.getItemCode(),
                templateId = infoPanel.getFreightTemplateId()
            ),
            labelList = dataViewModel.labelList.value,
            momentsId = momentsId,
            remarkList = infoPanel.getRemarks(),
            visibleGroup = dataViewModel.visibleGroup.value,
            parentUserNo = if (mode == 2) origin?.postUin else null,
            parentMomentsId = if (mode == 2) origin?.momentId else null,
            activityConfigList = dataViewModel.marketingConfigList.value,
            putTop = dataViewModel.putTop
        )
        dataViewModel.postInfo = postInfo
        PLog.i(TAG, "submit mode $mode moment $momentsId by ${LoginSession.getUin()}")
        submitViewModel.createPost(postInfo, media, original, false, mode)
    }

    /**
     * The result of a saved moment: its id, and what the callers share next, the moment as it was
     * posted and the page's pictures (no share channel: the page offers no choice of one).
     */
    private fun publishedResult(): Bundle {
        val post = dataViewModel.postInfo
        val content = MomentContentInfo(
            postUin = LoginSession.getUin(),
            momentId = post?.momentsId.orEmpty(),
            momentDescInfo = MomentDescInfo(content = post?.desc.orEmpty()),
            resources = post?.mediaList?.map { MomentResourceInfo(url = it.url, type = it.type, cover = it.coverUrl) },
            goods = post?.goodsResource?.goodsName?.takeIf { it.isNotEmpty() }?.let { listOf(MomentGoodsInfo(goodsName = it)) }
        )
        val pictures = imageListAdapter.items.mapTo(ArrayList()) { media ->
            PicItem().apply {
                if (media.url.startsWith("http")) uri = Uri.parse(media.url) else localPath = media.url
                picType = media.type
            }
        }
        return bundleOf(
            "moment_id" to post?.momentsId.orEmpty(),
            "KEY_SHARE_MOMENT_CONTENT_INFO" to content,
            "KEY_SHARE_PICS_CHOSEN" to pictures
        )
    }

    fun trySavePublishedFilePathList(items: List<MediaInfo>) {
        FileUtils2.savePublishedFileIds(items.map { it.url }.filter { !it.startsWith("http") })
    }

    companion object {
        private const val TAG = "PublishMomentFragment"
    }
}
