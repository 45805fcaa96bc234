/*
 * Shows the user's suppliers as a paged, searchable list with pull-to-refresh, next to counters of
 * orders waiting for payment and settlement. Search, refresh, load-more and onResume all go
 * through queryPageInfo into an activity-scoped PurchaseViewModel. subscribe then observes its
 * LiveData fields to fill the adapter, finish the refresh gestures and update the counters. Item
 * actions (pay type, remark, unbind) call the view model, and the matching observers redraw or
 * remove rows. pageNumber, isRefreshing and mSearchText are written by the request paths and read
 * by the list observer, so they must describe the latest request.
 */
package com.xm.kuaituantuan.purchase

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.supplier.MySupplierShareDialog
import com.xm.kuaituantuan.purchase.supplier.PickSupplierPayTypeDialog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar
import com.valdanor.kuaituantuan.baseview.KttSaveImageDialog
import com.valdanor.kuaituantuan.baseview.KttSettingDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshFooter
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.baseview.util.dpToPx
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialogV2
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.base.DataCallback
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import pickerlist.PickItem
import pickerlist.SupplierListAdapter

/**
 * Registers this screen under a route name, the same way initView opens other screens by name
 * through Router.
 */
@Route("my_supplier_list")
class MySupplierListFragment : BaseFragment() {
    /**
     * Set in onCreate from the host activity's ViewModelProvider, so other users of the same
     * activity share it. Every use is null-safe: if it is still null when subscribe runs, no
     * observer is attached.
     */
    private var purchaseViewModel: PurchaseViewModel? = null
    /**
     * Page of the latest supplier request. The list observer treats a value of 1 or less as
     * "replace the list" and anything larger as "append".
     */
    private var pageNumber = 1
    /**
     * Set only by the pull-down gesture, so the observer knows to close the refresh header instead
     * of the load-more footer; reset after each response.
     */
    private var isRefreshing = false
    /**
     * Kept so load-more pages continue the current search; refresh and onResume set it back to
     * empty.
     */
    private var mSearchText = ""

    private lateinit var mToBeSettleTv: TextView
    private lateinit var mToBePayTv: TextView
    private lateinit var mSupplierEmptyLayout: View
    private lateinit var mSupplierListLayout: View
    private lateinit var mTopBarView: View
    private lateinit var mSearchLayout: ComposeSearchBar
    private lateinit var swipeRefreshLayout: KttSmartRefreshLayout
    private lateinit var mSupplierListRv: RecyclerView
    private lateinit var mAddSupplierView: View

    /**
     * Created on the first unbind tap and reused for later taps.
     */
    private var mActionPopWindow: PopupWindow? = null

