/*
 * Shows a supplier home page for the user number passed in the fragment arguments. onCreate reads
 * "user_no", closes the page when it is missing, stores a KttPersonalPageReport in the arguments
 * and asks kttPersonalViewModel for the profile. onViewCreated observes that profile to fill the
 * header, and observes kttSupplierHomeViewModel to rebuild the activity list in mAdapter. The
 * header request and first-render timestamps are written to the report read back from the
 * arguments, and checkPhasesArray and fillPhasesArray add them to the base start-up phases. Every
 * share or jump action returns early when mUserNo is null or empty.
 */
package com.xm.kuaituantuan.groupbuy

import app.square.SquareActivityAdapter
import com.valdanor.kuaituantuan.data.service.KttSquareActivityInfo
import android.annotation.SuppressLint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.ShareImageApi
import com.google.android.material.appbar.AppBarLayout
import com.xm.kuaituantuan.groupbuy.model.KttPersonalPageReport
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttInfoDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.base.PageStartUpReport
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttPersonalInfo
import com.valdanor.kuaituantuan.data.service.ShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageReqInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.UserGroupBuyBinding
import user.UserInfo
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.callback.MiniProgramService
import app.callback.ShareService
import app.ui2.DisplayAdapter

/**
 * 供货商主页
 */
@Route("helpSellPageV2")
class KttSupplierHomePageFragment : BaseFragment() {
    private val kttPersonalViewModel: KttPersonalViewModel by viewModels()
    private val kttSupplierHomeViewModel: KttSupplierHomeViewModel by viewModels()
    private val mAdapter = SquareActivityAdapter()
    private lateinit var mBinding: UserGroupBuyBinding

    /**
     * Set once in onCreate from the "user_no" argument. Every action below needs it and does
     * nothing when it is null or empty.
     */
    private var mUserNo: String? = null
    /**
     * Read from "params_with_go_to_album_tag" in onCreate. It decides whether the header shows the
     * album button and reports its impression.
     */
    private var isShowAlbumTag = false

    /**
     * These lateinit fields must be assigned by the injector in init before any share or
     * mini-program action reads them, or that access throws.
     */
    @Inject
    lateinit var shareService: ShareService

    @Inject
    lateinit var miniProgramService: MiniProgramService

    init {
        KttSupplierHomePageFragmentInjector.inject(this)
    }

    companion object {
        const val TAG = "KttSupplierHomePageFragment"
    }

    override fun autoReportPageStartUp(): Boolean {
        return true
    }


    /**
     * Counts above 10 are rounded down to a multiple of ten and given a plus sign. For example, 57
     * becomes 50 and shows as "50+". 11 shows "10+", and 10 itself shows "10".
     */
    private fun getNumString(num: Long): String {
        return if (num > 10) {
            "${(num / 10) * 10}+"
        } else {
            num.toString()
        }
    }

    /**
     * 跳转小程序-个人主页
     */
    private fun go2KttMiniProgramPersonal() {
        reportElementClick(6732989)
        // Returns before calling the service when no user number is known. The click is still
        // reported because reportElementClick runs first.
        val nonNullNo = mUserNo ?: return
        if (TextUtils.isEmpty(nonNullNo)) return
        miniProgramService.openMiniProgram(
            UserInfo.getKttUserName(),
            "packageCenter/pages/captain/captain",
            mutableMapOf<String, String>().apply { put("user_no", nonNullNo) }
        )
    }

    private fun getPageReport(): KttPersonalPageReport? {
        // Returns the report that onCreate stored under this key. If the base class gave no
        // start-up report, this returns null and every timing write becomes a no-op.
        val rpt = arguments?.getParcelable<Parcelable>("page_start_up_report")
        return rpt as? KttPersonalPageReport
    }

