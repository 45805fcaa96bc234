/*
 * Provides the routed page for copying help-sell settings. It takes an IxviLinSettingInfo and a
 * ResultReceiver from the fragment arguments. It lists the goods, sorted, in a
 * GoodsCommissionAdapter; per-row rate edits and the batch dialog both respect
 * MUlTI_MAX_COMMISSION_RATE. Tapping a preset tip appends it to the tips input. Confirm packs the
 * tips, the delay-commission flag and the adapter's multi-level configs into an
 * IxviLinSettingResultInfo, sends it with code 5 and finishes the page.
 */
package com.xm.kuaituantuan.help_sell

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingInfo
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingResultInfo
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.PanelContainerBinding
import app.ixvilin.adapter.GoodsCommissionAdapter
import java.util.Comparator

@Route(value = ["copy_help_sell_setting_page"])
class CopyIxviLinSettingFragment : BaseFragment() {
    /**
     * Loaded from the arguments and edited in place as tips change; it may be null, and then every
     * use below is skipped.
     */
    private var ixviLinSettingInfo: IxviLinSettingInfo? = null

    /**
     * Internal so that CommissionInputCallback can apply batch rates through it.
     */
    internal var ixviLinGoodsAdapter: GoodsCommissionAdapter? = null
    private var mBinding: PanelContainerBinding? = null
    private var callback: ResultReceiver? = null

