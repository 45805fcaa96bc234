package com.valdanor.kuaituantuan.order.list

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.IndexCallback
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.order.OrderDownloadCallback
import com.valdanor.kuaituantuan.order.OrderDownloadUtils
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.model.OrderNumEntity
import com.valdanor.kuaituantuan.order.view.OrderExportDialog
import com.valdanor.kuaituantuan.order.view.OrderFilterDateDialog
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import order.model.TicketResult
import scene.store.SceneStore
import java.text.SimpleDateFormat

/**
 * Album (non-KTT) sales or purchase orders: one page per AlbumOrderStatusEnum, a keyword or image
 * search, a time filter and, for sales, the export sheet. The pages load through the
 * activity-scoped OrderListViewModel, each acting on requests for its own status only.
 */
@Route("album_order_list")
class AlbumOrderListFragment : BaseFragment() {

    @Inject
    lateinit var mKttCloudStorageApi: SceneStore

    private val tabs = AlbumOrderStatusEnum.values()
    internal var orderListType = OrderListType.SALES
    internal var albumOrderStatus = AlbumOrderStatusEnum.ALL_ALBUM_ORDER

    internal var filterTimeType = FilterTimeType.ALL_TIME
    internal var startDate = 0L
    internal var endDate = 0L
    internal val format = SimpleDateFormat("yyyy-MM-dd")

    /**
     * The keyword and mode of the last search; mode 6 is a search by picture, whose keyword is the
     * uploaded picture's url.
     */
    internal var curKeyword = ""
    internal var curSearchMode: Int? = SEARCH_MODE_RECEIVER
    private var pickedSearchMode = SEARCH_MODE_RECEIVER

    internal var imageLocalPath = ""
    internal var isImageSearching = false

    internal lateinit var swipeRefreshLayout: SmartRefreshLayout
    internal lateinit var searchInput: EditText
    internal lateinit var searchImage: ImageView
    internal lateinit var dateTypeTv: TextView
    internal lateinit var customDateTypeTv: View
    private lateinit var searchModeTv: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    internal lateinit var orderBookViewModel: OrderBrookViewModel
    private lateinit var albumOrderViewModel: AlbumOrderViewModel
    private lateinit var orderListViewModel: OrderListViewModel

    /**
     * What to do with the sheet url once the export task is done: open it, or download it.
     */
    private var openExportOnline = false
    private var exportPollCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private val orderNums = HashMap<AlbumOrderStatusEnum, Int>()