    private lateinit var mSupplierListAdapter: SupplierListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MySupplierListFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * Inflates the layout, sets the toolbar title, binds views and listeners, then attaches the
     * LiveData observers.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_my_supplier_list, container, false) as ViewGroup
        getToolbar().setLeftVisible(true).setTitle(ResourceUtils.getString(R.string.my_supplier_list_title))
        initView(view)
        // Runs after initView because the observers use the lateinit views and the adapter
        // assigned there.
        subscribe()
        return view
    }

    private fun initView(view: View) {
        mTopBarView = view.findViewById(R.id.ll_supplier_list_top_bar)
        mSearchLayout = view.findViewById(R.id.fl_supplier_search)
        mSupplierListLayout = view.findViewById(R.id.ll_supplier_list)
        mSupplierEmptyLayout = view.findViewById(R.id.ll_supplier_empty)

        swipeRefreshLayout = view.findViewById(R.id.refresh_container)
        mSupplierListRv = view.findViewById(R.id.rv_supplier_list)
        // Starts empty and is filled only by the mySupplier observer.
        mSupplierListAdapter = SupplierListAdapter(ArrayList())
        val mLayoutManager = LinearLayoutManager(getActivity())
        mSupplierListRv.adapter = mSupplierListAdapter
        mSupplierListRv.layoutManager = mLayoutManager

        mToBeSettleTv = view.findViewById(R.id.tv_order_list_settle)
        mToBePayTv = view.findViewById(R.id.tv_settle_list_pay)

        mAddSupplierView = view.findViewById(R.id.fl_add_supplier)

        view.findViewById<View>(R.id.rl_order_list).setOnClickListener {
            Log.i(TAG, "rl_order_list clicked, go to PurchaseOrderListPage")
            Router.build("purchase_order_list").go(requireContext())
        }
        view.findViewById<View>(R.id.rl_settle_list).setOnClickListener {
            Log.i(TAG, "rl_settle_list clicked, go to PurchaseSettleOrderListPage")
            Router.build("purchase_settle_order_list").go(requireContext())
        }

        // The share dialog's first option starts the shareForAddSupplier flow and its second
        // option starts the poster flow; other ids do nothing.
        mAddSupplierView.setOnClickListener {
            MySupplierShareDialog(requireActivity()).apply {
                setClickListener {
                    Log.i(TAG, "mAddSupplierView, clicked")
                    if(it.id == GroupBuyIds.share_option_first){
                        PurchaseShareHelper.shareForAddSupplier(this@MySupplierListFragment)
                    } else if(it.id == GroupBuyIds.share_option_second){
                        showSharePosterDialog()
                    }
                }
            }.show()
        }

        mTopBarView.setOnClickListener {
            showTopBarDialog()
        }

        mSearchLayout.setSearchListener(object: ComposeSearchBar.SearchListener{
            override fun onSearch(searchText: String) {
                Log.i(TAG, "setSearchListener, searchText:$searchText")
                // A search always asks for page 1; later load-more requests reuse the search text,
                // while refresh requests are sent without it.
                pageNumber = 1
                mSearchText = searchText
                queryPageInfo(1, PAGE_SIZE, searchText)
            }
        })

        // Row callbacks: the main click edits the pay type, the extra click edits the remark, and
        // the anchor click opens the unbind popup next to the tapped view.
        mSupplierListAdapter.setListener {
            showPickPayTypeDialog(it)
        }

        mSupplierListAdapter.setExtraListener {
            showEditRemarkDialog(it)
        }

        mSupplierListAdapter.setAnchorClickListener { v, item ->
            showUnbindSupplierDialog(v,item)
        }

        swipeRefreshLayout.setEnableRefresh(true)
        swipeRefreshLayout.setEnableLoadMore(true)
        swipeRefreshLayout.setRefreshFooter(KttRefreshFooter(context))
        // pull down to refresh
        swipeRefreshLayout.setOnRefreshListener {
            // Must be set before refresh so the response closes the header rather than the footer.
            isRefreshing = true
            refresh()
        }
        // pull up to load the next page
        swipeRefreshLayout.setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun loadMore(){
        // The counter moves forward before the request, and page-1 requests reset it to 1.
        pageNumber++;
        Log.i(TAG, "loadMore, pageNumber:$pageNumber")
        // Example: after a search for "abc" loads page 1, two pull-ups request pages 2 and 3, both
        // filtered by "abc".
        queryPageInfo(pageNumber, PAGE_SIZE, mSearchText)
    }

    /**
     * Sends three requests with the same page values. Only the supplier query is filtered; the two
     * reload calls drive the pending-pay and pending-settle counters. With the default empty text,
     * the request carries no filter.
     */
    private fun queryPageInfo(pageNumber: Int, pageSize: Int, searchText: String = ""){
        purchaseViewModel?.queryMySupplier(pageNumber, pageSize, searchText)
        purchaseViewModel?.reloadPurchaseOrderList(pageNumber, pageSize)
        purchaseViewModel?.reloadParentItemOrderList(pageNumber, pageSize)
    }

    /**
     * Resets the page so the response replaces the list, and drops the stored search text. The
     * text shown in the search bar is not changed here.
     */
    private fun refresh(){
        Log.i(TAG, "refresh")
        pageNumber = 1
        mSearchText = ""
        queryPageInfo(pageNumber, PAGE_SIZE)
    }

    /**修改备注*/
    private fun showEditRemarkDialog(data: MySupplierVolistItem){
        val title = ResourceUtils.getString(R.string.remark)
        val sureText =  ResourceUtils.getString(R.string.show_msg_dialog_sure)
        // Falls back to the nickname when no remark exists. If both are null, the dialog opens
        // with an empty string.
        var remark = data.remark
        if(remark == null){
            remark = data.nickname
        }
        val dialog = requireActivity().let { hostActivity -> EditInfoDialogV2(hostActivity, remark ?: "") }
        dialog.setDialogTitle(title)
            .setMaxLength(8)
            .setImageUrl(data.avatar)
            .setImageText(data.nickname)
            .setConfirm(sureText) { dateStr ->
                Log.i(TAG, "showEditRemarkDialog, onDataReceived:$dateStr")
                // A null user_no is sent as an empty string. On success, the operationFlag
                // observer redraws the list.
                purchaseViewModel?.editRemark(data, data.user_no?:"", dateStr)
                dialog.dismiss()
            }
        dialog.show()
    }

    private fun showPickPayTypeDialog(data: MySupplierVolistItem){
        val title = ResourceUtils.getString(R.string.shop_pay_pattern)
        val dataList = mutableListOf<PickItem>()
        val payTypeItems = ResourceUtils.getStringArray(R.array.pay_type_items)
        // The two options come from the first two entries of pay_type_items. The entry matching
        // pay_type 0 or 1 is preselected, and any other pay_type leaves neither selected.
        dataList.add(PickItem(payTypeItems[0], "", data.pay_type == 0))
        dataList.add(PickItem(payTypeItems[1], "", data.pay_type == 1))

        PickSupplierPayTypeDialog(requireActivity(), title, dataList) {
            Log.i(TAG, "showPickPayTypeDialog, onDataReceived:$it")
            // The choice is mapped back by its text: only an exact match with the first entry
            // gives 0, and everything else gives 1.
            val payType = if(TextUtils.equals(it, payTypeItems[0])) 0 else 1
            purchaseViewModel?.updatePayType(data, data.user_no?:"", payType)
        }.show()
    }

    private fun showSharePosterDialog(){
        // The helper delivers a poster image URL; the dialog then offers to save it to the device.
        PurchaseShareHelper.shareForAddSupplierPoster(this, object : DataCallback<String> {
            override fun onDataReceived(imageUrl: String) {
                Log.i(TAG,"setupMyShopDataView, shareMyShopPoster, imageUrl:%s", imageUrl)
                KttSaveImageDialog(
                    requireActivity(),
                    imageUrl
                ) {
                    saveImage(this@MySupplierListFragment, imageUrl)
                }.show()
            }

            // Shows a progress dialog during the download. The request id comes from the URL's
            // hash, so saving the same URL twice gives the same id.
            private fun saveImage(
                fragment: MySupplierListFragment,
                imageUrl: String
            ) {
                val progressDialog = ProgressDialog(fragment.requireActivity())
                progressDialog.show()
                ImageSaver.newBuilder(fragment.requireActivity())
                    .setRequestId("" + imageUrl.hashCode())
                    .setProgress(progressDialog)
                    .addUrl(imageUrl)
                    .setCallback { _: List<String> ->
                        val handler: Handler = SafeUiHandler(
                            fragment.requireActivity()
                        )
                        // Dismissal is posted through the handler, and the success toast appears
                        // whenever the callback runs; the list argument is not read.
                        handler.post { progressDialog.dismiss() }
                        ToastUtils.showToastById(R.string.general_save_success)
                    }
                    .start()
            }
        })
    }

    private fun subscribe() {
        purchaseViewModel?.mySupplier?.also { listLiveData ->
            listLiveData.observe(viewLifecycleOwner) { queryMySupplierResp ->
                Log.i(TAG, "queryMySupplierResp.size:" + queryMySupplierResp?.my_supplier_volist?.size)
                // Replaces the rows for page 1 and appends them for later pages. For example, a
                // page-2 response of 10 items makes the list 20 long.
                mSupplierListAdapter.addAll(queryMySupplierResp?.my_supplier_volist, pageNumber <= 1)
                if (isRefreshing) {
                    swipeRefreshLayout.finishRefresh()
                } else {
                    swipeRefreshLayout.finishLoadMore()
                }
                isRefreshing = false
                // The footer stops loading only when a response arrives with has_more false; a
                // null response leaves load-more enabled.
                swipeRefreshLayout.setNoMoreData(queryMySupplierResp != null && !queryMySupplierResp.has_more)
                // Checked after the update, so a search with no results shows the empty layout.
                showSupplierEmpty(mSupplierListAdapter.itemCount == 0)
            }
        }

        purchaseViewModel?.purchaseOrderData?.also {
            it.observe(viewLifecycleOwner) {
                Log.i(TAG, "orderData:" + it?.wait_pay_num)
                // A missing response or count becomes 0, which hides the label; the text is still
                // updated.
                val value = it?.wait_pay_num?:0
                mToBePayTv.setVisibleIf(value > 0)
                mToBePayTv.text = ResourceUtils.getString(R.string.my_supplier_to_be_pay_num, value)
            }
        }

        purchaseViewModel?.parentItemOrderData?.also {
            it.observe(viewLifecycleOwner) {
                Log.i(TAG, "parentItemOrderData:" + it?.wait_purchase_num)
                val value = it?.wait_purchase_num?:0
                mToBeSettleTv.setVisibleIf(value > 0)
                mToBeSettleTv.text = ResourceUtils.getString(R.string.my_supplier_to_be_settle_num, value)
            }
        }

        // Each Boolean shows a result toast, and a true value redraws the rows so changed item
        // data appears.
        purchaseViewModel?.loadingState?.also {listLiveData ->
            listLiveData.observe(viewLifecycleOwner) {
                Log.i(TAG, "updatePayType:$it")
                ToastUtils.showToastResult(it)
                if(it){
                    mSupplierListAdapter.notifyDataSetChanged()
                }
            }
        }

        // Redraws the rows only on true; a false value changes nothing on screen.
        purchaseViewModel?.operationFlag?.also {
            it.observe(viewLifecycleOwner) {
                Log.i(TAG, "editRemark:$it")
                if(it){
                    mSupplierListAdapter.notifyDataSetChanged()
                }
            }
        }

        // A non-empty string is passed to removeItem to drop the matching row; null and empty
        // values are ignored.
        purchaseViewModel?.toastMessage?.also {
            it.observe(viewLifecycleOwner) {
                Log.i(TAG, "unbindSupplier:$it")
                if(it != null && it.isNotEmpty()){
                    mSupplierListAdapter.removeItem(it)
                }
            }
        }
    }

    /**
     * Keeps exactly one of the empty layout and the list layout visible.
     */
    private fun showSupplierEmpty(show: Boolean){
        Log.i(TAG, "showSupplierEmpty:$show")
        mSupplierEmptyLayout.setVisibleIf(show)
        mSupplierListLayout.setVisibleIf(!show)
    }

    /**
     * A notice dialog with only a confirm button and a left-aligned message; dismissing it only
     * logs.
     */
    private fun showTopBarDialog(){
        val cancelText =  ResourceUtils.getString(R.string.delete_chat_dialog_cancel)
        val saveText =  ResourceUtils.getString(R.string.pick_chat_dialog_save)
        val contentText =  ResourceUtils.getString(R.string.my_supplier_join)
        KttSettingDialog.builder(requireActivity())
            .withConfirmText(saveText)
            .withMessage(contentText)
            .withGravity(Gravity.LEFT)
            .build().apply {
                setOnDismissListener {
                    Log.i(TAG, "showTopBarDialog, dismiss")
                }
            }.show()
    }

    /**
     * Inflates a new content view on every call, so the click handler is bound to this row's data.
     * The handler unbinds the supplier and closes the popup.
     */
    private fun showUnbindSupplierDialog(v: View, data: MySupplierVolistItem){
        Log.i(TAG, "showUnbindSupplierDialog: $data")
        val inflater = LayoutInflater.from(context)
        val view = inflater?.inflate(R.layout.layout_remove_from_blacklist_tips, null)
        view?.findViewById<TextView>(R.id.tv_remove_tips)?.apply {
            setOnClickListener {
                purchaseViewModel?.unbindSupplier(data, data.user_no?:"")
                mActionPopWindow?.dismiss()
            }
        }

        // Closes a popup left open from an earlier row before it is shown again.
        if(mActionPopWindow != null && mActionPopWindow!!.isShowing){
            mActionPopWindow?.dismiss()
        }
        if (mActionPopWindow == null) {
            // The last argument makes the popup focusable, so it takes touches and can be
            // dismissed from outside.
            mActionPopWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        // the popup is reused, so it must show the view bound to the current item
        mActionPopWindow?.contentView = view
        mActionPopWindow?.elevation = dpToPx(36).toFloat()
        // Negative offsets of 40dp and 70dp move the popup left of and above the anchor's bottom
        // edge.
        mActionPopWindow?.showAsDropDown(v,
            dpToPx(-40),
            dpToPx(-70)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before the view, so subscribe finds a view model to observe.
        purchaseViewModel = ViewModelProvider(requireActivity()).get(PurchaseViewModel::class.java)
    }

    /**
     * Every return to this screen, such as coming back from an order list, reloads page 1 without
     * a filter. isRefreshing is not set here, so the response calls finishLoadMore.
     */
    override fun onResume() {
        super.onResume()
        pageNumber = 1
        mSearchText = ""
        queryPageInfo(1, PAGE_SIZE)
    }

    override fun useToolbar(): Boolean {
        return true
    }

    companion object {
        const val TAG = "MySupplierListFragment"
        /**
         * Used as the page size for every supplier and order request.
         */
        const val PAGE_SIZE = 10
    }

}
