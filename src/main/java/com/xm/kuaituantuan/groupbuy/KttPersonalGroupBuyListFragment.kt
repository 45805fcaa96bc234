/*
 * Shows a scrolling list of group-buy activities. Loading, paging and keyword filtering are handed
 * to a view model subclass named in the fragment arguments. onCreate creates that view model and
 * mirrors its refreshing flag into refreshState. onCreateView then builds the RecyclerView and
 * adapter and passes the adapter to the view model, so onCreate must run first. Row clicks reach
 * onItemEvent, which routes each event id to navigation, tracking or the IxviLin action.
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
import app.api2.ActivityApi
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import fi.FeedsAdapter
import fi.ItemTypeDelegate
import account.session.SessionManager
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import hk.AdapterBase
import hk.DataDelegate
import me.ele.lancet.base.annotations.Inject
import oi.ServiceLocator
import app.net.retrofit.awaitBody
import refresh.RefreshStateOwner
import app.callback.MiniProgramService
import app.callback.ShareService
import event.tracking.EventTracker
import user.UserInfo

@Route("personal_group_buy_list")
class KttPersonalGroupBuyListFragment : Fragment(), KeywordSearchable, RefreshStateOwner {
    companion object {
        const val TAG = "KttPersonalGroupBuyListFragment"
    }

    init {
        // Runs in the constructor so the @Inject fields are filled before any lifecycle callback
        // reads them.
        KttPersonalGroupBuyListFragmentInjector.inject(this)
    }

    @Inject
    lateinit var miniProgramService: MiniProgramService

    @Inject
    lateinit var shareService: ShareService

    @Inject
    lateinit var homeApi: SessionManager

    /**
     * Only written by the observer set up in onCreate, so it stays false when no view model is
     * created.
     */
    private val refreshState = MutableLiveData(false)

    /**
     * Remembered so that a keyword set before the view exists is applied again in initData.
     */
    private var keyword: String? = null
    /**
     * Null when the arguments lack a usable class; every caller uses ?., so the list then stays
     * empty instead of failing.
     */
    private var vm: AbsGroupBuyListViewModel? = null
    private var mAdapter: AdapterBase? = null

    /**
     * Both default to empty and are filled from arguments in onCreate; they are only sent as
     * tracking parameters.
     */
    private var pageId = ""
    private var pageSn = ""

    private fun createDelegate(): DataDelegate {
        return ItemTypeResolver()
    }

    /**
     * Arguments, adapter and the stored keyword must reach the view model before the first refresh
     * loads data.
     */
    private fun initData(adapter: FeedsAdapter) {
        vm?.apply {
            readArguments(arguments)
            setAdapter(adapter)
            keyword?.let { setKeyword(it) }
            refresh()
        }
    }

    private fun jump2MiniProgGroupBuy(data: ActivityData) {
        // The activity's owner is routed to one page and anyone else to another; both routes carry
        // the activity number.
        if (TextUtils.equals(data.data.ownerUserNo, UserInfo.getUserNo())) {
            Router.build("wsa_chain_detail.html?collection_activity_no=${data.data.activityNo}&is_immersive=1").go(requireContext())
        } else {
            Router.build("wsa_activity.html?collection_activity_no=${data.data.activityNo}&is_immersive=1").go(requireContext())
        }
    }

    private fun jump2MiniProgUserPage(data: ActivityData) {
        // The current user's name goes in as the proxy, and the owner's number, or an empty string
        // when it is null, goes in the page parameters.
        val proxyNo = UserInfo.getKttUserName()
        miniProgramService.openMiniProgram(proxyNo, "packageMain/pages/personCenter/personCenter", LinkedHashMap<String, String>().apply {
            put("postion_to_activity_list", true.toString())
            put("force_proxy_no", data.data.ownerUserNo ?: "")
        })
    }

    /**
     * showIxviLinSucDLG picks the ending: true shows IxviLinDialog with the item's price range and
     * the fetched page, false shares straight away.
     */
    private fun onIxviLinAction(data: ActivityData, showIxviLinSucDLG: Boolean = true) {
        lifecycleScope.launch(Dispatchers.Main) {
            val context = (activity ?: return@launch)
            val progressDialog = KttProgressDialog(context)
            progressDialog.show()
            // The finally block dismisses the progress dialog on every exit, including an
            // exception from the network call.
            try {

            val helperVM = ViewModelProvider(this@KttPersonalGroupBuyListFragment)[IxviLinHelperViewModel::class.java]
            val nctActNo = helperVM.tryIxviLinAction(context, data.data.activityNo)
            // A null or empty number means no new activity was produced, so the item is left
            // unchanged.
            if (nctActNo.isNullOrEmpty()) {
                progressDialog.dismiss()
                return@launch
            }

            // The item's nested object is changed in place; when ixviLinCopyActivity is null
            // nothing is recorded, but the rebind below still runs.
            val niceActData = data.data.ixviLinCopyActivity
            niceActData?.status = 2
            niceActData?.ixviLinActivityNo = nctActNo

            mAdapter?.replaceItem(data, data) // 人为修改data, 调用data change

            val req = QueryGroupForBusinessDisplayReq(nctActNo)
            val ret = ServiceLocator.getInstance().getService(ActivityApi::class.java).queryDisplayPageForBusiness(req).awaitBody()
            progressDialog.dismiss()
            // A null body ends the action with no dialog or share, though the item already shows
            // the new state.
            ret ?: return@launch

            // Uses the host activity's scope, so the dialog or share waits until that activity is
            // resumed and uses its fragment manager.
            context.lifecycleScope.launchWhenResumed {
                if (showIxviLinSucDLG) {
                    IxviLinDialog.newInstance(
                        KttActivityPriceInfo(data.data.goodsMaxPrice, data.data.goodsMinPrice),
                        ret
                    ).show(
                        context.supportFragmentManager,
                        TAG
                    )
                } else {
                    IxviLinUtils.shareIxviLin(context, nctActNo, ret.title ?: "")
                }
            }
            } finally {
                progressDialog.dismiss()
            }
        }
    }

    private fun onItemEvent(
        holder: BaseRecyclerViewHolder,
        view: View,
        @IdRes eventId: Int,
        pos: Int,
        data: Any?
    ) {
        // Events whose data is not an ActivityData do nothing, except REFRESH, which needs no
        // data.
        when (eventId) {
            TrackerIds.GROUP_BUY_ITEM -> {
                if (data is ActivityData) {
                    jump2MiniProgGroupBuy(data)
                    EventTracker.newEventBuilder()
                        .putParam("page_sn", pageSn)
                        .putParam("page_id", pageId)
                        .pageElementSn(6732994)
                        .opClick()
                        .track()
                }
            }
            // Same navigation as GROUP_BUY_ITEM; only the tracked element and the added
            // activity_no differ.
            TrackerIds.GROUP_BUY_DETAIL -> {
                if (data is ActivityData) {
                    jump2MiniProgGroupBuy(data)
                    EventTracker.newEventBuilder()
                        .putParam("page_sn", pageSn)
                        .putParam("page_id", pageId)
                        .pageElementSn(6732996)
                        .putParam("activity_no", data.data.activityNo)
                        .opClick()
                        .track()
                }
            }
            TrackerIds.HELP_SELL -> {
                if (data is ActivityData) {
                    // The coroutine is only launched here, so the click is tracked at once, before
                    // the action succeeds or fails.
                    onIxviLinAction(data, true)
                    EventTracker.newEventBuilder()
                        .putParam("page_sn", pageSn)
                        .putParam("page_id", pageId)
                        .pageElementSn(6732997)
                        .putParam("activity_no", data.data.activityNo)
                        .opClick()
                        .track()
                }
            }
            TrackerIds.HELP_SELL_DIRECT -> {
                if (data is ActivityData) {
                    onIxviLinAction(data, false)
                }
            }
            TrackerIds.HELP_SELL_SHARE -> {
                if (data is ActivityData) {
                    // Sharing works only after an earlier action has stored the new activity
                    // number; until then the click does nothing.
                    val nctActNo = data.data.ixviLinCopyActivity?.ixviLinActivityNo
                    if (nctActNo != null) {
                        IxviLinUtils.shareIxviLin(requireContext(), nctActNo, data.data.title ?: "")
                    }
                }
            }
            TrackerIds.OWNER_PAGE -> {
                if (data is ActivityData) {
                    jump2MiniProgUserPage(data)
                }
            }
            TrackerIds.REFRESH -> {
                refresh()
            }
            TrackerIds.MORE -> {
                if (data is ActivityData) {

                }
            }
            TrackerIds.IGNORED_EVENT -> {

            }
            TrackerIds.IGNORED_ITEM_EVENT -> {
                if (data is ActivityData) {

                }
            }
        }
    }

    override fun getRefreshState(): LiveData<Boolean> {
        return refreshState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments ?: return
        @Suppress("UNCHECKED_CAST")
        val clz = args.getSerializable("key_data_view_model_class") as? Class<AbsGroupBuyListViewModel> ?: return
        if (!AbsGroupBuyListViewModel::class.java.isAssignableFrom(clz)) {
            return
        }
        // Keyed on this fragment, so the same instance is returned across configuration changes.
        vm = ViewModelProvider(this)[clz].apply {

            getRefreshingState().observe(this@KttPersonalGroupBuyListFragment) {
                this@KttPersonalGroupBuyListFragment.refreshState.value = it
            }
        }

        pageSn = arguments?.getString("params_page_sn", "") ?: ""
        pageId = arguments?.getString("params_page_id", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context)
            adapter = FeedsAdapter(
                viewLifecycleOwner, createDelegate()
            )

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) is false only at the bottom edge, so the next page is
                    // requested when scrolling stops there.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                            1
                        )
                    ) {
                        vm?.loadMore()
                    }
                }
            })
        }
        // Kept so onIxviLinAction can replace an item after it changes it.
        mAdapter = root.adapter as AdapterBase
        (root.adapter as FeedsAdapter).setItemEventListener(this::onItemEvent)
        // Runs after the item listener is set, so the first results land in a fully wired list.
        initData(root.adapter as FeedsAdapter)
        return root
    }

    override fun refresh() {
        vm?.refresh()
    }

    override fun searchInKeyword(keyword: String?) {
        this.keyword = keyword
        vm?.apply {
            // Unlike initData, which skips a null keyword, this passes null on as well.
            setKeyword(keyword)
            refresh()
        }
    }

    class ItemTypeResolver : ItemTypeDelegate() {
        override fun getItemType(data: Any): Int {
            // Each known item class maps to a fixed view type; EmptyItem carries its own type, and
            // anything else falls back to the base delegate.
            return when (data) {
                is ActivityData -> 32800
                is CombinationFeedItem -> 32805
                is ShareHeaderItem -> 32802
                is EmptyItem -> data.viewType
                else -> super.getItemType(data)
            }
        }
    }

}
