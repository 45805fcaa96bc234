/*
 * Shows moment images full screen in a ViewPager2. Each loaded moment is flattened into pages: one
 * per image, or in sku mode a cover page plus one per sku. onViewCreated reads the arguments,
 * binds the views, builds the pages through initViewPager and finally registers with EventBus;
 * MomentListHolder events then replace the pager content with a rebuilt list. On each page change
 * the selected segment, the index text and the bottom buttons are refreshed to that page's moment,
 * and code 7 is sent once ten pages remain. Actions and teardown are reported as result codes
 * through the callback receiver; onDestroy sends the last index and moment id.
 */
package com.valdanor.kuaituantuan.talvivex

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import bigimage.ImageLoaderHolder
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import app.info.LoginSession
import me.ele.lancet.base.annotations.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.callback.ShareService
import app.thread.HandlerManager
import com.github.piasy.biv.loader.glide.GlideImageLoader
import imagekit.LeakFixer

@Route("feeds_flow_image_viewer")
class TalviVexImageViewerFragment : BaseFragment(), DecorableView {

    /**
     * Assigned only in onCreateViewTwin; later used to finish the activity and for Glide, share
     * and save calls.
     */
    private lateinit var mActivity: Activity

    /**
     * Copied in onViewCreated from the shared FeedsPageLoadedMomentsInfo list; initViewPager adds
     * the opened moment when the copy is empty.
     */
    private var allMoments = arrayListOf<MomentInfo>()
    /**
     * Flat page list given to the adapter at creation, so pager positions index straight into it,
     * as the single-image download does with allItems[currentItem].
     */
    private val allItems = arrayListOf<MomentSegment>()

    private var isSkuMode: Boolean = false
    /**
     * Starts as the image index from the arguments, then follows the selected pager position;
     * onDestroy sends it with code 4.
     */
    private var index = 0

    private lateinit var topArea: View
    private lateinit var bottomArea: View

    private lateinit var mViewPager: ViewPager2
    private lateinit var mAdapter: ImageViewerPagerAdapter

    private lateinit var goodsDescView: TextView
    private lateinit var skuDescView: TextView

    /**
     * Set only by onPageSelected. Until then it is null, and onDestroy then sends a null moment id
     * with code 8.
     */
    private var info: MomentSegment? = null
    /**
     * Read from the "callback" argument. Every send uses a safe call, so results are dropped when
     * it is absent.
     */
    var callback: ResultReceiver? = null

    @Inject
    lateinit var shareService: ShareService

    private lateinit var editBtn: View
    private lateinit var editBtnTv: TextView
    private lateinit var mIndexTv:TextView

    private lateinit var menuBtn: View
    private lateinit var shareBtn:View
    private lateinit var downloadBtn:View

    private lateinit var purchaseBtn: View
    /**
     * Both purchase windows stay null until a moment first needs them; they are then reused.
     */
    private var buyWin: PurchaseWindow? = null
    private var groupBuyWin: GroupPurchaseWindow? = null
    /**
     * tryRefreshViewPager sends code 7 when exactly this many pages remain from the selected
     * position.
     */
    private val preloadOffsetCount = 10
    /**
     * Set to the page count after each build in initViewPager and onRecvMoments.
     */
    private var preloadSize = preloadOffsetCount

    /**
     * Internal so that MomentActionCallback can call it through the fragment.
     */
    internal val viewModel: TalviVexDetailViewModel by viewModels()

    companion object {
        const val TAG = "TalviVexImageViewerFragment"
    }

    init {
        TalviVexImageViewerHelper.initImageViewerFragment(this)
    }

