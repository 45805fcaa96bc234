/*
 * Shows a paged list of purchase parent orders. Tab, search text, supplier, ship status and the
 * extra filter options in mPickResult narrow the list, and the same filter set also drives order
 * export and a one-key push. Every request goes through the activity-scoped PurchaseViewModel, and
 * replies come back through the observers registered in subscribe. The setup order is fixed:
 * onCreate reads arguments and builds the handler, then onCreateViewOriginal runs initView,
 * setupView and subscribe. Paging keeps a 1-based pageNumber that refresh resets and loadMore
 * advances. The one-key push returns a ticket, which is then polled every
 * QUERY_PUSH_ORDER_PROGRESS_DURATION ms until the server reports it is over.
 */
package com.xm.kuaituantuan.purchase

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.order.ParentOrderAdapter
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.order.PickShipStatusDialog
import com.xm.kuaituantuan.purchase.order.PurchaseOrderFilterDialog
import com.xm.kuaituantuan.purchase.supplier.PickSupplierDialog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttInputInfoDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.annotation.Route
import pickerlist.PickItem

/**
 * Opened through the router key; an optional purchase_order_sn argument pins every query, export
 * and push to that order for the fragment's lifetime.
 */
@Route("purchase_order_list")
class PurchaseOrderListFragment : BaseFragment() {
    private lateinit var mSearchOrderListBar: ComposeSearchBar
    private lateinit var mFilterTv: TextView
    private lateinit var mFilterShipStatusTv: TextView
    private lateinit var mFilterShipStatusLayout: View
    private lateinit var mFilterSupplierTv: TextView
    private lateinit var mFilterSupplierLayout: View
    private lateinit var mOrderListRv: RecyclerView
    private lateinit var mExportOrderListTv: TextView
    private lateinit var mOrderListAdapter: ParentOrderAdapter
    private lateinit var mEmptyView: View
    private lateinit var mSearchLayout: ComposeSearchBar
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var mFilterAllView: View
    private lateinit var mFilterToSettleView: View
    private lateinit var mFilterSettledView: View
    private lateinit var mFilterClosedView: View
    private lateinit var mFilterAllTv: TextView
    private lateinit var mFilterToSettleTv: TextView
    private lateinit var mFilterSettledTv: TextView
    private lateinit var mFilterClosedTv: TextView
    /**
     * Built in onCreate with this fragment; it is used only to delay the next push-progress poll.
     */
    private lateinit var mSafeUiHandler: SafeUiHandler
    /**
     * Looked up in onCreate; every call uses a safe call, so requests made while it is null are
     * silently dropped.
     */
    private var purchaseViewModel: PurchaseViewModel? = null
    /**
     * Starts as MySupplierVolistItem.empty(); a null user_no is sent as an empty string in all
     * requests.
     */
    private var mSelectedSupplier: MySupplierVolistItem = MySupplierVolistItem.empty()
    /**
     * Its purchaseStatus goes into every request; the All tab sends null.
     */
    private var mSelectedTab: PurchaseTab = PurchaseTab.All
    /**
     * Holds the last submitted search text, empty until the user searches.
     */
    private var mSearchText = ""
    /**
     * A single instance that is updated in place and also handed to the filter dialog as the
     * current selection, so the dialog opens showing what is active.
     */
    private val mPickResult = PurchaseOrderFilterDialog.PickResult()
    /**
     * Read once from the fragment arguments; null when the fragment was opened without it.
     */
    private var mPurchaseOrderSn: String? = null
    /**
     * The 1-based page requested last; refresh and search set it to 1, and loadMore increments it
     * before querying.
     */
    private var pageNumber = 1
    private lateinit var mFilterGoToSettleView: View
    /**
     * Filled by the exportOrder observer and used to prefill the export dialog; the dialog starts
     * empty if it has not arrived.
     */
    private var mExportEmail: String? = null

