/*
 * Shows a paged list of purchase settlement orders. The list can be filtered by status tab, date
 * option, supplier and search text, and the user can cancel an order or export the filtered list
 * by email. All four filters live in fragment fields, and both queryPageInfo (for the list) and
 * sendEmail (for the export) read them, so an export always uses the filters currently set.
 * Requests go through an activity-scoped PurchaseViewModel. Results come back through LiveData
 * observers registered in subscribe, which update the adapter, the tab counters and the toasts.
 * Views must be bound in initView before setupView wires listeners and triggers the first load.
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
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.order.PickDateDialog
import com.xm.kuaituantuan.purchase.order.PickDateOption
import pickerlist.PickItem
import dorbetix.PurchaseListAdapter
import com.xm.kuaituantuan.purchase.supplier.PickSupplierDialog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar
import com.valdanor.kuaituantuan.baseview.KttInputInfoDialog
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.ActionResultResp
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import java.util.ArrayList

/**
 * 结算单列表
 */
@Route("purchase_settle_order_list")
class PurchaseSettleOrderListFragment : BaseFragment() {

    /**
     * PAGE_SIZE is sent as the page size on every list query, whether it comes from refresh,
     * loadMore or the date picker.
     */
    companion object {
        const val TAG = "PurchaseSettleOrderListFragment"
        const val PAGE_SIZE = 10
    }

    /**
     * All lateinit view fields are assigned in initView; reading one before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEmptyView: View
    private lateinit var appBarLayout: AppBarLayout

    private lateinit var mOrderListAdapter: PurchaseListAdapter
    private lateinit var mOrderListRv: RecyclerView

    private lateinit var mExportOrderListTv: TextView
    private lateinit var mSearchLayout: ComposeSearchBar

    private lateinit var mSearchOrderListBar: ComposeSearchBar

    private lateinit var mFilterTimeTv: TextView
    private lateinit var mFilterTimeLayout: View
    private lateinit var mFilterSupplierTv: TextView
    private lateinit var mFilterSupplierLayout: View

    private lateinit var mFilterAllTv: TextView
    private lateinit var mFilterAllView: View
    private lateinit var mFilterToPayTv: TextView
    private lateinit var mFilterToPayView: View
    /**
     * The red dots are visible only while the view model reports a positive waiting count for that
     * tab, as set in the purchaseOrderData observer.
     */
    private lateinit var mFilterToPayRedDotView: View
    private lateinit var mFilterToConfirmTv: TextView
    private lateinit var mFilterToConfirmView: View
    private lateinit var mFilterToConfirmRedDotView: View
    private lateinit var mFilterPayedTv: TextView
    private lateinit var mFilterPayedView: View

    /**
     * One-based index of the last requested page. refresh resets it to 1, and loadMore increments
     * it before querying.
     */
    private var pageNumber: Int = 1
    /**
     * Set in onCreate from the activity's ViewModelProvider, so fragments in the same activity
     * share one instance. The safe calls on it skip a request while it is null.
     */
    private var purchaseViewModel: PurchaseViewModel? = null

    /**
     * These filter fields are read by both queryPageInfo and sendEmail, so the export matches the
     * filters used for the visible list.
     */
    private var mSelectedSupplier: MySupplierVolistItem = MySupplierVolistItem.getDefault()
    private var mSelectedDate: PickDateOption = PickDateOption.All
    private var mSelectedTab: SettleTab = SettleTab.All
    private var mSearchText = ""
    /**
     * Prefills the export dialog. The exportOrder observer fills it after
     * queryUserInfoForExportOrder; until then it is null and the dialog opens with empty input.
     */
    private var mExportEmail: String? = null