    /**
     * Returns (image url, description) pairs, one per page. In sku mode only the first goods
     * entry's skus count. The cover is the first resource's url when its type is 0, otherwise its
     * cover field. One sku gives a single page using its thumb (when not blank) and its spec names
     * joined by commas. Otherwise a cover page with an empty description comes first, then one
     * page per sku, falling back to the cover when the thumb is blank: 3 skus give 4 pages, and no
     * skus give only the cover page. Outside sku mode, each resource url gets the moment's
     * description text.
     */
    private fun getDataList(info: MomentInfo): List<Pair<String, String>> {
        if (isSkuMode) {
            val skuList = info.contentInfo?.goods?.get(0)?.skuList ?: emptyList()
            var cover = info.contentInfo?.resources?.get(0)?.let {
                if (it.type == 0) it.url else it.cover
            } ?: ""
            if (skuList.size == 1) {
                val thumb = skuList[0].thumb
                if (!thumb.isBlank()) {
                    cover = thumb
                }
                val desc = skuList[0].specList?.joinToString(",") { it.name } ?: ""
                return listOf(Pair(cover, desc))
            } else {
                // The cover comes first, followed by one page per sku
                val list = mutableListOf<Pair<String, String>>()
                list.add(Pair(cover, ""))
                skuList.forEach {
                    val thumb = it.thumb
                    var url = if (thumb.isBlank()) cover else thumb
                    val desc = it.specList?.joinToString(",") { it.name } ?: ""
                    list.add(Pair(url, desc))
                }
                return list
            }
        } else {
            val list = info.contentInfo?.resources ?: emptyList()
            return list.map {
                val url = it.url
                val content = info.contentInfo?.momentDescInfo?.content ?: ""
                Pair(url, content)
            }
        }
    }

    /**
     * Creates the window once and reuses it, so the moment set by refreshPurchaseBtn is the one a
     * later click shows; PurchaseWindow below works the same way.
     */
    private fun getOrCreateGroupBuyWin(): GroupPurchaseWindow {
        return groupBuyWin ?: GroupPurchaseWindow(requireActivity()).also {
            groupBuyWin = it
        }
    }

    private fun getOrCreatePurchaseWindow(): PurchaseWindow {
        return buyWin ?: PurchaseWindow(requireActivity()).also {
            buyWin = it
        }
    }

