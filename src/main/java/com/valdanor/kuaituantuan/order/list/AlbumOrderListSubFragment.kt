/*
 * Shows one tab of an order list, filtered by one AlbumOrderStatusEnum, in a RecyclerView whose
 * adapter adds a single footer row after the orders. Search requests arrive through the
 * activity-scoped OrderListViewModel. Only requests whose albumStatusCode matches this tab reach
 * requestOrders, which either loads further pages or runs a fresh search on the fragment-scoped
 * AlbumOrderListViewModel. That view model's LiveData then drives the adapter, the empty view and
 * per-row insert, remove and change notifications. Row buttons call back into onActionClick, which
 * opens confirm dialogs, builds share cards, or routes to a web page and remembers the order so
 * onResume can refresh it.
 */
package com.valdanor.kuaituantuan.order.list

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.enums.OrderState
import com.valdanor.kuaituantuan.order.enums.OrderStateAction
import com.valdanor.kuaituantuan.order.model.GroupShareInfo
import com.valdanor.kuaituantuan.order.model.OrderResultType
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import com.valdanor.router.Router
import app.callback.ShareService
import app.log3.OrderStateViewHolder
import app.log3.OrderViewHolder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject

/**
 * Implements OrderViewHolder2.OnActionClickListener so each order row created by the inner adapter
 * reports its button taps here. Arguments must carry ORDER_LIST_TYPE and ORDER_STATUS, so build it
 * through newInstance.
 */
class AlbumOrderListSubFragment : BaseFragment(), OrderViewHolder2.OnActionClickListener {

    /**
     * Read from arguments in onCreateView. It filters which shared requests this tab accepts and
     * is passed to every view-model load. When it equals REFUND, it also turns refund mode on.
     */
    private lateinit var albumOrderStatus: AlbumOrderStatusEnum
    private lateinit var guideBarLayout: LinearLayout
    private lateinit var guideTv: TextView
    private lateinit var guideBtn: Button
    private lateinit var xlist: RecyclerView
    private lateinit var listAdapter: OrderListAdapter
    private lateinit var emptyView: View
    /**
     * Starts as LOAD and becomes SEARCH after any searchOrders call. showEmpty picks the search
     * empty image and text while it is SEARCH.
     */
    var orderResultType = OrderResultType.LOAD
    lateinit var albumOrderListViewModel: AlbumOrderListViewModel
    @Inject
    lateinit var shareService: ShareService
    /**
     * Set from arguments, then overwritten by each searchMore or searchOrders call. New order
     * holders, the footer state and goUrl read the current value.
     */
    lateinit var orderListType: OrderListType
    /**
     * Set true by the end-of-list scroll listener and false by searchOrders. While it is true, new
     * list data does not scroll back to the top, so paging keeps the user's position.
     */
    private var isLoadingMore = false
    private var isJumpToH5 = false
    /**
     * Optional receiver from arguments. This fragment sends code 7 whenever list data arrives and
     * code 8 when the list is scrolled to its end.
     */
    var callback: ResultReceiver? = null
    /**
     * Last accepted request. requestOrders compares each incoming request with it through
     * needsReload and copies the new values into it in place; the scroll listener reuses this same
     * object for paging.
     */
    private var mAlbumOrderListRequest =
        OrderSearchParams(OrderListType.SALES, null)

    /**
     * 跳转H5的订单，返回时在onResume中刷新
     */
    var goWebOrder: OrderSummaryEntity? = null
    private lateinit var shareViewModel: OrderListViewModel

    init {
        // Runs at construction, before arguments are read or any view exists.
        AlbumOrderListSubFragmentHelper.initFragment(this)
    }

