/*
 * Shows one group-buy activity's detail as a pull-to-refresh grid: an activity header, a section
 * title, then the moments linked to the activity. onCreate sets the page serial and reads the
 * arguments to get the activity number, then starts a view-model refresh, before any view or
 * observer exists. onCreateView builds the binding, wires the list and both bottom buttons, and
 * only then observes the view model's detail and loading values. Each non-null detail is rebuilt
 * into a flat item list and handed to the adapter. The edit dialog, share dialog, routed pages and
 * list-item events feed back into refreshDetail and report clicks.
 */
package com.valdanor.kuaituantuan.talvivex.groupbuy

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy_common.MomentEditBottomSheetDialog
import com.xm.kuaituantuan.groupbuy_common.MomentEditCallback
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.MomentsListItem
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsRsp
import com.valdanor.kuaituantuan.talvivex.MomentWrapper
import com.valdanor.kuaituantuan.talvivex.PlaceholderItem
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareDialog
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import fi.FeedsAdapter
import fi.ItemTypeDelegate
import fi.TitleItem
import hk.DataDelegate
import app.ui2.DisplayAdapter
import androidx.core.content.ContextCompat
import app.AppContext
import databinding.GroupBuyDetailBinding

@Route("group_buy_detail")
class GroupBuyDetailFragment : BaseFragment() {
    companion object {
        const val TAG = "GroupBuyDetailFragment"
    }

    // Maps list data to the adapter's view types
    class ListItemTypeResolver : ItemTypeDelegate() {
        /**
         * Moment wrappers and placeholders carry their own view type, set when onChange builds
         * them; any other data falls through to the base delegate.
         */
        override fun getItemType(data: Any): Int {
            return when (data) {
                is QueryActivityFeedsRsp -> 32784
                is MomentsListItem -> 32785
                is PlaceholderItem -> data.type
                is MomentWrapper<*, *> -> data.type
                else -> super.getItemType(data)
            }
        }
    }

    /**
     * Stays null until the end of onCreateView, so every use goes through a safe call and does
     * nothing before the view exists.
     */
    private var binding: GroupBuyDetailBinding? = null

    /**
     * Built on first access, which is initRecycler, with this resolver deciding view types.
     */
    private val mAdapter: FeedsAdapter by lazy {
        FeedsAdapter(this, createDelegate())
    }

    private fun createDelegate(): DataDelegate {
        return ListItemTypeResolver()
    }

    private lateinit var vm: GroupBuyViewModel

    /**
     * Empty until initData runs; every refresh passes the current value unchanged.
     */
    private var actNo = ""
    /**
     * Rebuilt from scratch on each onChange; its size drives the four-moment limit and the button
     * dimming, and it is handed to the edit dialog.
     */
    private val momentIdList: MutableList<String> = mutableListOf()
    /**
     * Filled only by the edit dialog's result and kept until the next result, so those moments
     * stay on top across later refreshes.
     */
    private val newMoment: MutableList<String> = mutableListOf()

    private fun initData() {
        vm = ViewModelProvider(this).get(GroupBuyViewModel::class.java)

        arguments?.run {
            // A value of the wrong type becomes null here instead of throwing.
            val actData = getSerializable("ktt_act_data")?.let {
                try {
                    it as KttActivityInfo
                } catch (e: Throwable) {
                    null
                }
            }

            // An explicit "ktt_act_no" wins over the number inside the activity object; with
            // neither, the refresh runs with an empty string. Without any arguments no refresh
            // starts here.
            actNo = getString("ktt_act_no") ?: actData?.activityNo ?: ""

            refreshDetail(actNo)
        }
    }

    private fun initListData() {
        vm.detail.observe(viewLifecycleOwner, this::onChange)
        // Ends the pull-to-refresh spinner whenever loading turns false, whatever started the
        // load.
        vm.loading.observe(viewLifecycleOwner, {
            if (!it) {
                binding?.refreshLayout?.finishRefresh()
            }
            PLog.d("GroupBuy.Data", "refresh state change $it")
        })
    }

