/*
 * Runs the help-sell settings screen, where the user edits a commission rate for each item in a
 * list, writes supply tips (typed or added from tap-to-append suggestion chips) and sees the
 * delayed-commission state. The settings object and a ResultReceiver come in through the fragment
 * arguments. onCreateViewOriginal reads both before calling initView, which fills the views from
 * the settings and wires every listener. Confirm sends the tips, the delay flag and the adapter's
 * multi-level configs back through the receiver, then finishes. Cancel sends the same result code
 * with a null value.
 */
package com.xm.kuaituantuan.help_sell

import app.ixvilin.adapter.GoodsCommissionAdapter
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
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import ui.binding.PagerContentBinding

@Route("share_help_sell_setting_page")
class ShareIxviLinSettingFragment : BaseFragment() {
    companion object {
        /**
         * Commission cap in percent. Editing one item above it is rejected, and a batch value
         * above it is clamped to it. Exactly 100 is accepted.
         */
        const val MUlTI_MAX_COMMISSION_RATE = 100
    }

    private var mBinding: PagerContentBinding? = null
    private var callback: ResultReceiver? = null
    private var ixviLinSettingInfo: IxviLinSettingInfo? = null
    /**
     * Shared by the per-item listener, the batch dialog callback and the confirm button, which all
     * read or update the rates it holds.
     */
    internal var ixviLinGoodsAdapter: GoodsCommissionAdapter? = null

