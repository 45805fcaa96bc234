/*
 * Shows a supplier's name and avatar above a list of group-buy activity items passed in through
 * the fragment arguments, and lets the user push an order for those items. Pushing is allowed only
 * when every item has a start participate number. onCreate reads the arguments and gets the shared
 * PurchaseViewModel, and view creation then binds views, fills the list and subscribes to the view
 * model's results. A successful push returns a ticket id, which is polled through
 * pushOrderProgress about once a second until the progress result reports it is over, and then a
 * toast shows the outcome.
 */
package com.xm.kuaituantuan.purchase

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import activity.list.ActivityListAdapter

@Route("purchase_push_order_list")
class PurchasePushOrderListFragment : BaseFragment() {

    companion object {
        const val TAG = "PurchasePushOrderListFragment"

        // 查询开团进度的间隔时间
        const val QUERY_PUSH_ORDER_PROGRESS_DURATION = 1000L
    }

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mSupplierNameTv: TextView
    private lateinit var mSupplierAvatarIv: ImageView
    private lateinit var mActivityListRv: RecyclerView
    private lateinit var mPushOrderTv: TextView

    private lateinit var mPushActivityListAdapter: ActivityListAdapter
    /**
     * Set in onCreate from the arguments; the same list fills the adapter, is checked by
     * checkStartNoList and is sent with pushOrder.
     */
    private lateinit var mActivityItemList: List<ActivityItem>
    /**
     * Obtained from the hosting activity's ViewModelProvider, so other fragments in that activity
     * share the same instance and LiveData.
     */
    private var purchaseViewModel: PurchaseViewModel? = null
    private lateinit var mSafeUiHandler: SafeUiHandler

    private lateinit var supplierUserNo: String
    private lateinit var supplierUserName: String
    private lateinit var supplierUserAvatar: String

    private var pageNumber = 1
    /**
     * Ticket id from the latest push result; each delayed query reads this field when it runs, so
     * a newer push redirects polling to the new ticket.
     */
    private var mTicketId: String = ""

    /**
     * Stops at the first item whose startParticipateNo is null, so items [set, null, set] return
     * false after two checks; an empty list returns true.
     */
    private fun checkStartNoList(): Boolean {
        mActivityItemList.forEach { activityItem ->
            if (activityItem.startParticipateNo == null) {
                // 存在没有开团成功的团
                return false
            }
        }
        return true
    }

    /**
     * Must run before setupView, which uses these lateinit views and the adapter; the adapter
     * starts empty and is filled in setupView.
     */
    private fun initView(root: View) {
        mPushOrderTv = root.findViewById(GroupBuyIds.tv_push_order)
        mSupplierNameTv = root.findViewById(GroupBuyIds.tv_supplier_name)
        mSupplierAvatarIv = root.findViewById(GroupBuyIds.iv_supplier_avatar)
        mSmartRefreshLayout = root.findViewById(GroupBuyIds.smart_refresh_layout)
        mActivityListRv = root.findViewById(GroupBuyIds.rv_push_order_list)

        mPushActivityListAdapter = ActivityListAdapter(ArrayList())
        val linearLayoutManager = LinearLayoutManager(activity)
        mActivityListRv.apply {
            adapter = mPushActivityListAdapter
            layoutManager = linearLayoutManager
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PurchasePushOrderListFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * The steps must run in this order: initView creates the views that setupView fills, and
     * subscribe comes last. It relies on onCreate having set the supplier fields and the item
     * list.
     */
    fun onCreateViewOriginal(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(GroupBuyLayouts.fragment_purchase_push_order_list, container, false) as ViewGroup
        toolbar.setLeftVisible(true).setTitle(ResourceUtils.getString(StringRes.purchase_push_order_title))
        toolbar.setBackgroundColorRes(ColorRes.toolbar_background)
        initView(view)
        setupView()
        subscribe()
        return view
    }

    private fun setupView() {
        mSmartRefreshLayout.setEnableLoadMore(true)
        mSmartRefreshLayout.setFooterMaxDragRate(3F)
        // Only load-more is enabled; pull-to-refresh is turned off.
        mSmartRefreshLayout.setEnableRefresh(false)
        mSmartRefreshLayout.setOnLoadMoreListener { pageNumber++ }

        // supplierUserName and supplierUserAvatar come from onCreate and fall back to empty
        // strings when the arguments lack them.
        mSupplierNameTv.text = supplierUserName
        GlideUtils.with(requireActivity()).load(supplierUserAvatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).into(mSupplierAvatarIv)

        // 拼团结果列表
        mPushActivityListAdapter.addAll(mActivityItemList)

        // 点击开团
        mPushOrderTv.setOnClickListener {
            Log.i(TAG, "mPushOrderTv clicked")

            // 检查是否所有团都已开团成功
            if (checkStartNoList()) {
                ToastUtils.showToastById(StringRes.purchase_push_order_submitting)
                // This only submits; the outcome arrives later through the pushOrderResult
                // observer in subscribe.
                purchaseViewModel?.pushOrder(supplierUserNo, mActivityItemList)
            } else {
                ToastUtils.showToastById(StringRes.purchase_push_order_not_started)
            }
        }
    }

    private fun subscribe() {

        // 开团结果，单据号用于轮询开团进度
        purchaseViewModel?.pushOrderResult?.observe(viewLifecycleOwner) {
            // A null result or a missing or empty ticket_id counts as a failure, and no polling
            // starts.
            if (it?.ticket_id.isNullOrEmpty()) {
                // 没有拿到 ticket_id，开团失败
                ToastUtils.showToastById(StringRes.purchase_push_order_failed)
            } else {
                // The ticket is stored before the first query so that the later delayed queries
                // reuse it.
                mTicketId = it?.ticket_id ?: ""
                // 开始轮询开团进度
                purchaseViewModel?.pushOrderProgress(mTicketId)
            }
        }

        // 开团进度
        purchaseViewModel?.pushOrderProgressResult?.observe(viewLifecycleOwner) {
            // 不再轮询时，提示开团结果
            if (it?.isOver() == true) {
                // A non-empty error_msg is shown as is; otherwise the generic finished message is
                // shown.
                if (!TextUtils.isEmpty(it.error_msg)) {
                    // 开团结果消息存在直接 toast
                    ToastUtils.showToastMessage(it.error_msg)
                } else {
                    ToastUtils.showToastById(StringRes.purchase_push_order_finished)
                }
                // Returning here ends the polling chain, because no further query is posted.
                return@observe
            }
            // 走到这里说明需要重新轮询
            Log.i(TAG, "mTicketId:$mTicketId, it?.ticket_id:${it?.ticket_id}")
            // A null progress result also reaches this point and keeps polling.
            mSafeUiHandler.postDelayed({
                // 再次查询开团进度
                purchaseViewModel?.pushOrderProgress(mTicketId)
            }, QUERY_PUSH_ORDER_PROGRESS_DURATION)
        }

    }

    override fun useToolbar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings, so these lateinit fields are always initialized.
        supplierUserNo = arguments?.getString("key_supplier_user_no") ?: ""
        supplierUserName = arguments?.getString("key_supplier_name") ?: ""
        supplierUserAvatar = arguments?.getString("key_supplier_avatar") ?: ""
        // Casts the Serializable stored under "activity_no_list" to a list of ActivityItem.
        mActivityItemList = arguments?.getSerializable("activity_no_list") as ArrayList<ActivityItem>
        purchaseViewModel = ViewModelProvider(requireActivity())[PurchaseViewModel::class.java]

        // Created with this fragment and used to post the delayed progress queries.
        mSafeUiHandler = SafeUiHandler(this)
    }
}