    private fun initRecycler(viewBinding: GroupBuyDetailBinding) {
        // Vertical grid with 60 spans.
        val glm = GridLayoutManager(context, 60, RecyclerView.VERTICAL, false)

        mAdapter.setItemEventListener(this::onListHolderEvent)
        mAdapter.setItemSpacing(DisplayAdapter.dpToPx(10f))

        viewBinding.recyclerView.layoutManager = glm
        viewBinding.recyclerView.adapter = mAdapter
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()

        // Only pull-to-refresh is offered, and it re-queries with the current actNo.
        viewBinding.refreshLayout.setEnableLoadMore(false)
        viewBinding.refreshLayout.setOnRefreshListener {
            PLog.d(TAG, "on refresh")
            refreshDetail(actNo)
        }
    }

    private fun onChange(model: GroupBuyDetailModel?) {
        PLog.d(TAG, "on refresh data is null ${model == null}")

        // A null model leaves the current list and the disabled buttons untouched.
        model ?: return

        val itemsL = mutableListOf<Any>()

        val padding = DisplayAdapter.dpToPx(14f)

        momentIdList.clear()
        val combineList = model.momentList
        // Each new moment is inserted at index 0 and the others appended. With moments A, B, C
        // where B and C are new, the loop yields C, B, A; the title and header inserts below then
        // give header, title, C, B, A.
        if (!combineList.isNullOrEmpty()) {
            combineList.forEach {
                val isNew = newMoment.contains(it.momentsId)
                val wrapper = MomentWrapper(32785, isNew, it)
                if (isNew) {
                    itemsL.add(0, wrapper)
                } else {
                    itemsL.add(wrapper)
                }
                // Moments with a null or empty ID still appear in the list but do not count toward
                // the limit.
                if (!TextUtils.isEmpty(it.momentsId)) {
                    momentIdList.add(it.momentsId ?: "")
                }
            }
        } else {
            // A null or empty moment list shows one placeholder below the title instead.
            itemsL.add(PlaceholderItem(32786, null))
        }

        itemsL.add(
            0, TitleItem(
                Rect(DisplayAdapter.dpToPx(12f), padding, 0, DisplayAdapter.dpToPx(6f)),
                "关联素材",
                14f,
                AppContext.getContext().getColor(R.color.group_buy_title_color),
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.group_buy_title_indicator),
                padding,
                padding,
                DisplayAdapter.dpToPx(3f)
            )
        )

        // Inserted last at index 0 so the header lands above the title.
        itemsL.add(0, QueryActivityFeedsRsp(model.activityPanel, model.userInfo))

        binding?.let {
            // Four or more IDs dim the button to half alpha but leave it enabled, so a tap reaches
            // the limit toast in onLeftAction.
            it.editMaterialBtn.post {
                it.editMaterialBtn.alpha = if (momentIdList.size >= 4) 0.5F else 1F
            }
        }

