/*
 * Shows one tab of a group-buy activity list in a RecyclerView, with an optional star-group
 * header, filter tabs and an empty-state panel. The fragment reads its tab type, search keyword
 * and StarStatus from arguments and binds a FeedsAdapter to a fragment-scoped
 * GroupBuyListViewModel. That view model loads, refreshes and pages the data, while the fragment
 * observes its refreshing and empty states. Empty results go to an activity-scoped
 * ShareGroupBuyViewModel shared by sibling tabs, whose combined state decides which empty item
 * this tab shows. Item clicks and impressions arrive through one adapter event listener that
 * routes by event id to navigation, mini-program launches, copy-and-share actions, a popup menu
 * and tracking, while star views are driven by the activity-scoped KttPersonalViewModel.
 */
package com.xm.kuaituantuan.groupbuy

import account.AccountInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.GpService
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.EventTrackUtil
import com.valdanor.kuaituantuan.data.service.ApplyToJoinGroupResp
import com.valdanor.kuaituantuan.data.service.KttStarActivitySubTabInfo
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.pinduoduo.tiny.share.TinyShare
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import databinding.GroupBuyListBinding
import dialog.BanConfirmDialog
import feeds.FeedsAdapter
import feeds.ItemTypeDelegate
import home.HomeApi
import home.Reporter
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import miniprogram.MiniProgramService
import oi.ServiceLocator
import network.await
import recycler.AdapterBase
import recycler.DataDelegate
import tracker.EventTracker
import uikit.DimenRes
import uikit.ScreenUtil

@Route(
    value = ["group_buy_list"]
)
/**
 * Implements RefreshStateOwner, so a host can observe loading through getRefreshState and drive
 * refresh and searchInKeyword.
 */
class GroupBuyListFragment : BaseFragment(), RefreshStateOwner, DimenRes {

    companion object {
        const val TAG = "GroupBuyListFragment"
        /**
         * Mini-program path whose query ends with the activity number parameter;
         * goEditToIxviLinMiniProgram appends the number directly after the trailing equals sign.
         */
        const val EDIT_TO_HELP_SELL_MINI_PROGRAM_PATH =
                "packageMain/pages/index/index?collection_activity_no="
        /**
         * Key of the extra parameter that carries the same activity number in the parameter map.
         */
        const val KEY_ACTIVITY_NO = "collection_activity_no"
    }

    @Inject
    protected lateinit var homeApi: HomeApi

    @Inject
    protected lateinit var miniProgramService: MiniProgramService

    @Inject
    protected lateinit var reporter: Reporter

    /**
     * Set in onCreate to the argument or an empty string, and replaced by searchInKeyword. An
     * empty value means browse mode: toolbar shown, the plain empty text, and the share-empty
     * branch in updateShareEmptyItem.
     */
    private var keyword: String? = null

    /**
     * True until the first onResume, so the initial resume does not refresh the combination;
     * getAndSet checks and clears it in one step.
     */
    private val isFirst = AtomicBoolean(true)

    /**
     * Read from arguments in initData. Null and None mean no star UI, Normal means the leader UI,
     * and any other value shows the join panel. When its isEmpty is true, refresh, search and
     * share-empty updates are skipped.
     */
    private var starStatus: StarStatus? = null
    /**
     * Tab type from arguments, used to look up this tab's entry in the shared empty state.
     */
    private var mTabType: Int = 0
    /**
     * Qrcode from the star leader info, read by the promise and customer-service dialogs; stays
     * empty until that info arrives.
     */
    private var mQrcode = ""
    /**
     * Kept in the same order as the filter tabs, so a tab's position indexes its sub-tab info in
     * onTabSelected.
     */
    private val starFilterTabList = ArrayList<KttStarActivitySubTabInfo>()
    private var mBinding: GroupBuyListBinding? = null
    /**
     * Kept so empty items and item updates can be pushed, and so the adapter can be detached in
     * onDestroyView.
     */
    private var mAdapter: AdapterBase? = null

    /**
     * Activity-scoped, so every list fragment in the same activity reports into and reads the same
     * share state.
     */
    private val shareGroupBuyViewModel: ShareGroupBuyViewModel by activityViewModels()

    /**
     * Resolved lazily against the activity, so it is shared with the activity's other fragments
     * and may only be first touched once the fragment is attached.
     */
    private val kttPersonalViewModel: KttPersonalViewModel by lazy {
        val activity = requireActivity()
        val provider = ViewModelProvider(activity)
        provider[KttPersonalViewModel::class.java]
    }

