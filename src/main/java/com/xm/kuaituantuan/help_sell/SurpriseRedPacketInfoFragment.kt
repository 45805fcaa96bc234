/*
 * Shows the surprise red packets passed in by the caller, split into an ongoing list and a
 * collapsible ended list, and reports the final state back through a ResultReceiver taken from the
 * arguments. onCreateViewOriginal reads the arguments once into redPacketList, and initView splits
 * that list into two RedPacketAdapter instances and wires up the clicks. Creating a packet routes
 * to a setting page, whose receiver appends to the ongoing adapter on result code 3. Ending a
 * packet calls IxviLinViewModel.stopRedPacket, and subscribe moves the matching item to the ended
 * adapter when stopRedPacketEvent emits. Confirming sends code 4 with all packets, and leaving
 * through the exit dialog sends code 5.
 */
package com.xm.kuaituantuan.help_sell

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.adapter.RedPacketAdapter
import app.ixvilin.adapter.RedPacketListener
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.R
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.GroupBuyListBinding2

@Route(value = ["surprise_red_packet_info_page"])
class SurpriseRedPacketInfoFragment : BaseFragment() {
    companion object {
        const val TAG = "SurpriseRedPacketInfoFragment"
    }

    /**
     * Kept so the subscribe observer can update the layout; it is accessed only through safe calls
     * there.
     */
    private var mBinding: GroupBuyListBinding2? = null

    private val viewModel: IxviLinViewModel = IxviLinViewModel()

    /**
     * Receiver from the "red_packet_callback" argument; result codes 4 and 5 are sent on it.
     */
    private var callback: ResultReceiver? = null
    /**
     * Holds only the packets read from the arguments; later adds and removals change the adapters,
     * not this list.
     */
    private var redPacketList: MutableList<RedPacketInfo> = mutableListOf()

    /**
     * Ongoing packets, shown in gridView; entries with status null count as ongoing.
     */
    private val goingRedPacketAdapter: RedPacketAdapter = RedPacketAdapter()
    /**
     * Ended packets (status 1), shown in listView.
     */
    private val endRedPacketAdapter: RedPacketAdapter = RedPacketAdapter()

    /**
     * Returns true whenever no exception is thrown, including when context is null and no dialog
     * appears; returns false only after an exception is logged.
     */
    private fun alertTips(): Boolean {
        return try {
            context?.let {
                val dialog = KttDialog(it)
                dialog.setNegativeButton("取消") {
                    dialog.dismiss()
                }
                dialog.setPositiveButton("确定") {
                    dialog.dismiss()
                    // Code 5 reaches the caller before the activity finishes.
                    callback?.send(5, null)
                    requireActivity().finish()
                }
                dialog.setTitleAndMessage(
                        AppContextHolder.getContext().getString(R.string.help_sell_dialog_title),
                        AppContextHolder.getContext()
                                .getString(R.string.help_sell_surprise_red_packet_exit))
                dialog.show()
            }
            true
        } catch (e: java.lang.Exception) {
            PLog.i(TAG, e.message ?: "")
            false
        }
    }

    override fun onBackPressed(): Boolean {
        return this.alertTips()
    }