    init {
        AlbumOrderListFragmentHelper.initFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A "type" query parameter wins over the argument. Unknown codes fall back to sales.
        val uri = activity?.intent?.data
        val typeCode = uri?.getQueryParameter("type")?.toIntOrNull() ?: arguments?.getInt("type")
        if (typeCode != null) {
            orderListType = OrderListType.fromCode(typeCode) ?: OrderListType.SALES
        }
        orderBookViewModel = ViewModelProvider(this)[OrderBrookViewModel::class.java]
        albumOrderViewModel = ViewModelProvider(this)[AlbumOrderViewModel::class.java]
        orderListViewModel = ViewModelProvider(requireActivity())[OrderListViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return AlbumOrderListFragmentHelper.createView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_album_order_list, container, false)
        toolbar.setTitle(orderListType.desc)
        swipeRefreshLayout = root.findViewById(R.id.album_order_refresh_layout)
        searchInput = root.findViewById(R.id.album_order_search_input)
        searchImage = root.findViewById(R.id.album_order_search_image)
        searchModeTv = root.findViewById(R.id.album_order_search_mode)
        dateTypeTv = root.findViewById(R.id.album_order_date_type)
        customDateTypeTv = root.findViewById(R.id.album_order_custom_date)
        tabLayout = root.findViewById(R.id.album_order_tabs)
        viewPager = root.findViewById(R.id.album_order_pager)

        val callback = WeakMainResultReceiver(OrderListResultReceiver(this, lifecycle))
        viewPager.adapter = AlbumOrderPagerAdapter(this, tabs, orderListType, callback)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitle(tabs[position])
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                albumOrderStatus = tabs[position]
                tabs[position].elsn?.let { reportElementClick(it) }
                refreshCurFragment()
            }
        })
        swipeRefreshLayout.setOnRefreshListener {
            refreshCurFragment()
            queryOrderNum()
        }

        searchModeTv.text = SEARCH_MODE_NAMES[pickedSearchMode - 1]
        searchModeTv.setOnClickListener { showSearchModeMenu() }
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@setOnEditorActionListener true
            }
            false
        }
        root.findViewById<View>(R.id.album_order_search_btn).setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            submitSearch()
        }
        searchImage.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            ImagePickerFactory.ofFragment(this)
                .withMaxSelectable(1)
                .withMediaType(MediaType.IMAGE)
                .withSelectionCallback(ImagePickCallback(this))
                .requestPermissionAndStart()
        }
        root.findViewById<View>(R.id.album_order_date_filter).setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            OrderFilterDateDialog(requireActivity(), filterTimeType, startDate, endDate)
                .setOnConfirmListener(FilterTimeCallback(this))
                .show()
        }
        val exportView = root.findViewById<View>(R.id.album_order_export)
        // Only sales orders can be turned into a delivery sheet.
        exportView.visibility = if (orderListType == OrderListType.SALES) View.VISIBLE else View.GONE
        exportView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            showExportDialog()
        }
        subscribe()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        queryOrderNum()
        if (orderListType == OrderListType.SALES) {
            setPageSn("82456")
        } else {
            setPageSn("82458")
        }
        reportPageLoad()
    }

    private fun subscribe() {
        albumOrderViewModel.getSalesOrderNum().observe(viewLifecycleOwner) { updateOrderNum(it) }
        albumOrderViewModel.getPurchaseOrderNum().observe(viewLifecycleOwner) { updateOrderNum(it) }
        orderBookViewModel.getErrorMessage().observe(viewLifecycleOwner) { OrderBookObserver(it) }
        orderBookViewModel.getTicket().observe(viewLifecycleOwner) { ticket ->
            exportPollCount = 0
            if (!TextUtils.isEmpty(ticket)) {
                orderBookViewModel.querySalesOrderExport(ticket)
            }
        }
        orderBookViewModel.getExportResult().observe(viewLifecycleOwner) { onExportResult(it) }
    }

    private fun tabTitle(status: AlbumOrderStatusEnum): String {
        val num = orderNums[status] ?: 0
        return if (num > 0) "${status.desc}($num)" else status.desc
    }

    private fun updateOrderNum(entity: OrderNumEntity?) {
        val status = entity?.albumOrderStatus ?: return
        orderNums[status] = entity.total ?: 0
        tabLayout.getTabAt(tabs.indexOf(status))?.text = tabTitle(status)
    }

    /**
     * Refreshes the counts of the to-pay and to-ship pages, the two that change when an order is
     * acted on.
     */
    internal fun queryOrderNum() {
        listOf(AlbumOrderStatusEnum.NOT_PAID, AlbumOrderStatusEnum.NOT_SHIPPED).forEach {
            if (orderListType == OrderListType.SALES) {
                albumOrderViewModel.querySalesOrderNum(it)
            } else {
                albumOrderViewModel.queryPurchaseOrderNum(it)
            }
        }
    }

    /**
     * Asks the page of the current status to search again with the current filters.
     */
    internal fun refreshCurFragment() {
        val params = OrderSearchParams(
            orderListType,
            albumOrderStatus.code,
            curKeyword,
            curSearchMode,
            if (startDate == 0L) "" else startDate.toString(),
            if (endDate == 0L) "" else endDate.toString()
        )
        params.loadMoreWithStatus(albumOrderStatus.code)
        orderListViewModel.postRequest(params)
    }

    private fun showSearchModeMenu() {
        val menu = KttPopupMenu(requireContext())
        menu.addTitles(SEARCH_MODE_NAMES)
        menu.setListener(IndexCallback { index ->
            pickedSearchMode = index + 1
            searchModeTv.text = SEARCH_MODE_NAMES[index]
        })
        menu.show()
    }

    private fun submitSearch() {
        hideSoftInputFromWindow()
        if (isImageSearching && imageLocalPath.isNotEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch {
                val url = albumOrderViewModel.uploadImage(imageLocalPath)
                if (url.isEmpty()) {
                    ToastUtils.showToastMessage("图片上传失败，请重试")
                    return@launch
                }
                curKeyword = url
                curSearchMode = SEARCH_MODE_IMAGE
                refreshCurFragment()
            }
            return
        }
        curKeyword = searchInput.text?.toString()?.trim() ?: ""
        curSearchMode = pickedSearchMode
        refreshCurFragment()
    }

    internal fun hideSoftInputFromWindow() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    private fun showExportDialog() {
        val dialog = OrderExportDialog(
            this,
            requireContext(),
            orderListType,
            albumOrderStatus,
            orderBookViewModel,
            curSearchMode ?: 0,
            curKeyword,
            filterTimeType,
            if (startDate == 0L) "" else format.format(startDate),
            if (endDate == 0L) "" else format.format(endDate)
        )
        dialog.setOnlineCallback { conditions, ignoreInvalid ->
            openExportOnline = true
            startExport(conditions, ignoreInvalid)
            dialog.dismiss()
        }
        dialog.setExportCallback { conditions, ignoreInvalid ->
            openExportOnline = false
            viewLifecycleOwner.lifecycleScope.launch {
                runBatchExport(this@AlbumOrderListFragment, conditions, ignoreInvalid, dialog)
            }
        }
        dialog.show()
    }

    /**
     * Same mapping as the download path in runBatchExport: 0 keeps the status, 1 the keyword and
     * 2 the time range of the current list.
     */
    private fun startExport(conditions: List<Int>, ignoreInvalid: Boolean) {
        val status = if (conditions.contains(0)) albumOrderStatus.code else 0
        val keyword = if (conditions.contains(1)) curKeyword else ""
        val mode = if (keyword.isEmpty()) 0 else curSearchMode
        val begin = if (conditions.contains(2) && startDate != 0L) startDate.toString() else ""
        val end = if (conditions.contains(2) && endDate != 0L) endDate.toString() else ""
        orderBookViewModel.querySalesOrderLink(
            if (status == 0) null else status, keyword, mode, begin, end, ignoreInvalid
        )
    }

    /**
     * A result without a url means the sheet is still being made: it is asked for again every two
     * seconds, at most 30 times.
     */
    private fun onExportResult(result: TicketResult?) {
        val url = result?.url
        if (!url.isNullOrEmpty()) {
            if (openExportOnline) {
                Router.build("web_page").with("url", url).go(this)
            } else {
                downloadSheet(url)
            }
            return
        }
        val ticket = result?.ticket
        if (ticket.isNullOrEmpty() || exportPollCount >= 30) {
            ToastUtils.showToastMessage("订单表格生成失败，请稍后重试")
            return
        }
        exportPollCount++
        handler.postDelayed({
            if (isAdded) orderBookViewModel.querySalesOrderExport(ticket)
        }, 2000)
    }

    private fun downloadSheet(url: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        val fileName = "order_${System.currentTimeMillis()}.xlsx"
        OrderDownloadUtils.downloadFile(url, dir, fileName, object : OrderDownloadCallback {
            override fun onError() {
                ToastUtils.showToastMessage("下载失败，请稍后重试")
            }

            override fun onSuccess() {
                PLog.i(TAG, "sheet saved to $dir/$fileName")
                ToastUtils.showToastMessage("已保存到 Download/$fileName")
            }
        })
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "AlbumOrderListFragment"
        private const val SEARCH_MODE_RECEIVER = 3
        private const val SEARCH_MODE_IMAGE = 6

        /**
         * Search modes 1 to 5, in code order.
         */
        private val SEARCH_MODE_NAMES = arrayOf("微信名", "发件人", "收件人", "单号", "商品")
    }
}