    /**
     * Inflates the layout, reads the arguments and wires every view through initView.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PanelContainerBinding.inflate(inflater, container, false)
        mBinding = binding

        getToolbar().setTitle(AppContextHolder.getContext().getString(StringRes.copyIxviLinSettingTitle))

        // A missing argument yields null. The goods list and hint are then left empty, and the
        // result carries null tips and flag.
        ixviLinSettingInfo =
            arguments?.getSerializable("copy_help_sell_setting_info") as IxviLinSettingInfo?
        // 获取返回结果的 callback ResultReceiver
        callback = arguments?.getParcelable<ResultReceiver>("help_sell_setting_callback")

        initView(binding)

        return binding.root
    }

    private fun initView(binding: PanelContainerBinding) {
        binding.bodyPanel.titleText.text =
            AppContextHolder.getContext().getString(StringRes.bodyTitle)
        binding.bodyPanel.subtitleText.text =
            AppContextHolder.getContext().getString(StringRes.bodySubtitle)

        // The listener refers back to ixviLinGoodsAdapter. This works because it runs only on
        // later edits, after the assignment has completed.
        ixviLinGoodsAdapter =
            GoodsCommissionAdapter(1).apply {
                commissionListener = object :
                    GoodsCommissionAdapter.CommissionChangeListener {
                    override fun onCommissionChanged(position: Int, rate: Double) {
                        // Example: 100 is accepted, since the check is strictly greater, but 100.5
                        // shows the toast and is not stored.
                        if (rate > MUlTI_MAX_COMMISSION_RATE) {
                            ToastUtils.showToastMessage(
                                String.format(
                                    AppContextHolder.getContext()
                                        .getString(StringRes.maxCommissionPercent),
                                    "$MUlTI_MAX_COMMISSION_RATE"
                                )
                            )
                            return
                        }
                        ixviLinGoodsAdapter?.setCommissionRate(position, rate);
                    }
                }
            }
        binding.footerPanel.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.footerPanel.recyclerView.adapter = ixviLinGoodsAdapter

        val instructionArr = arrayOf(
            AppContextHolder.getContext().getString(StringRes.presetTipFirst),
            AppContextHolder.getContext().getString(StringRes.presetTipSecond),
            AppContextHolder.getContext().getString(StringRes.presetTipThird),
            AppContextHolder.getContext().getString(StringRes.presetTipFourth),
            AppContextHolder.getContext().getString(StringRes.presetTipFifth)
        )

        val instructionContainer = binding.searchPanel.tagsLayout
        val inflater = LayoutInflater.from(context)
        // Each preset tip becomes a tappable item in the tags layout, keeping the array's order.
        for (instructionStr in instructionArr) {
            val item = inflater.inflate(
                GroupBuyLayouts.copyIxviLinInstructionItem,
                instructionContainer,
                false
            ) as TextView?
            item?.findViewById<TextView>(GroupBuyIds.instructionText)?.text = instructionStr

            item?.setOnClickListener {
                val supplyTipsInput = binding.searchPanel.searchInput
                // The first tip is added as is; later ones get a full-width comma first, so
                // tapping A then B gives "A，B".
                if (supplyTipsInput.text.toString().trim().isEmpty()) {
                    supplyTipsInput.append(instructionStr)
                } else {
                    supplyTipsInput.append("，$instructionStr")
                }
                // Keeps the info's tips in step after each tap; confirm re-reads the field anyway
                // to pick up typed edits.
                ixviLinSettingInfo?.supplyTips =
                    binding.searchPanel.searchInput.text.toString()
            }
            if (item != null) {
                instructionContainer.addView(item)
            }
        }

        ixviLinSettingInfo?.let {
            // 按是否参与拼团排序
            val sortedGoodsList = it.goodsInfoWithSkuVoList?.sortedWith(GroupPurchaseComparator())

            ixviLinGoodsAdapter?.setGoodsList(sortedGoodsList ?: emptyList())
            // The "on" text appears only when isDelayCommission is exactly true; null counts as
            // off.
            binding.searchPanel.hintText.text =
                AppContextHolder.getContext().getString(
                    if (it.isDelayCommission == true)
                        StringRes.delayCommissionOn
                    else
                        StringRes.delayCommissionOff
                )
            // Saved tips are appended after the preset items are built, so the input starts with
            // the earlier text.
            if (!it.supplyTips.isNullOrEmpty()) {
                binding.searchPanel.searchInput.append(it.supplyTips)
            }
        }

        binding.contentPanel.contentLayout.setOnClickListener {
            Router.build("wdrpplbr.html?ktt_alias=ktt_help_sell")
                .go(this@CopyIxviLinSettingFragment)
        }

        //一键设置
        binding.footerPanel.batchSetButton.setOnClickListener {
            // Throttled like the other buttons, so a quick double tap opens only one dialog.
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener

            // Each tap creates a new dialog; its callback captures this fragment and this dialog.
            val dialog = BatchSetCommissionDialog(requireContext())

            dialog.setCallback(CommissionInputCallback(this@CopyIxviLinSettingFragment, dialog))
            dialog.show()
        }

        binding.headerPanel.cancelButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }
            // The cancel button only shows a tip and does not close the page.
            ToastUtils.showToastById(StringRes.headerTip)
        }

        // 保存并返回上一页
        // Send result immediately through the ResultReceiver and close the fragment.
        binding.headerPanel.confirmButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }

            // Re-reads the input before building the result, so hand-typed edits made after
            // tapping tips are kept.
            ixviLinSettingInfo?.supplyTips = binding.searchPanel.searchInput.text.toString()
            val result = IxviLinSettingResultInfo(
                ixviLinSettingInfo?.supplyTips,
                ixviLinSettingInfo?.isDelayCommission,
                ixviLinGoodsAdapter?.buildMultiLevelConfigs()
            )

            // Without a receiver in the arguments nothing is sent, but the page still finishes.
            callback?.send(
                5,
                createBundle(Pair("help_sell_setting_result_info", result))
            )
            finish()
        }

    }

    private class GroupPurchaseComparator : Comparator<GoodsInfoWithSkuVoV2> {
        override fun compare(o1: GoodsInfoWithSkuVoV2, o2: GoodsInfoWithSkuVoV2): Int {
            // Boolean.compare orders false before true, so goods with a null goods_group_purchase
            // sort ahead of those with one.
            return java.lang.Boolean.compare(
                o1.goods_group_purchase != null,
                o2.goods_group_purchase != null
            )
        }
    }

    /**
     * The view comes from CopyIxviLinSettingFragmentViewHelper, which receives this fragment and
     * the original inflater arguments.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CopyIxviLinSettingFragmentViewHelper.createDecoratedView(
            this,
            inflater,
            container,
            savedInstanceState
        )
    }

    companion object {

        /**
         * Shared cap for the per-row listener and the batch callback; the batch path converts it
         * to 100.0 when applying it.
         */
        const val MUlTI_MAX_COMMISSION_RATE: Int = 100

    }
}
