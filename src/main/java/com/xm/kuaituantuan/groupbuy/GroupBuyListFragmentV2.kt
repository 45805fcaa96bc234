/*
 * Shows a paged, searchable feed of group-buy activities and combinations, and lets the user act
 * on each entry. onViewCreated sets up the list and calls initData, which reads the arguments,
 * lays out the star panels from starStatus, registers LiveData observers and adapter click
 * listeners, and then calls refresh. refresh sends a first-page request through
 * GroupBuyListViewModelV2, and loadMore sends the next page with the cursors kept from the last
 * response. The feed observer turns each response into adapter items and reports whether the first
 * page was empty to the activity-scoped ShareGroupBuyViewModel, whose combined state picks the
 * empty or guide item. Selecting a star sub-tab sets starActivitySubTabCode and calls refresh
 * again.
 */
package com.xm.kuaituantuan.groupbuy

import account.session.SessionManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.info.KttAppInfo
import app.api2.ActivityApi
import app.ui2.DisplayAdapter
import app.ui2.Refreshable
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshFooter
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2
import com.valdanor.kuaituantuan.data.service.ApplyToJoinGroupResp
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import com.valdanor.kuaituantuan.data.service.KttStarActivitySubTabInfo
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeResp
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.GroupBuyListBinding
import app.dialog.TipDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import event.tracking.EventTracker
import java.lang.ref.WeakReference

/**
 * Registered with the router under this path. Through KeywordSearchable a host can push search
 * text, and through Refreshable it can trigger a reload and watch refreshState.
 */
@Route("group_buy_list_v2")
class GroupBuyListFragmentV2 : BaseFragment(), KeywordSearchable, Refreshable {

    companion object {
        const val TAG = "GroupBuyListFragmentV2"

        /**
         * Sent as pageSize on every request, for both the first page and load-more pages.
         */
        const val DEFAULT_PAGE_SIZE = 10

        /**
         * Used as the query parameter name in the web detail routes, as the extras key for the
         * mini program, and as the suffix of its path.
         */
        const val KEY_ACTIVITY_NO = "collection_activity_no"

        /**
         * Ends with "=" so the activity number can be appended directly. For example, activity
         * "A1" gives packageMain/pages/index/index?collection_activity_no=A1.
         */
        const val EDIT_TO_HELP_SELL_MINI_PROGRAM_PATH =
            "packageMain/pages/index/index?$KEY_ACTIVITY_NO="
    }

    /**
     * Scoped to this fragment, so each instance has its own feed queries and cursors.
     */
    private val groupBuyListViewModel: GroupBuyListViewModelV2 by viewModels()

    /**
     * Scoped to the host activity, so the tab emptiness state posted here is shared with any other
     * fragment that reads the same model in that activity.
     */
    private val shareGroupBuyViewModel: ShareGroupBuyViewModel by activityViewModels()

    private lateinit var mBinding: GroupBuyListBinding

    /**
     * Set to true only when refresh actually sends a query. Set back to false when a feed response
     * arrives or when refresh skips the query. loadMore leaves it unchanged.
     */
    private val refreshStateData = MutableLiveData(false)
    override val refreshState: LiveData<Boolean>
        get() = refreshStateData

    /**
     * Filled by GroupBuyListFragmentV2Injector.inject in init. Its token is used as pageID and as
     * the page_id of every tracking event sent here.
     */
    @Inject
    lateinit var homeApi: SessionManager

    /**
     * Runs during construction, before onCreate, so homeApi is available when onCreate reads its
     * token.
     */
    init {
        GroupBuyListFragmentV2Injector.inject(this)
    }

    /**
     * Paging cursors. preListId and preReqId are copied from the latest feed response, and
     * historyCombinationSn is set when a combination feed item is clicked. loadMore sends all
     * three, and refresh resets all three to null.
     */
    private var preListId: String? = null
    private var preReqId: String? = null
    private var historyCombinationSn: String? = null
    /**
     * Set to "" in onCreate when the argument is missing, so an empty value means "not a search".
     * useToolbar and the empty-text choice depend on that.
     */
    private var keyword: String? = null
    /**
     * The feed observer reads it to tell a first page from a later one. refresh or loadMore must
     * therefore assign it before any response is handled.
     */
    private lateinit var mRequest: CanIxviLinAndHelpSoldActReq
    private lateinit var mAdapter: GroupBuyListAdapter

