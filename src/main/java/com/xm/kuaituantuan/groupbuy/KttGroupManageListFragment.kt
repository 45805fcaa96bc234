/*
 * Shows a scrolling list of group-buy activities and lets the user act on each one. A
 * KttGroupManageListViewModel is given the FeedsAdapter and does the loading, paging, keyword
 * search and type filtering. Taps on a row reach onItemEvent through the adapter's item event
 * listener. From there the user can open the detail page, share the activity, or open a bottom
 * sheet of options; a chosen option comes back through OptionBinder into executeOptAction. Each
 * option calls KttGroupBuyHelper inside a lifecycleScope coroutine, and on success it changes the
 * ActivityData in place and rebinds the row, removes the row, or reloads the list.
 */
package com.xm.kuaituantuan.groupbuy

import account.KttUserInfo
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContext
import com.xm.ktt.dialog.SimpleTextBottomSheetSelectionDialog
import com.xm.kuaituantuan.groupbuy.utils.OptionBuilder
import com.xm.kuaituantuan.groupbuy.utils.OptionItem
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import databinding.GroupManageListBinding
import feeds.FeedsAdapter
import feeds.ItemTypeDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listkit.AdapterBase
import listkit.DataDelegate
import listkit.ListAdapter
import me.ele.lancet.base.annotations.Inject
import refresh.RefreshStateOwner
import selection.SelectionBinder
import selection.SelectionItem
import services.MiniProgramService
import services.ShareService
import tracking.EventTracker

@Route("ktt_group_manage_list")
class KttGroupManageListFragment: Fragment(), IFilter, RefreshStateOwner, ISearchable {
    /**
     * Set in onCreateView; stays null until the view exists, and onRefreshState does nothing while
     * it is null.
     */
    private var mBinding: GroupManageListBinding? = null
    /**
     * This is the same FeedsAdapter that is handed to the view model. The option handlers cast it
     * to ListAdapter to patch or remove rows, and if it is null they skip that step even after the
     * server call has succeeded.
     */
    private var mAdapter: AdapterBase? = null
    /**
     * Declared as the abstract type but created as KttGroupManageListViewModel in onCreate; every
     * call goes through ?. so calls made before onCreate do nothing.
     */
    private var vm: AbsGroupBuyListViewModel? = null
    /**
     * Read from the arguments in onCreate, defaulting to empty, and attached to every event that
     * tracker() builds.
     */
    private var pageSn = ""
    private var pageID = ""

    /**
     * Filled by GroupBuyInjector in init; reading it before injection throws because it is
     * lateinit.
     */
    @Inject
    lateinit var miniProgramService: MiniProgramService

    @Inject
    lateinit var shareService: ShareService

