/*
 * Shows a paged list of group-buy activities fetched through KttGroupManageListViewModelV2,
 * narrowed by a filter tab and an optional search keyword, and runs per-item actions from a
 * bottom-sheet menu. refresh() and loadMore() each build a QueryActivityFeedsForPersonalCenterReq
 * into mRequest and hand it to the view model. The feeds observer then reads mRequest again to
 * decide whether the result replaces the list or extends it. Selecting a tab sets filterType and
 * refreshes, and searchInKeyword refreshes only when the keyword really changes. The more-menu
 * lists actions from GroupActionBuilder plus one pin item, and MoreActionSelectionListener checks
 * permission before executeOptAction dispatches by action code to dialogs and KttGroupBuyHelper
 * calls that update or remove the item in mAdapter.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.TabListBinding
import app.callback.MiniProgramService
import app.callback.ShareService
import com.google.android.material.tabs.TabLayout
import com.xm.ktt.dialog.SimpleTextBottomSheetSelectionDialog
import com.xm.kuaituantuan.groupbuy.utils.GroupActionBuilder
import com.xm.kuaituantuan.groupbuy.utils.GroupActionItem
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshFooter
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterReq
import com.quadafen.kuaituantuan.platform.route.CreateChainMainPageStatusType
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import dialog.DataHolder
import dialog.DialogActionCallback
import user.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import event.tracking.EventTracker
import app.ui2.DisplayAdapter
import app.ui2.Refreshable

/**
 * Registered with the router under this path, so other screens can open it by name and pass the
 * page and search arguments read in onCreate.
 */