    /**
     * Overwritten in initData from the "item_sort_type" argument, which defaults to 0. It is sent
     * with every request and also keys this tab's state in ShareGroupBuyViewModel.
     */
    private var sortType: Int = 3
    /**
     * Empty until the star leader response arrives. The promise and customer-service dialogs
     * receive whatever value it holds when they open.
     */
    private var mQrcode: String = ""

    private val kttPersonalViewModel: KttPersonalViewModel by lazy {
        ViewModelProvider(this@GroupBuyListFragmentV2).get(KttPersonalViewModel::class.java)
    }

    /**
     * Assigned only from a response that has a protocolUrl, and nothing here sets it back to null.
     * While it is set, join and share clicks open the sign-protocol dialog instead of acting.
     */
    private var mQueryProtocolByTypeResp: QueryProtocolByTypeResp? = null

    private var starStatus: StarStatus? = null
    /**
     * Code of the selected star sub-tab. It is null until a tab is selected and is sent as
     * starActivitySubTabCode on every request.
     */
    private var starActivitySubTabCode: Long? = null
    /**
     * Kept in the same order as the tabs added to tabLayout, so a tab's position indexes its entry
     * here.
     */
    private val starFilterTabList = arrayListOf<KttStarActivitySubTabInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing search text becomes "" rather than null, which makes useToolbar return true.
        keyword = arguments?.getString("key_search_key_word") ?: ""