    /**
     * Fragment-scoped and longer-lived than the view, which is why the adapter is attached in
     * initData and detached in onDestroyView.
     */
    val groupBuyListViewModel: GroupBuyListViewModel by viewModels()

    /**
     * Mirrors the view model's refreshing flag for RefreshStateOwner; the observer in initData
     * writes it with postValue.
     */
    private val refreshState = MutableLiveData(false)

    override fun getRefreshState(): LiveData<Boolean> {
        return refreshState
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "createContentView, $this")
        setPageSn("82627")
        val binding = GroupBuyListBinding.inflate(inflater, container, false).also {
            mBinding = it
        }
        val context = inflater.context
        // Adapter is tied to the view lifecycle owner; createDelegate supplies the item-class to
        // view-type mapping.
        val adapter = FeedsAdapter(viewLifecycleOwner, createDelegate())
        // The one-time observer is added only when a launch tracker exists. On a data change it
        // posts reportFirstDataLaunch to run after layout. Inside the posted lambda, this is the
        // observer object, so the report call can unregister it.
        if (reporter.getLaunchTracker() != null) {
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    binding.rvList.post { reportFirstDataLaunch(adapter, this) }
                }
            })
        }

        setPageID(homeApi.homePageId ?: "")

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
            // Paging: when scrolling stops and the list cannot scroll further down (direction 1),
            // the view model loads the next page. A list too short to scroll pages only after a
            // scroll gesture ends.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        if (!canScrollVertically) {
                            groupBuyListViewModel.loadMore()
                        }
                    }
                }
            })
        }
        mAdapter = adapter
        adapter.setOnItemEventListener { holder, view, id, position, data ->
            onItemEvent(holder, view, id, position, data)
        }
        // Must run after the adapter exists and mBinding is stored, because initData attaches the
        // adapter and may toggle star views through mBinding.
        initData(adapter)
        // Posted, so the log runs once the view's queued work, including the first layout pass, is
        // reached.
        binding.rvList.post {
            Log.i(TAG, "ktt activity list first full launch,time " + SystemClock.elapsedRealtime())
        }
        return binding.root
    }

    /**
     * Records the first-data time and reports the launch, then removes the observer so later
     * changes are not reported through it; an exception from unregistering is ignored.
     */
    private fun reportFirstDataLaunch(adapter: FeedsAdapter, observer: RecyclerView.AdapterDataObserver) {
        reporter.getLaunchTracker()?.setFirstDataTime(System.currentTimeMillis())
        reporter.reportLaunch()
        Log.i(TAG, "ktt activity list first data launch " + System.currentTimeMillis())
        try {
            adapter.unregisterAdapterDataObserver(observer)
        } catch (ignore: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume. On later resumes, such as returning from the ranking list opened
        // in onItemEvent, the combination is refreshed only if a combination sn was stored.
        if (!isFirst.getAndSet(false) && !TextUtils.isEmpty(groupBuyListViewModel.getCombinationSn().value)) {
            groupBuyListViewModel.refreshCombination()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty makes keyword an empty string rather than null when the argument is missing.
        keyword = arguments?.getString("key_search_key_word").orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this view's adapter so the longer-lived view model stops pushing data into it.
        mAdapter?.let { adapter ->
            groupBuyListViewModel.detachAdapter(adapter)
        }
    }

    /**
     * Combination rows, activity rows and the share header use fixed ids. Empty and status items
     * carry their own viewType, and any other class falls back to ItemTypeDelegate.
     */
    private fun createDelegate(): DataDelegate {
        return object : ItemTypeDelegate() {
            override fun getItemType(data: Any): Int {
                return when (data) {
                    is CombinationInfo -> 32805
                    is ActivityData -> 32800
                    is EmptyItem -> data.viewType
                    is ShareStatusItem -> data.viewType
                    is ShareEmptyItem -> data.viewType
                    is ShareHeaderItem -> 32802
                    else -> super.getItemType(data)
                }
            }
        }
    }

    private fun initData(adapter: FeedsAdapter) {
        val viewModel = groupBuyListViewModel
        val tabType = arguments?.getInt("item_sort_type", 0) ?: 0
        mTabType = tabType
        val useCachePreload = arguments?.getBoolean("key_use_preload_cache") ?: false
        viewModel.setPageType(tabType)
        viewModel.attachAdapter(adapter)
        // The cache helper is attached only for tab type 3 when preload caching was requested.
        if (tabType == 3 && useCachePreload) {
            viewModel.attachCacheHelper()
        }
        // keyword is non-null here after onCreate, so the source id is set even when it is empty.
        keyword?.let { viewModel.setSourceId(it) }

        starStatus = arguments?.getSerializable("key_star_status") as StarStatus?
        Log.i(TAG, "initData, keyword:$keyword, type:$tabType, starStatus:$starStatus")
        // Normal loads nothing directly: data arrives when the default filter tab is created in
        // initStarFilterTab. None and null load the plain list. Any other status shows the join
        // panel without loading.
        when (starStatus) {
            StarStatus.Normal -> {
                showNormalStar(true)
                subscribeStarGroup(true)
            }

            StarStatus.None -> {
                viewModel.refreshData()
                showNormalStar(false)
            }

            null -> {
                viewModel.refreshData()
                showNormalStar(false)
            }

            else -> {
                // enable decides whether the join button is active; it defaults to true.
                showEmptyStar(starStatus?.enable ?: true)
                showNormalStar(false)
                subscribeStarGroup(false)
            }
        }

        viewModel.getRefreshingLiveData().observe(viewLifecycleOwner) { isRefreshing ->
            Log.i(TAG, "frag $this on refresh state change $isRefreshing")
            refreshState.postValue(isRefreshing)
        }
        // True replaces the list with the empty item; any non-null value is reported under this
        // tab type so the shared state can be combined across tabs.
        viewModel.getEmptyState().observe(viewLifecycleOwner) {
            Log.i(TAG, "emptyData, it:$it, starStatus:${starStatus.toString()}")
            if (it == true) {
                updateEmptyItem()
            }
            if (it != null) {
                shareGroupBuyViewModel.updateTabEmpty(tabType, it)
            }
        }


        // When the shared state is ready, updateShareEmptyItem may overwrite this tab's list with
        // a share or no-result empty item.
        shareGroupBuyViewModel.getShareState().observe(viewLifecycleOwner) {
            Log.i(TAG, "shareGroupBuyModel.observe, it.ready:${it.isReady()}, starStatus:${starStatus.toString()}")
            if (it.isReady()) {
                updateShareEmptyItem(it)
            }
        }
    }

    /**
     * Routes adapter events by id. Every branch returns, and branches that need an item return
     * quietly when data is not the expected type. Each event passes its own fixed tracking code to
     * GroupBuyReporter or EventTracker.
     */
    private fun onItemEvent(holder: BaseRecyclerViewHolder, view: View, @IdRes id: Int, position: Int, data: Any?) {
        if (id == R.id.event_group_buy_more_menu_click) {
            val activityData = data as? ActivityData ?: return
            popIxviLinMoreMenu(activityData, view)
            return
        }
        if (id == R.id.event_group_buy_item_content_click) {
            val activityData = data as? ActivityData ?: return
            jump2MiniProgGroupBuy(activityData)

            GroupBuyReporter.reportClick(
                homeApi.homePageId,
                6671161,
                activityData.activityInfo.activityNo,
                groupBuyListViewModel.getRequestId()
            )
            return
        }
        if (id == R.id.event_group_buy_help_sell_click) {
            if (data is ActivityData) {
                // True shows the success dialog after copying; the share event below passes false
                // to share directly instead.
                onIxviLinAction(data, true)

                GroupBuyReporter.reportClick(
                    homeApi.homePageId,
                    6671160,
                    data.activityInfo.activityNo,
                    groupBuyListViewModel.getRequestId()
                )
            }
            return
        }
        if (id == R.id.event_group_buy_help_sell_share_click) {
            if (data is ActivityData) {
                onIxviLinAction(data, false)
            }
            return
        }
        if (id == R.id.event_group_buy_ranking_detail_item_click) {
            Log.d(TAG, "event_group_buy_ranking_detail_item_click")
            val combinationInfo = data as? CombinationInfo ?: return
            // Stores the combination sn before leaving, so onResume refreshes the combination on
            // return.
            groupBuyListViewModel.getCombinationSn().value = combinationInfo.combinationActivityInfo?.combinationSn
            jump2GroupBuyRankingListPage(combinationInfo)
            return
        }
        if (id == R.id.event_group_buy_help_sell_copy_share) {
            val activityData = data as? ActivityData ?: return
            // Sharing needs an existing copy; without its activity number the event is ignored.
            val ixviLinActivityNo = activityData.activityInfo.ixviLinCopyActivity?.ixviLinActivityNo ?: return
            IxviLinUtils.shareIxviLin(requireContext(), ixviLinActivityNo, activityData.activityInfo.activityTitle ?: "")
            return
        }
        if (id == R.id.event_group_buy_user_page_click) {
            val activityData = data as? ActivityData ?: return
            jump2MiniProgUserPage(activityData)
            return
        }
        if (id == R.id.event_group_buy_help_sell_album_click) {
            val activityData = data as? ActivityData ?: return
            Router.build("ixviLinPage")
                .with("user_no", activityData.activityInfo.ownerUserNo ?: "")
                .with("params_with_go_to_album_tag", true)
                .go(this)
            return
        }

        if (id == R.id.event_group_buy_edit_help_sell_click) {
            val activityData = data as? ActivityData ?: return
            GroupBuyReporter.reportClick(
                homeApi.homePageId,
                7620477,
                activityData.activityInfo.activityNo,
                groupBuyListViewModel.getRequestId()
            )
            // Items that allow one-key help-selling open the in-app editor; others open the
            // mini-program editor with the same activity number.
            if (activityData.activityInfo.canShowOneKeyIxviLin()) {
                Router.build("edit_ixvilin")
                    .with("ixviLinActivityNo", activityData.activityInfo.activityNo ?: "")
                    .go(this)
            } else {
                goEditToIxviLinMiniProgram(activityData.activityInfo.activityNo ?: "")
            }
            return
        }

        if (id == R.id.event_group_buy_refresh) {
            refresh()
            return
        }

        if (id == R.id.event_group_buy_help_sell_impr) {
            val activityData = data as? ActivityData ?: return
            EventTracker.builder()
                .append("page_sn", "82627")
                .append("page_id", homeApi.homePageId)
                .pageElSn(6671163)
                .append("activity_no", activityData.activityInfo.activityNo)
                .append("request_id", groupBuyListViewModel.getRequestId())
                .impr()
                .track()
            return
        }
        if (id == R.id.event_group_buy_detail_item_impr) {
            val activityData = data as? ActivityData ?: return
            EventTracker.builder()
                .append("page_sn", "82627")
                .append("page_id", homeApi.homePageId)
                .pageElSn(6671159)
                .append("activity_no", activityData.activityInfo.activityNo)
                .append("request_id", groupBuyListViewModel.getRequestId())
                .impr()
                .track()
            return
        }
        if (id == R.id.event_group_buy_detail_item_click) {
            Log.d(TAG, "event_group_buy_detail_item_click")
            val activityData = data as? ActivityData ?: return
            jump2MiniProgGroupBuy(activityData)
            EventTracker.builder()
                .append("page_sn", "82627")
                .append("page_id", homeApi.homePageId)
                .pageElSn(6671159)
                .append("activity_no", activityData.activityInfo.activityNo)
                .append("request_id", groupBuyListViewModel.getRequestId())
                .click()
                .track()
            return
        }
    }

    /**
     * Replaces the whole list with one empty item: the plain empty text in browse mode, the
     * no-result text when a keyword is set.
     */
    private fun updateEmptyItem() {
        val tip = if (TextUtils.isEmpty(keyword)) {
            R.string.group_buy_list_empty
        } else {
            R.string.group_buy_no_result
        }

        mAdapter?.refreshData(
            listOf(
                EmptyItem(
                    text = ResourceUtils.getString(tip)
                )
            )
        )
    }

    private fun goKttPublish() {
        // The account's ktt user name serves as the mini-program id here and in the other
        // mini-program launches below.
        val appId = AccountInfo.getKttUserName()
        val path = "packageMain/pages/createGroup/createGroup"
        miniProgramService.openMiniProgram(appId, path, null)
    }

    private fun goEditToIxviLinMiniProgram(activityNo: String) {
        val appId = AccountInfo.getKttUserName()
        // Example: activity number A1 gives the path ending in collection_activity_no=A1, and the
        // parameter map repeats A1 under KEY_ACTIVITY_NO.
        val path = EDIT_TO_HELP_SELL_MINI_PROGRAM_PATH + activityNo
        val params = hashMapOf<String, String>().apply {
            put(KEY_ACTIVITY_NO, activityNo)
        }
        TinyShare.openMiniProgram(appId, path, params)
    }

    private fun updateShareEmptyItem(state: ShareGroupBuyState) {
        Log.i(TAG, "updateShareEmptyItem, starStatus:$starStatus")
        // Star statuses whose isEmpty is true keep their own panel, so no empty item is pushed.
        if (starStatus?.isEmpty() == true) {
            return
        }

        // In browse mode, all tabs empty gives the publish prompt, and this tab alone empty gives
        // the no-result item. With a keyword, a ready state pushes the no-result item.
        if (TextUtils.isEmpty(keyword)) {
            if (state.isAllEmpty()) {
                mAdapter?.refreshData(listOf(ShareEmptyItem(onPublishClick = { goKttPublish() })))
            } else {
                val emptyState = state.getTabState(mTabType)
                if (emptyState?.empty == true) {
                    val data = EmptyItem(text = ResourceUtils.getString(R.string.group_buy_no_result))
                    mAdapter?.refreshData(listOf(data))
                }
            }
        } else {
            val data = EmptyItem(text = ResourceUtils.getString(R.string.group_buy_no_result))
            mAdapter?.refreshData(listOf(data))
        }
    }

    /**
     * Called by the host and after a ban; skipped for empty star statuses, where no list is
     * loaded.
     */
    override fun refresh() {
        Log.i(TAG, "refresh frag called, starStatus:$starStatus")
        if (starStatus?.isEmpty() == true) {
            Log.i(TAG, "refresh do nothing")
            return
        }
        groupBuyListViewModel.refreshData()
    }

    /**
     * Stores the new keyword and reloads with it as the source id; a null keyword counts as browse
     * mode in the later TextUtils.isEmpty checks.
     */
    override fun searchInKeyword(keyword: String?) {
        Log.i(TAG, "searchInKeyword, keyword:$keyword, starStatus:$starStatus")
        if (starStatus?.isEmpty() == true) {
            return
        }
        this.keyword = keyword
        val viewModel = groupBuyListViewModel
        viewModel.setSourceId(this.keyword)
        viewModel.refreshData()
    }

    /**
     * Toolbar only in browse mode; a non-empty keyword means the fragment shows search results.
     */
    override fun useToolbar(): Boolean {
        return TextUtils.isEmpty(keyword)
    }

    private fun jump2GroupBuyRankingListPage(item: CombinationInfo) {
        Router.build("group_buy_ranking_list")
            .with(bundleOf("ranking_list_type" to item.rankingListType))
            .go(this)
    }

    /**
     * Builds a tab's custom view and applies its selected style. Because selectStarSubTab also
     * sets the filter and reloads for a selected tab, creating the default tab triggers the first
     * star-list load.
     */
    private fun getCustomView(
        label: String,
        selected: Boolean,
        showRedDot: Boolean,
        tabCode: Long?
    ): View {
        val customView =
            LayoutInflater.from(context).inflate(R.layout.group_buy_sub_tab_custom, null)

        val tvSubTabLabel = customView.findViewById<TextView>(R.id.tv_sub_tab_label)
        val tvRedDot = customView.findViewById<ImageView>(R.id.tv_red_dot)

        tvSubTabLabel?.text = label
        selectStarSubTab(tvSubTabLabel, selected, tabCode)

        tvRedDot.setVisibleIf(showRedDot)
        return customView
    }

    private fun onIxviLinAction(data: ActivityData, showIxviLinSucDLG: Boolean = true) {
        // Runs on the main thread while the copy and the query suspend. The progress dialog stays
        // up until the query returns or the copy yields nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            val wrapActivity = getActivity() ?: return@launch
            val progressDialog = KttProgressDialog(wrapActivity)
            progressDialog.show()
            // Fragment-scoped helper view model; a null or empty copy number ends the action with
            // only the dialog dismissed.
            val ixviLinCopyActivityNo = ViewModelProvider(this@GroupBuyListFragment)[IxviLinHelperViewModel::class.java].copyIxviLinActivity(wrapActivity, data.activityInfo.activityNo)
            if (ixviLinCopyActivityNo.isNullOrEmpty()) {
                progressDialog.dismiss()
                return@launch
            }
            // Writes status 2 and the new number into the item's copy record, then rebinds the
            // same object so the row reflects them. Both writes are skipped when the item has no
            // copy record.
            data.activityInfo.ixviLinCopyActivity?.status = 2
            data.activityInfo.ixviLinCopyActivity?.ixviLinActivityNo = ixviLinCopyActivityNo
            mAdapter?.updateItem(data, data)

            Log.d(TAG, "req act no $ixviLinCopyActivityNo")
            // Fetches display info for the new copy; the dialog is dismissed after the await
            // whether or not a response came back.
            val copyActivityResp = ServiceLocator.getInstance().create(GpService::class.java).queryGroupForBusinessDisplay(QueryGroupForBusinessDisplayReq(ixviLinCopyActivityNo)).await()
            progressDialog.dismiss()
            // With a response, either shows IxviLinDialog or shares directly, depending on
            // showIxviLinSucDLG; without one, nothing more is shown.
            copyActivityResp?.let { bActivity ->
                wrapActivity.lifecycleScope.c {
                    if (showIxviLinSucDLG) {
                        val ixviLinDialog = IxviLinDialog.newInstance(data.activityInfo, bActivity)
                        ixviLinDialog.show(wrapActivity.supportFragmentManager, TAG)
                    } else {
                        IxviLinUtils.shareIxviLin(
                            requireContext(),
                            ixviLinCopyActivityNo,
                            bActivity.title ?: ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Leaders observe leader info and sub tabs, then request both loads. Non-leaders only observe
     * the auto-join response produced by the join button in showEmptyStar.
     */
    private fun subscribeStarGroup(isLeader: Boolean) {
        if (isLeader) {
            kttPersonalViewModel.getStarLeaderInfo().observe(viewLifecycleOwner) {
                Log.i(TAG, "starLeaderInfo: $it")
                mQrcode = it?.qrcode.orEmpty()
            }

            groupBuyListViewModel.getStarActivitySubTabList().observe(viewLifecycleOwner) { list ->
                Log.i(TAG, "starActivitySubTabList: $list")
                // Each emission clears the stored list and existing tabs first, so tabs are
                // rebuilt from scratch; a null or empty list leaves no filter tabs.
                starFilterTabList.clear()
                mBinding?.tabStarListFilter?.removeAllTabs()
                if (list == null || list.sub_tab_list.isEmpty()) {
                    Log.i(TAG, "starActivitySubTabList: list.sub_tab_list.isEmpty")
                    return@observe
                }

                starFilterTabList.addAll(list.sub_tab_list)
                initStarFilterTab()
            }

            kttPersonalViewModel.loadStarLeaderInfo()
            groupBuyListViewModel.loadStarActivitySubTabList()
        } else {
            kttPersonalViewModel.getStarGroupAutoJoinResp().observe(viewLifecycleOwner) {
                Log.i(TAG, "starGroupAutoJoinResp: $it")
                // An approved join disables the join panel and shows the enter dialog.
                if (it?.is_approval == true) {
                    showEmptyStar(false)
                    showJoinGroupDialog(it)
                }
            }
        }
    }

    /**
     * Adds one tab per sub tab, selecting those marked default_switch_to. The listener is
     * registered after the tabs are added, so the initial selection is handled by getCustomView,
     * not onTabSelected.
     */
    private fun initStarFilterTab() {
        starFilterTabList.forEachIndexed { index, kttStarActivitySubTabInfo ->
            val tabStarListFilter = mBinding?.tabStarListFilter ?: return
            val tab = tabStarListFilter.newTab() ?: return
            val defaultSwitchTo = kttStarActivitySubTabInfo.default_switch_to == true
            val showRedDot = kttStarActivitySubTabInfo.red_dot == true

            tab.text = kttStarActivitySubTabInfo.sub_tab_label
            tab.customView = getCustomView(
                kttStarActivitySubTabInfo.sub_tab_label,
                defaultSwitchTo,
                showRedDot,
                kttStarActivitySubTabInfo.sub_tab_code
            )

            tabStarListFilter.addTab(tab, defaultSwitchTo)
        }

        mBinding?.tabStarListFilter?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tvSubTabLabel = tab?.customView?.findViewById<TextView>(R.id.tv_sub_tab_label)
                // Tab position indexes the parallel starFilterTabList; a null tab falls back to
                // index 0.
                val tabCode = starFilterTabList[tab?.position ?: 0].sub_tab_code
                Log.i(TAG, "tabStarListFilter, onTabSelected: $tvSubTabLabel, sub_tab_code:$tabCode")
                selectStarSubTab(tvSubTabLabel, true, tabCode)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvSubTabLabel = tab?.customView?.findViewById<TextView>(R.id.tv_sub_tab_label)
                // Unselecting only restyles the label; the newly selected tab sets the filter.
                selectStarSubTab(tvSubTabLabel, false, null)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Selected: bold label, selected color, filter code set, list reloaded. Unselected: normal
     * style and color only. Example: selecting a tab whose sub_tab_code is 5 sets filter 5 and
     * refreshes the list with it.
     */
    private fun selectStarSubTab(titleTv: TextView?, selected: Boolean, subTabCode: Long?) {
        val groupBuyViewModel = groupBuyListViewModel

        Log.i(TAG, "selectStarSubTab, selected: $selected, subTabCode:$subTabCode")
        if (selected) {
            titleTv?.setTypeface(null, Typeface.BOLD)
            titleTv?.setTextColor(ResourceUtils.getColor(R.color.group_buy_text_selected))
            groupBuyViewModel.setFilterCode(subTabCode)
            groupBuyViewModel.refreshData()
        } else {
            titleTv?.setTypeface(null, Typeface.NORMAL)
            titleTv?.setTextColor(ResourceUtils.getColor(R.color.group_buy_text_normal))
        }
    }

    private fun showJoinGroupDialog(starGroupAutoJoinResp: ApplyToJoinGroupResp) {
        Log.i(TAG, "showJoinGroupDialog, resp:$starGroupAutoJoinResp")
        val title = ResourceUtils.getString(R.string.star_group_enter_title)
        KttStarGroupEnterDialog(requireContext(), title, starGroupAutoJoinResp).show()
    }

    /**
     * Swaps the list for the join panel. The enabled flag picks the title and button strings, the
     * button state, the money view's visibility and which impression code is tracked.
     */
    private fun showEmptyStar(enabled: Boolean) {
        val binding = mBinding ?: return

        binding.rvList.gone()
        binding.llKttEmptyStarList.root.visible()
        binding.llKttEmptyStarList.apply {
            tvStarTitle.text = ResourceUtils.getString(if (enabled) R.string.star_empty_title_enable else R.string.star_empty_title_disable)
            tvGetStar.text = ResourceUtils.getString(if (enabled) R.string.star_empty_btn_enable else R.string.star_empty_btn_disable)
            tvGetStar.isEnabled = enabled
            // Tracks the click and asks KttPersonalViewModel to join; its response reaches the
            // observer set up in subscribeStarGroup(false).
            tvGetStar.setOnClickListener {
                EventTrackUtil.trackClick(
                    getPageSn(),
                    getPageID(),
                    7741201
                )
                Log.i(TAG, "showEmptyStar, tvGetStar clicked")
                kttPersonalViewModel.applyToJoinStarGroup()
            }
            if (enabled) {
                EventTrackUtil.trackImpression(
                    getPageSn(),
                    getPageID(),
                    7741201
                )
            } else {
                EventTrackUtil.trackImpression(
                    getPageSn(),
                    getPageID(),
                    7741202
                )
            }

            tvMoney.setVisibleIf(enabled)
        }
    }

    /**
     * Shows or hides the star header, split line and filter row together. The two header buttons
     * open dialogs that read mQrcode at click time, so they use the latest loaded qrcode.
     */
    private fun showNormalStar(visible: Boolean) {
        val binding = mBinding ?: return
        binding.llStarTop.setVisibleIf(visible)
        binding.vStarSplit.setVisibleIf(visible)
        binding.llStarListFilter.setVisibleIf(visible)
        if (visible) {
            binding.tvStarPromise.setOnClickListener {
                showPromiseDialog()
            }
            binding.tvCustomerService.setOnClickListener {
                showCustomerServiceDialog()
            }

            EventTrackUtil.trackImpression(
                getPageSn(),
                getPageID(),
                7741203
            )
        } else {
            // When hidden, only llStarTop's listener is cleared.
            binding.llStarTop.setOnClickListener(null)
        }
    }

    private fun showPromiseDialog() {
        KttStarGroupPromiseDialog(requireContext(), mQrcode).show()
    }

    private fun showCustomerServiceDialog() {
        KttStarCustomerServiceDialog(requireContext(), mQrcode).show()
    }

    /**
     * Needs a context and the owner's user number; after confirmation it bans that user and
     * reloads the list.
     */
    private fun banHelpSeller(data: ActivityData) {
        context?.let { context ->
            val ownerUserNo = data.activityInfo.ownerUserNo ?: return

            BanConfirmDialog.show(context) {
                lifecycleScope.launch(Dispatchers.Main) {
                    KttGroupBuyHelper.banUser(ownerUserNo)
                    refresh()
                }
            }
        }
    }

    /**
     * Toggles the bookmark on the item's activityInfo; the menu label was chosen from isBookmarked
     * when the menu was built.
     */
    private fun switchCollection(data: ActivityData) {
        lifecycleScope.launch(Dispatchers.Main) {
            KttGroupBuyHelper.toggleBookmark(data.activityInfo)
        }
    }

    /**
     * Own activities open the chain detail page and others the activity page, both immersive and
     * keyed by the activity number; TextUtils.equals also matches when both user numbers are null.
     */
    private fun jump2MiniProgGroupBuy(item: ActivityData) {
        if (TextUtils.equals(item.activityInfo.ownerUserNo, AccountInfo.getUserNo())) {
            Router.build("wsa_chain_detail.html?collection_activity_no=${item.activityInfo.activityNo}&is_immersive=1")
                .go(requireContext())
        } else {
            Router.build("wsa_activity.html?collection_activity_no=${item.activityInfo.activityNo}&is_immersive=1")
                .go(requireContext())
        }
    }

    private fun jump2MiniProgUserPage(item: ActivityData) {
        val appId = AccountInfo.getKttUserName()
        val path = "packageMain/pages/personCenter/personCenter"
        // Opens the owner's personal center, positioned to its activity list; the owner number
        // becomes empty when missing.
        val params = linkedMapOf<String, String>().apply {
            put("postion_to_activity_list", "true")
            put("force_proxy_no", item.activityInfo.ownerUserNo.orEmpty())
        }
        miniProgramService.openMiniProgram(appId, path, params)
    }

    private fun popIxviLinMoreMenu(
        data: ActivityData,
        view: View
    ) {
        // The open balloon is kept as a tag on the anchor so a second click closes it
        val lastBalloon = view.getTag(R.id.event_group_buy_more_menu_click)
        // The weak reference does not keep the balloon alive; if it was collected, get returns
        // null and a new menu is built.
        if (lastBalloon is WeakReference<*>) {
            val balloon = lastBalloon.get()
            if (balloon is Balloon) {
                // For an open balloon from an earlier click, H is called and the tag is cleared,
                // and no new menu is built.
                balloon.H()
                view.setTag(R.id.event_group_buy_more_menu_click, null)
                return
            }
        }
        val context = view.context
        val containerLayout = LinearLayout(context)
        // 106 dp wide with wrap-content height (-2), with 1 dp dividers drawn only between the
        // rows.
        containerLayout.layoutParams = FrameLayout.LayoutParams(ScreenUtil.dp2px(106f), -2)
        containerLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val divider = ColorBlockDrawable(-1, ScreenUtil.dp2px(1f))
        containerLayout.dividerDrawable = divider
        containerLayout.orientation = LinearLayout.VERTICAL
        divider.setColor(context.getColor(R.color.group_buy_divider))

        // Factory for each 42 dp high, centered, 14 sp menu row.
        fun getText(): AppCompatTextView {
            return AppCompatTextView(context).apply {
                setTextColor(context.getColor(R.color.group_buy_text_normal))
                textSize = 14f
                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(42f)
                )
            }
        }

        // Balloon aligned to the clicked view with a top arrow, white color and overshoot
        // animation, holding containerLayout as its content.
        val balloon = Balloon.Builder(context)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .i1(4f)
            .q1(8)
            .z1(2)
            .S0(8)
            .Q0(Color.WHITE)
            .setArrowOrientation(ArrowOrientation.TOP)
            .e1(Color.WHITE)
            .setLayout(containerLayout)
            .c1(8)
            .a1(12)
            .s1(false)
            .o1(true)
            .k1(true)
            .m1(true)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .build()

        val banHelpSeller = getText().apply {
            setText(R.string.group_buy_ban_help_seller)
            setOnClickListener {
                // ClickThrottle drops rapid repeat clicks. Otherwise the tag is cleared and H is
                // called on the balloon before the action, so the next more-menu click builds a
                // fresh menu.
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                view.setTag(R.id.event_group_buy_more_menu_click, null)
                balloon.H()
                banHelpSeller(data)
            }
        }

        containerLayout.addView(banHelpSeller)

        val collection =
            getText().apply {
                // Label reflects the bookmark state at build time.
                setText(
                    if (data.activityInfo.isBookmarked == true) {
                        R.string.group_buy_cancel_collect
                    } else {
                        R.string.group_buy_collect
                    }
                )
                setOnClickListener {
                    if (ClickThrottle.isRapidClick()) {
                        return@setOnClickListener
                    }
                    view.setTag(R.id.event_group_buy_more_menu_click, null)
                    balloon.H()
                    switchCollection(data)
                }
            }
        containerLayout.addView(collection)

        // Tag is set before showing so a second click finds this balloon; any exception thrown by
        // D0 is swallowed.
        view.setTag(R.id.event_group_buy_more_menu_click, WeakReference(balloon))
        try {
            balloon.D0(view)
        } catch (e: Exception) {
        }
    }
}