    /**
     * Binds every view and creates the adapter with an empty list. Both item callbacks fall back
     * to an empty order number when the base info or order number is missing.
     */
    private fun initView(view: View) {
        mEmptyView = view.findViewById(GroupBuyIds.ll_order_empty)
        appBarLayout = view.findViewById(GroupBuyIds.purchase_app_bar_layout)

        mSearchLayout = view.findViewById(GroupBuyIds.fl_order_list_search)
        mOrderListRv = view.findViewById(GroupBuyIds.rv_order_list)
        mOrderListAdapter = PurchaseListAdapter(ArrayList())
        val listLayoutManager = LinearLayoutManager(activity)
        mOrderListRv.also {
            it.adapter = mOrderListAdapter
            it.layoutManager = listLayoutManager
        }
        // Tapping an item opens the purchase_order_list route with that item's order number.
        mOrderListAdapter.setListener { item ->
            val orderSn = item.purchase_order_base_info?.pur_order_sn ?: ""
            Log.i(TAG, "mActionDetailTv clicked, pur_order_sn:${orderSn}")
            Router.build("purchase_order_list").with("purchase_order_sn", orderSn)
                .go(requireActivity())
        }
        // The adapter's extra action asks the view model to cancel that settlement order. The
        // result arrives in the cancelSettleResult observer, which reloads from page 1 on success.
        mOrderListAdapter.setExtraListener { item ->
            val orderSn = item.purchase_order_base_info?.pur_order_sn ?: ""
            Log.i(TAG, "mActionDetailTv clicked, pur_order_sn:${orderSn}")
            purchaseViewModel?.cancelSupplySettleOrder(orderSn)
        }

        mExportOrderListTv = view.findViewById(GroupBuyIds.tv_export_order_list)
        mExportOrderListTv.setOnClickListener {
            showExportDialog()
        }
        mSearchOrderListBar = view.findViewById(GroupBuyIds.fl_order_list_search)

        mFilterTimeTv = view.findViewById(GroupBuyIds.tv_time_filter)
        mFilterTimeLayout = view.findViewById(GroupBuyIds.ll_time_filter)
        mFilterSupplierTv = view.findViewById(GroupBuyIds.tv_supplier_filter)
        mFilterSupplierLayout = view.findViewById(GroupBuyIds.ll_supplier_filter)

        mFilterAllView = view.findViewById(GroupBuyIds.ll_filter_all)
        mFilterToPayView = view.findViewById(GroupBuyIds.ll_filter_to_pay)
        mFilterToPayRedDotView = view.findViewById(GroupBuyIds.iv_filter_to_pay_red_dot)
        mFilterToConfirmView = view.findViewById(GroupBuyIds.ll_filter_to_confirm)
        mFilterToConfirmRedDotView = view.findViewById(GroupBuyIds.iv_filter_to_confirm_red_dot)
        mFilterPayedView = view.findViewById(GroupBuyIds.ll_filter_payed)
        mFilterAllTv = view.findViewById(GroupBuyIds.tv_filter_all)
        mFilterToPayTv = view.findViewById(GroupBuyIds.tv_filter_to_pay)
        mFilterToConfirmTv = view.findViewById(GroupBuyIds.tv_filter_to_confirm)
        mFilterPayedTv = view.findViewById(GroupBuyIds.tv_filter_payed)
    }

    /**
     * Increments the page before querying, so the first call after a refresh requests page 2.
     */
    private fun loadMore() {
        pageNumber++
        Log.i(TAG, "loadMore, pageNumber:${pageNumber}")
        queryPageInfo(pageNumber, PAGE_SIZE)
    }

