/*
 * Shows a bottom sheet where the user picks either one of two order types or one activity, then
 * reports the pick through the callback and closes. A non-null orderListType selects order-type
 * mode, which hides the tab bar and shows a fixed two-row list. A null orderListType selects
 * activity mode: three tabs choose the KttActivityType, and KttOrderViewModel loads pages of
 * activities into LiveData. Observers registered on the fragment's view lifecycle turn each page
 * into ChooseItem rows through updateItems, and scrolling to the end requests the next page. The
 * adapter reports a tapped row to onFragmentResult, which builds the result bundle and dismisses.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import callback.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.service.KttActivityItem
import com.valdanor.kuaituantuan.order.OrderColorIds
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.enums.KttActivityType
import com.valdanor.kuaituantuan.order.enums.OrderListType

/**
 * The fragment supplies the context and the lifecycle owner for observers. originKttActivityType
 * and originKttActivityItem decide which row starts checked.
 */
class OrderFilterTypeDialog(
        private val fragment: Fragment,
        private val orderListType: OrderListType? = OrderListType.SALES,
        private val originKttActivityType: KttActivityType? = KttActivityType.ALL_THE_ACTIVITY,
        private val originKttActivityItem: KttActivityItem? = null,
        private val callback: ResultCallback<Bundle>? = null
) : SafeBottomSheetDialog(fragment.requireContext()) {

    private lateinit var itemList: RecyclerView
    private lateinit var itemAdapter: OrderListAdapter
    private lateinit var viewModel: KttOrderViewModel

    /**
     * Starts from originKttActivityType and changes on each tab tap. It picks which LiveData
     * updates are shown and which type is refreshed or paged.
     */
    private lateinit var curKttActivityType: KttActivityType

    /**
     * Holds the activity of the tapped row, which is null for the leading row that has no
     * activity.
     */
    private var chosenActivityItem: KttActivityItem? = null

    init {
        setContentView(OrderLayoutIds.orderFilterTypeDialog)
        // Opens the sheet fully expanded and turns off hiding, so it cannot be dragged down and
        // out of view.
        window?.findViewById<View?>(OrderViewIds.bottomSheet)?.apply {
            setBackgroundResource(OrderColorIds.bottomSheetBackground)
            BottomSheetBehavior.from(this).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
            }
        }

    }

    override fun dismiss() {
        // In activity mode, clears the view model's activity-id map before closing; an exception
        // from super.dismiss is logged and swallowed.
        if (orderListType == null) {
            viewModel.clearActivityIdMap()
        }
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogStubUtil.ignoreLog("Exception", "ignore exception", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each dialog builds its own view model, so this state is not shared with the fragment.
        viewModel = KttOrderViewModel()
        curKttActivityType = originKttActivityType ?: KttActivityType.ALL_THE_ACTIVITY


        val title = findViewById<TextView>(OrderViewIds.filterTitle)
        title?.text = if (orderListType != null) {
            AppContextHolder.getContext().getString(OrderResourceIds.orderTypeFilterTitle)
        } else {
            AppContextHolder.getContext().getString(OrderResourceIds.activityFilterTitle)
        }
        findViewById<View?>(OrderViewIds.closeButton)!!.setOnClickListener {
            onCloseClick(it)
        }
        val tabBar = findViewById<View?>(OrderViewIds.activityTypeTabs)
        val kttTabs = arrayOf<Button?>(
                findViewById(OrderViewIds.allActivityTab),
                findViewById(OrderViewIds.selfPublishActivityTab),
                findViewById(OrderViewIds.helpSalesActivityTab)
        )
        // The tab whose position equals curKttActivityType.index gets the selected look. The array
        // order must therefore match those index values and the mapping in onTabClick.
        kttTabs.forEachIndexed { index, it ->
            if (index == curKttActivityType.index) {
                it?.background = ResourceUtils.getDrawable(OrderDrawableIds.tabBackgroundSelected)
                it?.setTextColor(ResourceUtils.getColor(OrderColorIds.tabTextSelected))
            } else {
                it?.background = ResourceUtils.getDrawable(OrderDrawableIds.tabBackgroundNormal)
                it?.setTextColor(ResourceUtils.getColor(OrderColorIds.tabTextNormal))
            }
            it?.setOnClickListener {
                this.onTabClick(kttTabs, index, it)
            }
        }
        // Tabs and observers are used only in activity mode; onStart registers observers again
        // after an onStop.
        if (orderListType != null) {
            tabBar?.visibility = View.GONE
        } else {
            tabBar?.visibility = View.VISIBLE
            observeViewModel()
        }
        itemList = findViewById<RecyclerView>(OrderViewIds.filterItemList)!!
        // listType is 0 in order-type mode and 1 in activity mode; every row result goes to
        // onFragmentResult.
        itemAdapter = OrderListAdapter(context, listType = if (orderListType != null) 0 else 1) { resultCode, data ->
            onFragmentResult(
                resultCode,
                data
            )
        }
        val linearLayoutManager = LinearLayoutManager(context)
        itemList.layoutManager = linearLayoutManager
        itemList.adapter = itemAdapter
        if (orderListType != null) {
            // Each row is checked when orderListType.code equals its position, so code 1 checks
            // the second row; any other code leaves both rows unchecked.
            val orgItemList = listOf(
                ChooseItem(
                    AppContextHolder.getContext().getString(OrderResourceIds.orderTypeCode0Name),
                    null, orderListType.code == 0
                ),
                ChooseItem(
                    AppContextHolder.getContext().getString(OrderResourceIds.orderTypeCode1Name),
                    null, orderListType.code == 1
                )
            )
            itemAdapter.setItems(orgItemList)
        } else {
            // Starts the first page load for the current type; the rows arrive later through the
            // observers.
            viewModel.refreshActivity(curKttActivityType)
        }
        // Load the next page once the list can no longer scroll down
        itemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only when scrolling settles and the list cannot move further down, so a
                // fling triggers one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    viewModel.loadMoreActivity(curKttActivityType)
                }
            }
        })
        val cancelBtn = findViewById<View?>(OrderViewIds.cancelButton)
        cancelBtn?.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // The hasObservers check skips the first start, because onCreate has already registered
        // the observers at that point.
        if (orderListType == null && !viewModel.allActivityLiveData.hasObservers()) {
            observeViewModel()
        }
    }

    override fun onStop() {
        super.onStop()
        if (orderListType == null) {
            // Removes by the fragment's current view owner; if the fragment has no view, nothing
            // is removed.
            fragment.viewLifecycleOwnerLiveData.value?.let { owner ->
                viewModel.allActivityLiveData.removeObservers(owner)
                viewModel.selfPublishActivityLiveData.removeObservers(owner)
                viewModel.ixviLinActivityLiveData.removeObservers(owner)
            }
        }
    }

    private fun onCloseClick(it: View) {
        this.dismiss()
    }

    private fun onTabClick(kttTabs: Array<Button?>, selectIndex: Int, it: View) {
        kttTabs.forEachIndexed { index, tab ->
            if (selectIndex == index) {
                tab?.background = ResourceUtils.getDrawable(OrderDrawableIds.tabBackgroundSelected)
                tab?.setTextColor(ResourceUtils.getColor(OrderColorIds.tabTextSelected))
            } else {
                tab?.background = ResourceUtils.getDrawable(OrderDrawableIds.tabBackgroundNormal)
                tab?.setTextColor(ResourceUtils.getColor(OrderColorIds.tabTextNormal))
            }
        }
        // Any index other than 0 to 2 leaves the type unchanged.
        when (selectIndex) {
            0 -> curKttActivityType = KttActivityType.ALL_THE_ACTIVITY
            1 -> curKttActivityType = KttActivityType.SELF_PUBLISH_ACTIVITY
            2 -> curKttActivityType = KttActivityType.HELP_SALES_ACTIVITY
        }
        // Clears the old tab's rows before refreshing, so rows from two types never mix.
        itemAdapter.clearItems()
        viewModel.refreshActivity(curKttActivityType)
    }

    private fun onFragmentResult(resultCode: Int, data: Bundle?) {
        // Only result code 3 with data is handled; any other result leaves the dialog open.
        if (resultCode == 3 && data != null) {
            if (orderListType != null) {
                // Forwards the tapped row's position under code 4, with 0 used when the key is
                // missing.
                var position = data.getInt("choose_item_position", 0)
                callback?.onResult(
                    4, createBundle(
                        "choose_order_type_position" to position
                    )
                )
            } else {
                // Forwards the row's activity, or null for the leading row, together with the
                // current type under code 5.
                val item = data.getSerializable("choose_item") as ChooseItem?
                chosenActivityItem = item?.kttActivityItem
                callback?.onResult(
                    5, createBundle(
                        "choose_ktt_activity_item" to chosenActivityItem,
                        "ktt_activity_type" to curKttActivityType
                    )
                )
            }
            dismiss()
        }
    }

    private fun onCancelClick(it: View) {
        this.dismiss()
    }

    fun updateItems(activitieItems: List<KttActivityItem>?, kttActivityTypeCode: Int?) {
        // A null list marks the end of paging and keeps the rows already shown. The observers then
        // call setHasMore again with the view model's flag.
        if (activitieItems == null) {
            itemAdapter.setHasMore(false)
            return
        }
        // An empty list changes nothing; a non-empty one becomes the leading row plus one row per
        // activity.
        if (activitieItems.isNotEmpty()) {
            val itemList = mutableListOf<ChooseItem>()
            itemList.add(ChooseItem("全部团购").apply {
                // Checked only when the shown type's code equals the original type's code and no
                // original item was given. With origin ALL and a null item, the row is checked on
                // the ALL tab and unchecked on the other tabs.
                isChecked =
                    if (kttActivityTypeCode == originKttActivityType?.code) originKttActivityItem == null else false
            })
            activitieItems.forEach {
                itemList.add(
                    ChooseItem(
                        it.activityTitle, it.activityCreatedAt, it == originKttActivityItem,
                        it, it.activityNo?.takeIf { no -> no.isNotEmpty() }?.let { activityNo ->
                            var id = viewModel.getActivityId(activityNo)
                            // The last flag is true only for a non-empty activityNo whose id from
                            // the view model is above 0; a null or empty number, or an unknown id,
                            // gives false.
                            id != null && id > 0
                        } ?: false
                    )
                )
            }
            itemAdapter.setItems(itemList)
        }
    }

    fun observeViewModel() {
        // Observers follow the fragment's view lifecycle; onStop removes them when the dialog
        // closes.
        viewModel.allActivityLiveData.observe(fragment.viewLifecycleOwner) {
            // Each observer acts only while its own type is current, so a page that arrives after
            // a tab switch is ignored.
            if (curKttActivityType == KttActivityType.ALL_THE_ACTIVITY) {
                updateItems(it, curKttActivityType.code)
                itemAdapter.setHasMore(viewModel.hasMoreAll)
            }
        }

        viewModel.selfPublishActivityLiveData.observe(fragment.viewLifecycleOwner) {
            if (curKttActivityType == KttActivityType.SELF_PUBLISH_ACTIVITY) {
                updateItems(it, curKttActivityType.code)
                itemAdapter.setHasMore(viewModel.hasMoreSelfPublish)
            }
        }

        viewModel.ixviLinActivityLiveData.observe(fragment.viewLifecycleOwner) {
            if (curKttActivityType == KttActivityType.HELP_SALES_ACTIVITY) {
                updateItems(it, curKttActivityType.code)
                itemAdapter.setHasMore(viewModel.hasMoreIxviLin)
            }
        }
    }
}