    private fun initView(binding: PagerContentBinding) {

        binding.footerSection.contentLayout.setOnClickListener {
            Router.build("wdrpplbr.html?ktt_alias=ktt_help_sell")
                .go(this)
        }

        binding.filterSection.titleText.text = AppContextHolder.getContext().getString(StringRes.filterTitle)
        binding.filterSection.subtitleText.text = AppContextHolder.getContext().getString(StringRes.filterSubtitle)
        binding.sortSection.batchSetButton.setOnClickListener {

        }

        ixviLinGoodsAdapter = GoodsCommissionAdapter(2).apply {
            commissionListener = object : GoodsCommissionAdapter.CommissionChangeListener {
                override fun onCommissionChanged(position: Int, rate: Double) {
                    // For example, entering 120 shows the max-rate toast and leaves that item's
                    // rate in the adapter unchanged.
                    if (rate > MUlTI_MAX_COMMISSION_RATE) {
                        ToastUtils.showToastMessage(String.format(AppContextHolder.getContext().getString(StringRes.maxCommissionPercentFormat),  MUlTI_MAX_COMMISSION_RATE.toString()))
                        return
                    }
                    ixviLinGoodsAdapter?.setCommissionRate(position, rate)
                }

            }
        }
        binding.sortSection.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding.sortSection.recyclerView.adapter = ixviLinGoodsAdapter

        // 初始化提示词按钮
        val instructionStrings = arrayOf(
            AppContextHolder.getContext().getString(StringRes.supplyInstructionFirst),
            AppContextHolder.getContext().getString(StringRes.supplyInstructionSecond),
            AppContextHolder.getContext().getString(StringRes.supplyInstructionThird),
            AppContextHolder.getContext().getString(StringRes.supplyInstructionFourth),
            AppContextHolder.getContext().getString(StringRes.supplyInstructionFifth)
        )

        // The container is cleared before the chips are added, so running initView again does not
        // duplicate them.
        val instructionContainer = binding.listSection.tagsLayout
        val inflater = LayoutInflater.from(context)
        // 清空容器
        instructionContainer.removeAllViews()
        // 动态添加提示词按钮
        instructionStrings.forEach { buttonText ->
            val tipsView = inflater.inflate(GroupBuyLayouts.itemSupplyInstruction, instructionContainer, false) as TextView?
            tipsView?.findViewById<TextView>(GroupBuyIds.supplyInstructionText)?.text = buttonText
            tipsView?.setOnClickListener {

                // 点击文字时追加文字到编辑框
                if (binding.listSection.searchInput.text.toString().trim().isEmpty()) {
                    binding.listSection.searchInput.append(buttonText)
                } else {
                    binding.listSection.searchInput.append("，$buttonText")
                }
                // The settings tips are refreshed on every chip tap, but confirm reads the input
                // again anyway.
                ixviLinSettingInfo?.supplyTips = binding.listSection.searchInput.text.toString().trim()
            }
            tipsView?.let { instructionContainer.addView(it) }
        }

        // Both panels only show a tip toast. They do not change any setting here.
        arrayOf(binding.checkBoxes.secondPanel, binding.checkBoxes.firstPanel).forEach { panel ->
            panel.setOnClickListener {
                ToastUtils.showToastById(StringRes.commissionModeTip)
            }
        }

        // When no settings info was passed, the goods list stays empty and the hint and checkboxes
        // keep their layout defaults.
        ixviLinSettingInfo?.let {
            ixviLinGoodsAdapter?.setGoodsList(it.goodsInfoWithSkuVoList ?: emptyList())
            // 初始化选项状态
            binding.listSection.hintText.text =
                if (it.isDelayCommission == true) AppContextHolder.getContext().getString(StringRes.delayCommissionOn) else AppContextHolder.getContext().getString(
                    StringRes.delayCommissionOff
                )
            // A null isDelayCommission is treated as not delayed: the off hint shows, agreeBox is
            // checked and selectAllBox is unchecked.
            binding.checkBoxes.agreeBox.isChecked = it.isDelayCommission != true
            binding.checkBoxes.selectAllBox.isChecked = it.isDelayCommission == true
            if (!it.supplyTips.isNullOrEmpty()) {
                binding.listSection.searchInput.append(it.supplyTips)
            }
        }

        // This listener replaces the earlier one set on the same button.
        binding.sortSection.batchSetButton.setOnClickListener {
            // Taps within 800 ms of the previous throttled click are ignored. The same check
            // guards cancel and confirm.
            if (ClickThrottle.isWithinGap(800L)) return@setOnClickListener
            val dialog = BatchSetCommissionDialog(requireContext())
            dialog.setCallback(object : AmountCallback {
                override fun onAmountChanged(amount: Double) {
                    // An amount above the cap applies the cap to every item and leaves the dialog
                    // open. An amount at or below it is applied to every item and closes the
                    // dialog.
                    if (amount > MUlTI_MAX_COMMISSION_RATE) {
                        ToastUtils.showToastMessage(String.format(AppContextHolder.getContext().getString(StringRes.maxCommissionPercentFormat),  MUlTI_MAX_COMMISSION_RATE.toString()))
                        ixviLinGoodsAdapter?.applyCommissionToAll(MUlTI_MAX_COMMISSION_RATE.toDouble())
                    } else {
                        ixviLinGoodsAdapter?.applyCommissionToAll(amount)
                        dialog.dismiss()
                    }

                }

            })
            dialog.show()
        }

        // 取消按钮逻辑
        binding.headerSection.cancelButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800L)) return@setOnClickListener
            // Cancel and confirm both use result code 4. Only the bundle value under the result
            // key differs, null here.
            callback?.send(
                4,
                createBundle(Pair("help_sell_setting_result_info", null))
            )
            finish()
        }

        // 确定按钮逻辑
        binding.headerSection.confirmButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800L)) return@setOnClickListener

            // The input is read again so that text typed by hand after any chip taps is included
            // in the result.
            ixviLinSettingInfo?.supplyTips = binding.listSection.searchInput.text.toString().trim()
            val resultInfo = IxviLinSettingResultInfo(
                ixviLinSettingInfo?.supplyTips,
                ixviLinSettingInfo?.isDelayCommission,
                ixviLinGoodsAdapter?.buildMultiLevelConfigs()
            )
            callback?.send(
                4,
                createBundle(
                    Pair(
                        "help_sell_setting_result_info",
                        resultInfo
                    )
                )
            )
            finish()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ShareIxviLinSettingFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * The arguments must be read before initView, which uses the settings to fill the list, hint
     * and checkboxes and needs the callback for its buttons.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = PagerContentBinding.inflate(inflater, container, false)
        toolbar.setTitle(AppContextHolder.getContext().getString(StringRes.shareIxviLinSettingTitle))
        ixviLinSettingInfo =
            arguments?.getSerializable("share_help_sell_setting_info") as IxviLinSettingInfo?
        callback = arguments?.getParcelable("help_sell_setting_callback")

        initView(mBinding!!)

        return mBinding?.root!!
    }
}