    /**
     * Splits packets by status. Status 0 is appended to the ongoing list, status 1 goes to the
     * ended list, and any other value, null included, is put at the front of the ongoing list. For
     * example, statuses [0, 1, null] give ongoing [null, 0] and ended [1], and isEmpty becomes
     * false. isEmpty ends true only when the ongoing list is empty.
     */
    private fun initView(binding: GroupBuyListBinding2) {
        val goingList = mutableListOf<RedPacketInfo>()
        val endList = mutableListOf<RedPacketInfo>()
        var isEmpty = true
        redPacketList.forEach {
            if (it.status == 0) {
                isEmpty = false
                goingList.add(it)
            } else if (it.status == 1) {
                endList.add(it)
            } else {
                isEmpty = false
                goingList.add(0, it)
            }
        }

        // The subtitle doubles as the create entry and is shown only when there is no ongoing
        // packet.
        binding.subtitleText.visibility = if (isEmpty) View.VISIBLE else View.GONE

        // 已结束红包默认折叠
        if (endList.isNotEmpty()) {
            binding.listView.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE

            binding.footerText.text =
                    String.format(
                            AppContextHolder.getContext().getString(R.string.help_sell_end_sale),
                            endList.size)
            binding.imageView.setBackgroundResource(
                    R.drawable.group_buy_ic_line_purple_help_sell_popup)
        } else {
            binding.listView.visibility = View.GONE
            binding.contentLayout.visibility = View.GONE
        }

        // end
        binding.contentLayout.setOnClickListener {
            if (!ClickThrottle.isWithinGap(500L)) {
                val showEnd = binding.listView.visibility == View.VISIBLE
                binding.listView.visibility = if (showEnd) View.GONE else View.VISIBLE
                binding.footerText.text =
                        if (showEnd) String.format(
                                AppContextHolder.getContext()
                                        .getString(R.string.help_sell_end_sale),
                                endList.size)
                        else AppContextHolder.getContext().getString(R.string.help_sell_click_collapse)
                binding.imageView.setBackgroundResource(
                        if (showEnd) R.drawable.group_buy_ic_line_purple_help_sell_popup
                        else R.drawable.group_buy_ic_line_purple_help_sell_pop_up)
            }
        }

        // 创建惊喜红包
        val callback =
                object : LifecycleReceiver(this@SurpriseRedPacketInfoFragment.viewLifecycleOwner.lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultData != null && resultCode == 3) {
                            val redPacketInfo =
                                    resultData.getSerializable("red_packet_info") as RedPacketInfo?
                            if (redPacketInfo != null) {
                                goingRedPacketAdapter.addRedPacket(redPacketInfo)
                                binding.subtitleText.visibility =
                                        if (goingRedPacketAdapter.itemCount < 1) View.VISIBLE
                                        else View.GONE
                            }
                        }
                    }
                }
        // The wrapper, not the inner receiver, is what goes into the route bundle below.
        val createCallback = WeakMainResultReceiver(callback)
        binding.subtitleText.setOnClickListener {
            if (!ClickThrottle.isWithinGap(800L)) {
                // The setting page gets the create receiver and a flag saying it was opened from
                // this page.
                Router.build("surprise_red_packet_setting_page")
                        .with(
                                bundleOf(
                                        "create_red_packet_callback" to createCallback,
                                        "is_from_red_packet_info_page" to true
                                ))
                        .go(this)
            }
        }

        goingRedPacketAdapter.listener = (
                object : RedPacketListener {
                    // Removes the item from the ongoing adapter only; this makes no server call.
                    override fun onItemDelete(position: Int, item: RedPacketInfo) {
                        goingRedPacketAdapter.removeRedPacket(position)
                        binding.subtitleText.visibility =
                                if (goingRedPacketAdapter.itemCount < 1) View.VISIBLE else View.GONE
                    }

                    override fun onItemClick(position: Int, item: RedPacketInfo) {
                        // Items without event_no ignore clicks. Confirming "结束" asks the view
                        // model to stop the packet, and the item moves to the ended list later, in
                        // subscribe, when the stop event arrives.
                        item.event_no?.let { eventNo ->
                            val dialog = KttDialog(requireContext())
                            dialog.setPositiveButton("结束") {
                                viewModel.stopRedPacket(eventNo)
                            }
                            dialog.show()
                        }
                    }
                })

        // Both lists use vertical linear layouts; gridView holds ongoing packets and listView
        // holds ended ones.
        binding.gridView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.gridView.adapter = goingRedPacketAdapter
        goingRedPacketAdapter.setRedPackets(goingList)

        binding.listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listView.adapter = endRedPacketAdapter
        endRedPacketAdapter.setRedPackets(endList)
        // Throttled to 800 ms. Sends code 4 with every packet (ongoing first, then ended) and the
        // first ongoing packet whose status is null, or null if there is none, then finishes.
        binding.titleText.setOnClickListener {
            if (!ClickThrottle.isWithinGap(800L)) {

                val resultList = mutableListOf<RedPacketInfo>()
                resultList.addAll(goingRedPacketAdapter.redPackets)
                resultList.addAll(endRedPacketAdapter.redPackets)
                this.callback?.send(
                        4,
                        bundleOf(
                                "red_packet_list" to resultList,
                                "red_packet_info" to
                                        goingRedPacketAdapter.redPackets.firstOrNull { info ->
                                            info.status == null
                                        }))
                finish()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Creates the view through SurpriseRedPacketInfoFragmentViewHelper. onCreateViewOriginal
        // below holds the binding, argument and wiring steps.
        return SurpriseRedPacketInfoFragmentViewHelper.createDecoratedView(
                this,
                inflater,
                container,
                savedInstanceState)
    }

    /**
     * Order matters. The binding is stored before subscribe uses it, and initView fills the
     * adapters before any stop event is observed.
     */
    fun onCreateViewOriginal(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = GroupBuyListBinding2.inflate(inflater, container, false)
        mBinding = binding

        this.toolbar.setTitle(AppContextHolder.getContext().getString(R.string.help_sell_title))
        this.callback = arguments?.getParcelable("red_packet_callback")

        var redPacketInfo: RedPacketInfo? = null
        var redPacketFromList: MutableList<RedPacketInfo>? = null
        // Reads the list and the single packet from the arguments, casting them without a check.
        arguments?.getSerializable("red_packet_list")?.let {
            redPacketFromList = (it as MutableList<RedPacketInfo>?)
        }
        arguments?.getSerializable("red_packet_info")?.let { redPacketInfo = (it as RedPacketInfo?) }

        // The single packet is added ahead of the list, so when both are given it comes first.
        redPacketInfo?.let { redPacketList.add(it) }
        if (redPacketFromList.isNullOrEmpty().not()) {
            redPacketFromList?.let { redPacketList.addAll(it) }
        }

        this.initView(binding)
        this.subscribe()

        return binding.root
    }

    private fun subscribe() {
        viewModel.stopRedPacketEvent.observe(viewLifecycleOwner) {
            if (!TextUtils.isEmpty(it)) {
                // 记录最后一个匹配的红包位置
                var index: Int? = null
                goingRedPacketAdapter.redPackets.forEachIndexed { i, redPacketInfo ->
                    if (redPacketInfo.event_no == it) {
                        index = i
                    }
                }
                index?.let { position ->
                    goingRedPacketAdapter.getRedPacket(position)?.let { redPacketInfo ->
                        goingRedPacketAdapter.removeRedPacket(position)
                        // The copy with status 1 is appended to the ended adapter; the original
                        // leaves the ongoing one.
                        endRedPacketAdapter.addRedPacket(
                                redPacketInfo.copy(status = 1)) // 设置为惊喜红包失效
                    }
                }

                // Re-collapses the ended section after each stop, even if it was expanded, and
                // refreshes the footer count from the ended adapter.
                if (endRedPacketAdapter.itemCount > 0) {
                    mBinding?.listView?.visibility = View.GONE
                    mBinding?.contentLayout?.visibility = View.VISIBLE
                    mBinding?.footerText?.text =
                            String.format(
                                    AppContextHolder.getContext()
                                            .getString(R.string.help_sell_end_sale),
                                    endRedPacketAdapter.itemCount)
                    mBinding?.imageView?.setBackgroundResource(
                            R.drawable.group_buy_ic_line_purple_help_sell_popup)
                } else {
                    mBinding?.listView?.visibility = View.GONE
                    mBinding?.contentLayout?.visibility = View.GONE
                }

                // Brings the create entry back once the last ongoing packet has moved to the ended
                // list.
                mBinding?.subtitleText?.visibility =
                        if (goingRedPacketAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
    }
}