    /**
     * View creation is handed to PurchaseSettleOrderListFragmentViewHelper, along with this
     * fragment and the inflation arguments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = PurchaseSettleOrderListFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * Inflates the layout without attaching it, configures the toolbar, then runs initView,
     * setupView and subscribe in that order. setupView needs the bound views, and its
     * selectSettleTab call already issues the first page query.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            GroupBuyLayouts.fragment_purchase_settle_order_list, container, false
        )
        val viewGroup = view as ViewGroup
        getToolbar().setLeftVisible(true).setTitle(ResourceUtils.getString(StringRes.purchase_settle_order_list_title))
        getToolbar().setBackgroundColorRes(ColorRes.toolbar_background)

        initView(viewGroup)
        setupView(viewGroup)
        subscribe()
        return viewGroup
    }

    /**
     * Runs before view creation, so the view model exists by the time setupView and subscribe use
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        purchaseViewModel = ViewModelProvider(requireActivity()).get(PurchaseViewModel::class.java)
    }

    /**
     * Sends one page request with all current filters. A supplier without a user_no is sent as an
     * empty string, and the All tab sends a null pay status.
     */
    private fun queryPageInfo(pageNumber: Int, pageSize: Int) {
        val supplierNo = mSelectedSupplier.user_no ?: ""
        purchaseViewModel?.queryPurchaseOrderList(
            pageNumber,
            pageSize,
            mSelectedTab.payStatus,
            mSearchText,
            supplierNo,
            mSelectedDate.start,
            mSelectedDate.end
        )
    }

    /**
     * Restarts paging at page 1 with the current filters. Tab, search and supplier changes, and a
     * successful cancel, all go through here.
     */
    private fun refresh() {
        pageNumber = 1
        queryPageInfo(pageNumber, PAGE_SIZE)
    }

    /**
     * Clears the selection and bold type on all four tabs, marks only the chosen one, stores it
     * and reloads from page 1. Choosing the tab that is already selected still reloads.
     */
    private fun selectSettleTab(tab: SettleTab) {
        mFilterAllView.isSelected = false
        mFilterToConfirmView.isSelected = false
        mFilterToPayView.isSelected = false
        mFilterPayedView.isSelected = false

        mFilterAllTv.typeface = Typeface.DEFAULT
        mFilterToConfirmTv.typeface = Typeface.DEFAULT
        mFilterToPayTv.typeface = Typeface.DEFAULT
        mFilterPayedTv.typeface = Typeface.DEFAULT

        when (tab) {
            SettleTab.All -> {
                mFilterAllView.isSelected = true
                mFilterAllTv.typeface = Typeface.DEFAULT_BOLD
            }
            SettleTab.ToConfirm -> {
                mFilterToConfirmView.isSelected = true
                mFilterToConfirmTv.typeface = Typeface.DEFAULT_BOLD
            }
            SettleTab.ToPay -> {
                mFilterToPayView.isSelected = true
                mFilterToPayTv.typeface = Typeface.DEFAULT_BOLD
            }
            SettleTab.Payed -> {
                mFilterPayedView.isSelected = true
                mFilterPayedTv.typeface = Typeface.DEFAULT_BOLD
            }
        }
        mSelectedTab = tab
        refresh()
    }

    /**
     * Requests an export to the given address using the same filters as the list, without paging.
     * The outcome arrives in the supplyDownloadPurchase observer.
     */
    private fun sendEmail(emailAddress: String) {
        Log.i(TAG, "sendEmail, emailAddress:${emailAddress}")
        val supplierNo = mSelectedSupplier.user_no ?: ""
        purchaseViewModel?.supplyDownloadPurOrderList(
            emailAddress,
            mSelectedTab.payStatus,
            mSearchText,
            supplierNo,
            mSelectedDate.start,
            mSelectedDate.end
        )
    }