    /**
     * Binds every lateinit view and creates the adapter with an empty list. It must run before
     * setupView and subscribe, which read these fields and would throw if they were still
     * uninitialised.
     */
    private fun initView(rootView: View) {
        appBarLayout = rootView.findViewById(R.id.order_purchase_app_bar_layout)
        mSearchLayout = rootView.findViewById(R.id.fl_order_list_search)
        mEmptyView = rootView.findViewById(R.id.ll_order_empty)
        mOrderListRv = rootView.findViewById(R.id.rv_order_list)
        mOrderListAdapter = ParentOrderAdapter(ArrayList<ParentItemOrderListItem>())
        val layoutManager = LinearLayoutManager(activity)
        mOrderListRv.adapter = mOrderListAdapter
        mOrderListRv.layoutManager = layoutManager
        mExportOrderListTv = rootView.findViewById(R.id.tv_export_order_list)
        mExportOrderListTv.setOnClickListener {
            showExportDialog()
        }

        mSearchOrderListBar = rootView.findViewById(R.id.fl_order_list_search)
        mFilterShipStatusTv = rootView.findViewById(R.id.tv_ship_filter)
        mFilterShipStatusLayout = rootView.findViewById(R.id.ll_ship_filter)
        mFilterSupplierTv = rootView.findViewById(R.id.tv_supplier_filter)
        mFilterSupplierLayout = rootView.findViewById(R.id.ll_supplier_filter)
        mFilterTv = rootView.findViewById(R.id.tv_other_filter)

        mFilterAllView = rootView.findViewById(R.id.ll_filter_all)
        mFilterToSettleView = rootView.findViewById(R.id.ll_filter_to_settle)
        mFilterSettledView = rootView.findViewById(R.id.ll_filter_settled)
        mFilterClosedView = rootView.findViewById(R.id.ll_filter_closed)

        mFilterAllTv = rootView.findViewById(R.id.tv_filter_all)
        mFilterToSettleTv = rootView.findViewById(R.id.tv_filter_to_settle)
        mFilterSettledTv = rootView.findViewById(R.id.tv_filter_settled)
        mFilterClosedTv = rootView.findViewById(R.id.tv_filter_closed)
        mFilterGoToSettleView = rootView.findViewById(R.id.fl_go_settle)
    }

    /**
     * Increments before querying, so after a refresh (page 1) the first bottom-reach requests page
     * 2, then page 3, and so on.
     */
    private fun loadMore() {
        pageNumber++
        Log.i(TAG, "loadMore, pageNumber:$pageNumber")
        queryPageInfo(pageNumber, PAGE_SIZE)
    }