        mAdapter.refreshData(itemsL)
        // Both buttons start disabled in onCreateView and are enabled only once a non-null model
        // has arrived.
        binding?.editMaterialBtn?.isEnabled = true
        binding?.shareBtn?.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        toolbar.setTitle(requireContext().getString(R.string.group_buy_detail_title))
        return GroupBuyDetailBinding.inflate(inflater, container, false).run {
            initRecycler(this)

            editMaterialBtn.run {
                setOnClickListener {
                    onLeftAction()
                }
                isEnabled = false
            }

            shareBtn.run {
                setOnClickListener {
                    onRightAction()
                }
                isEnabled = false
            }

            // Assigned before initListData so observer callbacks that fire right away can reach
            // the views.
            binding = this

            initListData()

            root
        }
    }

    private val materialCallback = object : MomentEditCallback<List<String>> {
        // Keeps only non-empty IDs, then dismisses, which fires the dismiss listener set in
        // onLeftAction; the IDs are stored before that refresh, so its onChange can put them
        // first.
        override fun onResult(t: List<String>, dialog: DialogInterface) {
            newMoment.clear()
            newMoment.addAll(t.mapNotNull { it.takeUnless { id -> TextUtils.isEmpty(id) } })
            dialog.dismiss()
        }
    }

    private fun onLeftAction() {
        // Rapid repeat taps are dropped before any check or dialog.
        if (ClickThrottle.isRapidClick()) {
            return
        }

        if (momentIdList.size >= 4) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_material_limit_tip))
            return
        }

        activity?.let {
            val dialog =
                MomentEditBottomSheetDialog.create(it, actNo, momentIdList, materialCallback, pageID, pageSn)
            // Refreshes on every dismissal, whether or not a result was returned.
            dialog.setOnDismissListener {
                refreshDetail(actNo)
            }
            dialog.show()
        }
    }

    private fun onListHolderEvent(
        holder: BaseRecyclerViewHolder,
        view: View,
        @IdRes id: Int,
        index: Int,
        o: Any?
    ) {
        // The payload is checked with safe casts, so an event whose payload has the wrong type
        // does nothing.
        when (id) {
            R.id.activity_header_click -> {
                (o as? QueryActivityFeedsRsp)?.let { rsp ->
                    rsp.activityInfo?.let {
                        // Navigation needs activityInfo, but the click below is reported even when
                        // it is null.
                        Router.build("wsa_chain_detail.html?collection_activity_no=${it.activityNo}&is_immersive=1").go(
                            requireContext()
                        )
                    }
                    reportElementClick(6543002)
                }
            }
            R.id.moment_item_select -> {
            }
            R.id.moment_item_share -> {
                (o as? MomentsListItem)?.let {
                    showShareDialog(it.momentsId)
                    reportElementClick(6533781)
                }
            }
            R.id.moment_item_transfer -> {
                (o as? MomentsListItem)?.let {
                    tryTransferMoment(it)
                    reportElementClick(6533782)
                }
            }
            R.id.moment_item_detail -> {
                (o as? MomentsListItem)?.let {
                    val router = Router.build("moment_detail")
                    router.with("moment_id", it.momentsId ?: "").go(context)
                    reportElementClick(6533793)
                }
            }
            R.id.moment_item_transfer_impr -> {
                // Impressions reuse the same element ID as the transfer click.
                reportElementImpr(6533782)
            }
        }
    }

    private fun onRightAction() {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        // Shares the whole activity rather than a single moment.
        showShareDialog(null)
        reportElementClick(6542993)
    }

    private fun refreshDetail(s: String) {
        vm.refresh(s)
    }

    private fun showShareDialog(momentId: String?) {
        // Shown only once a detail model has loaded. A null momentId passes no single moment ID.
        val detailModel = (vm.detail.value ?: return)
        activity?.let {
            val sharedWx = ShareManager.getInstance(it)
            GalleryShareDialog.create(
                it,
                sharedWx,
                detailModel.activityPanel,
                detailModel.momentList,
                momentId,
                pageSn,
                pageID
            ).show()
        }
    }

    private fun tryTransferMoment(item: MomentsListItem) {
        // Only an explicit false opens the publish page; true or null opens the moment detail
        // instead.
        if (item.hasTrans == false) {
            val router = Router.build("publish_page")
            router.with(
                bundleOf(
                    "moment_id" to item.momentsId,
                    // refreshes once the publish page reports result code 3
                    "callback" to WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                        override fun onReceiveResult(code: Int, data: Bundle?) {
                            // Any other result code from the publish page leaves the list as it
                            // is.
                            if (code == 3) {
                                refreshDetail(actNo)
                            }
                        }
                    })
                )
            ).go(context)
        } else {
            val router = Router.build("moment_detail")
            router.with("moment_id", item.momentsId ?: "").go(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            StatusBarUtils.setStatusBarColorAlpha(this, 0, 0)
        }
        // Set before initData, so pageSn holds this value by the time any dialog or report reads
        // it.
        this.pageSn = "112249"
        initData()
    }
}