    /**
     * Called from onCreateView after the views are found and albumOrderStatus is read, since the
     * observers and refund mode depend on both. Every observer uses viewLifecycleOwner, so a
     * recreated view registers fresh observers bound to the new view.
     */
    private fun initView() {
        albumOrderListViewModel =
            ViewModelProvider(this)[AlbumOrderListViewModel::class.java]
        shareViewModel = ViewModelProvider(requireActivity())[OrderListViewModel::class.java]
        // Passed to the adapter and on to each order row. Result code 2 with a GroupShareInfo
        // under "group_share_info" starts a group share; a null bundle is ignored.
        val eventCallback =
            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    when (resultCode) {
                        2 -> {
                            if (resultData != null) {
                                val groupShareInfo = resultData.get("group_share_info") as GroupShareInfo
                                shareGroupToWX(groupShareInfo)
                            }
                        }
                    }
                }
            })
        // A recreated view gets a new adapter, so the old adapter's timers are cancelled first. On
        // the first call the adapter is not yet initialized and this is skipped.
        if (::listAdapter.isInitialized) {
            listAdapter.releaseTimers()
        }
        listAdapter = OrderListAdapter(this, eventCallback)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        xlist.layoutManager = linearLayoutManager
        xlist.adapter = listAdapter
        // Only non-refund tabs fold single-order updates into the summary. The inner check reads
        // refundMode each time a value is delivered.
        if (albumOrderStatus.code != AlbumOrderStatusEnum.REFUND.code) {
            albumOrderListViewModel.orderItemLiveData.observe(viewLifecycleOwner) {
                if (!albumOrderListViewModel.refundMode) {
                    albumOrderListViewModel.updateOrderSummary(it)
                }
            }
        }
        albumOrderListViewModel.refundMode = (albumOrderStatus == AlbumOrderStatusEnum.REFUND)
        // A null list only takes the footer out of loading and leaves the rows as they are. A
        // non-empty list replaces all rows; an empty one shows the empty view. Example: a page
        // growing the list from 20 to 40 orders with isLoadingMore true keeps the scroll position,
        // while a new search with 0 results shows the empty view.
        albumOrderListViewModel.orderListLiveData.observe(viewLifecycleOwner) {
            callback?.send(7, null)
            if (it == null) {
                listAdapter.setLoading(false)
                return@observe
            }
            PLog.i(TAG, "orders.size : ${it.size}")
            if (it.isNotEmpty()) {
                showContent()
                listAdapter.setOrders(it)
                if (!isLoadingMore) {
                    xlist.scrollToPosition(0)
                }
            } else {
                listAdapter.setLoading(false)
                showEmpty()
            }
        }
        // Pairs of (kind, position): 1 inserts, -1 removes and 0 changes the row at that position,
        // and any other kind is ignored. Example: (-1, 3) removes the fourth row.
        albumOrderListViewModel.pageLiveData.observe(viewLifecycleOwner) {
            when (it.first) {
                1 -> {
                    listAdapter.notifyItemInserted(it.second)
                }
                -1 -> {
                    listAdapter.notifyItemRemoved(it.second)
                }
                0 -> {
                    listAdapter.notifyItemChanged(it.second)
                }
            }
        }
        // hasMore drives the footer: true keeps it loading, false lets it show its end state.
        albumOrderListViewModel.hasMoreLiveData.observe(viewLifecycleOwner) {
            listAdapter.setLoading(it)
        }
        // The request LiveData is shared by all tabs in the activity, so each tab drops null
        // requests and requests for another status.
        shareViewModel.getRequestData().observe(viewLifecycleOwner) { albumOrderListRequest ->
            PLog.i(TAG, "albumOrderListRequest:$albumOrderListRequest")
            if (albumOrderListRequest == null) return@observe
            if (albumOrderStatus.code != albumOrderListRequest.albumStatusCode) return@observe
            requestOrders(albumOrderListRequest)
        }

        // Starts with the list visible and the empty view hidden until data arrives.
        showContent()
    }

    /**
     * Does nothing unless needsReload reports a difference from the stored request; otherwise it
     * stores the request and dispatches it. A request flagged as refresh continues paging through
     * searchMore, and any other request runs a new search through searchOrders.
     */
    private fun requestOrders(
        albumOrderListRequest: OrderSearchParams
    ) {
        if (mAlbumOrderListRequest.needsReload(albumOrderListRequest)) {
            // The local name points at the same stored object, so copyFrom updates the field
            // itself.
            val mAlbumOrderListRequest = mAlbumOrderListRequest
            mAlbumOrderListRequest.copyFrom(albumOrderListRequest)
            if (albumOrderListRequest.isRefresh()) {
                searchMore(
                    albumOrderListRequest.getOrderListType(),
                    albumOrderListRequest.getKeyword(),
                    albumOrderListRequest.getKeywordType(),
                    albumOrderListRequest.getStartTime(),
                    albumOrderListRequest.getEndTime(),
                )
            } else {
                searchOrders(
                    albumOrderListRequest.getOrderListType(),
                    albumOrderListRequest.getKeyword(),
                    albumOrderListRequest.getKeywordType(),
                    albumOrderListRequest.getStartTime(),
                    albumOrderListRequest.getEndTime(),
                )
            }
        }
    }

    /**
     * Returns early if the view model is not ready or reports no more pages, so reaching the end
     * of a finished list makes no request. The list type is recorded only after loadMore is
     * called.
     */
    private fun searchMore(
        orderListType: OrderListType,
        keyword: String?,
        keywordType: Int?,
        startTime: String? = null,
        endTime: String? = null,
    ) {
        if (!::albumOrderListViewModel.isInitialized || !albumOrderListViewModel.hasMore) return
        albumOrderListViewModel.loadMore(
            orderListType,
            keyword,
            keywordType,
            startTime,
            endTime,
            albumOrderStatus,
        )
        this@AlbumOrderListSubFragment.orderListType = orderListType
    }

    /**
     * Resets isLoadingMore so the results scroll to the top, then marks the result type SEARCH so
     * an empty result shows the search empty state.
     */
    private fun searchOrders(
        orderListType: OrderListType,
        keyword: String?,
        keywordType: Int?,
        startTime: String? = null,
        endTime: String? = null,
    ) {
        if (!::albumOrderListViewModel.isInitialized) return
        isLoadingMore = false
        albumOrderListViewModel.search(
            orderListType,
            keyword,
            keywordType,
            startTime,
            endTime,
            albumOrderStatus,
        )
        orderResultType = OrderResultType.SEARCH
        this@AlbumOrderListSubFragment.orderListType = orderListType
    }

    /**
     * Positions 0 to orders.size-1 are orders and the last position is always the footer state
     * holder, so the footer appears even with no orders. Example: 5 orders give 6 items, with the
     * footer at position 5.
     */
    inner class OrderListAdapter(val fragment: BaseFragment, val callback: ResultReceiver?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var orders: MutableList<OrderSummaryEntity> = mutableListOf()
        /**
         * The same map is handed to every bound order holder, keyed by string. The adapter itself
         * only cancels and clears the timers.
         */
        private var countDownTimers: HashMap<String, CountDownTimer> = hashMapOf()
        /**
         * Starts true so the footer shows loading before the first result.
         */
        private var loading = true

        /**
         * This is called from onDestroy, and before a recreated view replaces this adapter, so that
         * timers stop with their rows.
         */
        fun releaseTimers() {
            for (order in countDownTimers.keys) {
                countDownTimers[order]?.cancel()
            }
            countDownTimers.clear()
        }

        fun setLoading(loading: Boolean) {
            this.loading = loading
            // Rebinds only the footer, whose position always equals orders.size.
            notifyItemChanged(orders.size)
        }

        /**
         * Replaces the whole list and cancels every row timer before a full rebind, so holders
         * start timers against the new data.
         */
        fun setOrders(orders: List<OrderSummaryEntity>) {
            this.orders.clear()
            this.orders.addAll(orders)
            for (order in countDownTimers.keys) {
                countDownTimers[order]?.cancel()
            }
            countDownTimers.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is OrderViewHolder2 -> {
                    holder.bind(orders[position], countDownTimers, callback)
                }

                is OrderStateViewHolder -> {
                    // The footer receives the negation, so loading true is passed as false.
                    holder.updateState(!loading, orderListType)
                }
            }
        }

        /**
         * Order holders get the current orderListType when created and report taps to the
         * enclosing fragment; every other view type becomes the footer.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                VIEW_TYPE_ORDER -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.order_item_layout, parent, false)
                    val viewHolder = OrderViewHolder2(fragment, itemView, orderListType)
                    viewHolder.setActionListener(this@AlbumOrderListSubFragment)
                    viewHolder
                }
                else -> OrderStateViewHolder(parent)
            }


        override fun getItemCount(): Int = orders.size + 1
        override fun getItemViewType(position: Int): Int =
            if (position == orders.size) VIEW_TYPE_STATE else VIEW_TYPE_ORDER
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(R.layout.album_order_list_fragment, container, false)
        // Both casts need the arguments set by newInstance; a missing value makes the non-null
        // cast throw.
        orderListType = arguments?.getSerializable(ORDER_LIST_TYPE) as OrderListType
        albumOrderStatus = arguments?.getSerializable(ORDER_STATUS) as AlbumOrderStatusEnum
        callback = arguments?.getParcelable(ORDER_ITEM_CALLBACK)
        guideBarLayout = root.findViewById(R.id.guide_bar_layout)
        guideTv = root.findViewById(R.id.guide_bar_tv)
        guideBtn = root.findViewById(R.id.guide_bar_btn)
        xlist = root.findViewById(R.id.order_list)
        emptyView = root.findViewById(R.id.empty_view)
        emptyView.findViewById<ImageView>(R.id.empty_image)
            .setImageResource(R.drawable.ic_empty_order)
        emptyView.findViewById<TextView>(R.id.empty_text)
            .text = "暂无${orderListType.desc}"
        initView()
        // Only SALES and PURCHASE set a page identifier; other list types set none.
        if (orderListType == OrderListType.SALES) {
            setPageSn("82456")
        } else if (orderListType == OrderListType.PURCHASE) {
            setPageSn("82458")
        }
        return root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // While dragging, the parent is asked not to intercept touches so the list keeps the
        // gesture; once idle, interception is allowed again.
        xlist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScrollDown = recyclerView.canScrollVertically(1)
                    // At the bottom, the listener marks paging, notifies the callback, and flags
                    // the stored request for refresh with this tab's status. requestOrders then
                    // routes it to searchMore.
                    if (!canScrollDown) {
                        PLog.i(TAG, "orderResultType : $orderResultType")
                        isLoadingMore = true
                        callback?.send(8, null)
                        mAlbumOrderListRequest.refreshWithStatus(albumOrderStatus.code)
                        requestOrders(mAlbumOrderListRequest)
                    }
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
            }
        })
    }

    override fun useToolbar(): Boolean = false

    companion object {
        private const val TAG = "AlbumOrderListSubFragment"
        private const val ORDER_LIST_TYPE = "ORDER_LIST_TYPE"
        private const val ORDER_STATUS = "ORDER_STATUS"
        private const val ORDER_ITEM_CALLBACK = "ORDER_ITEM_CALLBACK"

        /**
         * Type and status are stored as Serializable. The receiver is stored only when non-null,
         * so onCreateView reads it back as null otherwise.
         */
        fun newInstance(
            orderListType: OrderListType,
            albumOrderStatus: AlbumOrderStatusEnum,
            callback: ResultReceiver?,
        ): AlbumOrderListSubFragment =
            AlbumOrderListSubFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ORDER_LIST_TYPE, orderListType)
                    putSerializable(ORDER_STATUS, albumOrderStatus)
                    if (callback != null) {
                        putParcelable(ORDER_ITEM_CALLBACK, callback)
                    }
                }
            }

        /**
         * Order rows and the single trailing footer row.
         */
        private const val VIEW_TYPE_ORDER = 0
        private const val VIEW_TYPE_STATE = 1
    }


    /**
     * On confirm, the close runs in the view model's scope, so it is not tied to the view. The
     * dialog is handed to closeOrderAndNotify.
     */
    private fun closeOrder(orderSummary: OrderSummaryEntity) {
        val kttDialog = KttDialog(requireContext())
        kttDialog.setTitleText(getString(R.string.close_order_dialog_title))
        kttDialog.setPositiveButton(getString(R.string.close_order_confirm)) {
            albumOrderListViewModel.viewModelScope.launch {
                closeOrderAndNotify(
                    orderSummary, kttDialog,
                )
            }
        }
        kttDialog.show()
    }

    private fun markReceipt(orderSummary: OrderSummaryEntity) {

        val kttDialog = KttDialog(requireContext())
        val title = getString(
            R.string.mark_receipt_dialog_title,
            orderSummary.goodsList?.size,
            orderSummary.totalPrice,
        )
        val spannableString = SpannableStringBuilder(title)
        val highlightColor =
            ResourcesCompat.getColor(resources, R.color.text_highlight, null)
        // Colours the text from index 2 up to the first 件, and from 共计 up to 元. Both ranges rely
        // on the formatted title containing these characters in that order.
        spannableString.setSpan(
            ForegroundColorSpan(highlightColor),
            2,
            title.indexOf("件"),
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,
        )
        spannableString.setSpan(
            ForegroundColorSpan(highlightColor),
            title.indexOf("共计"),
            title.indexOf("元"),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
        )
        kttDialog.setTitleAndMessage(
            spannableString,
            getString(R.string.mark_receipt_dialog_message),
        )

        kttDialog.setPositiveButton(getString(R.string.mark_receipt_confirm)) {
            albumOrderListViewModel.viewModelScope.launch {
                // Calls the suspend overload that takes the dialog, not this function again.
                markReceipt(orderSummary, kttDialog)
            }
        }
        kttDialog.show()
    }