    private fun initHeader(binding: UserGroupBuyBinding) {
        kttPersonalViewModel.personalInfo.observe(viewLifecycleOwner) { info ->
            if (info == null) return@observe
            getPageReport()?.headerReqEnd = SystemClock.elapsedRealtime()
            // Keeps the latest non-null profile in the field declared below initTitleBar.
            this.info = info
            binding.header.run {
                loadAvatar(info.avatar)
                loadCover(info.bg_url)
                val circleCount = info.follower_count ?: 0L
                val productCount = info.order_count ?: 0L
                // The badge is shown if the server sent either count. A missing count is then
                // shown as 0.
                setBadgeVisible(info.follower_count != null || info.order_count != null)
                setGroupInfo1(resources.getString(R.string.follower_count) + " " + getNumString(circleCount))
                setGroupInfo2(
                    resources.getString(R.string.order_count) + " " + getNumString(
                        productCount
                    )
                )

                setName(info.nick_name)
                val position = info.position
                setLocation(
                    if (position.isNullOrEmpty()) resources.getString(
                        R.string.default_location
                    ) else position
                )
                val introduction = info.introduction
                setGroupNote(
                    if (introduction.isNullOrEmpty()) resources.getString(
                        R.string.default_introduction
                    ) else introduction
                )
                setGoKttListener {
                    go2KttMiniProgramPersonal()
                }
                setGoCircleListener {
                    shareKttPersonalAlbum()
                }
                setGoShareListener {
                    shareKttPersonal2Wx()
                }
                // The album button is shown only when the argument flag is set, so its impression
                // is reported under the same condition.
                setActionButton(isShowAlbumTag) {
                    go2Album(info)
                }
                if (isShowAlbumTag) {
                    reportElementImpr(6732986)
                }

                binding.titleBar.setUserTitle(info.nick_name)

                // post defers the first-render timestamp until queued view work has run after this
                // observer returns. After that, tryReportPage from the base class gets a chance to
                // send the report.
                post {
                    getPageReport()?.headerFirstRender = SystemClock.elapsedRealtime()
                    tryReportPage()
                }
            }
        }
    }

