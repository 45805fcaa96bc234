/*
 * Shows one ranking list of group-buy activities in a RecyclerView, with its data kept by a
 * GroupBuyRankingListViewModel created in onCreate and given the sort type and adapter in
 * onCreateView. Row clicks go to onItemEvent, which reports the click and then opens a detail
 * page, starts the ixviLin copy flow or opens the ixviLin album page. The copy flow runs in
 * lifecycleScope on the main thread behind a progress dialog: it copies the activity, updates the
 * row, queries the copy's display page, then shows a success dialog or shares the copy. The view
 * model's refreshing flag is forwarded to the RefreshStateOwner LiveData.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import fi.FeedsAdapter
import fi.ItemTypeDelegate
import hk.AdapterBase
import hk.DataDelegate
import refresh.RefreshStateOwner
import app.ui2.DisplayAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import oi.ServiceLocator
import app.api2.ActivityApi
import app.callback.MiniProgramService
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import user.UserInfo

/**
 * Reachable through the router under the name "group_buy_ranking_item"; the ranking sort type and
 * page id come in through the arguments bundle.
 */
@Route("group_buy_ranking_item")
class GroupBuyRankingItemFragment : Fragment(),RefreshStateOwner  {

    /**
     * Null until onCreate, so initData, the scroll listener and refresh return or do nothing
     * before then.
     */
    private var viewModel: GroupBuyRankingListViewModel? = null

    /**
     * 12dp converted to pixels, used as the list's left and right margin.
     */
    private val dp12 = DisplayAdapter.dpToPx(12f)
    /**
     * Set in onCreateView; null before that, so onIxviLinAction's row redraw is skipped until
     * then.
     */
    private var mAdapter: AdapterBase? = null

    private var pageId: String =""

    /**
     * Assigned by the injector call in init, before any lifecycle callback runs.
     */
    @Inject
    lateinit var miniProgramService: MiniProgramService

    /**
     * Starts false and then mirrors viewModel.refreshing once onCreate observes it.
     */
    private val refreshStateLiveData = MutableLiveData(false)

    init {
        GroupBuyRankingItemFragmentInjector.inject(this)
    }


    /**
     * Maps each row object to a view type: three classes get fixed numbers, EmptyItem and
     * ShareStatusItem supply their own viewType, and anything else falls back to the base
     * delegate.
     */
    private fun createDelegate(): DataDelegate {
        return object : ItemTypeDelegate() {
            override fun getItemType(o: Any): Int {
                return when (o) {
                    is CombinationFeedItem -> {
                        32805
                    }
                    is ActivityData -> {
                        32800
                    }
                    is RankingGroupBuyItem -> {
                        32806
                    }
                    is EmptyItem -> {
                        o.viewType
                    }
                    is ShareStatusItem -> {
                        o.viewType
                    }
                    is ShareHeaderItem -> {
                        32802
                    }
                    else -> super.getItemType(o)
                }
            }
        }
    }


    /**
     * The sort type is set before refreshData, so the first load happens after the type and
     * adapter are in place.
     */
    private fun initData(adapter: FeedsAdapter) {
        val viewModelLocal = viewModel ?: return

        // Falls back to 3 when the key is missing, and the elvis also gives 3 when there is no
        // arguments bundle.
        val sortType =
            arguments?.getInt(

                "item_sort_type",
                3
            ) ?: 3

        viewModelLocal.updateRankingType(sortType)
        viewModelLocal.attachAdapter(adapter)
        viewModelLocal.refreshData()
    }




    /**
     * 跳转 小程序的拼团页面
     */
    private fun jump2MiniProgGroupBuy(item: RankingGroupBuyItem) {
        val myUserNo = UserInfo.getUserNo()
        val actNo = item.activityData.activityNo
        if (TextUtils.equals(item.activityData.ownerUserNo, myUserNo)) {
            Router.build("wsa_chain_detail.html?collection_activity_no=$actNo&is_immersive=1")
                .go(requireContext())
        } else {
            Router.build("wsa_activity.html?collection_activity_no=$actNo&is_immersive=1")
                .go(requireContext())
        }
    }