    /**
     * Wires the filter, tab, scroll and search listeners. It then selects the All tab, which
     * performs the initial load, and requests the user's export info so the email field can be
     * prefilled.
     */
    private fun setupView(view: View) {
        mFilterTimeLayout.setOnClickListener {
            showPickDateDialog(mFilterTimeTv.text.toString())
        }
        mFilterSupplierLayout.setOnClickListener {
            showPickSupplierDialog(mSelectedSupplier)
        }

        mFilterAllView.setOnClickListener {
            selectSettleTab(SettleTab.All)
        }
        mFilterToConfirmView.setOnClickListener {
            selectSettleTab(SettleTab.ToConfirm)
        }

        mFilterToPayView.setOnClickListener {
            selectSettleTab(SettleTab.ToPay)
        }

        mFilterPayedView.setOnClickListener {
            selectSettleTab(SettleTab.Payed)
        }

        // Loads the next page when scrolling stops and the list cannot move further down. It fires
        // on every such stop: with pageNumber at 1, the first stop at the bottom requests page 2
        // and the next requests page 3.
        mOrderListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    loadMore()
                }
            }
        })
        // A new search replaces the stored text and restarts from page 1, keeping the other
        // filters.
        mSearchLayout.setSearchListener(object : ComposeSearchBar.SearchListener {
            override fun onSearch(searchText: String) {
                Log.i(TAG, "setSearchListener, searchText:%s", searchText)
                mSearchText = searchText
                refresh()
            }
        })
        selectSettleTab(SettleTab.All)
        purchaseViewModel?.queryUserInfoForExportOrder()
    }

    /**
     * Shows exactly one of the empty view and the list.
     */
    private fun showEmptyView(isShow: Boolean) {
        Log.i(TAG, "showEmptyView:$isShow")
        mEmptyView.setVisibleIf(isShow)
        mOrderListRv.setVisibleIf(!isShow)
    }

    /**
     * Opens an input dialog prefilled with mExportEmail, or empty if it is null. The setters are
     * chained with safe calls after show(), so a null return from any of them skips the rest of
     * the chain. An address that fails checkEmail shows a toast and keeps the dialog open; a valid
     * one calls sendEmail and dismisses the dialog.
     */
    private fun showExportDialog() {
        val email = mExportEmail ?: ""
        val dialogTitle = ResourceUtils.getString(StringRes.export_order_dialog_title)
        val dialogMessage = ResourceUtils.getString(StringRes.export_order_dialog_message)
        val dialogEidsHint = ResourceUtils.getString(StringRes.export_order_dialog_hint)
        val confirmText = ResourceUtils.getString(StringRes.export_order_dialog_confirm)

        val infoDialog = KttInputInfoDialog(requireContext())
        infoDialog.setCanceledOnTouchOutside(true)
        infoDialog.show()
        infoDialog.setTitleText(dialogTitle)?.setInputHint(dialogEidsHint)?.setMessage(dialogMessage)
            ?.setConfirmText(confirmText)
            ?.setInputText(email)
            ?.setCallback { enteredEmail ->
                if (checkEmail(enteredEmail)) {
                    PLog.i("PurchaseOrderListFragment", enteredEmail.toString())
                    sendEmail(enteredEmail)
                    infoDialog.dismiss()
                } else {
                    ToastUtils.showToastById(StringRes.export_order_email_invalid)
                }
            }
    }

    /**
     * Uses matches(), so the whole string must fit Android's EMAIL_ADDRESS pattern; an address
     * with extra characters around it fails.
     */
    private fun checkEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Passes the current date option to the dialog. On a pick, it stores the option, shows its
     * desc string in the time filter label and queries with the current pageNumber.
     */
    private fun showPickDateDialog(item: String) {
        Log.i(TAG, "showPickDateDialog, item:$item")
        val message = ResourceUtils.getString(StringRes.pick_date_dialog_title)
        PickDateDialog(requireActivity(), message, mSelectedDate) {
            Log.i(TAG, "showPickDateDialog, onDataReceived:date${it}")
            mSelectedDate = it
            mFilterTimeTv.text = ResourceUtils.getString(mSelectedDate.desc)
            queryPageInfo(pageNumber, PAGE_SIZE)
        }.show()
    }

    /**
     * Wraps the current supplier as a PickItem for the dialog. On a pick, the label takes the
     * item's title and the list reloads from page 1. The item's extra must hold a
     * MySupplierVolistItem, or the cast throws ClassCastException.
     */
    private fun showPickSupplierDialog(selectedItem: MySupplierVolistItem) {
        Log.i(TAG, "showPickSupplierDialog, selectedItem:$selectedItem")
        val message = ResourceUtils.getString(StringRes.pick_supplier_dialog_title)
        val pickItem = PickItem.fromSupplierItem(selectedItem)
        return PickSupplierDialog(requireActivity(), message, pickItem) {
            Log.i(TAG, "showPickSupplierDialog, onDataReceived:" + it)
            mFilterSupplierTv.text = it.title
            mSelectedSupplier = it.extra as MySupplierVolistItem
            refresh()
        }.show()
    }

    /**
     * The observers are tied to the view lifecycle, so updates stop reaching the views once they
     * are destroyed.
     */
    private fun subscribe() {
        purchaseViewModel?.purchaseOrderList?.observe(viewLifecycleOwner) {
            Log.i(TAG, "purchaseOrderList:${it}")
            if (it?.isFirstPage() == true) {
                mOrderListAdapter.addAll(it.data?.purchase_list)
            } else {
                mOrderListAdapter.setData(it?.data?.purchase_list)
            }
            // The empty state follows the adapter's contents after the update, not only the size
            // of the latest response.
            showEmptyView(mOrderListAdapter.isEmpty())
        }

        // A missing response or count is treated as 0. Above 0, the tab shows its red dot and a
        // label formatted with the count; for example, a wait_pay_num of 3 shows the dot and the
        // count string with 3. Otherwise the dot is gone and the plain label returns.
        purchaseViewModel?.purchaseOrderData?.observe(viewLifecycleOwner) { resp ->
            Log.i(TAG, "orderData:$resp")
            val toPayCount = resp?.wait_pay_num ?: 0
            if (toPayCount > 0) {
                mFilterToPayRedDotView.visible()
                mFilterToPayTv.text = ResourceUtils.getString(StringRes.settle_filter_to_pay_count, toPayCount)
            } else {
                mFilterToPayRedDotView.gone()
                mFilterToPayTv.text = ResourceUtils.getString(StringRes.settle_filter_to_pay)
            }
            val toConfirmCount = resp?.wait_confirm_num ?: 0
            if (toConfirmCount > 0) {
                mFilterToConfirmRedDotView.visible()
                mFilterToConfirmTv.text = ResourceUtils.getString(StringRes.settle_filter_to_confirm_count, toConfirmCount)
            } else {
                mFilterToConfirmRedDotView.gone()
                mFilterToConfirmTv.text = ResourceUtils.getString(StringRes.settle_filter_to_confirm)
            }
        }

        // A null or empty errorMsg means success, which shows a toast and reloads from page 1;
        // otherwise the server's message is shown.
        purchaseViewModel?.cancelSettleResult?.observe(viewLifecycleOwner) {
            if (it.errorMsg.isNullOrEmpty()) {
                ToastUtils.showToastById(StringRes.cancel_settle_order_success)
                refresh();
            } else {
                ToastUtils.showToastMessage(it.errorMsg)
            }
        }

        // Caches the address for the next export dialog; a null result clears it.
        purchaseViewModel?.exportOrder?.observe(viewLifecycleOwner) {
            mExportEmail = it?.emailAddress;
            Log.i("PurchaseOrderListFragment", "mExportEmail:$mExportEmail")
        }

        // Only a non-null result with a non-empty ticket counts as a successful export request;
        // anything else shows the failure toast.
        purchaseViewModel?.supplyDownloadPurchase?.observe(viewLifecycleOwner) {
            if (it != null && !TextUtils.isEmpty(it.ticket)) {
                ToastUtils.showToastById(StringRes.export_order_success)
            } else {
                ToastUtils.showToastById(StringRes.export_order_failed)
            }
        }
    }

    /**
     * Each tab carries the payStatus sent with list and export queries; All sends null, so no
     * status is passed.
     */
    enum class SettleTab(val payStatus: Int?) {
        All(null),
        ToConfirm(2),
        ToPay(0),
        Payed(1)
    }

    /**
     * Reports that this screen uses a toolbar, which onCreateViewOriginal configures through
     * getToolbar().
     */
    override fun useToolbar(): Boolean {
        return true
    }
}