@Route("ktt_group_manage_list")
class KttGroupManageListFragmentV2 : Fragment(),
    KeywordSearchable, Refreshable {

    @Inject
    lateinit var miniProgramService: MiniProgramService

    @Inject
    lateinit var shareService: ShareService

    /**
     * Injection runs in the constructor, so miniProgramService and shareService are set before any
     * lifecycle callback or click handler reads them.
     */
    init {
        KttGroupManageListFragmentV2Injector.inject(this)
    }

    companion object {
        const val TAG = "KttGroupManageListFragmentV2"
        /**
         * Page size sent by both refresh() and loadMore(), so every request asks for up to 20
         * feeds.
         */
        const val PAGE_SIZE = 20

        /**
         * Spacing in dp that ItemSpaceDecoration applies around each list item.
         */
        const val margin = 12f
    }


    var mAdapter = KttGroupManageListAdapter()
    /**
     * One-based page counter: refresh() resets it to 1 and each loadMore() adds one, so two
     * load-mores after a refresh ask for pages 2 and 3.
     */
    private var pageNumber = 1
    private lateinit var mBinding: TabListBinding
    /**
     * Holds the most recent request, and the feeds observer reads it to tell a first-page result
     * from a later page, so it must be set before any result arrives.
     */
    private lateinit var mRequest: QueryActivityFeedsForPersonalCenterReq
    private val groupBuyListViewModel by viewModels<KttGroupManageListViewModelV2>()
    private val refreshStateData = MutableLiveData(false)
    private var pageSn: String = ""
    private var pageID: String = ""


    private var keyword: String? = null
    /**
     * Passed unchanged as query_type on every request; it stays -1 when the argument is missing.
     */
    private var queryType: Int = -1

    /**
     * The tab index picks the filter: index 0 sends a null filter_type, index 1 sends -1 and index
     * 2 sends 3.
     */
    private val filterTypeList = listOf(
        TabInfo(title = "全部", dataType = null),
        TabInfo(title = "我发布的", dataType = -1),
        TabInfo(title = "我帮卖的", dataType = 3),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each argument has a fallback, and the elvis also covers a fragment created without
        // arguments, so the strings are never null here.
        pageSn = arguments?.getString("params_page_sn", "") ?: ""
        pageID = arguments?.getString("params_page_id", "") ?: ""
        keyword = arguments?.getString("key_search_keyword", "") ?: ""
        queryType = arguments?.getInt("item_data_type", -1) ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = TabListBinding.inflate(inflater, container, false)
        val context = inflater.context
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            addItemDecoration(ItemSpaceDecoration())
        }
        mBinding.refreshLayout.apply {
            setRefreshFooter(KttRefreshFooter(context))
            setEnableRefresh(true)
            setOnRefreshListener {
                refresh()
            }
            setEnableLoadMore(true)
            setOnLoadMoreListener {
                loadMore()
            }
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer branches on the request that is current when the result arrives, not on the
        // one that caused it.
        groupBuyListViewModel.feeds.observe(viewLifecycleOwner) {
            val activityFeeds = it?.activity_feeds?.map { ActivityDisplayOptions(it) }
            // On a first page, an empty or null feed list shows the empty-state item, and
            // otherwise the list is replaced with the new feeds.
            if (mRequest.isFirstPage()) {
                // 刷新
                if (activityFeeds == null || activityFeeds.isEmpty()) {
                    // The empty-state text depends on the keyword: an empty keyword means the
                    // plain empty-list message, while a non-empty one means no search results.
                    val ixviLinItem = IxviLinItem(
                        icon = R.drawable.ic_list_empty,
                        text = ResourceUtils.getString(
                            if (TextUtils.isEmpty(keyword)) R.string.group_list_empty else R.string.search_result_empty
                        )
                    )
                    mAdapter.setIxviLinItem(ixviLinItem)
                } else {
                    mAdapter.setItems(activityFeeds, true)
                }
                mBinding.refreshLayout.finishRefresh()
            } else {
                // 加载更多
                mAdapter.setItems(activityFeeds ?: emptyList(), false)
                mBinding.refreshLayout.finishLoadMore()
                // hasMore is checked on the whole response, and when it is false the footer stops
                // offering further loads.
                mBinding.refreshLayout.setNoMoreData(!mRequest.hasMore(it))
            }
        }

        initFilterTabLayout()
        setupAdapterClickEvent()
    }

    private fun initFilterTabLayout() {
        mBinding.tabLayout.apply {
            // Tabs are added with the first one selected before the listener is attached, so no
            // onTabSelected runs for that initial selection.
            filterTypeList.forEachIndexed { index, tab ->
                val newTab = newTab().apply {
                    setText(tab.title)
                }
                addTab(newTab, index == 0)
                if (index == 0) {
                    // The first tab is bolded by hand here, since the listener that bolds selected
                    // tabs is not yet attached.
                    val customTextView = newTab.view
                        .children
                        .firstOrNull { it is TextView } as? TextView
                    customTextView?.setTypeface(null, Typeface.BOLD)
                }
            }
            addOnTabSelectedListener(createTabSelectListener())
            // Reselecting the tab that is already selected reaches only onTabReselected, which
            // just logs, so the explicit refresh() below is what loads the first page.
            selectTab(getTabAt(0))
            refresh()
        }
    }

    private fun createTabSelectListener(): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.i(TAG, "select tab.position: ${tab?.position}")
                val customTextView = tab
                    ?.view
                    ?.children
                    ?.firstOrNull { it is TextView } as? TextView
                customTextView?.setTypeface(null, Typeface.BOLD)
                // selectedTabPosition can be -1 when no tab is selected; the range check then
                // yields a null tabInfo, which leaves filterType null, the same as the first tab.
                val tabInfo = mBinding.tabLayout.selectedTabPosition
                    .takeIf { it >= 0 && it < filterTypeList.size }
                    ?.let {
                        filterTypeList[it]
                    }
                // Example: choosing index 2 sets filterType to 3, tracks tabitem "3", and
                // refreshes page 1 with filter_type 3. For the first tab the tracked value is the
                // string "null".
                filterType = tabInfo?.dataType
                tracker()
                    .pageElementSn(6961192)
                    .putParam("tabitem", tabInfo?.dataType.toString())
                    .opClick()
                    .track()
                refresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.i(TAG, "onTabUnselected tab.position: ${tab?.position}")
                val customTextView = tab
                    ?.view
                    ?.children
                    ?.firstOrNull { it is TextView } as? TextView
                // Reverts the bold set in onTabSelected, so only the selected tab's label stays
                // bold.
                customTextView?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                Log.i(TAG, "onTabReselected tab.position: ${tab?.position}")
            }
        }
    }

    private var filterType: Int? = null

    private fun setupAdapterClickEvent() {
        // Each click listener receives the tapped ActivityDisplayOptions. This one opens the
        // captain page for the supplier, sending an empty user number when supplyUserNo is null.
        mAdapter.setSecondaryClickListener {
            Router.build("/captain_page")
                .with("user_no", it.activity.supplyUserNo ?: "")
                .with("params_with_go_to_album_tag", true)
                .go(this)
        }
        mAdapter.setClickListener {
            // Opens the activity detail page with activityNo in the query string, then records the
            // click with the page's tracking params.
            Router.build("wsa_chain_detail.html?collection_activity_no=${it.activity.activityNo}&is_immersive=1")
                .go(context)
            tracker().pageElementSn(6952778).opClick().track()
        }
        mAdapter.setQuaternaryClickListener {
            shareActivityAction(it.activity)
            tracker().pageElementSn(6952779).opClick().track()
        }
        mAdapter.setTertiaryClickListener {
            showMorePop(it)
            tracker().pageElementSn(6952780).opClick().track()
        }
    }

    private fun loadMore() {
        // The counter is advanced before the request is built, so the new request carries the next
        // page number and isFirstPage() on it decides the observer branch.
        pageNumber++
        Log.i(TAG, "loadMore, pageNumber:$pageNumber, keyword:$keyword, queryType:$queryType, filterType:$filterType")
        mRequest = QueryActivityFeedsForPersonalCenterReq(
            page_number = pageNumber, page_size = PAGE_SIZE, keyword = keyword, query_type = queryType, filter_type = filterType
        )
        groupBuyListViewModel.queryActivityFeeds(mRequest)
    }

    private fun shareActivityAction(info: KttActivityInfo) {
        val activityNo = info.activityNo
        // Without an activity number no share dialog is shown.
        if (activityNo.isNullOrEmpty()) {
            return
        }
        // 分享
        shareService.popKttGroupGalleryShareDialog(
            requireContext(),
            activityNo,
            info.title,
            null,
            null
        )
    }

    private fun showMorePop(options: ActivityDisplayOptions) {
        val actions = GroupActionBuilder.buildActions(options.activity)
        // A null sort counts as 0, so only a positive sort counts as pinned. Example: sort 3 adds
        // item 513, which executeOptAction routes to optPin(options, false).
        val isSetTop = (options.activity.sort ?: 0) > 0
        if (isSetTop) {
            val txt = AppContextHolder.getContext().getString(R.string.cancel_pin_top)
            actions.add(GroupActionItem(513, txt))
        } else {
            val txt = AppContextHolder.getContext().getString(R.string.set_as_pin_top)
            actions.add(GroupActionItem(514, txt))
        }
        // Each action is wrapped in a DataHolder so the dialog can hand it back to
        // MoreActionSelectionListener.onAction.
        val actionItems = ArrayList<DataHolder>()
        actions.forEach {
            actionItems.add(DataHolder(it))
        }
        val disabledColor = resources.getColor(R.color.action_disabled_text)
        val enabledColor = resources.getColor(R.color.action_enabled_text)
        SimpleTextBottomSheetSelectionDialog.create(
            requireContext(),
            actionItems,
            MoreActionSelectionListener(
                enabledColor,
                disabledColor,
                this,
                options
            )
        ).show()
    }

    /**
     * Binds each row of the more-actions sheet: it shows the action's text and colours it by
     * permission. Tapping a permitted row dismisses the sheet and runs the action on the owning
     * fragment.
     */
    class MoreActionSelectionListener(
        private val enabledColor: Int,
        private val disabledColor: Int,
        private val fragment: KttGroupManageListFragmentV2,
        private val options: ActivityDisplayOptions,
    ) : DialogActionCallback {

        override fun onAction(
            text: TextView, selData: DataHolder,
            dialogInterface: DialogInterface
        ) {
            // Rows whose data is not a GroupActionItem are left unbound.
            val actionItem = selData.data as? GroupActionItem ?: return
            text.text = actionItem.text

            val permission = actionItem.permission
            // A null or empty permission means the action is open to everyone; otherwise
            // KttUserServiceImpl decides.
            val isPermit = permission.isNullOrEmpty() ||
                KttUserServiceImpl.hasPermission(permission)

            if (isPermit) {
                text.setTextColor(enabledColor)
            } else {
                text.setTextColor(disabledColor)
            }
            text.setOnClickListener {
                // A denied row keeps the sheet open and only shows a toast, so the action never
                // runs.
                if (!isPermit) {
                    ToastUtils.showToastMessage(it.context.getString(R.string.no_operation_permission))
                    return@setOnClickListener
                }
                dialogInterface.dismiss()
                fragment.executeOptAction(actionItem, options)
            }
        }
    }


    // Action codes come from GroupActionBuilder and the pin items added in showMorePop
    internal fun executeOptAction(action: GroupActionItem, options: ActivityDisplayOptions) {
        // Dispatches on the action code; each branch records its own page element after starting
        // the action, except 259, which records nothing. Codes not listed are ignored.
        when (action.type) {
            260 -> {
                optEditGroup(options)
                tracker().pageElementSn(6952781).opClick().track()
            }

            263 -> {
                optStopGroup(options)
                tracker().pageElementSn(6952784).opClick().track()
            }

            258 -> {
                optDeleteGroup(options)
                tracker().pageElementSn(6952782).opClick().track()
            }
            264 -> {
                optVisible(options, false)
                tracker().pageElementSn(6952785).opClick().track()
            }
            257 -> {
                optCopyGroup(options)
                tracker().pageElementSn(6952783).opClick().track()
            }
            514 -> {
                optPin(options, true)
                tracker().pageElementSn(6952786).opClick().track()
            }

            513 -> {
                optPin(options, false)
                tracker().pageElementSn(6952787).opClick().track()
            }

            262 -> {
                optOpenGroup(options)
                tracker().pageElementSn(6952788).opClick().track()
            }
            265 -> {
                optVisible(options, true)
                tracker().pageElementSn(6952789).opClick().track()
            }
            259 -> {
                optRealDeleteGroup(options)
            }

            else -> {}
        }
    }

    private fun optOpenGroup(options: ActivityDisplayOptions) {
        val activityNo = options.activity.activityNo ?: return
        // A progress dialog covers the restart call; a null status leaves the item unchanged.
        // Otherwise the returned status is stored on the item and the adapter is told to redraw
        // that same object.
        lifecycleScope.launch(Dispatchers.Main) {
            context?.let {
                val dialog = KttProgressDialog(it)
                dialog.show()
                val newStatus = KttGroupBuyHelper.restartActivity(activityNo)
                dialog.dismiss()
                // The progress dialog is already dismissed, so returning here on failure leaves no
                // dialog on screen.
                newStatus ?: return@launch
                ToastUtils.showToastById(R.string.open_group_success)
                options.activity.status = newStatus.toInt()
                mAdapter.updateData(options, options)
            }
        }
    }


    private fun optEditGroup(options: ActivityDisplayOptions) {
        // A remote flag, false by default, chooses between the native create-chain page in edit
        // mode and the mini-program create page for this activity.
        val enableCreateChain = RemoteConfigUtils.getBooleanConfig(
            "ab_ktt_create_chain",
            false
        )
        if (enableCreateChain) {
            Router.build("/create_chain_main_page")
                .with("activity_no", options.activity.activityNo ?: "")
                .with("page_status", CreateChainMainPageStatusType.fromChange.status)
                .go(requireActivity())
        } else {
            val userName = UserInfo.getKttUserName()
            miniProgramService.openMiniProgram(
                userName,
                "packageCreate/pages/createChain/createChain",
                ArrayMap<String, String>().apply {
                    put("collection_activity_no", options.activity.activityNo)
                }
            )
        }
    }


    private fun optDeleteGroup(options: ActivityDisplayOptions) {
        val activityNo = options.activity.activityNo ?: return
        val context = context ?: return
        // Asks for confirmation first; on confirm the dialog closes and the delete call runs on
        // the main dispatcher. The item is removed from the adapter only on success, without
        // reloading the list.
        val dialog = KttDialog(context).apply {
            setTitleText(AppContextHolder.getContext().getString(R.string.delete_group_confirm))
            setPositiveButton(AppContextHolder.getContext().getString(R.string.confirm)) { it ->
                dismiss()
                lifecycleScope.launch(Dispatchers.Main) {
                    val deleted = KttGroupBuyHelper.deleteActivity(activityNo)
                    if (deleted) {
                        ToastUtils.showToastById(R.string.delete_group_success)
                        mAdapter.removeData(options)
                    }
                }
            }
        }
        dialog.show()
    }

    private fun optRealDeleteGroup(options: ActivityDisplayOptions) {
        val activityNo = options.activity.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context).apply {
            setTitleText(AppContextHolder.getContext().getString(R.string.real_delete_group_confirm))
            // Same flow as optDeleteGroup but calls realDeleteActivity, and the confirm dialog is
            // dismissed inside the coroutine rather than before launching it.
            setPositiveButton(AppContextHolder.getContext().getString(R.string.confirm)) { it ->
                lifecycleScope.launch(Dispatchers.Main) {
                    dismiss()
                    val deleted = KttGroupBuyHelper.realDeleteActivity(activityNo)
                    if (deleted) {
                        ToastUtils.showToastById(R.string.delete_group_success)
                        mAdapter.removeData(options)
                    }
                }
            }
        }
        dialog.show()
    }

    private fun optPin(options: ActivityDisplayOptions, isPin: Boolean) {
        val activityNo = options.activity.activityNo ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            context?.let {
                val progressDialog = KttProgressDialog(it)
                progressDialog.show()
                // On success the list is reloaded from page 1 after a 100 ms delay. The progress
                // dialog is dismissed after that refresh call, whether or not the pin succeeded.
                val result = KttGroupBuyHelper.pinGroupBuy(activityNo, isPin)
                if (result) {
                    ToastUtils.showToastMessage(if (isPin) ResourceUtils.getString(R.string.pin_top_success) else ResourceUtils.getString(R.string.cancel_pin_top_success))
                    delay(100)
                    refresh()
                }
                progressDialog.dismiss()
            }
        }
    }

    private fun optStopGroup(options: ActivityDisplayOptions) {
        val activityNo = options.activity.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context).apply {
            val activityType = options.activity.activityType
            val isStepGroup = options.activity.hasStepPriceGoods
            // Title checks run in order: activity type 5 first, then step-price goods, then type
            // 2, then the default. Example: type 2 with hasStepPriceGoods true gets the step-price
            // title and text.
            if (activityType != null && activityType == 5) {
                setTitleText(context.getString(R.string.stop_group_confirm_type_5))
            } else if (isStepGroup == true) {
                setTitle(context.getString(R.string.stop_step_price_group_title))
                setTitleText(context.getString(R.string.stop_step_price_group_confirm))
            } else if (activityType != null && activityType == 2) {
                setTitleText(context.getString(R.string.stop_group_confirm_type_2))
            } else {
                setTitleText(context.getString(R.string.stop_group_confirm))
            }
            setPositiveButton(AppContextHolder.getContext().getString(R.string.confirm)) { it ->
                dismiss()
                lifecycleScope.launch(Dispatchers.Main) {
                    val progress = KttProgressDialog(context)
                    progress.show()
                    val stopped = KttGroupBuyHelper.stopActivity(activityNo)
                    progress.dismiss()
                    if (stopped) {
                        // On success the item is marked with status 20 locally and redrawn,
                        // without a reload.
                        options.activity.status = 20
                        ToastUtils.showToastById(R.string.stop_group_success)
                        mAdapter.updateData(options, options)
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * isOnline true shows the activity and false hides it; the flag picks both the confirm and
     * success strings and is copied into isShow on success.
     */
    private fun optVisible(options: ActivityDisplayOptions, isOnline: Boolean) {
        val activityNo = options.activity.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context).apply {
            setTitleText(
                context.getString(
                    if (isOnline) R.string.show_group_confirm else R.string.hide_group_confirm
                )
            )
            setPositiveButton(AppContextHolder.getContext().getString(R.string.confirm)) { it ->
                lifecycleScope.launch(Dispatchers.Main) {
                    dismiss()
                    val result = KttGroupBuyHelper.setKttActVisible(activityNo, isOnline)
                    if (result) {
                        ToastUtils.showToastById(
                            if (isOnline) R.string.show_group_success else R.string.hide_group_success
                        )
                        options.activity.isShow = isOnline
                        mAdapter.updateData(options, options)
                    }
                }
            }
        }
        dialog.show()
    }

    private fun optCopyGroup(options: ActivityDisplayOptions) {
        val userName = UserInfo.getKttUserName()
        // The same mini-program page as editing, but with both flags set to "1" so it opens as a
        // copy of this activity.
        val params = ArrayMap<String, String>().apply {
            put("collection_activity_no", options.activity.activityNo)
            put("is_create_new", "1")
            put("copy_my_chain", "1")
        }
        miniProgramService.openMiniProgram(
            userName,
            "packageCreate/pages/createChain/createChain",
            params
        )
    }

    /**
     * Each call starts a new event carrying page_sn and page_id from the arguments, which are
     * empty strings when they were not passed.
     */
    private fun tracker(): EventTracker.EventBuilder {
        return EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageID)
    }

    /**
     * Resets paging and replaces mRequest, so the observer treats the next result as the first
     * page. It is used by pull-to-refresh, tab changes, keyword changes and pinning.
     */
    override fun refresh() {
        // 刷新状态
        pageNumber = 1
        Log.i(TAG, "refresh, pageNumber:$pageNumber, keyword:$keyword, queryType:$queryType, filterType:$filterType")
        mRequest = QueryActivityFeedsForPersonalCenterReq(
            page_number = pageNumber, page_size = PAGE_SIZE, keyword = keyword, query_type = queryType, filter_type = filterType
        )
        groupBuyListViewModel.queryActivityFeeds(mRequest)
    }

    /**
     * Exposes refreshStateData as read-only LiveData; it starts as false.
     */
    override val refreshState: LiveData<Boolean>
        get() = refreshStateData

    override fun searchInKeyword(keyword: String?) {
        Log.i(TAG, "searchInKeyword, this.keyword:${this.keyword}, keyword:$keyword")
        // TextUtils.equals treats two nulls as equal, but "" and null as different. So with the
        // default "" from onCreate, passing null still triggers a refresh.
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword
            refresh()
        }
    }

    /**
     * Gives every item 12 dp on the left, top and right and nothing at the bottom, so neighbouring
     * items are separated by the lower item's top offset alone.
     */
    class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val space = DisplayAdapter.dpToPx(margin).toInt()
            outRect.set(
                space,
                space,
                space,
                0
            )

        }
    }
}