    private var info: KttPersonalInfo? = null
    private fun initTitleBar(binding: UserGroupBuyBinding) {
        // The collapse distance in pixels is 140dp plus the status bar height.
        val endRange = DisplayAdapter.dpToPx(140f) + DisplayAdapter.getStatusBarHeight()
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            binding.refreshLayout.setEnableRefresh(verticalOffset >= 0)
            // The fraction grows with scroll distance. For example, with endRange 500px and offset
            // -250 it is 0.5. Scrolling past endRange gives values above 1.
            val per = abs(verticalOffset) / (endRange.toFloat())
            binding.titleBar.applyScrollAlpha(per)
        })
        binding.titleBar.setBackPress {
            // The base class's onBackPressed gets the first chance to handle back. The page
            // finishes only if it returns false.
            if (!this@KttSupplierHomePageFragment.onBackPressed()) {
                finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return KttSupplierHomePageFragmentInjector.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onViewCreated reads mBinding, so it must be inflated here before that callback runs.
        mBinding = UserGroupBuyBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun tryRefreshCurrPage() {
        Log.d(TAG, "start refresh")
    }

    private fun shareKttPersonal2Wx() {
        reportElementClick(6732991)
        val nonNullNo = mUserNo ?: return
        if (TextUtils.isEmpty(nonNullNo)) return
        // The mini-program path carries the user number as a query parameter. For example, user
        // "abc" gives "packageCenter/pages/captain/captain?user_no=abc".
        shareService.shareQueryImage(
            pageContext = requireContext(),
            key = "share",
            shareType = 0,
            shareScene = 30,
            customParamsMap = ArrayMap<String, String>().apply { put("ktt_user_no", nonNullNo) },
            miniObjectPath = Uri.parse("packageCenter/pages/captain/captain")
                .buildUpon()
                .appendQueryParameter("user_no", nonNullNo)
                .build().toString(),
            isKttMiniProgram = true
        )
    }

    private fun shareKttPersonalAlbum() {
        reportElementClick(6732990)
        val nonNullNo = mUserNo ?: return
        if (TextUtils.isEmpty(nonNullNo)) return

        // The progress dialog stays up while the share image is generated, and the coroutine
        // dismisses it on the main thread after awaitBody returns.
        KttProgressDialog(requireContext()).run {
            show()
            this@KttSupplierHomePageFragment.lifecycleScope.launch(Dispatchers.Main) {
                val response = RetrofitManager.getInstance().createService(ShareImageApi::class.java)
                    .generateShareImageByInfo(
                        ShareImageReq(
                            ArrayMap<String, ShareImageReqInfo>().apply {
                                put(
                                    "album",
                                    ShareImageReqInfo(
                                        shareScene = 1,
                                        shareType = 30,
                                        customParamsMap = ArrayMap<String, String>().apply {
                                            put("ktt_user_no", nonNullNo)
                                        }
                                    )
                                )
                            }
                        )
                    ).awaitBody()
                dismiss()
                // The image URL is looked up under "album", the same key used in the request. The
                // dialog opens only if a URL came back and the fragment still has an activity.
                response?.resultMap?.get("album")?.imageUrl?.let { imageUrl ->
                    activity?.let { act ->
                        KttPersonalPageAlbumDialog.show(act, imageUrl) {
                            // Saving runs on Dispatchers.Default, so startSync does not block the
                            // main thread.
                            this@KttSupplierHomePageFragment.lifecycleScope.launch(Dispatchers.Default) {
                                val img = ImageSaver.newBuilder(act).setRequestId("ktt")
                                    .addUrl(imageUrl)
                                img.startSync()
                                ToastUtils.showToastById(R.string.save_success)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            StatusBarUtils.setStatusBarColorAlpha(it, 0, 0)
        }

        val args = arguments
        val userNo = args?.getString("user_no")
        // Defaults to false when there are no arguments or the key is absent.
        isShowAlbumTag = args?.getBoolean("params_with_go_to_album_tag", false) ?: false

        mUserNo = userNo
        Log.i(TAG, "onCreate, userNo:$userNo")
        // Leaves before any report or request, so no load starts for an empty user number.
        if (userNo.isNullOrEmpty()) {
            finish()
            return
        }
        // Wraps the base start-up report so the header timings have somewhere to live. It is
        // stored in the arguments so getPageReport can find it later. Because let is inline, a
        // null arguments bundle would return from onCreate itself.
        getStartUpReport()?.let {
            (arguments ?: return).apply {
                putParcelable(
                    "page_start_up_report",
                    KttPersonalPageReport(it)
                )
            }
        }

        getPageReport()?.run {
            headerReqStart = SystemClock.elapsedRealtime()
        }

        // userNo is known non-empty here. The result arrives through personalInfo, which
        // initHeader observes.
        kttPersonalViewModel.captPersonalHomePageInfo(userNo)
        setPageSn("114684")
    }

    override fun onResume() {
        super.onResume()
        // Page load and back events are reported on every resume, and the leave event on every
        // stop.
        reportPageLoad()
        reportPageBack()
    }

    override fun onStop() {
        super.onStop()
        reportPageLeave()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initHeader(mBinding)
        mBinding.refreshLayout.setEnableLoadMore(false)
        initTitleBar(mBinding)

        mBinding.refreshLayout.setOnRefreshListener { tryRefreshCurrPage() }
        mBinding.recyclerView.adapter = mAdapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mBinding.recyclerView.addItemDecoration(SpacingItemDecoration())

        // Each non-null emission clears the adapter list and rebuilds it from the feeds. Null
        // feeds leave the list empty, null images are dropped, and notifyDataSetChanged rebinds
        // everything.
        kttSupplierHomeViewModel.canIxviLinLiveData.observe(viewLifecycleOwner) { resp ->
            if (resp != null) {
                Log.i(TAG, "activityFeeds.size:" + resp.activityFeeds?.size)
                mAdapter.items.clear()
                resp.activityFeeds?.mapTo(mAdapter.items) {
                    KttSquareActivityInfo(
                        createdTime = it.createdTime, activityNo = it.activityNo, visitCount = it.visitCount,
                        ownerUserNo = it.ownerUserNo, participateCount = it.participateCount, activityTitle = it.title,
                        goodsPicList = it.displayImageList?.filterNotNull(), activityStatus = it.activityStatus,
                        goodsMaxPrice = it.goodsMaxPrice, goodsMinPrice = it.goodsMinPrice
                    )
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        mBinding.contentBinding.countText.setOnClickListener {
            KttInfoDialog(requireContext(), R.layout.supplier_info_dialog).show()
        }
        // The query is issued after the observer above is registered, and it uses mUserNo from
        // onCreate.
        kttSupplierHomeViewModel.queryPersonalCanIxviLinActivityByRec(mUserNo)
        subscribe()
    }

    private fun subscribe() {
    }

    private fun go2Album(info: KttPersonalInfo) {
        Log.d(TAG, "album tag click ")
        // Rapid repeat clicks are dropped before the click is reported or the route opens.
        if (ClickThrottle.isRapidClick()) return
        reportElementClick(6732986)

        Router.build("album_main")
            .with("uin", info.mx_uin ?: "")
            .go(this)
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item, including the first, gets an 8dp gap above it and no other offset.
            outRect.set(0, DisplayAdapter.dpToPx(8f), 0, 0)
        }
    }

    /**
     * For this page's report, the three header timestamps must also be non-zero. Zero means the
     * phase has not been recorded yet.
     */
    override fun checkPhasesArray(rpt: PageStartUpReport?): Boolean {
        if (rpt is KttPersonalPageReport) {
            return (super.checkPhasesArray(rpt)
                    && rpt.headerReqStart != 0L && rpt.headerReqEnd != 0L
                    && rpt.headerFirstRender != 0L)
        }
        return super.checkPhasesArray(rpt)
    }

    /**
     * The order is the six base phases followed by header request start, header request end and
     * header first render. This matches the fields checked in checkPhasesArray.
     */
    override fun fillPhasesArray(rpt: PageStartUpReport?): List<Long> {
        if (rpt is KttPersonalPageReport) {
            return listOf(
                rpt.naviStart,
                rpt.naviEnd,
                rpt.renderStart,
                rpt.renderEnd,
                rpt.pageReady,
                rpt.componentCreated,
                rpt.headerReqStart,
                rpt.headerReqEnd,
                rpt.headerFirstRender,
            )
        }
        return super.fillPhasesArray(rpt)
    }
}