        pageID = homeApi.token
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View creation goes through GroupBuyListFragmentV2Injector. createFragmentView below
        // inflates the binding that every other method here uses.
        return GroupBuyListFragmentV2Injector.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "createContentView, $this")

        // The same page number is written literally into the impression events in
        // onDisplayGroupBuyItem. Changing one without the other splits the tracking.
        pageSn = "82627"
        // mBinding is lateinit and is first assigned here. onViewCreated and initData assume this
        // has already run.
        mBinding = GroupBuyListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearlayoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val recyclerView = mBinding.recyclerView.apply {
            layoutManager = linearlayoutManager
            // The adapter must exist before initData runs, because initData registers every click
            // listener on mAdapter.
            addItemDecoration(BottomSpacingDecoration())
        }
        mAdapter = GroupBuyListAdapter()
        recyclerView.adapter = mAdapter

        mBinding.refreshLayout.apply {
            // Pull-to-refresh is turned off. The list reloads only through refresh() calls from
            // the host, a tab change or the net-error item, and the footer drives load-more.
            setEnableRefresh(false)
            setRefreshFooter(KttRefreshFooter(this@GroupBuyListFragmentV2.context))
            setEnableLoadMore(true)
            setOnLoadMoreListener {
                loadMore()
            }
        }
        // Called after the adapter is attached, because it both wires the adapter's listeners and
        // starts the first query.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun useToolbar(): Boolean {
        // The fragment shows its own toolbar only when it was opened without search text.
        return TextUtils.isEmpty(keyword)
    }

    override fun searchInKeyword(keyword: String?) {
        Log.i(TAG, "searchInKeyword, keyword:${keyword}, starStatus:${starStatus}")
        // A fragment whose star status is empty shows no list, so search text is ignored entirely.
        if (starStatus?.isEmpty() == true) {
            return
        }

        // Reloads only when the text changes. The String? equals call treats two nulls as equal,
        // but "" and null as different, so going from "" to null still triggers a refresh.
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword
            refresh()
        }
    }

    override fun refresh() {
        Log.i(TAG, "refresh, starStatus:${starStatus}")
        // Nothing is queried while the star panel is empty. refreshState is still set to false so
        // the host stops any spinner.
        if (starStatus?.isEmpty() == true) {
            Log.i(TAG, "refresh starStatus isEmpty")
            refreshStateData.setValue(false)
            return
        }

        // In Normal star status the first query waits for a sub-tab. selectStarSubTab sets the
        // code and calls refresh again once the tab list arrives with a selected tab.
        if (starStatus?.isNormal() == true && starActivitySubTabCode == null) {
            Log.i(TAG, "refresh starStatus isNormal but starActivitySubTabCode == null")
            refreshStateData.setValue(false)
            return
        }

        refreshStateData.setValue(true)
        // Clearing the cursors makes the request below a first page, since it carries no listId or
        // previousRequestId. The feed observer then replaces the list instead of appending to it.
        preListId = null
        preReqId = null
        historyCombinationSn = null
        Log.i(
            TAG,
            "refresh, keyword:${keyword}, starActivitySubTabCode:${starActivitySubTabCode}, sortType:${sortType}"
        )
        mRequest = CanIxviLinAndHelpSoldActReq(
            sortType = sortType,
            keyword = keyword,
            pageSize = DEFAULT_PAGE_SIZE,
            starActivitySubTabCode = starActivitySubTabCode
        )
        groupBuyListViewModel.queryActivityFeeds(mRequest)
    }

    /**
     * Sends the same filters as refresh, plus the cursors from the previous response, so the
     * server can continue the same listing.
     */
    private fun loadMore() {
        Log.i(
            TAG,
            "loadMore, preReqId:${preReqId}, keyword:${keyword}, starActivitySubTabCode:${starActivitySubTabCode}, sortType:${sortType}"
        )
        mRequest =
            CanIxviLinAndHelpSoldActReq(
                sortType = sortType,
                keyword = keyword,
                pageSize = DEFAULT_PAGE_SIZE,
                listId = preListId,
                previousRequestId = preReqId,
                starActivitySubTabCode = starActivitySubTabCode,
                historyCombinationSn = historyCombinationSn
            )
        groupBuyListViewModel.queryActivityFeeds(mRequest)
    }

    private fun enableGoodsGif(): Boolean {
        val abKey = "ab_group_buy_goods_gif"
        // The remote value is JSON. If parsing returns null, for example when nothing is
        // configured, the default GroupBuyGoodsGifExpConfig decides the result.
        val abValue = RemoteConfigUtils.getConfig(abKey, "")
        val goodsGifExpConfig = JsonUtils2.fromJson(abValue, GroupBuyGoodsGifExpConfig::class.java)
            ?: GroupBuyGoodsGifExpConfig()
        val enable = goodsGifExpConfig.shouldUseGif()
        Log.i(TAG, "enableGoodsGif, abValue:%s, enableGoodsGif:%s", abValue, enable)
        return enable
    }

    private fun initData() {
        // Defaults to 0 here, even though the field starts at 3, so the field's starting value is
        // never sent.
        sortType = arguments?.getInt("item_sort_type", 0) ?: 0
        starStatus = arguments?.getSerializable("key_star_status") as StarStatus?
        Log.i(TAG, "initData, keyword:${keyword}, type:${sortType}, starStatus:${starStatus}")
        // A null or None status hides all star UI. Normal shows the sort and stock rows and loads
        // sub-tabs. Any other status shows the empty-star panel, whose button is enabled according
        // to the status's enable flag.
        when (starStatus) {
            null, StarStatus.None -> {
                showNormalStar(false)
            }
            StarStatus.Normal -> {
                showNormalStar(true)
                subscribeStarGroup(true)
            }
            else -> {
                showEmptyStar(starStatus?.enable ?: true)
                showNormalStar(false)
                subscribeStarGroup(false)
            }
        }
        // Acts only once the shared model reports isFull. It then picks the guide or empty item
        // from the state of every tab.
        shareGroupBuyViewModel.modelLiveData.observe(viewLifecycleOwner) {
            Log.i(
                TAG,
                "shareGroupBuyModel.observe, it.ready:${it.isFull()}, starStatus:${starStatus}"
            )
            if (it.isFull()) {
                updateShareEmptyItem(it)
            }
        }

        mBinding.apply {
            val refreshLayout = refreshLayout
            // Read once per initData, so a config change takes effect only when the view is
            // recreated.
            val enableGoodsGif = enableGoodsGif()
            groupBuyListViewModel.ixviLinFeedsLiveData.observe(viewLifecycleOwner) { response ->
                val data = arrayListOf<Any>()
                // Taken before the null check, so a failed response clears both cursors.
                preListId = response?.listId
                preReqId = response?.requestId
                // An entry with activityV2 becomes an activity card. Otherwise its combination
                // becomes a feed item, and an entry with neither is dropped.
                response?.feedsList?.forEach { item ->
                    val activityV2 = item.activityV2
                    if (activityV2 != null) {
                        data.add(ActivityDisplayOptionsV2(activityV2, true, showStarGroupTag(activityV2), enableGoodsGif))
                    } else {
                        val combination = item.combination
                        combination?.apply {
                            data.add(GroupBuyFeedItem(combination, item.feedsSubTypeCode, item.feedSn))
                        }
                    }
                }

                refreshLayout.finishRefresh()
                // A null response means the query failed. The error item it shows calls refresh
                // when tapped.
                if (response == null) {
                    mAdapter.setNetErrorItem(EmptyMarker())
                } else {
                    // Only the first page posts emptiness for this sortType to the shared model.
                    // That post feeds updateShareEmptyItem, even when this page is empty.
                    if (mRequest.isFirstPage()) {
                        val empty = data.isEmpty()
                        if (empty) {
                            updateEmptyItem()
                        } else {
                            mAdapter.setItems(data, true)
                        }
                        shareGroupBuyViewModel.postTabState(sortType, empty)
                    } else {
                        // Later pages append. hasMore on the response decides whether the footer
                        // offers more, and finishLoadMore is called only on this path.
                        mAdapter.setItems(data, false)
                        refreshLayout.finishLoadMore()
                        refreshLayout.setNoMoreData(!mRequest.hasMore(response))
                    }
                }
                refreshStateData.setValue(false)
            }

            // The click is reported with preReqId, which is the id of the latest page, not
            // necessarily the page the item came from.
            mAdapter.setClickListener {
                go2ActivityDetail(it)
                GroupBuyTracker.reportClick(
                    homeApi.token,
                    6671161,
                    it.activity.activityNo,
                    preReqId
                )
            }

            mAdapter.setJoinClickListener {
                // While a protocol still needs signing, the dialog is shown and the join action is
                // neither run nor reported.
                if (mQueryProtocolByTypeResp != null) {
                    KttSignProtocolDialog(requireContext(), mQueryProtocolByTypeResp!!) {
                        kttPersonalViewModel.signProtocol()
                    }.show()
                } else {
                    onIxviLinAction(it)
                    GroupBuyTracker.reportClick(
                        homeApi.token,
                        6671160,
                        it.activity.activityNo,
                        preReqId
                    )
                }
            }

            mAdapter.setShareClickListener {
                // Reported before the protocol check, so the click is counted even when the sign
                // dialog opens instead.
                GroupBuyTracker.reportClick(
                    homeApi.token,
                    7620477,
                    it.activity.activityNo,
                    preReqId
                )

                if (mQueryProtocolByTypeResp != null) {
                    KttSignProtocolDialog(requireContext(), mQueryProtocolByTypeResp!!) {
                        kttPersonalViewModel.signProtocol()
                    }.show()
                } else {
                    // Activities that allow it open the in-app edit page, and all others open the
                    // mini program. A missing activity number is passed on as "".
                    if (it.activity.canShowOneKeyIxviLin()) {
                        // jump help sell activity editing page
                        Router.build("edit_ixvilin")
                            .with("ixviLinActivityNo", it.activity.activityNo ?: "")
                            .go(this@GroupBuyListFragmentV2)
                    } else {
                        // jump mini-program
                        goEditToIxviLinMiniProgram(it.activity.activityNo ?: "")
                    }
                }
            }

            mAdapter.setFeedClickListener {
                val combination = it.combination
                // Remembered so that the next loadMore sends it as historyCombinationSn. refresh
                // clears it again.
                historyCombinationSn = combination?.combinationSn
                jump2GroupBuyRankingListPage(it)
            }

            mAdapter.setInviteClickListener {
                // Does nothing unless the copied activity already has a number, which
                // onIxviLinAction sets after a successful action.
                it.activity.ixviLinCopyActivity?.ixviLinActivityNo?.apply {
                    IxviLinUtils.shareIxviLin(
                        requireContext(),
                        this,
                        it.activity.activityTitle ?: ""
                    )
                }
            }

            mAdapter.setExtraClickListener {
                Router.build("/captain_page").with("user_no", it.activity.ownerUserNo ?: "")
                    .with("params_with_go_to_album_tag", true).go(this@GroupBuyListFragmentV2)
            }

            // Each tap on the anchor toggles the more menu for that item.
            mAdapter.setAnchorClickListener { view, data ->
                popIxviLinMoreMenu(data, view)
            }

            mAdapter.setGuideClickListener {
                onDisplayGroupBuyItem(it)
            }

            mAdapter.setNetErrorClickListener {
                refresh()
            }

            // A response without protocolUrl is ignored, so an earlier value stays in effect.
            kttPersonalViewModel.protocolByType.observe(viewLifecycleOwner) { resp ->
                Log.i(TAG, "queryProtocolByTypeResp, resp:${resp}")
                if (resp != null && resp.protocolUrl != null) {
                    mQueryProtocolByTypeResp = resp
                }
            }
        }
        // Runs after every observer is registered, so the first response is always handled.
        refresh()
    }

    private fun showStarGroupTag(act: KttActivityInfoV2?): Boolean {
        // When any sub-tab is selected every card shows the star tag. Otherwise only activities
        // whose tag marks them as star do.
        return starActivitySubTabCode != null ||
            (act?.activityTagVo?.isStar == true)
    }

    private fun subscribeStarGroup(isNormal: Boolean) {
        if (isNormal) {
            kttPersonalViewModel.starWeChatInfo.observe(viewLifecycleOwner) { starLeaderResponse ->
                Log.i(TAG, "starLeaderInfo: $starLeaderResponse")
                // apply runs here even when qrcode is null, so mQrcode becomes "" when the
                // response has no code.
                starLeaderResponse?.qrcode.apply {
                    mQrcode = starLeaderResponse?.qrcode ?: ""
                }
            }

            groupBuyListViewModel.activitySubTabListLiveData.observe(viewLifecycleOwner) { data ->
                Log.i(TAG, "starActivitySubTabList: $data")
                // The list and the tabs are both cleared before rebuilding, so a repeated emission
                // does not duplicate tabs.
                starFilterTabList.clear()
                mBinding.tabLayout.removeAllTabs()
                if (data != null && data.sub_tab_list.isNotEmpty()) {
                    starFilterTabList.addAll(data.sub_tab_list)
                    initStarFilterTab()
                } else {
                    Log.i(TAG, "starActivitySubTabList: list.sub_tab_list.isEmpty")
                }
            }

            // The queries run after the observers above are registered, so their results are not
            // missed.
            kttPersonalViewModel.queryStarLeader()
            groupBuyListViewModel.queryStarActivitySubTabList()
        } else {
            kttPersonalViewModel.applyToJoinGroup.observe(viewLifecycleOwner) { starGroupAutoJoinResp ->
                Log.i(TAG, "starGroupAutoJoinResp: $starGroupAutoJoinResp")
                // Only an approved join changes the UI: the empty panel switches to its disabled
                // texts and a success dialog opens.
                if (starGroupAutoJoinResp?.is_approval == true) {
                    showEmptyStar(false)
                    showJoinGroupDialog(starGroupAutoJoinResp)
                }
            }
        }
    }

    private fun updateEmptyItem() {
        // The plain empty text is used for a normal list, and the share-empty text is used while
        // searching.
        val text = if (TextUtils.isEmpty(keyword)) {
            KttStringRes.TXT_KTT_GROUP_BUY_EMPTY
        } else {
            KttStringRes.TXT_KTT_SHARE_GROUP_BUY_EMPTY
        }
        mAdapter.setIxviLinItem(IxviLinItem(text = ResourceUtils.getString(text)))
    }

    private fun updateShareEmptyItem(model: ShareGroupBuyModel) {
        Log.i(TAG, "updateShareEmptyItem, starStatus:${starStatus}")

        // No share-empty or guide item is shown while the star panel replaces the list.
        if (starStatus?.isEmpty() == true) {
            return
        }
        if (TextUtils.isEmpty(keyword)) {
            // When every tab is empty a guide item is shown. Otherwise the share-empty item
            // appears only if this sortType's own state is empty.
            if (model.isAllEmpty()) {
                mAdapter.setGuideItem(ActionButton())
            } else {
                val state = model.getState(sortType)
                if (state?.empty == true) {
                    mAdapter.setIxviLinItem(
                        IxviLinItem(
                            text = ResourceUtils.getString(
                                KttStringRes.TXT_KTT_SHARE_GROUP_BUY_EMPTY
                            )
                        )
                    )
                }
            }
        } else {
            mAdapter.setIxviLinItem(
                IxviLinItem(
                    text = ResourceUtils.getString(
                        KttStringRes.TXT_KTT_SHARE_GROUP_BUY_EMPTY
                    )
                )
            )
        }
    }

    private fun getCustomView(label: String?, isSelected: Boolean, showPoint: Boolean, subTabCode: Long?): View {
        val view = LayoutInflater.from(context)
            .inflate(GroupBuyLayouts.layout_star_sub_tab, null)
        val titleTv = view.findViewById<TextView>(GroupBuyIds.tv_tab_title)
        val pointImg = view.findViewById<ImageView>(GroupBuyIds.iv_tab_point)

        titleTv?.setText(label)
        // For the default tab this call also sets the sub-tab code and sends a refresh while the
        // tab is still being built.
        selectStarSubTab(titleTv, isSelected, subTabCode)
        pointImg.setVisibleIf(showPoint)
        return view
    }

    private fun selectStarSubTab(titleTv: TextView?, isSelected: Boolean, subTabCode: Long?) {
        Log.i(TAG, "selectStarSubTab, selected: $isSelected, subTabCode:$subTabCode")
        // Selecting a tab restyles its title, stores its code and reloads the list. Unselecting
        // only restyles it and keeps the stored code.
        if (isSelected) {
            titleTv?.setTypeface(null, Typeface.BOLD)
            titleTv?.setTextColor(ResourceUtils.getColor(ColorRes.tab_text_selected))
            starActivitySubTabCode = subTabCode
            refresh()
        } else {
            titleTv?.setTypeface(null, Typeface.NORMAL)
            titleTv?.setTextColor(ResourceUtils.getColor(ColorRes.tab_text_normal))
        }
    }

    private fun initStarFilterTab() {
        for (info in starFilterTabList) {
            // Each tab is added with its default_switch_to flag as the selected state. The red dot
            // and the bold style come from the same entry.
            val tab = mBinding.tabLayout.newTab() ?: return
            val isSelected = info.default_switch_to ?: false
            val showPoint = info.red_dot ?: false
            tab.setText(info.sub_tab_label)
            tab.setCustomView(
                getCustomView(
                    info.sub_tab_label,
                    isSelected,
                    showPoint,
                    info.sub_tab_code
                )
            )
            mBinding.tabLayout.addTab(tab, isSelected)
        }

        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Unselecting passes a null code, which selectStarSubTab ignores, so the code stays
            // until the next tab is selected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val titleTv = tab?.customView?.findViewById<TextView>(GroupBuyIds.tv_tab_title)
                selectStarSubTab(titleTv, false, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val titleTv = tab?.customView?.findViewById<TextView>(GroupBuyIds.tv_tab_title)
                // The position maps into starFilterTabList, which has the same order as the tabs.
                // A null tab falls back to index 0.
                val starActivitySubTab = starFilterTabList[tab?.position ?: 0]
                Log.i(
                    TAG,
                    "tabStarListFilter, onTabSelected: $titleTv, sub_tab_code:${starActivitySubTab.sub_tab_code}"
                )

                val isSelected = true
                selectStarSubTab(titleTv, isSelected, starActivitySubTab.sub_tab_code)
            }
        })
    }

    private fun goEditToIxviLinMiniProgram(activityNo: String) {
        // The activity number is both appended to the path and passed in extras under the same
        // key.
        val extras = HashMap<String, String>()
        extras[KEY_ACTIVITY_NO] = activityNo
        MiniProgramJumper.launch(
            KttAppInfo.getMainMiniProgramId(),
            EDIT_TO_HELP_SELL_MINI_PROGRAM_PATH + activityNo,
            extras
        )
    }

    private fun go2ActivityDetail(data: ActivityDisplayOptionsV2) {
        // TextUtils.equals matches when both values are null, as well as when they are equal. A
        // match opens the chain detail page, and any other owner opens the activity page.
        if (TextUtils.equals(data.activity.ownerUserNo, KttAppInfo.getProxyNo())) {
            Router.build("wsa_chain_detail.html?$KEY_ACTIVITY_NO=${data.activity.activityNo}&is_immersive=1")
                .go(requireContext())
        } else {
            Router.build("wsa_activity.html?$KEY_ACTIVITY_NO=${data.activity.activityNo}&is_immersive=1")
                .go(requireContext())
        }
    }

    private fun jump2GroupBuyRankingListPage(info: GroupBuyFeedItem) {
        Log.i(TAG, "jump2GroupBuyRankingListPage")
    }

    private fun onDisplayGroupBuyItem(it: ActivityDisplayOptionsV2) {
        // The extra impression is sent only for activities that allow one-step creation and whose
        // copy has status 2. onIxviLinAction sets that status after it succeeds.
        if (it.activity.canOneCreateIxviLin == true &&
            it.activity.ixviLinCopyActivity?.status == 2
        ) {
            EventTracker.newEventBuilder()
                .putParam("page_sn", "82627")
                .putParam("page_id", homeApi.token)
                .pageElementSn(6671163)
                .putParam("activity_no", it.activity.activityNo)
                .putParam("request_id", preReqId)
                .opImpression()
                .track()
        }

        // This base impression is sent for every item that reaches this method.
        EventTracker.newEventBuilder()
            .putParam("page_sn", "82627")
            .putParam("page_id", homeApi.token)
            .pageElementSn(6671159)
            .putParam("activity_no", it.activity.activityNo)
            .putParam("request_id", preReqId)
            .opImpression()
            .track()
    }

    private fun switchCollection(data: ActivityDisplayOptionsV2) {
        // collectActivityJob does the work inside the fragment's lifecycle scope, so it is
        // cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            collectActivityJob(data)
        }
    }

    /**
     * Runs the action behind a progress dialog. On success it marks the copy with status 2 and the
     * new number, updates the card, then loads the display data and shows the result. An empty
     * number or a null display response ends early, and the finally block dismisses the dialog on
     * every exit, including exceptions and cancellation.
     */
    private fun onIxviLinAction(data: ActivityDisplayOptionsV2, showIxviLinSucDLG: Boolean = true) {
        lifecycleScope.launch(Dispatchers.Main) {
            val activity = this@GroupBuyListFragmentV2.activity ?: return@launch
            val progressDialog = KttProgressDialog(activity)
            progressDialog.show()
            try {
            val ixviLinActNo = ViewModelProvider(this@GroupBuyListFragmentV2)
                .get(IxviLinHelperViewModel::class.java)
                .tryIxviLinAction(activity, data.activity.activityNo)

            if (ixviLinActNo.isNullOrEmpty()) {
                progressDialog.dismiss()
                return@launch
            }

            // The item is changed in place, then passed to updateData as both old and new, so the
            // card redraws with the new copy state.
            data.activity.ixviLinCopyActivity?.status = 2
            data.activity.ixviLinCopyActivity?.ixviLinActivityNo = ixviLinActNo
            mAdapter.updateData(data, data)

            Log.d(TAG, "req act no $ixviLinActNo")

            val mGroupBuyForBusinessActApi = RetrofitManager.getInstance().createService(ActivityApi::class.java)

            val combainResponse = mGroupBuyForBusinessActApi
                .queryDisplayPageForBusiness(QueryGroupForBusinessDisplayReq(ixviLinActNo))
                .awaitBody()

            progressDialog.dismiss()

            if (combainResponse == null) {
                return@launch
            }

            // Scheduled on the host activity's scope, so the result waits until that activity is
            // resumed.
            activity.lifecycleScope.launchWhenResumed {
                showIxviLinResult(showIxviLinSucDLG, data, combainResponse, activity, ixviLinActNo)
            }
            } finally {
                progressDialog.dismiss()
            }
        }
    }

    private fun popIxviLinMoreMenu(data: ActivityDisplayOptionsV2, view: View) {
        val balloonTagKey = GroupBuyIds.tag_help_sell_more_menu
        // The anchor view's tag holds a WeakReference to the open balloon. A second tap while it
        // is still referenced dismisses it instead of opening another. If the balloon has been
        // collected, a new one is built.
        val tag = view.getTag(balloonTagKey)
        if (tag is WeakReference<*>) {
            val shownBalloon = tag.get()
            if (shownBalloon is Balloon) {
                // dismiss
                shownBalloon.dismiss()
                view.setTag(balloonTagKey, null)
                return
            }
        }

        val context = view.context

        val contentLayout = LinearLayout(context).apply {
            // A fixed width of 106dp, with a divider drawn only between entries.
            layoutParams =
                FrameLayout.LayoutParams(DisplayAdapter.dpToPx(106f), ViewGroup.LayoutParams.WRAP_CONTENT)
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ColorBlockDrawable(Color.WHITE, DisplayAdapter.dpToPx(1f)).apply {
                setColor(context.getColor(ColorRes.menu_divider))
            }
            orientation = LinearLayout.VERTICAL
        }

        // Builds one menu entry of the popup
        fun getText(): AppCompatTextView {
            return AppCompatTextView(context).apply {
                gravity = Gravity.CENTER
                val padding = DisplayAdapter.dpToPx(10f)
                setPadding(0, padding, 0, padding)
            }
        }

        // The balloon closes on an outside touch, on a click, or when its lifecycle pauses.
        val balloon = Balloon.Builder(context)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setCornerRadius(4f)
            .setElevation(8)
            .setMarginRight(2)
            .setArrowElevation(8)
            .setArrowColor(Color.WHITE)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColor(Color.WHITE)
            .setLayout(contentLayout)
            .setArrowTopPadding(8)
            .setArrowSize(12)
            .setIsVisibleOverlay(false)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenClicked(true)
            .setDismissWhenLifecycleOnPause(true)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .build()

        getText().apply {
            setText(KttStringRes.kt_group_buy_ban)
            setOnClickListener {
                // Rapid repeat taps are ignored. Otherwise the tag is cleared before the menu
                // closes, so the next anchor tap opens a fresh menu.
                val clickThrottle = ClickThrottle.isRapidClick()
                if (clickThrottle) {
                    return@setOnClickListener
                }
                view.setTag(balloonTagKey, null)
                balloon.dismiss()
                banHelpSeller(data)
            }
        }.let(contentLayout::addView)
        getText().apply {
            setText(
                if (true == data.activity.isBookmarked) {
                    KttStringRes.collect_button_collected
                } else {
                    KttStringRes.collect_button
                }
            )
            setOnClickListener {
                val clickThrottle = ClickThrottle.isRapidClick()
                if (clickThrottle) {
                    return@setOnClickListener
                }
                balloon.dismiss()
                switchCollection(data)
            }
        }.let(contentLayout::addView)

        // The tag is stored before showing, so a tap that arrives during display finds the
        // balloon.
        view.setTag(balloonTagKey, WeakReference(balloon))
        try {
            balloon.showAlignBottom(view)
        } catch (e: Exception) {
        }
    }

    /**
     * 禁拼
     */
    private fun banHelpSeller(data: ActivityDisplayOptionsV2) {
        // Returns silently when the fragment has no context or the activity has no owner number.
        // banHelpSellerJob runs only after the TipDialog confirms.
        val activity = context ?: return
        val ownerUserNo = data.activity.ownerUserNo ?: return
        TipDialog.show(activity) {
            lifecycleScope.launch(Dispatchers.Main) {
                banHelpSellerJob(ownerUserNo)
            }
        }
    }

    private fun showJoinGroupDialog(resp: ApplyToJoinGroupResp) {
        Log.i(TAG, "showJoinGroupDialog, resp:${resp}")

        val successTips =
            ResourceUtils.getString(KttStringRes.TXT_KTT_STAR_GROUP_ENTER_SUCCESS_TIPS)
        // requireContext throws if the fragment is detached when the join response arrives.
        KttStarGroupEnterDialog(requireContext(), successTips, resp).show()
    }

    private fun showEmptyStar(enable: Boolean) {
        // The empty-star panel replaces the list, so the refresh layout is hidden.
        mBinding.refreshLayout.gone()
        mBinding.filterBar.root.visible()

        val title = ResourceUtils.getString(
            if (enable) KttStringRes.TXT_KTT_STAR_GROUP_EMPTY_TITLE else KttStringRes.TXT_KTT_SHARE_GROUP_BUY_SUSPENDED
        )
        mBinding.filterBar.tvEmptyTitle.text = title

        val goStar = ResourceUtils.getString(
            if (enable) KttStringRes.TXT_KTT_STAR_GROUP_EMPTY_BTN_TEXT else KttStringRes.TXT_KTT_STAR_GROUP_SUSPENDED_BTN_TEXT
        )
        mBinding.filterBar.tvGetStar.apply {
            text = goStar
            // With enable false the button is disabled and shows the suspended text. The click
            // starts starGroupAutoJoin, whose result the observer in subscribeStarGroup(false)
            // handles.
            isEnabled = enable
            setOnClickListener {
                ReportUtils.reportPageClick(pageSn, pageID, 7741201)
                Log.i(TAG, "showEmptyStar, tvGetStar clicked")
                kttPersonalViewModel.starGroupAutoJoin()
            }
        }

        // Showing the panel itself sends a page-click report, with a different element number
        // depending on whether joining is enabled.
        if (enable) {
            ReportUtils.reportPageClick(pageSn, pageID, 7741201)
        } else {
            ReportUtils.reportPageClick(pageSn, pageID, 7741202)
        }
        val showHelp = enable
        mBinding.filterBar.tvMoney.setVisibleIf(showHelp)
    }

    private fun showNormalStar(isShow: Boolean) {
        mBinding.sortLayout.setVisibleIf(isShow)
        mBinding.divider.setVisibleIf(isShow)
        mBinding.stockLayout.setVisibleIf(isShow)
        // The click handlers are attached only in Normal status. Both dialogs show mQrcode, which
        // may still be "".
        if (isShow) {
            mBinding.priceLayout.setOnClickListener {
                showPromiseDialog()
            }
            mBinding.amountText.setOnClickListener {
                showCustomerServiceDialog()
            }
            ReportUtils.reportPageClick(pageSn, pageID, 7741203)
        } else {
            // Only the sort layout's listener is cleared. The price and amount handlers are never
            // attached on this path.
            mBinding.sortLayout.setOnClickListener(null)
        }
    }

    private fun showPromiseDialog() {
        // requireContext throws if the fragment is detached when this dialog opens.
        KttStarGroupPromiseDialog(requireContext(), mQrcode).show()
    }

    private fun showCustomerServiceDialog() {
        KttStarCustomerServiceDialog(requireContext(), mQrcode).show()
    }
}
