/*
 * Shows one order-status tab as a paged list of group-buy orders, with filters for activity, date
 * range and remark type, and sub-tab buttons on the shipping and pick-up tabs. Every load goes
 * through requestOrders(OrderListRequest2), which copies the current filter fields onto a request,
 * drops it when it matches the last request sent, and otherwise asks the fragment's view model to
 * refresh or load more. LiveData observers registered in initView take the results: they fill the
 * adapter, switch between the list and the empty view, and report code 7 to the parent's
 * ResultReceiver. Row buttons report back through a ResultReceiver with code 10, and
 * onOrderItemAction turns each action into a dialog, a route or a view-model call. onViewCreated
 * must set the tab status and create the adapter before setupView sends the first request.
 */
package com.valdanor.kuaituantuan.order.list

import android.app.Dialog
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshFooter
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.bean.KttOrderLogistics
import com.valdanor.kuaituantuan.data.service.KttActivityItem
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import com.valdanor.kuaituantuan.order.enums.KttActivityType
import com.valdanor.kuaituantuan.order.enums.KttOrderOperateType
import com.valdanor.kuaituantuan.order.enums.KttOrderRemarkType
import com.valdanor.kuaituantuan.order.enums.KttOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.KttOrderSubTypeEnum
import com.valdanor.kuaituantuan.order.view.CancelGoodsDialog
import com.valdanor.kuaituantuan.order.view.CancelGoodsTipsDialog
import com.valdanor.kuaituantuan.order.view.CopyKttOrderDialog
import com.valdanor.kuaituantuan.order.view.GoodsInfoItem
import com.valdanor.kuaituantuan.order.view.KttModifyReceiverInfoDialog
import com.valdanor.kuaituantuan.order.view.ModifyRemarkDialog
import com.valdanor.kuaituantuan.order.view.OrderFilterDateDialog
import com.valdanor.kuaituantuan.order.view.SelfPickUpSiteDialog
import com.valdanor.kuaituantuan.user.UserSession
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import app.api2.ReceiverInfo
import app.info.KttAppInfo
import app.log3.OrderViewHolder
import com.valdanor.pinduoduo.basekit.util.ScreenUtil
import me.ele.lancet.base.annotations.Inject
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Build instances through newInstance, because onViewCreated casts the "ORDER_STATUS" argument to
 * a non-null enum and throws when it is missing.
 */
class KttOrderListSubFragment : BaseFragment() {
    /**
     * Parent's receiver, read from arguments in onViewCreated; finishRequest sends it code 7 after
     * every page or skipped request, and nothing is sent when newInstance was given null.
     */
    private var callback: ResultReceiver? = null
    /**
     * Date filter state: ALL_TIME with both bounds at 0 is the default that isInitFilter checks
     * and resetFilters restores, and requestOrders sends a bound of 0 as null.
     */
    var filterTimeType = FilterTimeType.ALL_TIME              // 全部时间
    var startDate: Long = 0
    var endDate: Long = 0
    /**
     * Nullable because the type dialog result is read with a nullable cast; that case falls back
     * to ALL_THE_ACTIVITY, and requestOrders sends the type's character or null.
     */
    var curKttActivityType: KttActivityType? = KttActivityType.ALL_THE_ACTIVITY
    /**
     * Specific activity picked in the type dialog; when set, its activityNo goes into the request
     * and its title replaces the type label.
     */
    var curKttActivityItem: KttActivityItem? = null
    var curRemarkType = KttOrderRemarkType.ALL_REMARK
    /**
     * Kept so that reopening the remark filter dismisses the previous popup first and an option
     * click can close the current one.
     */
    private var remarkPopupWindow: PopupWindow? = null

    /**
     * Sub-type passed to every view-model refresh and loadMore call; initSubFilterAndGuideLayout,
     * resetSubTab and the sub-tab clicks set it, and other tabs keep NO_SUB_TYPE.
     */
    private var orderSubTypeEnum = KttOrderSubTypeEnum.NO_SUB_TYPE
    /**
     * Last request actually sent. It is the template that refreshByFilter and loadMoreManually
     * copy and the baseline that requestOrders compares against, and onViewCreated sets its status
     * to the tab code.
     */
    private var mKttOrderListRequest = OrderListRequest2()
    /**
     * Set in onViewCreated from arguments; its code seeds every request and filters the shared
     * query events, so nothing may read it earlier.
     */
    private lateinit var curOrderTabStatus: KttOrderStatusEnum

    lateinit var dateFilterTv: DrawableSizeTextView
    private lateinit var typeFilterTv: DrawableSizeTextView
    private lateinit var remarkFilterTv: DrawableSizeTextView
    private lateinit var typeFilterLayout: View
    private lateinit var dateFilterLayout: View
    private lateinit var remarkFilterLayout: View
    /**
     * The four sub-tab buttons, in layout order; resetSubTab labels the first N of them from one
     * row of subTypeEnumList and hides the rest.
     */
    private lateinit var subBtnList: Array<TextView>
    private lateinit var xlist: RecyclerView

    private lateinit var listAdapter: OrderListAdapter
    private lateinit var emptyView: View
    private lateinit var swipeRefreshLayout: KttSmartRefreshLayout

    /**
     * At most one progress dialog at a time, because toggleLoadingDialog dismisses this one before
     * it shows another.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Turns the millisecond bounds from the date dialog into the "start~end" label;
     * SimpleDateFormat.format accepts the Long as a Number of milliseconds.
     */
    val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Fragment-scoped view model that does the paging, item refreshes and order operations, and
     * owns the LiveData that initView observes.
     */
    private val viewModel: KttOrderViewModel by viewModels()

    /**
     * Must be injected before a refund or cancel action runs, since those branches call
     * hasPermission on it.
     */
    @Inject
    lateinit var kttUser: UserSession

    init {
        KttOrderListSubFragmentHelper.initFragment(this)
    }