    /**
     * Injection runs in the constructor, so both services are set before any lifecycle callback
     * uses them.
     */
    init {
        GroupBuyInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model survives a rebuilt view.
        vm = ViewModelProvider(this).get(KttGroupManageListViewModel::class.java)
        // Observed with the fragment as owner, so refreshState follows the view model even while
        // no view exists; closing the refresh header is handled by a second observer in
        // onCreateView.
        vm?.refreshingState?.observe(this) {
            refreshState.p(it)
        }
        // The Elvis covers a fragment created without an arguments Bundle.
        pageSn = arguments?.getString("params_page_sn", "") ?: ""
        pageID = arguments?.getString("params_page_id", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GroupManageListBinding.inflate(inflater, container, false)
        mBinding = binding
        val context = inflater.context
        val feedsAdapter = FeedsAdapter(viewLifecycleOwner, createDelegate())
        binding.rvList.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = feedsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        recyclerView.requestFocus()
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) is false only at the bottom, so a page loads once
                        // scrolling stops at the end. A list shorter than the screen is always at
                        // the bottom, so any stop there asks for more.
                        if (!recyclerView.canScrollVertically(1)) {
                            vm?.loadMore()
                        }
                    }
                }
            })
        }
        mAdapter = feedsAdapter
        // Row clicks are forwarded as they are to onItemEvent, which picks the action by view id.
        feedsAdapter.setItemEventListener { h, v, clickId, index, data ->
            onItemEvent(
                h,
                v,
                clickId,
                index,
                data
            )
        }

        // This observer is tied to the view's lifecycle and only ends the pull-to-refresh
        // animation.
        vm?.refreshingState?.observe(viewLifecycleOwner) {
            onRefreshState(it)
        }

        binding.refreshLayout.apply {
            // The refresh layout's own footer is turned off because paging is driven by the scroll
            // listener above.
            setEnableLoadMore(false)
            setOnRefreshListener {
                refresh()
            }
        }
        // This must run after onCreate has created the view model and after the adapter exists,
        // since initData hands that adapter over.
        initData(feedsAdapter)
        return binding.root
    }

    private fun createDelegate(): DataDelegate {
        return GroupItemTypeDelegate()
    }


    /**
     * Maps list values to view types: ActivityData and ShareHeaderItem get fixed codes, EmptyItem
     * supplies its own type, and anything else goes to the base delegate.
     */
    private class GroupItemTypeDelegate : ItemTypeDelegate() {
        // view type of each list entry
        override fun getItemType(value: Any): Int {
            return when (value) {
                is ActivityData -> 32803
                is EmptyItem -> (value as EmptyItem).type
                is ShareHeaderItem -> 32802
                else -> super.getItemType(value)
            }
        }
    }

    private fun initData(adapter: FeedsAdapter) {
        vm?.run {
            // Arguments and the adapter are set first, then any keyword stored by searchInKeyword
            // is reapplied, so that the first refresh already uses them.
            readArguments(arguments)
            setAdapter(adapter)
            keyword?.let {
                setKeyword(it)
            }
            refresh()
        }
    }


    /**
     * Chooses the action by the id of the clicked view. Each branch returns early when the row
     * data is not an ActivityData, and ids that match no branch are ignored.
     */
    private fun onItemEvent(
        ignore: BaseRecyclerViewHolder,
        view: View,
        id: Int,
        index: Int,
        data: Any?
    ) {
        when (id) {
            R.id.cl_activity_item -> {
                if (data !is ActivityData) {
                    return
                }
                Router.build("wsa_chain_detail.html?collection_activity_no=${data.info.activityNo}&is_immersive=1")
                    .go(view.context)
                tracker().setElementId(6952778).click().track()
            }
            R.id.tv_share -> {
                if (data !is ActivityData) {
                    return
                }
                shareActivityAction(data.info)
                tracker().setElementId(6952779).click().track()
            }
            R.id.tv_more -> {
                if (data !is ActivityData) {
                    return
                }
                showMorePop(data)
                tracker().setElementId(6952780).click().track()
            }
            R.id.tv_supply_user -> {
                if (data !is ActivityData) {
                    return
                }
                // A null supplyUserNo is passed on as an empty string.
                Router.build("ixviLinPage")
                    .with("user_no", data.info.supplyUserNo ?: "")
                    .with("params_with_go_to_album_tag", true)
                    .go(this)
            }
        }
    }

    /**
     * Starts false and is exposed through getRefreshState; the onCreate observer keeps it in step
     * with the view model.
     */
    private val refreshState = MutableLiveData(false)

    override fun getRefreshState(): LiveData<Boolean> {
        return refreshState
    }

    /**
     * Only a false value acts: it closes the header. A true value leaves the layout as it is,
     * because the pull gesture has already started the animation.
     */
    private fun onRefreshState(isRefreshing: Boolean) {

        mBinding?.refreshLayout?.run {
            if (!isRefreshing) {
                finishRefresh()
            }
        }
    }

    /**
     * Kept so that initData can reapply a search made before the view (re)existed.
     */
    private var keyword: String? = null

    override fun searchInKeyword(keyWord: String?) {
        keyword = keyWord
        vm?.run {
            setKeyword(keyWord)
        }
    }

    /**
     * Shows a progress dialog and calls pinActivity. On success it shows a toast, waits 100 ms and
     * reloads the whole list, because the pin state changes the order. The dialog is dismissed on
     * both outcomes.
     */
    private fun optPin(data: ActivityData, pin: Boolean) {
        val activityNo = data.info.activityNo ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            // The context is checked inside the coroutine, so a detached fragment does nothing.
            val context = context ?: return@launch
            val loadingHub = KttProgressDialog(context).apply {
                show()
            }
            if (KttGroupBuyHelper.pinActivity(
                    activityNo,
                    pin
                )
            ) {
                ToastUtils.showToastMessage(ResourceUtils.getString(if (pin) R.string.ktt_group_pin else R.string.ktt_group_cancel_pin))
                delay(100)
                refresh()
            }
            loadingHub.dismiss()
        }
    }

    private fun optStopGroup(data: ActivityData) {
        val activityNo = data.info.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context)
        val activityType = data.info.activityType
        val hasStepPriceGoods = data.info.hasStepPriceGoods
        // The first match wins. Type 5 wins over step-price goods, and step-price wins over type
        // 2; for example, a type 2 activity with hasStepPriceGoods true gets the step-price title
        // and message. Only the step-price branch sets a title.
        when {
            activityType == 5 -> {
                dialog.setContent(context.getString(R.string.ktt_stop_item_dialog_msg))
            }
            hasStepPriceGoods == true -> {
                dialog.setTitle(context.getString(R.string.ktt_stop_step_activity))
                dialog.setContent(context.getString(R.string.ktt_stop_step_activity_msg))
            }
            activityType == 2 -> {
                dialog.setContent(context.getString(R.string.ktt_stop_self_pick_msg))
            }
            else -> {
                dialog.setContent(context.getString(R.string.ktt_stop_group_dialog_msg))
            }
        }
        dialog.setPositiveButton(
            AppContext.getContext().getString(R.string.ktt_dialog_button_confirm)
        ) {
            // The confirm dialog closes before the coroutine starts, so it cannot be tapped twice
            // while the request runs.
            dialog.dismiss()
            lifecycleScope.launch(Dispatchers.Main) {
                val progressDialog = KttProgressDialog(context).apply {
                    show()
                }
                val stopRes = KttGroupBuyHelper.stopActivity(activityNo)
                // Dismissed before the result is checked, so the progress dialog closes on failure
                // too.
                progressDialog.dismiss()
                if (stopRes) {
                    // 20: stopped
                    data.info.status = 20
                    ToastUtils.showToastById(R.string.ktt_group_manage_stop_success)
                    val listAdapter: ListAdapter =
                        mAdapter ?: return@launch
                    // The same object is passed as old and new item because it was changed in
                    // place; the adapter just rebinds that row.
                    listAdapter.updateItem(data, data)
                }
            }
        }
        dialog.show()
    }

    /**
     * Asks for confirmation, then calls setActivityVisible. On success it stores the new flag in
     * info.show and rebinds the row; on failure the row is left unchanged.
     */
    private fun optVisible(data: ActivityData, visible: Boolean) {
        val activityNo = data.info.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context)
        val msgId =
            if (visible) R.string.ktt_group_visible_msg else R.string.ktt_group_invisible_msg
        dialog.setContent(context.getString(msgId))
        dialog.setPositiveButton(
            AppContext.getContext().getString(R.string.ktt_dialog_button_confirm)
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                dialog.dismiss()
                if (KttGroupBuyHelper.setActivityVisible(
                        activityNo,
                        visible
                    )
                ) {
                    val res = if (visible) {
                        R.string.ktt_group_visible_success
                    } else {
                        R.string.ktt_group_invisible_success
                    }
                    ToastUtils.showToastById(res)
                    data.info.show = visible
                    val listAdapter: ListAdapter =
                        mAdapter ?: return@launch
                    listAdapter.updateItem(data, data)
                }
            }
        }
        dialog.show()
    }

    /**
     * No server call is made here. It opens the mini-program create page with the activity number
     * plus the two copy flags, and the user name is used as the mini-program type.
     */
    private fun optCopyGroup(data: ActivityData) {
        val params = HashMap<String, String?>()
        params["collection_activity_no"] = data.info.activityNo
        params["is_create_new"] = "1"
        params["copy_my_chain"] = "1"
        val miniType: String = KttUserInfo.getKttUserName()
        val path = "packageCreate/pages/createChain/createChain"
        miniProgramService.openMiniProgram(miniType, path, params)
    }

    /**
     * Runs without a confirmation. openActivity returns the new status, or null on failure; a null
     * ends the coroutine after the progress dialog has closed.
     */
    private fun optOpenGroup(data: ActivityData) {
        val activityNo = data.info.activityNo ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            val context = context ?: return@launch
            val progressDialog = KttProgressDialog(context).apply {
                show()
            }
            val status = KttGroupBuyHelper.openActivity(activityNo)
            progressDialog.dismiss()
            status ?: return@launch
            ToastUtils.showToastById(R.string.ktt_group_notify_sold_out_resume_success)
            data.info.status = status
            val listAdapter: ListAdapter =
                mAdapter ?: return@launch
            listAdapter.updateItem(data, data)
        }
    }

    /**
     * Asks for confirmation, and on success removes the row locally instead of reloading the list.
     */
    private fun optDeleteGroup(data: ActivityData) {
        val activityNo = data.info.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context)
        dialog.setContent(AppContext.getContext().getString(R.string.ktt_delete_activity_msg))
        dialog.setPositiveButton(
            AppContext.getContext().getString(R.string.ktt_dialog_button_confirm)
        ) {
            dialog.dismiss()
            lifecycleScope.launch(Dispatchers.Main) {
                if (KttGroupBuyHelper.deleteActivity(activityNo)) {
                    ToastUtils.showToastById(R.string.ktt_common_hide_success)
                    val listAdapter: ListAdapter =
                        mAdapter ?: return@launch
                    listAdapter.removeItem(data)
                }
            }
        }
        dialog.show()
    }

    /**
     * Follows the same confirm-then-remove flow as optDeleteGroup, but with realDeleteActivity and
     * its own confirmation text.
     */
    private fun optRealDeleteGroup(data: ActivityData) {
        val activityNo = data.info.activityNo ?: return
        val context = context ?: return
        val dialog = KttDialog(context)
        dialog.setContent(AppContext.getContext().getString(R.string.ktt_really_delete_activity_msg))
        dialog.setPositiveButton(
            AppContext.getContext().getString(R.string.ktt_dialog_button_confirm)
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                dialog.dismiss()
                if (KttGroupBuyHelper.realDeleteActivity(activityNo)) {
                    ToastUtils.showToastMessage(AppContext.getContext().getString(R.string.ktt_common_hide_success))
                    val listAdapter: ListAdapter =
                        mAdapter ?: return@launch
                    listAdapter.removeItem(data)
                }
            }
        }
        dialog.show()
    }

    /**
     * The options come from OptionBuilder, plus exactly one pin toggle. A sort greater than 0 adds
     * 513, and anything else, including null treated as 0, adds 514. For example, sort 3 gives
     * 513, which executeOptAction turns into optPin(data, false).
     */
    private fun showMorePop(data: ActivityData) {
        val opts: MutableList<OptionItem> = OptionBuilder.buildOptions(data.info)
        val sort = data.info.sort ?: 0
        if (sort > 0) {
            opts.add(
                OptionItem(
                    513,
                    AppContext.getContext().getString(R.string.cancel_pin_top)
                )
            )
        } else {
            opts.add(
                OptionItem(
                    514,
                    AppContext.getContext().getString(R.string.set_as_pin_top)
                )
            )
        }
        val items = ArrayList<SelectionItem>()
        for (m in opts) {
            items.add(SelectionItem(m))
        }
        // The two colors are passed to OptionBinder to draw enabled and disabled rows.
        val color1 = resources.getColor(R.color.ktt_color_2ECFAB)
        val color2 = resources.getColor(R.color.ktt_color_8F8F8F)
        val dialog = SimpleTextBottomSheetSelectionDialog.create(
            requireContext(),
            items,
            OptionBinder(color1, color2, this, data)
        )
        dialog.show()
    }

    /**
     * Binds one row of the bottom sheet. An option with a non-empty userNo is enabled only for
     * that user. A disabled row stays visible, and tapping it shows a toast instead of closing the
     * sheet.
     */
    class OptionBinder(
        private val enabledColor: Int,
        private val disabledColor: Int,
        private val fragment: KttGroupManageListFragment,
        private val data: ActivityData
    ) : SelectionBinder {
        override fun bind(
            text: TextView,
            selData: SelectionItem,
            dialogInterface: DialogInterface
        ) {
            // Any value that is not an OptionItem leaves the row unbound.
            val option = selData.value as? OptionItem ?: return
            text.text = option.label
            var enabled = true
            val ownerId = option.userNo
            if (!ownerId.isNullOrEmpty()) {
                enabled = KttUserServiceImpl.isCurrentUser(ownerId)
            }
            val textColor = if (enabled) {
                enabledColor
            } else {
                disabledColor
            }
            text.setTextColor(textColor)
            text.setOnClickListener {
                if (!enabled) {
                    ToastUtils.showToastMessage(it.context.getString(R.string.ktt_group_op_disable))
                } else {
                    // The sheet closes before the action runs, so any confirmation dialog the
                    // action opens is not stacked behind it.
                    dialogInterface.dismiss()
                    fragment.executeOptAction(option, data)
                }
            }
        }
    }

    // option codes come from OptionBuilder and showMorePop
    fun executeOptAction(option: OptionItem, data: ActivityData) {
        // Codes with no branch are ignored. 259 is the only handled code that sends no tracking
        // event. Each event is sent as soon as the action starts, not when its server call
        // finishes.
        when (option.code) {
            265 -> {
                optVisible(data, true)
                tracker().setElementId(6952789).click().track()
            }
            264 -> {
                optVisible(data, false)
                tracker().setElementId(6952785).click().track()
            }
            257 -> {
                optCopyGroup(data)
                tracker().setElementId(6952783).click().track()
            }
            260 -> {
                optEditGroup(data)
                tracker().setElementId(6952781).click().track()
            }
            263 -> {
                optStopGroup(data)
                tracker().setElementId(6952784).click().track()
            }
            258 -> {
                optDeleteGroup(data)
                tracker().setElementId(6952782).click().track()
            }
            259 -> {
                optRealDeleteGroup(data)
            }
            262 -> {
                optOpenGroup(data)
                tracker().setElementId(6952788).click().track()
            }
            514 -> {
                optPin(data, true)
                tracker().setElementId(6952786).click().track()
            }
            513 -> {
                optPin(data, false)
                tracker().setElementId(6952787).click().track()
            }
        }
    }

    /**
     * Opens the same create page as optCopyGroup, but with only the activity number, so the
     * existing activity is edited.
     */
    private fun optEditGroup(data: ActivityData) {
        val params = HashMap<String, String?>()
        params["collection_activity_no"] = data.info.activityNo
        val miniType: String = KttUserInfo.getKttUserName()
        val path = "packageCreate/pages/createChain/createChain"
        miniProgramService.openMiniProgram(miniType, path, params)
    }

    /**
     * The filter type is passed straight to the view model; null is allowed.
     */
    override fun filterType(type: Int?) {
        vm?.run {
            onTypeChanged(type)
        }
    }

    /**
     * Called by pull-to-refresh, after a successful pin change, and by callers through the
     * interfaces; it does nothing before onCreate.
     */
    override fun refresh() {
        vm?.run {
            refresh()
        }
    }

    /**
     * Each call builds a new tracker that already carries page_sn and page_id from the arguments.
     */
    private fun tracker(): EventTracker.Builder {
        return EventTracker.build().append("page_sn", pageSn).append("page_id", pageID)
    }

    private fun shareActivityAction(info: KttActivityInfo) {
        val activityNo = info.activityNo
        // A null or empty activity number shares nothing; requireContext below throws if the
        // fragment is detached.
        if (activityNo.isNullOrEmpty()) {
            return
        }
        val context = requireContext()
        shareService.shareActivity(
            context,
            activityNo,
            info.title,  null, null
        )
    }


    companion object {
        const val TAG = "GroupBuy.KttGroupManageListFragment"
    }



}
