/*
 * Shows the activities linked to one supplier, whose number, name and avatar arrive as fragment
 * arguments, in a paged list where the user may check up to 50 items. PurchaseViewModel publishes
 * pages through LiveData that initData observes. Each list emission rebuilds the
 * ActivityListAdapter items and keeps the activity numbers that were already checked. Rows report
 * check and unbind events back through a lifecycle-bound result receiver. The bottom bar passes
 * the checked items to the auto-urge settings page or the push order list.
 */
package com.xm.kuaituantuan.purchase

import activity.list.adapter.ActivityListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.xm.kuaituantuan.purchase.activity.ActivityPageType
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.GroupBuyDetailBinding

@Route("urge_order_detail")
class SupplyDetailFragment : BaseFragment() {

    /**
     * Its LiveData is observed with viewLifecycleOwner, so the observers are dropped when the view
     * is destroyed.
     */
    private var viewModel = PurchaseViewModel()
    private var adapter: ActivityListAdapter? = null
    private var mBinding: GroupBuyDetailBinding? = null
    private lateinit var supplierUserNo: String
    private lateinit var supplierUserName: String
    private lateinit var supplierUserAvatar: String
    companion object {
        /**
         * Caps the selection: single checks beyond it are refused with a toast, select-all stops
         * at it, and automatic loading keeps going while the list is shorter than it.
         */
        const val MAX_CHECKED_ACTIVITY_COUNT = 50
    }
    /**
     * Observers touch adapter and mBinding, so this runs after initView, which
     * onCreateViewOriginal does.
     */
    private fun initData() {
        viewModel.activityTotal.observe(viewLifecycleOwner) {
            mBinding?.subtitleText?.text = String.format(
                AppContextHolder.getContext().getString(R.string.binding_activity_num), it
            )
        }
        // A null or empty list switches to the empty state with its link button. Otherwise the
        // items are rebuilt and existing checks are kept.
        viewModel.activityInfoList.observe(viewLifecycleOwner) { activityInfo ->
            if (activityInfo.isNullOrEmpty()) {
                showEmptyStatus()
            } else {
                showRelateActivityInfo(activityInfo)
            }
            // Keeps pulling pages while fewer than 50 items are loaded and hasMore is true. For
            // example, 20 items with more available triggers a load, and the next emission repeats
            // this check.
            if ((activityInfo?.size ?: 0) < MAX_CHECKED_ACTIVITY_COUNT && viewModel.hasMore.value == true) {
                viewModel.loadMoreRelateActivity(supplierUserNo)
            }
        }
        viewModel.hasMore.observe(viewLifecycleOwner) { hasMore ->
            adapter?.setHasMore(hasMore)
        }
        viewModel.unBindResult.observe(viewLifecycleOwner) {
            // A null result counts as failure. On success only the returned activityNoList entries
            // are removed from the adapter, with no reload.
            if (it?.isSuccess == true) {
                ToastUtils.showToastById(R.string.unbind_success)
                adapter?.removeActivityNos(it.activityNoList)
            } else {
                ToastUtils.showToastById(R.string.unbind_failed)
            }
        }
    }

