/*
 * Shows a help-sell entry in the activity creation form, opens a settings page from it, and copies
 * the settings that page returns into the creation request. setupExtraView subscribes to a view
 * model shared across the activity. Group info supplies the supply tips and the delay-commission
 * flag, and decides whether the copy page or the share page is used. Goods info builds a new
 * settingInfo. A click copies the tips and the flag into settingInfo and routes to the chosen page
 * together with resultReceiver. Returned results update or clear settingInfo, and bindRequest
 * later writes it into the request.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingInfo
import com.xm.kuaituantuan.help_sell.bean.IxviLinSettingResultInfo
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.router.Router

class IxviLinHelpSettingPanel(context: Context, attrs: AttributeSet?) :
    IxviLinBasePanel(context, attrs) {
    companion object {
        private const val TAG = "IxviLinHelpSettingPanel"
    }

    private lateinit var introTv: TextView
    private lateinit var ixviLinView: PreferenceEntryView

    private var settingInfo: IxviLinSettingInfo? = null
    private var settingResultInfo: IxviLinSettingResultInfo? = null
    private var supplyTips: String? = null
    private var delayCommission: Boolean? = null
    private var ixviLinViewModel: IxviLinViewModel? = null

    private var canMultiCopyIxviLin: Boolean = false
    private var resultReceiver: ResultReceiver? = null

    override fun getLayoutId(): Int = R.layout.groupbuy_help_help_sell_setting_panel

    override fun getTAG(): String {
        return "IxviLinHelpSettingPanel"
    }

    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq) {
        // When setupExtra is false the request is returned untouched, so no help-sell fields are
        // written.
        if (!setupExtra) {
            Log.i(TAG, "fillCreateActivityReq, setupExtra is false")
            return
        }

        // Both fields are read from settingInfo. If settingInfo is null, because no goods info has
        // arrived or an empty result cleared it, null is written into both request fields.
        req.supply_tips = settingInfo?.supplyTips
        req.multi_level_help_sell_goods_config_list = settingInfo?.configList

        Log.i(TAG, "fillCreateActivityReq, ixviLinSettingResultInfo:$settingResultInfo")
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")

        introTv = findViewById(R.id.tv_introduce)
        introTv.setOnClickListener {
            onIntroClicked(it)
        }

        ixviLinView = findViewById(R.id.pe_help_share)
    }

    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)

        // The receiver is bound to the fragment's lifecycle and is handed to either settings page
        // under "help_sell_setting_callback". Its results therefore arrive here whichever page was
        // opened.
        resultReceiver = WeakMainResultReceiver(object : LifecycleReceiver(fragment.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                settingResultInfo =
                    resultData?.getSerializable("help_sell_setting_result_info") as IxviLinSettingResultInfo?

                Log.i(TAG, "mResultReceiver: $settingResultInfo")

                // A non-null result is applied to the current settingInfo through
                // updateCommissionRate. A null result skips this and clears settingInfo below.
                settingResultInfo?.updateCommissionRate(settingInfo)

                // An empty result drops the settings. bindRequest then sends null tips and a null
                // config list until goods info is emitted again.
                if (settingResultInfo == null) {
                    settingInfo = null
                }
            }
        })

        Log.i(TAG, "setupExtraView")

        //viewModel
        ixviLinViewModel =
            ViewModelProvider(fragment.requireActivity()).get(IxviLinViewModel::class.java)
        ixviLinViewModel?.groupInfo?.observe(fragment) { groupInfoResp ->
            if (groupInfoResp != null) {
                supplyTips = groupInfoResp.supplyTips
                delayCommission = groupInfoResp.isDelayCommission
            }
            canMultiCopyIxviLin = groupInfoResp?.canMultiCopyIxviLin() ?: false
            if (canMultiCopyIxviLin) {
                ixviLinView.setTitle(ResourceUtils.getString(R.string.groupbuy_copy_help_sell))
            } else {
                ixviLinView.setTitle(ResourceUtils.getString(R.string.groupbuy_share_help_sell))
            }
        }
        ixviLinViewModel?.goodsInfo?.observe(fragment) { goodsInfoResp ->
            if (goodsInfoResp != null) {
                // Each goods emission replaces settingInfo with a new object, which discards
                // commission changes applied from earlier results.
                settingInfo = IxviLinSettingInfo(goodsInfoWithSkuVoList = goodsInfoResp.goods_info_with_sku_vo_list)
            }
        }

        ixviLinView.setOnClickListener {
            onIxviLinClicked(fragment, it)
        }
    }

    private fun onIntroClicked(view: View) {
        openWebPage("https://mobile.mall.example/wdrpplbr.html?ktt_alias=ktt_help_sell")
    }

    private fun onIxviLinClicked(fragment: Fragment, view: View) {
        // A click that ClickThrottle reports as within the 600 gap is ignored, so rapid taps do
        // not open the page twice.
        if (ClickThrottle.isWithinGap(600)) {
            return
        }

        // The tips and the flag are copied at click time so the latest group info travels with the
        // settings. If settingInfo is null, nothing is set and null is passed to the page.
        settingInfo?.isDelayCommission = delayCommission
        settingInfo?.supplyTips = supplyTips

        Log.i(TAG, "ixviLinView clicked, canMultiCopyIxviLin: $canMultiCopyIxviLin")
        // This flag, set by the groupInfo observer, selects both the route and the bundle key for
        // the settings. The callback key is the same in both branches.
        if (canMultiCopyIxviLin) {
            IxviLinUtils.reportClickEvent(7626492)
            Router.build("copy_help_sell_setting_page")
                .with(
                    bundleOf(
                        "copy_help_sell_setting_info" to settingInfo,
                        "help_sell_setting_callback" to resultReceiver
                    )
                )
                .go(fragment.requireActivity())
        } else {
            IxviLinUtils.reportClickEvent(7626491)
            Router.build("share_help_sell_setting_page")
                .with(
                    bundleOf(
                        "share_help_sell_setting_info" to settingInfo,
                        "help_sell_setting_callback" to resultReceiver
                    )
                )
                .go(fragment.requireActivity())
        }
    }
}