    /**
     * onItemEvent uses the default, so a successful copy shows the success dialog instead of
     * sharing directly.
     */
    private fun onIxviLinAction(item: RankingGroupBuyItem, showIxviLinSucDLG: Boolean = true) {

        lifecycleScope.launch(Dispatchers.Main) {


            // A detached fragment returns here, before any dialog is created.
            val activity = this@GroupBuyRankingItemFragment.activity ?: return@launch


            val dialog = KttProgressDialog(activity)
            dialog.show()
            try {


            val ixviLinHelper = ViewModelProvider(this@GroupBuyRankingItemFragment).get(
                IxviLinHelperViewModel::class.java
            )

            val actNo = item.activityData.activityNo
            // A null or empty result means no copy was made; the dialog is dismissed and the row
            // is left unchanged.
            val ixviLinActNo = ixviLinHelper.tryIxviLinAction(activity, actNo)

            if (ixviLinActNo.isNullOrEmpty()) {
                dialog.dismiss()
                return@launch
            }
            // Mark the copy as help-sell and redraw the row before the detail query, so the row
            // keeps the new state even if the query returns null. Nothing changes when
            // ixviLinCopyActivity is null.
            item.activityData.ixviLinCopyActivity?.apply {
                this.status = 2
                this.ixviLinActivityNo = ixviLinActNo
            }
            // Replacing the item with itself makes the adapter redraw the row with the changed
            // status.
            mAdapter?.replaceItem(item, item)

            val kttService = ServiceLocator.getInstance().create(ActivityApi::class.java)
            val activityDetail =
                kttService.queryDisplayPageForBusiness(QueryGroupForBusinessDisplayReq(ixviLinActNo)).awaitBody()

            dialog.dismiss()

            // With no detail, the flow ends after the row update; no dialog or share follows.
            if (activityDetail == null) return@launch

            // Runs on the activity's scope and waits until the activity is resumed before touching
            // its fragment manager.
            activity.lifecycleScope.launchWhenResumed {
                if (showIxviLinSucDLG) {

                    // This name shadows the progress dialog inside this block only.
                    val dialog = IxviLinDialog.newInstance(
                        KttActivityPriceInfo(item.activityData.goodsMaxPrice, item.activityData.goodsMinPrice),
                        activityDetail
                    )
                    dialog.show(
                        activity.supportFragmentManager,
                        TAG
                    )
                } else {
                    // A null title is shared as an empty string.
                    IxviLinUtils.shareIxviLin(
                        activity,
                        ixviLinActNo,
                        activityDetail.title ?: ""
                    )
                }

            }
            } finally {
                // Runs on every exit, including early returns, exceptions and cancellation, so the
                // progress dialog never stays up; it may be dismissed twice.
                dialog.dismiss()
            }
        }
    }


    /**
     * Every branch reports the click with pageId before checking the row type, so a click is
     * reported even when data is not a RankingGroupBuyItem and nothing else happens.
     */
    private fun onItemEvent(
        holder: BaseRecyclerViewHolder,
        view: View,
        @IdRes id: Int,
        index: Int,
        data: Any?
    ) {
        when (id) {
            ClickId.activityDetail -> {
                GroupBuyTracker.reportClick(pageId, 7788447, "", "")
                if(data is RankingGroupBuyItem){
                    jump2MiniProgGroupBuy(data)
                }
            }
            ClickId.ixviLin -> {
                GroupBuyTracker.reportClick(pageId, 7788446, "", "")
                if(data is RankingGroupBuyItem){
                    onIxviLinAction(data)
                }
            }

            ClickId.ixviLinAlbum -> {
                GroupBuyTracker.reportClick(pageId, 7788448, "", "")
                if(data is RankingGroupBuyItem){
                    // A missing owner number is passed to the album page as an empty string.
                    val userNo = data.activityData.ownerUserNo ?: ""
                    Router.build("ixviLinPage")
                        .with("params_with_go_to_album_tag", true)
                        .with("user_no", userNo)
                    .go(this@GroupBuyRankingItemFragment)
                }
            }
        }
    }

    override fun getRefreshState(): LiveData<Boolean> {
        return refreshStateLiveData
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rankingViewModel = ViewModelProvider(this)
            .get(GroupBuyRankingListViewModel::class.java)

        // Bound to the fragment's lifecycle, so forwarding stops when the fragment is destroyed.
        rankingViewModel.refreshing.observe(this) {
            refreshStateLiveData.value = it
        }
        viewModel = rankingViewModel
        // A page id passed in is reused. Otherwise a new one is made. Either way it is used for
        // every click report here.
        pageId = arguments?.getString("page_id", ReportUtils.buildPageId("82627"))?:ReportUtils.buildPageId("82627")
    }

    @Suppress("DuplicatedCode")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // The list fills its parent, inset by dp12 on the left and right only.
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.setMargins(dp12, 0, dp12, 0)

        val recyclerView = RecyclerView(context).apply {
            layoutParams = lp
        }
        val delegate = createDelegate()
        // The adapter is tied to viewLifecycleOwner, so it follows the view's lifecycle rather
        // than the fragment's.
        val aFragment: FeedsAdapter =
            FeedsAdapter(viewLifecycleOwner, delegate)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = aFragment
        // load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once nothing is left below, so loadMore runs
                // every time scrolling comes to rest at the bottom, including repeated stops
                // there.
                if (
                    newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)
                ) {
                    val viewModelLocal = viewModel ?: return
                    viewModelLocal.loadMore()
                }
            }
        })
        // Kept so onIxviLinAction can redraw a changed row.
        mAdapter = aFragment
        aFragment.setItemEventListener(this::onItemEvent)
        // Called last, after the listener is set and the adapter is stored, so clicks and redraws
        // work for the first rows loaded.
        initData(aFragment)
        return recyclerView
    }

    /**
     * Does nothing before onCreate has set the view model.
     */
    override fun refresh() {
        viewModel?.refreshData()
    }


    companion object {
        /**
         * Also used as the fragment tag of the success dialog.
         */
        const val TAG = "Ktt.GroupBuyRankingListFragment"
    }
}