    /**
     * Appends every moment's pages to allItems and picks the start page. For the moment whose id
     * matches the opened one, the start is the requested image index plus the pages added before
     * it: earlier moments with 3 and 2 pages and index 1 give position 6. If no id matches, the
     * raw index is used.
     */
    private fun initViewPager(
        info: MomentInfo,
        index: Int,
        isSkuMode: Boolean,
        allMoments: ArrayList<MomentInfo>
    ) {
        // The parameter is the allMoments field itself, so the field gains the opened moment here.
        if (allMoments.isEmpty()) {
            allMoments.add(info)
        }
        PLog.i(TAG, "initViewPager, allMoments.size:${allMoments.size}")
        val curMomentId = info.contentInfo?.momentId
        var curPos = index
        var momentId = ""
        allMoments.forEach {
            momentId = it.contentInfo?.momentId ?: ""
            val dataList = getDataList(it)
            val segSize = dataList.size

            // This uses the outer index; the forEachIndexed below shadows it with the page's
            // position inside its own moment.
            if (curMomentId == momentId) {
                curPos = index + allItems.size
            }

            dataList.forEachIndexed { index, item ->
                allItems.add(
                    MomentSegment(
                        item.first, item.second, momentId, index, segSize, it
                    )
                )
            }
        }

        preloadSize = allItems.size

        mAdapter =
            ImageViewerPagerAdapter(
                this,
                callback,
                info.contentInfo?.postUin ?: "",
                allItems
            )
        mViewPager.adapter = mAdapter
        mViewPager.setCurrentItem(curPos, false)
        // Keeps two pages on each side of the current one created.
        mViewPager.offscreenPageLimit = 2
        // Sku mode leaves the counter unset here. Otherwise it shows the requested image among the
        // opened moment's resources: index 1 of 4 gives "2/4".
        if (!isSkuMode) {
            mIndexTv.text = "${index + 1}/${info.contentInfo?.resources?.size}"
        }

        // Registered after the setCurrentItem jump above.
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                PLog.i(TAG, "onPageSelected, position:%s, total:%s", position, allItems.size)

                // Ignores positions outside allItems before indexing the adapter.
                if (position >= allItems.size || position < 0) return

                this@TalviVexImageViewerFragment.info = mAdapter.getItem(position)
                // Counts within the moment, not the whole pager: the third page of a five-page
                // moment reads "3/5".
                mIndexTv.text = "${(this@TalviVexImageViewerFragment.info?.subIndex ?: 0) + 1}/${this@TalviVexImageViewerFragment.info?.subSize ?: 0}"
                this@TalviVexImageViewerFragment.index = position
                this@TalviVexImageViewerFragment.info?.moment?.let {
                    refreshOperateBtn(it)
                }
                // Runs after the buttons are rebound, so code 7 goes out with the UI already
                // showing the new page.
                tryRefreshViewPager(position)
            }
        })
    }

    /**
     * Picks which purchase window a click opens: the group window when any activity entry has
     * marketType 1.
     */
    private fun isGroupGoods(moment: MomentInfo): Boolean {
        return moment.contentInfo?.activityInfoList?.any {
            it.marketType == 1
        } ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return TalviVexImageViewerHelper.createImageViewerView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.imageViewer, container, false)
        mActivity = requireActivity()
        setPageSn("85858")
        reportPageLoad()
        return root
    }

    /**
     * Called for the opened moment at setup and for the selected page's moment on each page
     * change. Each call replaces the click listeners, so they act on the moment on screen.
     */
    private fun refreshOperateBtn(info: MomentInfo) {
        refreshMenu(info)
        refreshPurchaseBtn(info)
        refreshDownloadBtn(info)
        refreshEditBtn(info)
        refreshShareBtn(info)
    }

    /**
     * Shown only when the poster is not the logged-in user and the first goods entry's first sku
     * has a non-empty price list. Both windows receive the moment, and the click chooses between
     * them.
     */
    private fun refreshPurchaseBtn(info: MomentInfo) {
        val show = info.contentInfo?.let { momentInfo ->
            momentInfo.postUin != LoginSession.getUin() && !momentInfo.goods?.get(0)?.skuList?.firstOrNull()?.priceList.isNullOrEmpty()
        } ?: false
        if (show) {
            purchaseBtn.visibility = View.VISIBLE
            getOrCreatePurchaseWindow().setMoment(info)
            getOrCreateGroupBuyWin().setMoment(info)
            purchaseBtn.setOnClickListener {
                if (isGroupGoods(info)) {
                    getOrCreateGroupBuyWin().show()
                } else {
                    getOrCreatePurchaseWindow().show()
                }
            }
        } else {
            purchaseBtn.visibility = View.GONE
        }
    }

    /**
     * Also sets the edit button's label. Own moments read as edit. Others read as transfer when
     * extraInfo.transferred is false, and as transferred otherwise, including when extraInfo is
     * missing. Share clicks flagged by ClickThrottle are dropped.
     */
    private fun refreshShareBtn(info: MomentInfo) {
        if (info.contentInfo?.postUin == LoginSession.getUin()) {
            editBtnTv.text = getString(R.string.operate_edit)
            shareBtn.visibility = View.VISIBLE
            shareBtn.setOnClickListener {
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                } else {
                    shareService.shareMomentPage(
                        mActivity, info.contentInfo, null, pageSn, pageID, null, 0,
                        null, null, null, null, null
                    )
                }
            }
        } else {
            editBtnTv.text = if (info.extraInfo?.transferred == false) {
                getString(R.string.operate_transfer)
            } else {
                getString(R.string.operate_transferred)
            }
            shareBtn.visibility = View.GONE
        }
    }

    /**
     * Sends code 7 when the selected position leaves exactly preloadOffsetCount pages, so with 25
     * pages it fires at position 15. The test is equality, so a jump straight past that position
     * sends nothing.
     */
    private fun tryRefreshViewPager(position: Int) {
        if (allMoments.isEmpty()) return
        val remains = allItems.size - position
        if (remains == preloadOffsetCount) {
            callback?.send(7, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this)
        val time = System.nanoTime()
        LeakFixer.fix(mActivity)
        PLog.w(TAG, "fixLeakCanary696: ${System.nanoTime() - time}")
        reportPageLeave()
        // Clears the shared list that onViewCreated copied into allMoments.
        FeedsPageLoadedMomentsInfo.instance.clearMoments()
        callback?.send(4, bundleOf(
            "KEY_IMAGE_INDEX" to index
        ))
        callback?.send(8, bundleOf(
            "moment_id" to info?.mId
        ))
        // Any exception from cancelAll is logged and ignored, so teardown still completes.
        try {
            ImageLoaderHolder.getLoader().cancelAll()
        }catch (e:Exception) {
            TalviVexImageViewerHelper.logError("Exception", "ignore exception", e)
        }
    }

    /**
     * Delivered on the main thread. Rebuilds the pages from the whole received list and replaces
     * the adapter's content rather than appending to it. The adapter's list is allItems itself, so
     * allItems holds the same pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMoments(momentList: MomentListHolder) {
        PLog.i(TAG, "onRecvMoments, moments.size:${momentList.moments.size}")
        val items = arrayListOf<MomentSegment>()
        items.clear()

        var momentId = ""
        // Flattens each moment the same way as initViewPager, but without locating a start page.
        momentList.moments.forEach {
            momentId = it.contentInfo?.momentId ?: ""
            val dataList = getDataList(it)
            val segSize = dataList.size

            dataList.forEachIndexed { index, item ->
                items.add(
                    MomentSegment(
                        item.first, item.second, momentId, index, segSize, it
                    )
                )
            }
        }

        PLog.i(TAG, "onRecvMoments, allItems.size:${items.size}")

        preloadSize = items.size

        mAdapter.replaceItems(items)
    }

    override fun onResume() {
        super.onResume()
        reportPageBack()
    }

    override fun useToolbar(): Boolean {
        return false
    }

    /**
     * All setup runs only when the arguments hold a moment; otherwise no view is bound and
     * EventBus is not registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { args ->
            var moment = args.getSerializable("KEY_MOMENT_INFO") as MomentInfo?
            moment?.let { inf ->
                allMoments.clear()
                allMoments.addAll(FeedsPageLoadedMomentsInfo.instance.moments)
                index = args.getInt("KEY_IMAGE_INDEX", 0)
                callback = args.getParcelable("callback")
                isSkuMode = args.getBoolean("KEY_IMAGE_VIEWER_SKU_MODE", false)
                val dataList = getDataList(inf)
                // A moment that yields no pages closes the activity before any view is bound or
                // EventBus is registered.
                if (dataList.isEmpty()) {
                    mActivity.finish()
                    return
                }
                ImageLoaderHolder.init(GlideImageLoader.with(AppContextHolder.getContext()))

                topArea = view.findViewById(R.id.top_wrap)
                bottomArea = view.findViewById(R.id.bottom_wrap)

                val finish = view.findViewById<ImageView>(R.id.image_menu)
                mIndexTv = view.findViewById(R.id.page_index)
                menuBtn = view.findViewById(R.id.menu_btn)
                goodsDescView = view.findViewById(R.id.post_desc)
                skuDescView = view.findViewById(R.id.sku_desc)


                purchaseBtn = view.findViewById(R.id.purchase_btn)
                downloadBtn = view.findViewById(R.id.download_btn)
                editBtn = view.findViewById(R.id.edit_btn)
                editBtnTv = view.findViewById(R.id.edit_btn_text)
                shareBtn = view.findViewById(R.id.share_btn)

                mViewPager = view.findViewById(R.id.pager)

                // Requires mViewPager and mIndexTv, which are bound above.
                initViewPager(inf, index, isSkuMode, allMoments)

                finish.setOnClickListener {
                    mActivity.finish()
                }


                // Buttons start bound to the opened moment; later page changes rebind them.
                refreshOperateBtn(inf)

                val avatarImg = view.findViewById<ImageView>(R.id.avatar)
                val avatarUrl = inf.userInfo?.avatar

                // Falls back to the album user's avatar when the user's own is null or empty. The
                // name and tags below fall back the same way.
                if (avatarUrl.isNullOrEmpty()) {
                    GlideUtils.with(mActivity)
                            .load(inf.albumUserInfo?.avatar)
                            .into(avatarImg)
                } else {
                    GlideUtils.with(mActivity)
                            .load(inf.userInfo?.avatar)
                            .into(avatarImg)
                }

                val name = view.findViewById<TextView>(R.id.name_tv)
                val userName = if (inf.userInfo?.name.isNullOrEmpty()) {
                    inf.albumUserInfo?.name
                } else {
                    inf.userInfo?.name
                }
                name.text = userName

                val userTags = if (inf.userInfo?.userTags.isNullOrEmpty()) {
                    inf.albumUserInfo?.userTags
                } else {
                    inf.userInfo?.userTags
                }
                // The map icon is shown only when some tag has type 100.
                val isUttag = userTags?.any { it.type == 100 } ?: false

                view.findViewById<ImageView>(R.id.map_iv).visibility = if (isUttag) View.VISIBLE else View.GONE

                // Sku mode hides the download, edit, close and menu controls and shows the sku
                // description instead.
                if (isSkuMode) {
                    skuDescView.visibility = View.VISIBLE
                    view.findViewById<View>(R.id.ll_download).visibility = View.GONE
                    view.findViewById<View>(R.id.ll_edit).visibility = View.GONE
                    finish.visibility = View.GONE
                    menuBtn.visibility = View.GONE
                }

                viewModel.momentInfo.observe(viewLifecycleOwner) {

                    if (it != null) {
                        moment = it
                    }
                }


                // Receives the result of queryTransMoment, started by the edit button. On success
                // it opens the detail page for the first returned moment's id and closes this
                // activity; a null result shows an error toast.
                viewModel.queryFeedsMoments.observe(viewLifecycleOwner) {

                    if (it != null) {
                        Router.build("moment_detail")
                                .with(bundleOf("moment_id" to it.moments?.get(0)?.contentInfo?.momentId))
                                .go(mActivity)
                        requireActivity().finish()
                    } else {
                        ToastUtils.showToastMessage("获取转存信息失败")
                    }
                }

                // Registered last, so onRecvMoments can only run once mAdapter exists, which
                // replaceItems needs.
                EventBus.getDefault().register(this)

            }
        }
    }

    override fun setDecorationVisibility(visibility: Int) {
        topArea.visibility = visibility
        bottomArea.visibility = visibility
    }

    override fun setDesc(desc: String) {
        if (isSkuMode) {
            skuDescView.text = desc
        } else {
            goodsDescView.text = desc
        }
    }

    /**
     * In sku mode a tap closes the activity. Otherwise the top area's current state decides, and
     * hiding uses INVISIBLE so both bars keep their layout space.
     */
    override fun toggleDecorationVisibility() {
        if (isSkuMode) {
            requireActivity().finish()
        } else {
            setDecorationVisibility(
                if (topArea.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            )
        }
    }

    /**
     * Item 0 saves the page currently shown. Item 1 saves every page url of this moment and copies
     * the moment text to the clipboard when present; the toast differs on whether there was text.
     */
    private fun refreshDownloadBtn(info: MomentInfo) {
            downloadBtn.setOnClickListener {
                val optionMenu = KttPopupMenu(it.context)
                optionMenu.addValueItem(0, resources.getString(R.string.btn_share_cancel))
                optionMenu.addValueItem(1, resources.getString(R.string.txt_download_all))
                optionMenu.setListener { menuItem ->
                    when (menuItem) {
                        //单张图片保存
                        0 -> {
                            val dialog = KttProgressDialog(it.context)
                            dialog.show()

                            // The url is read from the pager's current item when the menu item is
                            // picked, not from info.
                            ImageSaver
                                    .newBuilder(mActivity)
                                    .setRequestId(info.contentInfo?.momentId ?: "")
                                    .addUrl(allItems[mViewPager.currentItem].url)
                                    .setCallback {
                                        HandlerManager.getDispatcherHandler().post {
                                            dialog.dismiss()
                                        }
                                        ToastUtils.showToastMessage(
                                                resources.getString(
                                                        R.string.toast_download_image_finish
                                                )
                                        )
                                    }.start()
                        }

                        //全部保存
                        1 -> {
                            val dialog = KttProgressDialog(it.context)
                            dialog.show()
                            ImageSaver
                                    .newBuilder(it.context)
                                    .setRequestId(info.contentInfo?.momentId ?: "")
                                    .addUrls(getDataList(info).map { pair -> pair.first })
                                    .setCallback {
                                        HandlerManager.getDispatcherHandler().post {
                                            dialog.dismiss()
                                        }

                                        val content = info.contentInfo?.momentDescInfo?.content
                                        content?.let { text ->
                                            ClipboardUtils.copyToClipboard(
                                                    AppContextHolder.getContext(),
                                                    text
                                            )
                                        }

                                        ToastUtils.showToastMessage(
                                                AppContextHolder.getContext().getString(
                                                        if (content.isNullOrEmpty())
                                                            R.string.txt_save_success
                                                        else R.string.toast_save_finish
                                                )
                                        )
                                    }.start()
                        }

                        else -> {}
                    }
                }
                optionMenu.show()
            }

    }

    private fun refreshEditBtn(info: MomentInfo) {
        editBtn.setOnClickListener {
            // Another user's moment that is transferred or has no extra info is looked up instead of edited
            if (info.contentInfo?.postUin != LoginSession.getUin() && info.extraInfo?.transferred != false) {
                val momentId = info.contentInfo?.momentId ?: ""
                viewModel.queryTransMoment(momentId)
                return@setOnClickListener
            }

            // Reached for own moments, or for others' moments whose transferred flag is false.
            // Opens the publish page with the moment id and a receiver tied to this fragment's
            // lifecycle. Result 1 is passed on. Result 3 forwards its data, or sends code 1 when
            // there is none, and closes the activity. Result 6 calls setMomentSale(id, true),
            // sends 6 and closes after 500 ms.
            Bundle().run {
                putSerializable("moment_id", info.contentInfo?.momentId)
                putParcelable(
                        "callback",
                        WeakMainResultReceiver(
                                object : LifecycleReceiver(lifecycle) {
                                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                        when (resultCode) {
                                            1 -> {
                                                callback?.send(1, null)
                                            }
                                            3 -> {
                                                if (resultData != null) {
                                                    callback?.send(3, resultData)
                                                } else {
                                                    callback?.send(1, null)
                                                }
                                                requireActivity().finish()
                                            }
                                            6 -> {
                                                info.contentInfo?.momentId?.let { momentId ->
                                                    viewModel.setMomentSale(momentId, true)
                                                    callback?.send(
                                                            6,
                                                            bundleOf(
                                                                    "moment_id" to momentId
                                                            )
                                                    )
                                                }
                                                // Rechecks the activity when the delay ends, since
                                                // it may have gone or begun finishing in the
                                                // meantime.
                                                Handler(Looper.getMainLooper()).postDelayed({
                                                    val currentActivity = activity
                                                    if (currentActivity != null && !currentActivity.isFinishing) {
                                                        requireActivity().finish()
                                                    }
                                                }, 500)
                                            }
                                        }
                                    }
                                }))
                Router.build("publish_page")
                        .with(this)
                        .go(this@TalviVexImageViewerFragment)
            }
        }
    }

    /**
     * Each click passes the moment bound at the last refresh and a new MomentActionCallback on
     * this fragment to the option menu.
     */
    private fun refreshMenu(info: MomentInfo) {

        menuBtn.setOnClickListener {
            TalviVexCommon.showOptionMenu(mActivity, info, MomentActionCallback(this))
        }

    }


}