// 分享


    private suspend fun genShareCardImage(
        orderSummary: OrderSummaryEntity,
    ): ByteArray {
        // Renders the card on the IO dispatcher so the suspended caller does not block the main
        // thread.
        return withContext(Dispatchers.IO) {
            renderShareCardImage(orderSummary)
        }
    }

    private fun shareCard(action: OrderStateAction, orderSummary: OrderSummaryEntity) {
        // Refund orders use the buyer name. Sales orders use the user name plus the state text.
        // Other orders use the first goods name, cut to 10 characters when there is exactly one
        // item and to 8 otherwise. Example: a 14-character name becomes its first 10 in the
        // single-item case. A null goodsList takes the multi-item branch with a null name.
        val orderState = OrderState.fromCode(orderSummary.orderStatus)
        val title =
            if (orderSummary.refund) {
                String.format(
                    AppContextHolder.getContext().getString(R.string.refund_order_share_card_title),
                    orderSummary.buyerName,
                )
            } else if (orderListType == OrderListType.SALES) {
                String.format(
                    AppContextHolder.getContext().getString(R.string.sale_order_share_card_title),
                    orderSummary.userName,
                    orderState?.desc,
                )
            } else {
                if (orderSummary.goodsList != null && orderSummary.goodsList!!.size == 1) {
                    String.format(
                        AppContextHolder.getContext().getString(R.string.single_goods_share_card_title),
                        orderSummary.goodsList?.get(0)?.goodsName
                            ?.let { it.substring(0, kotlin.math.min(10, it.length)) },
                        orderState?.desc,
                    )
                } else {
                    String.format(
                        AppContextHolder.getContext().getString(R.string.multi_goods_share_card_title),
                        orderSummary.goodsList?.get(0)?.goodsName
                            ?.let { it.substring(0, kotlin.math.min(8, it.length)) },
                        orderState?.desc,
                    )
                }
            }
        val url = "/packageMain/pages/web/web"
        // The action's goUrl is percent-encoded as the src parameter of the fixed web path.
        val miniObjectPath =
            Uri.parse(url).buildUpon()
                .appendQueryParameter("src", action.goUrl(orderSummary, orderListType).toString())
                .build().toString()

        // A non-cancelable progress dialog covers rendering and is dismissed before the share
        // call.
        albumOrderListViewModel.viewModelScope.launch {
            val dialog = KttProgressDialog(requireContext())
            dialog.setCancelable(false)
            dialog.show()
            val imageData = genShareCardImage(orderSummary)
            dialog.dismiss()
            shareService.shareMiniProgramPath(
                context ?: AppContextHolder.getContext(),
                title,
                null,
                "",
                imageData,
                "",
                "",
                miniObjectPath,
                null,
                false,
            )
        }
    }

    private fun shareGroupToWX(groupShareInfo: GroupShareInfo) {
        // A null or empty title falls back to the default string. The path carries moments_id,
        // group_sn and from=app.
        var title = groupShareInfo.title
        if (TextUtils.isEmpty(title)) {
            title = requireContext().getString(R.string.group_share_default_title)
        }
        val miniObjectPath =
            Uri.parse("packageMain/pages/goodsDetail/goodsDetail").buildUpon()
                .appendQueryParameter("moments_id", groupShareInfo.momentsId)
                .appendQueryParameter("group_sn", groupShareInfo.orderGroupSn)
                .appendQueryParameter("from", "app")
                .build().toString()
        // The cover is inflated without a parent, filled on the main thread, then rendered to
        // bytes on IO. await ensures imageData is set before sharing.
        val coverView: View = LayoutInflater.from(context).inflate(R.layout.group_cover_layout, null)
        lifecycleScope.launch(Dispatchers.Main) {
            initCoverView(groupShareInfo, coverView)
            var imageData: ByteArray? = null
            val bitmapTask = async(Dispatchers.IO) {
                imageData = renderCoverThumbnail(coverView)
            }
            bitmapTask.await()
            shareService.shareMiniProgramPath(
                context ?: AppContextHolder.getContext(),
                title,
                null,
                "",
                imageData,
                "",
                "",
                miniObjectPath,
                null,
                false,
            )
        }
    }

    private suspend fun initCoverView(groupShareInfo: GroupShareInfo, coverView: View) {
        // Cover views are filled on the main thread even if the caller runs elsewhere.
        withContext(Dispatchers.Main) {
            renderCoverView(groupShareInfo, coverView)
        }
    }

    private fun goWeb(action: OrderStateAction, goWebOrder: OrderSummaryEntity) {
        // Only non-refund orders are remembered, so only they are refreshed when the user returns.
        if (!goWebOrder.refund) {
            this@AlbumOrderListSubFragment.goWebOrder = goWebOrder
        }
        val router = Router.build("web_page")
        router.with("url", action.goUrl(goWebOrder, orderListType).toString())
            .go(this)
        isJumpToH5 = true
    }

    private fun showContent() {
        xlist.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    private fun showEmpty() {
        xlist.visibility = View.GONE
        val emptyText = emptyView.findViewById<TextView>(R.id.empty_text)
        val emptyImage = emptyView.findViewById<ImageView>(R.id.empty_image)
        // SEARCH results get the search empty image and text; otherwise the list-type text from
        // onCreateView is restored.
        if (orderResultType == OrderResultType.SEARCH) {
            emptyImage?.setImageResource(R.drawable.ic_empty_order_search)
            emptyText?.text = "暂无搜索结果"
        } else {
            emptyImage?.setImageResource(R.drawable.ic_empty_order)
            emptyText?.text = "暂无${orderListType.desc}"
        }
        emptyView.visibility = View.VISIBLE
    }

    override fun onActionClick(action: OrderStateAction, orderSummary: OrderSummaryEntity) {
        // MARK_RECEIPT opens the receipt dialog. FORWARD and GO_COLLECT share a card. SELL_CLOSE
        // and PURCHASE_CLOSE open the close dialog. Every other action opens its web page.
        when (action) {
            OrderStateAction.MARK_RECEIPT -> {
                markReceipt(orderSummary)
            }

            OrderStateAction.FORWARD -> {
                shareCard(action, orderSummary)
            }

            OrderStateAction.GO_COLLECT -> {
                shareCard(action, orderSummary)
            }

            OrderStateAction.SELL_CLOSE -> {
                closeOrder(orderSummary)
            }

            OrderStateAction.PURCHASE_CLOSE -> {
                closeOrder(orderSummary)
            }

            else -> {
                goWeb(action, orderSummary)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any countdowns still running when the fragment is destroyed.
        listAdapter.releaseTimers()
    }

    override fun onPause() {
        super.onPause()
        PLog.i(TAG, "onPause : ${albumOrderStatus.desc}")
    }

    override fun onResume() {
        super.onResume()
        PLog.i(TAG, "onResume")
        // The first resume is skipped. After that, a remembered order is refreshed once in the
        // view model's scope and then cleared, and failures are only logged.
        if (!isFirstOnResume) {
            goWebOrder?.let {
                albumOrderListViewModel.viewModelScope.launch {
                    try {
                        albumOrderListViewModel.refreshOrderItemInfo(orderListType, it)
                    } catch (e: Exception) {
                        PLog.e(TAG, e)
                    }
                }
                goWebOrder = null
            }
        }
    }

}