    /**
     * Ticket of the latest one-key push, reused by each progress poll until it is over.
     */
    private var mTicketId = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PurchaseOrderListFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * Builds the content view. initView binds fields, setupView attaches listeners and selects the
     * All tab, which already issues the first page query, and subscribe attaches the result
     * observers last.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework attaches the returned view.
        val tmpView = inflater.inflate(R.layout.fragment_purchase_order_list, container, false) as ViewGroup
        toolbar.setLeftVisible(true)
            .setTitle(ResourceUtils.getString(R.string.purchase_order_list_title))
        toolbar.setBackgroundColorRes(R.color.purchase_order_toolbar_bg)
        initView(tmpView)
        setupView(tmpView)
        subscribe()
        return tmpView
    }

    /**
     * Sends the same filter set as the list query; the reply arrives through
     * pushOneKeyOrderResult.
     */
    private fun pushOrderOneKey(page: Int, pageSize: Int) {
        purchaseViewModel?.pushOrderOneKey(page,
            pageSize,
            mSelectedTab.purchaseStatus,
            mSearchText,
            mSelectedSupplier.user_no ?: "",
            mPurchaseOrderSn,
            mPickResult.shipStatus.pur_parent_item_order_status,
            mPickResult.shipStatus.express_track_status,
            mPickResult.saleOption.afterSaleStatus,
            mPickResult.saleOption.cancelStatus,
            mPickResult.remarkOption.remarkType,
            mPickResult.timeOption.timeType,
            mPickResult.dateOption.start,
            mPickResult.dateOption.end)
    }

    /**
     * Reads the current filter state at call time, so any field change must happen before this
     * call. The reply arrives through purchaseParentItemOrderList.
     */
    private fun queryPageInfo(page: Int, pageSize: Int) {
        purchaseViewModel?.queryParentItemOrderList(page,
            pageSize,
            mSelectedTab.purchaseStatus,
            mSearchText,
            mSelectedSupplier.user_no ?: "",
            mPurchaseOrderSn,
            mPickResult.shipStatus.pur_parent_item_order_status,
            mPickResult.shipStatus.express_track_status,
            mPickResult.saleOption.afterSaleStatus,
            mPickResult.saleOption.cancelStatus,
            mPickResult.remarkOption.remarkType,
            mPickResult.timeOption.timeType,
            mPickResult.dateOption.start,
            mPickResult.dateOption.end)
    }

    /**
     * Restarts paging at page 1, so the observer takes the first-page branch for the reply.
     */
    private fun refresh() {
        Log.i(TAG, "refresh")
        pageNumber = 1
        queryPageInfo(pageNumber, PAGE_SIZE)
    }

    /**
     * Clears the selection state and bold typeface on all four tabs, then marks only the chosen
     * one. The go-settle button is hidden first, so it stays visible only on ToSettle.
     */
    private fun selectPurchaseTab(selectedTab: PurchaseTab) {
        mFilterAllView.isSelected = false
        mFilterToSettleView.isSelected = false
        mFilterSettledView.isSelected = false
        mFilterClosedView.isSelected = false
        mFilterGoToSettleView.gone()
        mFilterAllTv.typeface = Typeface.DEFAULT
        mFilterToSettleTv.typeface = Typeface.DEFAULT
        mFilterSettledTv.typeface = Typeface.DEFAULT
        mFilterClosedTv.typeface = Typeface.DEFAULT

        when (selectedTab) {
            PurchaseTab.All -> {
                mFilterAllView.isSelected = true
                mFilterAllTv.typeface = Typeface.DEFAULT_BOLD
            }
            PurchaseTab.ToSettle -> {
                mFilterToSettleView.isSelected = true
                mFilterToSettleTv.typeface = Typeface.DEFAULT_BOLD
                mFilterGoToSettleView.visible()
            }
            PurchaseTab.Settled -> {
                mFilterSettledView.isSelected = true
                mFilterSettledTv.typeface = Typeface.DEFAULT_BOLD
            }
            PurchaseTab.Closed -> {
                mFilterClosedView.isSelected = true
                mFilterClosedTv.typeface = Typeface.DEFAULT_BOLD
            }
        }
        // Stored before refresh because queryPageInfo reads mSelectedTab to pick the status.
        mSelectedTab = selectedTab
        refresh()
    }

    /**
     * Requests an export of the current filtered list to the given address with no paging
     * arguments; the outcome is shown by the supplyDownload observer.
     */
    private fun sendEmail(emailAddress: String) {
        Log.i(TAG, "sendEmail, emailAddress:$emailAddress")

        purchaseViewModel?.supplyDownloadParentItemOrderList(emailAddress,
            mSelectedTab.purchaseStatus,
            mSearchText,
            mSelectedSupplier.user_no ?: "",
            mPurchaseOrderSn,
            mPickResult.shipStatus.pur_parent_item_order_status,
            mPickResult.shipStatus.express_track_status,
            mPickResult.saleOption.afterSaleStatus,
            mPickResult.saleOption.cancelStatus,
            mPickResult.remarkOption.remarkType,
            mPickResult.timeOption.timeType,
            mPickResult.dateOption.start,
            mPickResult.dateOption.end)
    }

    private fun setupView(rootView: View) {
        mOrderListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only when the list cannot scroll further down,
                // so a page is requested when scrolling stops at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScrollVertically = recyclerView.canScrollVertically(1)
                    if (!canScrollVertically) {
                        loadMore()
                    }
                }
            }
        })
        mFilterShipStatusLayout.setOnClickListener {
            showPickShipStatusDialog(mFilterShipStatusTv.text.toString())
        }
        mFilterSupplierLayout.setOnClickListener {
            showPickSupplierDialog(mSelectedSupplier)
        }
        mFilterTv.setOnClickListener {
            showFilterDialog()
        }
        // The adapter's extra action asks to close the tapped order by its parent_order_sn.
        mOrderListAdapter.setExtraListener {
            showCloseOrder(it.parent_order_sn)
        }
        mFilterAllView.setOnClickListener {
            selectPurchaseTab(PurchaseTab.All)
        }
        mFilterToSettleView.setOnClickListener {
            selectPurchaseTab(PurchaseTab.ToSettle)
        }
        mFilterSettledView.setOnClickListener {
            selectPurchaseTab(PurchaseTab.Settled)
        }
        mFilterClosedView.setOnClickListener {
            selectPurchaseTab(PurchaseTab.Closed)
        }
        mSearchLayout.setSearchListener(object : ComposeSearchBar.SearchListener {
            override fun onSearch(searchText: String) {
                // A new search restarts at page 1, so earlier pages are not mixed with the new
                // results.
                pageNumber = 1
                Log.i(TAG, "setSearchListener, searchText:%s", searchText)
                mSearchText = searchText
                queryPageInfo(pageNumber, PAGE_SIZE)
            }
        })
        mFilterGoToSettleView.setOnClickListener {
            Log.i(TAG, "mFilterGoToSettleView, clicked")
            // The push always covers page 1 with PAGE_SIZE, whatever page the list has reached.
            pushOrderOneKey(1, PAGE_SIZE)
        }
        // Initial tab selection; this also triggers the first refresh.
        selectPurchaseTab(PurchaseTab.All)

        // Fetches the export email early so the export dialog can be prefilled.
        purchaseViewModel?.queryUserInfoForExportOrder()
    }

    /**
     * Asks for confirmation before cancelling; a null order sn is sent as an empty string, and the
     * result is handled by the cancelOrderResult observer.
     */
    private fun showCloseOrder(parentOrderSn: String?) {
        Log.i(TAG, "showCloseOrder, parentOrderSn:$parentOrderSn")
        KttDialog.Builder(requireActivity())
            .withTitle(ResourceUtils.getString(R.string.close_order_dialog_title))
            .withMessage(ResourceUtils.getString(R.string.close_order_dialog_content))
            .withPositiveListener {
                purchaseViewModel?.cancelSupplyOrder(parentOrderSn.orEmpty())
            }
            .show()
    }

    /**
     * Shows exactly one of the empty placeholder or the list.
     */
    private fun showEmptyView(isEmpty: Boolean) {
        Log.i(TAG, "showEmptyView:$isEmpty")
        mEmptyView.setVisibleIf(isEmpty)
        mOrderListRv.setVisibleIf(!isEmpty)
    }

    private fun showExportDialog() {
        // An unknown export email becomes an empty input field.
        val emailAddress = mExportEmail ?: ""
        val title = ResourceUtils.getString(R.string.export_order_dialog_title)
        val content = ResourceUtils.getString(R.string.export_order_dialog_content)
        val hint = ResourceUtils.getString(R.string.export_order_dialog_hint)
        val positiveText = ResourceUtils.getString(R.string.export_order_dialog_confirm)
        val emailDialog = KttInputInfoDialog(requireContext())
        emailDialog.setCanceledOnTouchOutside(true)
        // The dialog is shown before its texts are set; the setters are chained with safe calls,
        // so a null return from one skips the rest.
        emailDialog.show()
        emailDialog.setTitleText(title)
            ?.setInputHint(hint)
            ?.setMessage(content)
            ?.setConfirmText(positiveText)
            ?.setInputText(emailAddress)
            ?.setCallback { email ->
                if (checkEmail(email)) {
                    PLog.i(TAG, email.toString())
                    sendEmail(email)
                    emailDialog.dismiss()
                } else {
                    ToastUtils.showToastById(R.string.export_order_email_invalid)
                }
            }
    }

    /**
     * The filter dialog can also change the ship status, so the ship-status label is re-derived
     * from mPickResult after update, before the filter highlight is refreshed and page 1 is
     * reloaded.
     */
    private fun showFilterDialog() {
        Log.i(TAG, "showFilterDialog, ShipStatus:${mFilterShipStatusTv.text}")
        PurchaseOrderFilterDialog(requireActivity(),
            ResourceUtils.getString(R.string.order_filter_dialog_title),
            mPickResult) {
            Log.i(TAG, "showFilterDialog, onDataReceived:pickResult$it")
            mPickResult.update(it)
            mFilterShipStatusTv.text = ResourceUtils.getString(mPickResult.shipStatus.strResId)
            checkFilterStatus()
            refresh()
        }.show()
    }

    /**
     * Builds one item per entry of R.array.ship_types and marks the entry whose text equals the
     * current label as checked. For example, if the label shows the second string of that array,
     * only that item starts checked.
     */
    private fun showPickShipStatusDialog(item: String) {
        Log.i(TAG, "showPickShipStatusDialog, item:$item")
        PickShipStatusDialog(requireActivity(),
            ResourceUtils.getString(R.string.ship_status_dialog_title),
            ArrayList<PickShipStatusDialog.ShipStatusItem>().apply {
                val shipTypes = ResourceUtils.getStringArray(R.array.ship_types)
                shipTypes.forEach { strRes ->
                    add(PickShipStatusDialog.ShipStatusItem(strRes, "", TextUtils.equals(strRes, item)))
                }
            }) {
            Log.i(TAG, "showPickShipStatusDialog, onDataReceived:$it")
            // The picked label is mapped back to a ShipStatus and the label text is then rebuilt
            // from its resource, keeping label and state in step.
            mPickResult.shipStatus = ShipStatus.fromLabel(it)
            mFilterShipStatusTv.text = ResourceUtils.getString(mPickResult.shipStatus.strResId)
            checkFilterStatus()
            refresh()
        }.show()
    }

    /**
     * The current supplier is wrapped as a PickItem so the dialog can mark it. The callback
     * expects extra to hold a MySupplierVolistItem, and the cast throws otherwise.
     */
    private fun showPickSupplierDialog(selectedItem: MySupplierVolistItem) {
        Log.i(TAG, "showPickSupplierDialog, selectedItem:$selectedItem")
        PickSupplierDialog(requireActivity(),
            ResourceUtils.getString(R.string.supplier_dialog_title),
            PickItem.fromSupplierItem(selectedItem)) {
            Log.i(TAG, "showPickSupplierDialog, onDataReceived:$it")
            mFilterSupplierTv.text = it.title
            mSelectedSupplier = (it.extra as MySupplierVolistItem)
            refresh()
        }.show()
    }

    /**
     * Registers every result observer against the view lifecycle, so they stop when the view is
     * destroyed.
     */
    private fun subscribe() {
        purchaseViewModel?.purchaseParentItemOrderList?.observe(viewLifecycleOwner) {
            Log.i(TAG, "purchaseParentItemOrderList:$it")
            // A first-page reply is passed to addAll and later pages to appendItems; the empty
            // state is judged from the adapter afterwards.
            if (it?.isFirstPage() == true) {
                mOrderListAdapter.addAll(it.data?.parent_item_order_list)
            } else {
                mOrderListAdapter.appendItems(it?.data?.parent_item_order_list)
            }
            val isListEmpty = mOrderListAdapter.isListEmpty()
            showEmptyView(isListEmpty)

            val hasMore = it?.hasMore
        }
        purchaseViewModel?.parentItemOrderData?.observe(viewLifecycleOwner) {
            Log.i(TAG, "parentItemOrderData:$it")
            // A missing count is treated as 0. For example, wait_purchase_num 3 gives the counted
            // to-settle label and enables go-settle, while 0 gives the plain label and disables
            // it.
            val tmpWaitPurchaseNum = it?.wait_purchase_num ?: 0
            if (tmpWaitPurchaseNum > 0) {
                mFilterToSettleTv.text = ResourceUtils.getString(R.string.to_settle_with_count, tmpWaitPurchaseNum)
                mFilterGoToSettleView.isEnabled = true
            } else {
                mFilterToSettleTv.text = ResourceUtils.getString(R.string.to_settle)
                mFilterGoToSettleView.isEnabled = false
            }
            // The settled tab label follows the same rule: a count above 0 is shown in the label,
            // otherwise the plain text is used.
            val tmpPurchaseNum = it?.purchase_num ?: 0
            if (tmpPurchaseNum > 0) {
                mFilterSettledTv.text = ResourceUtils.getString(R.string.settled_with_count, tmpPurchaseNum)
            } else {
                mFilterSettledTv.text = ResourceUtils.getString(R.string.settled)
            }
        }
        purchaseViewModel?.cancelOrderResult?.observe(viewLifecycleOwner) {
            // An empty or null errorMsg counts as success and reloads page 1; otherwise the server
            // message is shown.
            if (it.errorMsg.isNullOrEmpty()) {
                ToastUtils.showToastById(R.string.close_order_success)
                refresh()
            } else {
                ToastUtils.showToastMessage(it.errorMsg)
            }
        }
        purchaseViewModel?.exportOrder?.observe(viewLifecycleOwner) {
            mExportEmail = it?.emailAddress
            Log.i(TAG, "mExportEmail:$mExportEmail")
        }

        purchaseViewModel?.supplyDownload?.observe(viewLifecycleOwner) {
            // The export counts as accepted only when a non-empty ticket comes back.
            if (it != null && !TextUtils.isEmpty(it.ticket)) {
                ToastUtils.showToastById(R.string.supply_download_success)
            } else {
                ToastUtils.showToastById(R.string.supply_download_failed)
            }
        }

        purchaseViewModel?.pushOneKeyOrderResult?.observe(viewLifecycleOwner) {
            // A null reply or missing ticket ends the push with a failure toast; otherwise the
            // ticket is stored and the first progress query starts.
            if (it?.ticket_id.isNullOrEmpty()) {
                ToastUtils.showToastById(R.string.push_order_failed)
            } else {
                mTicketId = it?.ticket_id ?: ""
                purchaseViewModel?.pushOrderProgressOneKey(mTicketId)
            }
        }

        purchaseViewModel?.pushOneKeyOrderProgress?.observe(viewLifecycleOwner) {
            // Until progress reports over, each reply, including a null one, schedules another
            // query 1000 ms later, forming a poll loop. When it is over, an error message ends it
            // with a toast, and success opens the pay list for the returned order sn (empty if
            // null) and reloads.
            if (it != null && it.isOver()) {
                if (!TextUtils.isEmpty(it.error_msg)) {
                    ToastUtils.showToastMessage(it.error_msg)
                } else {
                    PurchaseDialogHelper.showPayListDialog(requireActivity(), it.getOrderSn() ?: "")
                    refresh()
                }
            } else {
                Log.i(TAG, "mTicketId:$mTicketId, it?.ticket_id:${it?.ticket_id}")

                // Poll the push progress again after a delay
                mSafeUiHandler.postDelayed({
                    purchaseViewModel?.pushOrderProgressOneKey(mTicketId)
                }, QUERY_PUSH_ORDER_PROGRESS_DURATION)
            }
        }
    }

    /**
     * The view model comes from the activity scope, so it is shared with whatever else that
     * activity hosts. The handler is created here because subscribe later needs it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPurchaseOrderSn = arguments?.getString("purchase_order_sn")
        purchaseViewModel = ViewModelProvider(requireActivity()).get(PurchaseViewModel::class.java)
        mSafeUiHandler = SafeUiHandler(this)
    }

    /**
     * purchaseStatus is the value sent with each request; All carries null.
     */
    enum class PurchaseTab(val purchaseStatus: Int?) {
        All(null),
        ToSettle(0), //待结算，采购单子单待结算
        Settled(1), //已结算，采购单子单已结算
        Closed(2) // 已关闭
    }

    /**
     * Requires the whole text to match Patterns.EMAIL_ADDRESS, so empty input fails.
     */
    private fun checkEmail(text: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    /**
     * Highlights the extra-filter entry whenever any option in mPickResult differs from its
     * default.
     */
    private fun checkFilterStatus() {
        mFilterTv.isSelected = !mPickResult.isDefault()
    }

    /**
     * Enables the toolbar that onCreateViewOriginal configures.
     */
    override fun useToolbar(): Boolean {
        return true
    }

    /**
     * PAGE_SIZE is the number of orders requested per page, and QUERY_PUSH_ORDER_PROGRESS_DURATION
     * is the delay in milliseconds between push-progress polls.
     */
    companion object {
        const val TAG = "PurchaseOrderListFragment"
        const val PAGE_SIZE = 10

        const val QUERY_PUSH_ORDER_PROGRESS_DURATION = 1000L
    }
}