    /**
     * Re-reads one order by its parent order sn and swaps it into the list; an item without a sn,
     * or a query that returns null, leaves the list unchanged. The coroutine runs in
     * lifecycleScope, so it is cancelled once the fragment is destroyed.
     */
    private fun updateOrderItem(kttOrderItem: KttOrderItem) {
        val parentOrderSn = kttOrderItem.parentOrderSn ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            val newItem = viewModel.queryKttOrderByOrderSn(parentOrderSn) ?: return@launch
            listAdapter.updateItem(newItem)
        }
    }

    // 编辑、新增物流
    private fun goEditLogistic(kttOrderItem: KttOrderItem, kttOrderLogistics: KttOrderLogistics?) {
        // Opens the logistics page for the order, with empty strings for a null sn or activity
        // number, and re-reads the order when the page reports an edit.
        Router.build("logistic_edit_page")
            .with("key_ktt_order_sn", kttOrderItem.parentOrderSn ?: "")
            .with("ktt_act_no", kttOrderItem.activityNo ?: "")
            .with(
                "callback",
                WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        when (resultCode) {
                            1 -> {
                                // Only result code 1 with key_logistic_has_edit true triggers
                                // updateOrderItem; a missing bundle or flag counts as no edit.
                                val hasEdit = resultData?.getBoolean("key_logistic_has_edit") ?: false
                                if (hasEdit) {
                                    updateOrderItem(kttOrderItem)
                                }
                            }
                        }
                    }
                })
            ).apply {
                // Passing existing logistics adds the info and edit mode 1; with null the page
                // opens without them, which is how ADD_EXPRESS_INFO differs from
                // EDIT_EXPRESS_INFO.
                if (kttOrderLogistics != null) {
                    with("key_logistic_info", kttOrderLogistics)
                        .with("key_logistic_edit_mode", 1)
                }
            }.go(this)
    }

    /**
     * Binds the three filter headers. Each click is dropped when ClickThrottle reports a rapid
     * click, shows its picker with the arrow pointing up until it is dismissed, and on a choice
     * updates the filter fields and label and calls refreshByFilter.
     */
    private fun initFilterView(rootView: View) {
        typeFilterLayout = rootView.findViewById(R.id.ktt_order_filter_type)
        dateFilterLayout = rootView.findViewById(R.id.ktt_order_filter_date)
        remarkFilterLayout = rootView.findViewById(R.id.ktt_order_filter_remark)

        typeFilterTv = rootView.findViewById(R.id.tv_filter_type)
        dateFilterTv = rootView.findViewById(R.id.tv_filter_date)
        remarkFilterTv = rootView.findViewById(R.id.tv_filter_remark)

        typeFilterLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            reportElementClick(7207450)
            val dialog =
                OrderFilterTypeDialog(this, null, curKttActivityType, curKttActivityItem) { resultCode, resultData ->
                    if (resultCode != 5 || resultData == null) {
                        return@OrderFilterTypeDialog
                    }
                    curKttActivityType = resultData.getSerializable("ktt_activity_type") as KttActivityType?
                        ?: KttActivityType.ALL_THE_ACTIVITY
                    curKttActivityItem = resultData.getSerializable("choose_ktt_activity_item") as KttActivityItem?
                    typeFilterTv.setText(
                        if (curKttActivityItem == null) {
                            when (curKttActivityType) {
                                KttActivityType.SELF_PUBLISH_ACTIVITY -> "我发布的"
                                KttActivityType.HELP_SALES_ACTIVITY -> "我帮卖的"
                                else -> "全部团购"
                            }
                        } else {
                            curKttActivityItem?.activityTitle
                        }
                    )
                    refreshByFilter()
                }

            // Arrow points up while the dialog is open, and the dismiss listener turns it back
            // down whether or not a choice was made.
            typeFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_up), null)
            dialog.setOnDismissListener {
                typeFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_down), null)
            }
            dialog.show()
        }

        dateFilterLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            reportElementClick(7207452)
            val dialog = OrderFilterDateDialog(
                requireActivity(), filterTimeType, startDate, endDate
            )
            // The second and fourth confirm values are ignored; only the time type and the two
            // millisecond bounds are stored.
            dialog.setOnConfirmListener { timeType, start, _, end, _ ->
                filterTimeType = timeType
                startDate = start
                endDate = end
                // ALL_TIME shows the default string; any other type shows both bounds joined by
                // "~", each formatted with format.
                dateFilterTv.text = if (timeType == FilterTimeType.ALL_TIME) {
                    ResourceUtils.getString(R.string.filter_date_default)
                } else {
                    format.format(start) + "~" + format.format(end)
                }
                refreshByFilter()
            }
            dateFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_up), null)
            dialog.setOnDismissListener {
                dateFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_down), null)
            }
            dialog.show()
        }

        remarkFilterLayout.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // The popup view is inflated again on every click, so its highlight always matches the
            // remark type current at that moment.
            val popupView =
                LayoutInflater.from(context).inflate(R.layout.popup_remark_filter, null)
            val popupTvs = arrayOf(
                popupView.findViewById<TextView>(R.id.tv_remark_option_1),
                popupView.findViewById(R.id.tv_remark_option_2),
                popupView.findViewById(R.id.tv_remark_option_3),
                popupView.findViewById(R.id.tv_remark_option_4)
            )
            popupTvs.forEachIndexed { index, textView ->
                textView.setOnClickListener {
                    KttOrderListSubFragmentHelper.logInfo(
                        TAG, "remarkFilterLayout, textView:" + index + " clicked"
                    )
                    // Option index maps straight onto the enum's declaration order, so the enum
                    // must list at least four constants in the same order as the four layout
                    // options.
                    curRemarkType = KttOrderRemarkType.values()[index]
                    remarkFilterTv.text = curRemarkType.getDisplay()
                    refreshByFilter()
                    remarkPopupWindow?.dismiss()
                }
                // Highlights the option whose text equals the current type's desc; this match
                // depends on the layout text and getDesc agreeing exactly.
                if (textView.text.toString() == curRemarkType.getDesc()) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.highlight_text))
                } else {
                    textView.setTextColor(ResourceUtils.getColor(R.color.normal_text))
                }
            }

            // Dismisses any popup still open before it is replaced, so only one is ever shown.
            remarkPopupWindow?.dismiss()
            // Focusable popup with wrap-content size, so touches outside it dismiss it and fire
            // the listener that turns the arrow back down.
            remarkPopupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            remarkPopupWindow?.elevation = ScreenUtil.dip2px(36f).toFloat()
            // Anchored under the remark label and shifted left by 50dp, converted to pixels; the
            // elevation above is also given in dp and converted.
            remarkPopupWindow?.showAsDropDown(remarkFilterTv, ScreenUtil.dip2px(-50f), 0)

            remarkFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_up), null)
            remarkPopupWindow?.setOnDismissListener {
                remarkFilterTv.setCompoundDrawables2(null, null, ResourceUtils.getDrawable(R.drawable.ic_arrow_down), null)
            }
        }
    }

    /**
     * Sets up the area above the list for the tab. The all-orders tab shows the guide and its copy
     * button, shipping and pick-up show sub-tabs from rows 0 and 1 of subTypeEnumList, and any
     * other status keeps the layout's default visibility with NO_SUB_TYPE.
     */
    private fun initSubFilterAndGuideLayout(rootView: View) {
        val subFilterLayout = rootView.findViewById<View>(R.id.sub_filter_layout)
        val subTitleLayout = rootView.findViewById<View>(R.id.sub_title_layout)
        val guideLayout = rootView.findViewById<View>(R.id.guide_layout)
        val guideMsgTv = rootView.findViewById<TextView>(R.id.guide_msg_tv)
        val guideCopyCodeBtn = rootView.findViewById<Button>(R.id.guide_copy_code_btn)
        when (curOrderTabStatus) {
            KttOrderStatusEnum.ALL_KTT_ORDER -> {
                // 全部团购订单
                orderSubTypeEnum = KttOrderSubTypeEnum.NO_SUB_TYPE
                subFilterLayout.visibility = View.GONE
                subTitleLayout.visibility = View.GONE
                guideLayout.visibility = View.VISIBLE
                guideMsgTv.text = ResourceUtils.getString(R.string.order_guide_msg)
                // Shows the toast and puts the guide copy text on the clipboard on every click;
                // the copy does not depend on any order data.
                guideCopyCodeBtn.setOnClickListener {
                    ToastUtils.showToastById(R.string.order_guide_copied)
                    ClipboardUtils.copyToClipboard(
                        requireContext(),
                        ResourceUtils.getString(R.string.order_guide_copy_text)
                    )
                }
            }
            // resetSubTab ends by setting orderSubTypeEnum to the row's first entry, which here
            // matches the WAITING_SHIP set just before.
            KttOrderStatusEnum.SHIPPED -> {
                // 待发货tab
                subFilterLayout.visibility = View.VISIBLE
                orderSubTypeEnum = KttOrderSubTypeEnum.WAITING_SHIP
                subTitleLayout.visibility = View.GONE
                guideLayout.visibility = View.GONE
                resetSubTab(subBtnList, 0)
            }
            KttOrderStatusEnum.VERIFY -> {
                // 待核销tab
                subFilterLayout.visibility = View.VISIBLE
                orderSubTypeEnum = KttOrderSubTypeEnum.WAITING_PICK_UP
                subTitleLayout.visibility = View.GONE
                guideLayout.visibility = View.GONE
                resetSubTab(subBtnList, 1)
            }
            else -> {}
        }
    }

    private fun initView() {
        // Row actions arrive here from the adapter. Only result code 10 with a bundle is handled,
        // and the position defaults to 0 when missing, so it must lie within the adapter's items
        // or getItem throws.
        val observer = object : LifecycleReceiver(this.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultData == null) {
                    return
                }
                when (resultCode) {
                    10 -> {
                        val position = resultData.getInt("choose_item_position", 0)
                        onOrderItemAction(listAdapter.getItem(position), resultData)
                    }
                    else -> {}
                }
            }
        }

        // The adapter must exist before initFilterView and setupView run, because a skipped
        // request in requestOrders reads listAdapter.getData().
        listAdapter = OrderListAdapter(WeakMainResultReceiver(observer))
        xlist.layoutManager = LinearLayoutManager(requireContext())
        xlist.adapter = listAdapter
        xlist.addItemDecoration(OrderListItemSpacing())

        // Shown before the observer is attached and hidden by its first emission; any later page
        // only dismisses the already closed dialog again.
        toggleLoadingDialog(true)
        viewModel.orderListLiveData.observe(viewLifecycleOwner) { pageInfo ->
            toggleLoadingDialog(false)
            val orderList = pageInfo.data?.kttOrderList ?: emptyList()

            // The parent is told first, then both refresh and load-more indicators stop and
            // no-more-data follows hasMore, so a page with hasMore false disables further
            // load-more.
            finishRequest(orderList, pageInfo.isFirstPage)
            swipeRefreshLayout.finishRefresh()
            swipeRefreshLayout.finishLoadMore()
            swipeRefreshLayout.setNoMoreData(!pageInfo.hasMore)
            LogInfoHelperU.logInfo(TAG, "orderLiveDataV2,pageInfo : $pageInfo")
            // A non-empty page shows the list; on the first page setItems clears old rows, and on
            // later pages it appends.
            if (orderList.isNotEmpty()) {
                showContent()
                listAdapter.setItems(orderList, pageInfo.isFirstPage)
            } else {
                // An empty first page shows the empty view, while an empty later page leaves the
                // rows already loaded on screen.
                if (pageInfo.isFirstPage) {
                    showContent(false)
                }
            }
        }

        // Pair of success flag and order sn: on success a toast is shown and only that order is
        // re-read; a failed operation does nothing here.
        viewModel.operationResultLiveData.observe(viewLifecycleOwner) { response ->
            if (response.first) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.order_operate_success))
                viewModel.refreshKttOrderItem(response.second)
            }
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner) { message ->
            ToastUtils.showToastMessage(message)
        }

        // Pair of operation code and order: code 0 replaces the row and -1 removes it, and a null
        // order is ignored.
        viewModel.orderItemLiveData.observe(viewLifecycleOwner) { response ->
            response.second?.let { listAdapter.updateOrRemoveItem(response.first, it) }
        }

        // Receiver details fetched by queryReceiverInfo are written into the matching row, which
        // also opens the row's details.
        viewModel.sceneLiveData.observe(viewLifecycleOwner) { response ->
            response?.let {
                listAdapter.updateReceiverInfo(it)
            }
        }

        // Activity-scoped query shared by all the tab fragments. Each fragment acts only on
        // requests whose status equals its own tab code, and LiveData redelivers the last value
        // when the view is recreated.
        shareViewModel.queryLiveData.observe(viewLifecycleOwner) {
            PLog.i(TAG, "curOrderTabStatus:$curOrderTabStatus, it:${it?.status}")
            // requestOrders then overwrites the shared request's filter fields with this
            // fragment's own filters before comparing and sending it.
            if (it == null || curOrderTabStatus.code != it.status) {
                return@observe
            }
            requestOrders(it)
        }
        // Starts with the list visible, so the empty view appears only once an empty first page
        // arrives.
        showContent()
    }

    private val shareViewModel by activityViewModels<OrderListViewModel2>()

    // 是否为默认筛选条件下的第一页
    private fun isInitFilter(isFirstPage: Boolean): Boolean {
        if (!isFirstPage) {
            return false
        }
        // Example: first page with no date bounds, ALL_TIME, all activities, no chosen item and
        // ALL_REMARK gives true; any page after the first, or any one filter changed, gives false.
        return startDate == 0L
            && endDate == 0L
            && filterTimeType == FilterTimeType.ALL_TIME
            && curKttActivityType == KttActivityType.ALL_THE_ACTIVITY
            && curKttActivityItem == null
            && curRemarkType == KttOrderRemarkType.ALL_REMARK
    }

    /**
     * Reports to the parent with code 7: whether the given list is empty, and whether it is the
     * first page under default filters.
     */
    private fun finishRequest(orderList: List<KttOrderItem>, isFirstPage: Boolean) {
        val resultData = Bundle()
        resultData.putBoolean("key_ktt_order_empty_list", orderList.isEmpty())
        resultData.putBoolean("key_ktt_order_init_filter", isInitFilter(isFirstPage))
        callback?.send(7, resultData)
    }

    /**
     * Load-more entry point: copies the last request sent, resets the copy with the tab code
     * through resetToRefresh and sends it through requestOrders, so the same filters and dedupe
     * apply.
     */
    private fun loadMoreManually() {
        val orderListRequest2 = OrderListRequest2()
        orderListRequest2.copyFrom(mKttOrderListRequest)
        orderListRequest2.resetToRefresh(curOrderTabStatus.code)
        requestOrders(orderListRequest2)
    }

    /**
     * Page sn and id come from arguments set in newInstance, with empty strings when missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            setPageSn(bundle.getString("params_page_sn") ?: "")
            setPageID(bundle.getString("params_page_id") ?: "")
        }
    }

    /**
     * The steps below depend on their order: tab status and request status first, then the views
     * that later steps use, then the sub-tab setup that reads the status, the adapter and
     * observers, the filter headers, and finally the first request.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        curOrderTabStatus = arguments?.getSerializable("ORDER_STATUS") as KttOrderStatusEnum
        mKttOrderListRequest.status = curOrderTabStatus.code
        callback = arguments?.getParcelable("ORDER_ITEM_CALLBACK")
        subBtnList = arrayOf(
            root.findViewById(R.id.button_1),
            root.findViewById(R.id.button_2),
            root.findViewById(R.id.button_3),
            root.findViewById(R.id.button_4)
        )
        swipeRefreshLayout = root.findViewById(R.id.order_swipe_refresh_layout)
        // Pull-to-refresh is off, so new pages come only from the load-more footer, whose listener
        // goes through loadMoreManually.
        swipeRefreshLayout.setRefreshEnable(false)
        swipeRefreshLayout.setRefreshFooter(KttRefreshFooter(context))
        swipeRefreshLayout.setEnableLoadMore(true)
        swipeRefreshLayout.setOnLoadMoreListener { loadMoreManually() }

        xlist = root.findViewById(R.id.order_list)
        emptyView = root.findViewById(R.id.v_empty_view)
        KttOrderListSubFragmentHelper.logInfo(TAG, "onViewCreated, curOrderTabStatus:$curOrderTabStatus, callback:$callback")
        initSubFilterAndGuideLayout(root)
        initView()
        initFilterView(root)
        setupView()
    }

    /**
     * Restores default filter fields and labels without sending a request; callers that want new
     * data must call refreshByFilter afterwards.
     */
    fun resetFilters() {
        startDate = 0
        endDate = 0
        filterTimeType = FilterTimeType.ALL_TIME
        curKttActivityType = KttActivityType.ALL_THE_ACTIVITY
        curKttActivityItem = null
        curRemarkType = KttOrderRemarkType.ALL_REMARK
        typeFilterTv.text = ResourceUtils.getString(R.string.filter_type_default)
        dateFilterTv.text = ResourceUtils.getString(R.string.filter_date_default)
        remarkFilterTv.text = curRemarkType.getDisplay()
    }

    /**
     * 按筛选条件请求订单数据
     */
    private fun requestOrders(
        request: OrderListRequest2
    ) {
        // Copies the current filter state onto the caller's request. The copy is then compared
        // with the last request sent: an equal one only reports the current rows again, while a
        // different one becomes the new baseline and is sent.
        request.let {
            it.character = curKttActivityType?.character
            it.activityNo = curKttActivityItem?.activityNo
            // A bound of 0 means unset and is sent as null; other bounds are sent as their
            // millisecond value in decimal text.
            it.startDate = if (startDate == 0L) null else startDate.toString()
            it.endDate = if (endDate == 0L) null else endDate.toString()
            it.noteType = curRemarkType.noteType

            // 如果和上次搜索条件的UI展示一致的话 不需要触发列表刷新
            val dataChanged = mKttOrderListRequest.isDifferentFrom(it)
            // Skipped requests still call finishRequest with the adapter's current rows as a first
            // page, so the parent gets a code 7 reply to every request.
            if (!dataChanged) {
                KttOrderListSubFragmentHelper.logInfo("KttOrderListSubFragment", "requestOrders, dataChanged $dataChanged")
                finishRequest(listAdapter.getData(), true)
                return
            }
            // The baseline is updated before the call, so an identical request sent while this one
            // is in flight is skipped.
            mKttOrderListRequest.copyFrom(it)
            // The copy's refresh flag, left by resetToRefresh or resetToLoadMore, picks the
            // branch: true calls loadMore, and false calls the requestOrders overload that runs
            // viewModel.refresh.
            if (it.refresh) {
                loadMore(it.keyword, it.activityNo, it.parentOrderSn, it.startDate, it.endDate,
                    it.keywordType, it.character, it.countOnly, it.noteType
                )
            } else {
                requestOrders(it.keyword, it.activityNo, it.parentOrderSn, it.startDate, it.endDate,
                    it.keywordType, it.character, it.countOnly, it.noteType
                )
            }
        }
    }

    /**
     * 刷新订单数据
     */
    private fun requestOrders(
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        noteType: Int? = null,
    ) {
        KttOrderListSubFragmentHelper.logInfo("KttOrderListSubFragment","trigger tab refresh executed ${this.hashCode()}")
        // Sends the current sub-type together with the request fields; the log line above includes
        // the hash code to tell tab instances apart.
        viewModel.refresh(
            orderSubTypeEnum,
            keyword,
            activityNo,
            parentOrderSn,
            startDate,
            endDate,
            keywordType,
            character,
            countOnly,
            noteType
        )
    }

    /**
     * 加载更多
     */
    private fun loadMore(
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        noteType: Int? = null,
    ) {
        // Same fields as the refresh call, but the view model is asked for the next page with the
        // current sub-type.
        viewModel.loadMore(
            orderSubTypeEnum,
            keyword,
            activityNo,
            parentOrderSn,
            startTime,
            endTime,
            keywordType,
            character,
            countOnly,
            noteType
        )
    }

    /**
     * Labels buttons from the given row of subTypeEnumList, selects the first, and hides buttons
     * past the row's length; for example typeIndex 1 has three entries, so button_4 is hidden.
     */
    private fun resetSubTab(subBtnList: Array<TextView>, typeIndex: Int) {
        val filterSubTypeArray = subTypeEnumList[typeIndex]
        subBtnList.forEachIndexed { index, tv ->
            if (index < filterSubTypeArray.size) {
                tv.visibility = View.VISIBLE
                tv.text = filterSubTypeArray[index].desc
                // The first button starts selected and the others start unselected, matching
                // orderSubTypeEnum being set to entry 0 at the end.
                tv.setBackgroundResource(if (index == 0) R.drawable.bg_sub_tab_selected else R.drawable.bg_sub_tab_normal)
                if (index == 0) {
                    tv.setTextColor(AppContextHolder.getContext().getColor(R.color.sub_tab_selected_text))
                } else {
                    tv.setTextColor(AppContextHolder.getContext().getColor(R.color.normal_text))
                }

                // A click selects this button's sub-type, restyles the whole row, reports its
                // element id when the sub-type has one, and reloads through refreshByFilter.
                tv.setOnClickListener {
                    orderSubTypeEnum = filterSubTypeArray[index]
                    subBtnList.forEachIndexed { btnIndex, btn ->
                        if (btnIndex == index) {
                            btn.setBackgroundResource(R.drawable.bg_sub_tab_selected)
                            btn.setTextColor(AppContextHolder.getContext().getColor(R.color.sub_tab_selected_text))
                        } else if (btnIndex < filterSubTypeArray.size) {
                            btn.setBackgroundResource(R.drawable.bg_sub_tab_normal)
                            btn.setTextColor(AppContextHolder.getContext().getColor(R.color.normal_text))
                        } else {
                            // Buttons past the row's length stay hidden on every click, as they
                            // were after setup.
                            btn.visibility = View.GONE
                        }
                    }
                    orderSubTypeEnum.elsn?.let { elsn ->
                        reportElementClick(elsn)
                    }
                    refreshByFilter()
                }
            } else {
                tv.visibility = View.GONE
            }
        }
        // Resets the sub-type to the row's first entry, so reopening the tab starts from the first
        // sub-tab.
        orderSubTypeEnum = filterSubTypeArray[0]
    }

    /**
     * Holds the loaded orders in a mutable list and renders every row with OrderViewHolder.
     * Single-row updates find their row by parent order sn and change nothing when no row matches.
     */
    inner class OrderListAdapter(val callback: ResultReceiver?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: MutableList<KttOrderItem> = ArrayList()
        /**
         * Indexes the list directly, so a position outside it throws.
         */
        fun getItem(position: Int): KttOrderItem? {
            return items[position]
        }

        /**
         * Acts on the first row whose parent order sn matches; op 0 replaces it and -1 removes it,
         * and any other op does nothing.
         */
        fun updateOrRemoveItem(op: Int, item: KttOrderItem) {
            val itemIndex = items.indexOfFirst {
                it.parentOrderSn == item.parentOrderSn
            }
            if (itemIndex < 0) {
                return
            }
            when (op) {
                0 -> {
                    items[itemIndex] = item
                    notifyItemChanged(itemIndex)
                }
                -1 -> {
                    items.removeAt(itemIndex)
                    notifyItemRemoved(itemIndex)
                }
            }
        }

        /**
         * clearFirst true replaces all rows and false appends them; either way every row is
         * rebound.
         */
        fun setItems(value: List<KttOrderItem>, clearFirst: Boolean) {
            if (clearFirst) {
                items.clear()
            }
            items.addAll(value)
            notifyDataSetChanged()
        }

        /**
         * Replaces the first row with the same parent order sn, comparing through
         * TextUtils.equals, which also treats two nulls as equal.
         */
        @MainThread
        fun updateItem(newItem: KttOrderItem) {
            val itemIndex = items.indexOfFirst {
                TextUtils.equals(it.parentOrderSn, newItem.parentOrderSn)
            }
            if (itemIndex < 0) {
                return
            }
            items[itemIndex] = newItem
            notifyItemChanged(itemIndex)
        }

        /**
         * Changes the matching row in place instead of replacing it, and opens its details so the
         * newly fetched receiver data shows at once.
         */
        fun updateReceiverInfo(newReceiverInfo: ReceiverInfo) {
            val itemIndex = items.indexOfFirst {
                it.parentOrderSn == newReceiverInfo.parentOrderSn
            }
            if (itemIndex < 0) {
                return
            }
            items[itemIndex].needShowDetailInfo = true
            items[itemIndex].receiverNameV2 = newReceiverInfo.receiverName
            items[itemIndex].receiverMobileV2 = newReceiverInfo.receiverMobile
            items[itemIndex].receiverAddressDetailV2 = newReceiverInfo.receiverAddressDetail
            notifyItemChanged(itemIndex)
        }

        /**
         * Sets the details flag on the matching row; RECEIVER_DETAIL_TOGGLE passes the opposite of
         * its current value.
         */
        fun setDetailVisibility(needShow: Boolean, orderId: String) {
            val itemIndex = items.indexOfFirst { it.parentOrderSn == orderId }
            if (itemIndex < 0) {
                return
            }
            items[itemIndex].needShowDetailInfo = needShow
            notifyItemChanged(itemIndex)
        }

        /**
         * Returns the backing list itself, which requestOrders passes to finishRequest when it
         * skips a request.
         */
        fun getData(): List<KttOrderItem> {
            return items
        }

        /**
         * A single view type, so every row is inflated from item_ktt_order_list.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ktt_order_list, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OrderViewHolder) {
                // The bind time is logged in the finally block, so it is logged even when bind
                // throws.
                val start = SystemClock.elapsedRealtime()
                try {
                    holder.bind(position, items[position], callback)
                } finally {
                    PLog.i("DEBUG_COST", "execute ktt order bind  cost:" + (SystemClock.elapsedRealtime() - start))
                }
            }
        }
    }

    override fun swipeEnabled(): Boolean = false

    override fun useToolbar(): Boolean = false

    /**
     * Inflates the tab layout whose ids onViewCreated and the init methods look up.
     */
    fun onCreateViewTwin(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ktt_order_list_sub, container, false)
    }

    /**
     * Sends the first request with the filters as they stand; it runs last in onViewCreated, after
     * the adapter and observers exist.
     */
    private fun setupView() {
        refreshByFilter()
    }

    /**
     * Dispatches one row action. The operate type comes from the bundle, and a missing or unknown
     * type falls to the empty else branch; most branches also do nothing when the row item is
     * null.
     */
    private fun onOrderItemAction(orderItem: KttOrderItem?, resultData: Bundle) {
        val operateType = resultData.getSerializable("order_operate_type") as KttOrderOperateType?
        when (operateType) {
            KttOrderOperateType.COPY_ORDER -> {
                reportElementClick(7207595)
                CopyKttOrderDialog.newInstance(orderItem)
                    .show(requireActivity().supportFragmentManager, "copyKttOrderDialog")
            }
            // Only reports the click; nothing else happens in this fragment for this action.
            KttOrderOperateType.COPY_GROUP_MEMBER_REMARK -> {
                reportElementClick(7207504)
            }
            KttOrderOperateType.MORE_OPERATE -> {
                reportElementClick(7207594)
                onMoreOpt(orderItem)
            }
            KttOrderOperateType.REFUND_ORDER -> {
                reportElementClick(7207596)
                // Without cancel_order_refund permission a toast is shown and no menu opens.
                if (!kttUser.hasPermission("cancel_order_refund")) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(
                        R.string.no_cancel_or_refund_order_permission))
                    return
                }
                val context = requireContext()
                val menu = KttPopupMenu(context)
                refundFilterEntries.forEachIndexed { index, filter ->
                    menu.addValueItem(index, filter)
                }
                // Stays true only when no sub-order has a positive availableCancelNumber, with
                // null counted as 0; an order without sub-orders also counts as fully cancelled.
                var canceledAllGoods = true
                orderItem?.let {
                    it.subOrderList?.forEach { orderGoods ->
                        if ((orderGoods.availableCancelNumber ?: 0) > 0) {
                            canceledAllGoods = false
                        }
                    }
                }
                menu.setListener {
                    orderItem?.let { orderItem ->
                        var url = "wsa_ktt_order_refund.html?order_sn=" + orderItem.parentOrderSn
                        // Example: picking value 1 on an order where one sub-order still has 2
                        // cancellable items adds can_cancel=1; picking value 0, or an order with
                        // nothing left, opens the plain refund page.
                        if (it == 1 && !canceledAllGoods)  {
                            url += "&can_cancel=1"
                        }
                        Router.build(url).go(requireContext())
                    }
                }
                menu.show()
            }
            // Opens the after-sales page; a null sn is sent as an empty string.
            KttOrderOperateType.AFTER_SALE -> {
                orderItem?.let {
                    Router.build("wsa_ktt_order_after_sales.html?order_sn=" + (it.parentOrderSn ?: ""))
                        .go(requireContext())
                }
            }
            KttOrderOperateType.CHECK_ORDER_DETAIL -> {
                reportElementClick(7207484)
                orderItem?.let {
                    Router.build("wsa_ktt_order_detail_b.html?order_sn=" + (it.parentOrderSn ?: ""))
                        .go(requireContext())
                }
            }
            KttOrderOperateType.CHECK_MEMBER_INFO -> {
                orderItem?.let {
                    val queryParams = HashMap<String, String>()
                    queryParams["follower_user_no"] = it.userNo ?: ""
                    // Opens the member portrait page in the main mini program, with the member's
                    // user number or an empty string.
                    MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), "packageToB/pages/memberPortrait/memberPortrait", queryParams)
                }
            }
            KttOrderOperateType.ADD_EXPRESS_INFO -> {
                reportElementClick(7207497)
                orderItem?.let {
                    goEditLogistic(it, null)
                }
            }
            KttOrderOperateType.EDIT_EXPRESS_INFO -> {
                orderItem?.let {
                    // The existing logistics from the bundle put the page into edit mode; a
                    // missing value makes it behave like adding.
                    goEditLogistic(it, resultData.getSerializable("order_logistic_info") as KttOrderLogistics?)
                }
            }
            KttOrderOperateType.CHAT_WITH_MEMBER -> {
                reportElementClick(7207481)
                orderItem?.let {
                    ChatApi.getApiImpl().navToCustomerChatPage(activity, it.userNo, it.avatar, it.nickName, OrderListApiListener())
                }
            }
            KttOrderOperateType.ACTIVITY_INFO -> {
                reportElementClick(7207482)
                orderItem?.let {
                    // Orders whose owner user number equals the proxy number open the chain detail
                    // page; all others open the activity page.
                    if (TextUtils.equals(it.ownerUserNo, KttAppInfo.getProxyNo())) {
                        Router.build("wsa_chain_detail.html?collection_activity_no=" + it.activityNo + "&is_immersive=1")
                            .go(requireContext())
                    } else {
                        Router.build("wsa_activity.html?collection_activity_no=" + it.activityNo + "&is_immersive=1")
                            .go(requireContext())
                    }
                }
            }
            KttOrderOperateType.MODIFY_RECEIVER_INFO -> {
                reportElementClick(7207498)

                orderItem?.let {
                    val dialog = KttModifyReceiverInfoDialog.newInstance(
                        it,
                        WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                when (resultCode) {
                                    // Result code 19 with a non-empty parent order sn re-reads
                                    // that order through the view model; other codes are ignored.
                                    19 -> {
                                        resultData?.getString("parent_order_sn", "")?.let { parentOrderSn ->
                                            if (!TextUtils.isEmpty(parentOrderSn)) {
                                                viewModel.refreshKttOrderItem(parentOrderSn)
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        })
                    )
                    dialog.show(requireActivity().supportFragmentManager, "modifyReceiverInfoDialog")
                }
            }
            KttOrderOperateType.MODIFY_REMARK_INFO -> {
                reportElementClick(7207503)
                orderItem?.let {
                    val dialog = ModifyRemarkDialog.newInstance(
                        it,
                        WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                when (resultCode) {
                                    // Same handling as the receiver dialog: code 19 with a
                                    // non-empty sn re-reads only that order.
                                    19 -> {
                                        resultData?.getString("parent_order_sn")?.let { parentOrderSn ->
                                            if (!TextUtils.isEmpty(parentOrderSn)) {
                                                viewModel.refreshKttOrderItem(parentOrderSn)
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        })
                    )
                    dialog.show(requireActivity().supportFragmentManager, "modifyRemarkDialog")
                }
            }
            KttOrderOperateType.MODIFY_SELF_PICK_UP_ADDRESS_INFO -> {
                reportElementClick(7207499)
                orderItem?.let {
                    // The dialog gets the view model itself, so its changes reach the list through
                    // the LiveData observed in initView.
                    val dialog = SelfPickUpSiteDialog(this, it, viewModel)
                    dialog.show()
                }
            }
            KttOrderOperateType.RECEIVER_DETAIL_TOGGLE -> {
                orderItem?.let {
                    val key = it.parentOrderSn ?: ""
                    // A null receiverNameV2 means details were never fetched, so they are queried
                    // and the sceneLiveData observer opens them; otherwise the open flag is
                    // flipped locally.
                    if (it.receiverNameV2 == null) {
                        viewModel.queryReceiverInfo(key)
                    } else {
                        listAdapter.setDetailVisibility(!it.needShowDetailInfo, key)
                    }
                }
            }
            KttOrderOperateType.VIEW_EXPRESS_DETAIL -> {
                reportElementClick(7207496)
                orderItem?.let {
                    Router.build("wsa_ktt_order_express_detail.html?is_b=1&order_sn=" + (it.parentOrderSn ?: ""))
                        .go(requireContext())
                }
            }
            // Only reports the click; nothing else happens in this fragment for this action.
            KttOrderOperateType.PRICE_DETAIL_TOGGLE -> {
                reportElementClick(7207486)
            }
            else -> {}
        }
    }

    // 更多操作菜单
    private fun onMoreOpt(orderItem: KttOrderItem?) {

        // Builds the more-options menu, using each entry's index in moreFilterEntries as its
        // value, so a hidden entry does not shift the values the listener matches.
        val context = requireContext()
        val menu = KttPopupMenu(context)
        // 是否已经全部申请退款了
        var canceledAllGoods = true
        orderItem?.subOrderList?.let {
            for (orderGoods in it) {
                if ((orderGoods.availableCancelNumber ?: 0) > 0) {
                    canceledAllGoods = false
                }
            }
        }

        // The cancel entry is hidden when every sub-order is already fully cancelled, for a copied
        // order requested by identity 1 or 5, and for any order requested by identity 2.
        var hideCancelGoodsFilter = canceledAllGoods

        orderItem?.let {
            if (it.isCopyIxviLinOrder == true && (it.requesterIdentity == 1 || it.requesterIdentity == 5)) {
                hideCancelGoodsFilter = true
            }
            if (it.requesterIdentity == 2) {
                hideCancelGoodsFilter = true
            }
        }

        // Only index 2, the cancel entry, can be left out; the detail and log entries are always
        // added.
        moreFilterEntries.forEachIndexed { index, filter ->
            if (!(index == 2 && hideCancelGoodsFilter)) {
                menu.addValueItem(index, filter)
            }
        }
        menu.setListener { value ->
            if (orderItem == null) {
                return@setListener
            }
            when (value) {
                0 -> {
                    // 跳转b端订单详情
                    Router.build("wsa_ktt_order_detail_b.html?order_sn=" + orderItem.parentOrderSn)
                        .go(requireContext())
                }
                1 -> {
                    // 跳转b端订单日志
                    Router.build("wsa_ktt_order_detail_b.html?order_sn=" + orderItem.parentOrderSn + "&show_log=1")
                        .go(requireContext())
                }
                2 -> {
                    // 取消商品
                    // 判断权限
                    if (!kttUser.hasPermission("cancel_order_refund")) {
                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(
                            R.string.no_cancel_or_refund_order_permission))
                        return@setListener
                    }
                    val menu = KttPopupMenu(requireContext())
                    // Submenu values follow cancelFilterEntries: 0 cancels the whole order after a
                    // yes or no confirmation, and 1 picks goods to cancel.
                    cancelFilterEntries.forEachIndexed { index, filter ->
                        menu.addValueItem(index, filter)
                    }
                    menu.setListener {
                        when (it) {
                            0 -> {
                                val dialog = KttDialog(requireContext())
                                dialog.setTitleAndMessage(
                                    getString(R.string.confirm_cancel_order),
                                    getString(R.string.cancel_order_warn))
                                dialog.setNegativeButton("否") {
                                    dialog.dismiss()
                                }
                                dialog.setPositiveButton("是") {
                                    // Confirming sends the cancel request; the result arrives
                                    // through operationResultLiveData, which shows a toast and
                                    // re-reads the order.
                                    viewModel.cancelCurOrder(orderItem.parentOrderSn)
                                }
                                dialog.show()
                            }
                            1 -> {
                                val cancelGoodsDialog = CancelGoodsDialog(this, orderItem) { resultCode, resultData ->
                                    if (resultData == null) {
                                        return@CancelGoodsDialog
                                    }
                                    when (resultCode) {
                                        // Result code 17 carries the chosen goods. A missing list
                                        // becomes empty, and the tips dialog is shown from the
                                        // child fragment manager.
                                        17 -> {
                                            val goodsInfo = resultData.getSerializable("cancel_goods_info") as List<GoodsInfoItem>?
                                            val goodsList = ArrayList<GoodsInfoItem>()
                                            goodsInfo?.let { goodsList.addAll(goodsInfo) }
                                            CancelGoodsTipsDialog.newInstance(orderItem.parentOrderSn, goodsList, WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                                    // Any result from the tips dialog, whatever its
                                                    // code, re-reads this order.
                                                    updateOrderItem(orderItem)
                                                }
                                            })).show(childFragmentManager, "cancelGoodsTipsDialog")
                                        }
                                    }
                                }
                                cancelGoodsDialog.show()
                            }
                        }
                    }
                    menu.show()
                }
            }
        }
        menu.show()
    }

    /**
     * Always dismisses the current dialog first; true then shows a new dialog that cannot be
     * cancelled, so only the list observer can close it.
     */
    private fun toggleLoadingDialog(b: Boolean) {
        loadingDialog?.dismiss()
        if (b) {
            KttProgressDialog(requireContext()).also {
                it.setCancelable(false)
                it.show()
                loadingDialog = it
            }
        }
    }

    /**
     * Reload entry point for filter and sub-tab changes: copies the last request sent, resets it
     * with the tab code through resetToLoadMore and sends it through requestOrders.
     */
    fun refreshByFilter() {
        val orderListRequest2 = OrderListRequest2()
        orderListRequest2.copyFrom(mKttOrderListRequest)
        orderListRequest2.resetToLoadMore(curOrderTabStatus.code)
        requestOrders(orderListRequest2)
    }

    /**
     * Shows exactly one of the list container and the empty view.
     */
    private fun showContent(showList: Boolean = true) {
        swipeRefreshLayout.setVisibleIf(showList)
        emptyView.setVisibleIf(!showList)
    }

    companion object {
        const val TAG = "KttOrderListSubFragment"

        /**
         * Sub-tab rows selected by resetSubTab's typeIndex; a row may hold at most four entries,
         * one per button in subBtnList.
         */
        private val subTypeEnumList = arrayOf(
            arrayOf(   // Tab 待发货
                KttOrderSubTypeEnum.WAITING_SHIP,
                KttOrderSubTypeEnum.PART_SHIP,
                KttOrderSubTypeEnum.ALREADY_SHIP,
                KttOrderSubTypeEnum.ALREADY_RECEIPT
            ),
            arrayOf(   // Tab 待核销
                KttOrderSubTypeEnum.WAITING_PICK_UP,
                KttOrderSubTypeEnum.PART_PICK_UP,
                KttOrderSubTypeEnum.ALREADY_PICK_UP
            ),
            arrayOf(   // Tab 售后
                KttOrderSubTypeEnum.WAITING_REFUND,
                KttOrderSubTypeEnum.ALREADY_REFUND,
                KttOrderSubTypeEnum.ALREADY_CANCEL
            ),
            arrayOf(   // Tab 备注
                KttOrderSubTypeEnum.GROUP_MEMBER_REMARK,
                KttOrderSubTypeEnum.GROUP_HEADER_REMARK
            )
        )

        /**
         * Builds the fragment with the argument keys that onCreate and onViewCreated read; the
         * callback is stored only when it is not null.
         */
        fun newInstance(kttOrderStatus: KttOrderStatusEnum, pageSn: String,
            pageId: String, callback: ResultReceiver?): KttOrderListSubFragment {

            val args = Bundle()
            args.putSerializable("ORDER_STATUS", kttOrderStatus)
            callback?.let {
                args.putParcelable("ORDER_ITEM_CALLBACK", callback)
            }
            args.putString("params_page_sn", pageSn)
            args.putString("params_page_id", pageId)
            val fragment = KttOrderListSubFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Entry order sets the menu values handled in onMoreOpt and the refund branch; these read
     * AppContextHolder.getContext() when the fragment is constructed.
     */
    private val cancelFilterEntries = arrayOf(
        AppContextHolder.getContext().getString(R.string.cancel_opt_order),
        AppContextHolder.getContext().getString(R.string.cancel_opt_goods)
    )
    /**
     * Index order is the value contract with onMoreOpt: 0 opens details, 1 opens the log, and 2 is
     * the cancel entry that can be hidden.
     */
    private val moreFilterEntries = arrayOf(
        AppContextHolder.getContext().getString(R.string.more_opt_order_detail),
        AppContextHolder.getContext().getString(R.string.more_opt_order_log),
        AppContextHolder.getContext().getString(R.string.more_opt_cancel)
    )
    /**
     * Index 1 is the refund choice that adds can_cancel=1 when goods are still cancellable; index
     * 0 opens the plain refund page.
     */
    private val refundFilterEntries = arrayOf(
        AppContextHolder.getContext().getString(R.string.refund_opt_refund),
        AppContextHolder.getContext().getString(R.string.refund_opt_with_cancel)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view this returns must contain every id that onViewCreated and the init methods
        // look up.
        return KttOrderListSubFragmentHelper.createView(this, inflater, container, savedInstanceState)
    }
}