    private fun initView() {
        adapter = ActivityListAdapter(ActivityPageType.SUPPLY_DETAIL_PAGE)
        // Bound to the fragment lifecycle. The adapter receives it wrapped in
        // WeakMainResultReceiver, and row events arrive as a result code plus a Bundle.
        val lifecycleReceiver = object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                resultData?.let {
                    val position = it.getInt("cur_operate_item_position")
                    // 1: an item's check state changed, 2: an activity should be unbound
                    if (resultCode == 1) {
                        val checked =
                            it.getBoolean("cur_item_checked_status", false)
                        // A new check is refused once 50 items are already checked, so single taps
                        // cannot pass the cap. Unchecking is always allowed.
                        if (checked) {
                            val checkedItems = adapter?.getCheckedItems() ?: emptyList()
                            if (checkedItems.size >= MAX_CHECKED_ACTIVITY_COUNT) {
                                ToastUtils.showToastById(R.string.max_checked_activity_count_tip)
                                return
                            }
                        }
                        adapter?.setItemChecked(position, checked)
                        val checkItemCnt = adapter?.getCheckedItems()?.size ?: 0
                        // The header checkbox is checked only when exactly the cap is selected.
                        // With 49 checked it stays clear, so the next tap on secondLayout selects
                        // rather than clears.
                        mBinding?.checkBox?.isChecked = checkItemCnt == MAX_CHECKED_ACTIVITY_COUNT
                        mBinding?.textView?.text = String.format(
                            AppContextHolder.getContext().getString(R.string.have_chosen_num), checkItemCnt
                        )
                    } else if (resultCode == 2) {
                        val activityNo = it.getString("cur_activity_no", "")
                        // An empty activity number sends no unbind request.
                        if (activityNo.isNotEmpty()){
                            viewModel.unBindActivity(supplierUserNo, mutableListOf(activityNo))
                        }
                    }
                }
            }
        }
        adapter?.setCallback(WeakMainResultReceiver(lifecycleReceiver))

        mBinding?.recyclerView?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mBinding?.recyclerView?.adapter = adapter
        mBinding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle with no room to scroll down means the end of the list was reached, so the
                // next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)
                ) {
                    viewModel.loadMoreRelateActivity(supplierUserNo, null)
                }
                // While dragging, parent views are asked not to intercept touches so the list
                // keeps the gesture. The request is released once scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
            }
        })
        mBinding?.priceText?.setOnClickListener {
            // Returns early when ClickThrottle reports a tap within 800, so a quick double tap
            // does not route twice.
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            Router.build("relate_activity_list").with(
                createBundle(
                    "key_supplier_user_no" to supplierUserNo,
                )
            ).go(this)
        }
        // Toggles between selecting up to the maximum and clearing the selection
        mBinding?.secondLayout?.setOnClickListener {
            // The checkbox decides the direction. Checked clears all checks and shows 0. Otherwise
            // selectUpTo checks at most 50 and the label shows the real count, so 30 loaded items
            // give 30.
            val checked = mBinding?.checkBox?.isChecked
            if (checked == true) {
                adapter?.clearSelection()
                mBinding?.textView?.text = String.format(
                    AppContextHolder.getContext().getString(R.string.have_chosen_num), 0
                )
            } else {
                adapter?.selectUpTo(MAX_CHECKED_ACTIVITY_COUNT)
                val checkItemCnt = adapter?.getCheckedItems()?.size ?: 0
                mBinding?.textView?.text = String.format(
                    AppContextHolder.getContext().getString(R.string.have_chosen_num), checkItemCnt
                )
            }
            mBinding?.checkBox?.isChecked = checked != true
            // The selection changed across the whole list, so every row is redrawn.
            adapter?.notifyDataSetChanged()
        }
        mBinding?.textView?.text = String.format(
            AppContextHolder.getContext().getString(R.string.have_chosen_num), 0
        )
        mBinding?.subtitleView?.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            // At least one checked item is required. The checked ActivityItem list itself goes
            // into the bundle.
            val checkedItems = adapter?.getCheckedItems() ?: emptyList()
            if (checkedItems.isEmpty()) {
                ToastUtils.showToastById(R.string.please_choose_activity)
                return@setOnClickListener
            }
            Router.build("setting_auto_urge_order").with(
                createBundle(
                    "key_activity_item_list" to checkedItems,
                    "key_supplier_user_no" to supplierUserNo,
                )
            ).go(this)
        }
        mBinding?.titleText?.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            val checkedItems = adapter?.getCheckedItems() ?: emptyList()
            if (checkedItems.isEmpty()) {
                ToastUtils.showToastById(R.string.please_choose_activity)
                return@setOnClickListener
            }
            // Unlike the other routes, this one is started from the host activity rather than the
            // fragment.
            Router.build("purchase_push_order_list").with(
                createBundle(
                    "key_supplier_user_no" to supplierUserNo,
                    "key_supplier_name" to supplierUserName,
                    "activity_no_list" to checkedItems,
                    "key_supplier_avatar" to supplierUserAvatar,
                )
            ).go(requireActivity())
        }
    }

    /**
     * Delegates view construction to SupplyDetailFragmentViewHelper.createDecoratedView with the
     * same arguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SupplyDetailFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = GroupBuyDetailBinding.inflate(inflater, container, false)
        // Missing arguments become empty strings, so these lateinit fields are set. onResume and
        // the listeners read them, so this must run first or they throw
        // UninitializedPropertyAccessException.
        supplierUserNo = arguments?.getString("key_supplier_user_no") ?: ""
        supplierUserName = arguments?.getString("key_supplier_name") ?: ""
        supplierUserAvatar = arguments?.getString("key_supplier_avatar") ?: ""
        toolbar.setTitle(supplierUserName)
        initView()
        initData()
        // mBinding was assigned above, so the non-null assertion holds here.
        return mBinding?.root!!
    }

    private fun showEmptyStatus() {
        mBinding?.thirdLayout?.visibility = View.GONE
        mBinding?.firstLayout?.visibility = View.GONE
        mBinding?.includedBar?.container?.visibility = View.VISIBLE
        // Set again on every empty emission, replacing the previous listener.
        mBinding?.includedBar?.actionButton?.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            Router.build("relate_activity_list").with(
                createBundle(
                    "key_supplier_user_no" to supplierUserNo,
                )
            ).go(this)
        }
    }

    private fun showRelateActivityInfo(activityInfo: List<ActivityInfoNodesItem>) {
        mBinding?.includedBar?.container?.visibility = View.GONE
        mBinding?.thirdLayout?.visibility = View.VISIBLE
        mBinding?.firstLayout?.visibility = View.VISIBLE
        // Checked numbers are read from the current items before they are replaced, so reloading
        // keeps the selection. Items without an activity number start unchecked.
        val activityChecked = adapter?.getCheckedActivityNos() ?: emptyList()
        val newActivityInfo = activityInfo.map {
            val checked = if (it.activity_no.isNullOrEmpty()) false
            else activityChecked.contains(it.activity_no)
            ActivityItem(it, checked)
        }
        adapter?.setItems(newActivityInfo)
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to refresh this supplier's list on every resume, including returns
        // from the routed pages.
        viewModel.refreshRelateActivity(supplierUserNo, null)
    }
}
