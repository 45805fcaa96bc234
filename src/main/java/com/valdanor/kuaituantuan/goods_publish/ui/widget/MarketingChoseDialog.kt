/*
 * A bottom-sheet dialog that lets the user pick group-buy marketing or none, then returns the
 * choice through the callback as a MarketingSettingInfo bundle. onCreate wires the views, shows
 * the red tip dot while the FIRST_MARKETING_SETTING flag still reads true, and restores state from
 * the view model's marketingConfigList. Opening the group-buy settings page registers saveReceiver
 * first, so that page's GROUP_BUY_SETTING_SAVE message can write back goods info, group size,
 * auto-group and put-top flags and re-check the radios. In mode one, both opening the page and
 * submitting first fetch the joined-user count on IO, cache it in joinNum, and continue on the
 * main thread.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.util.bundle.createBundle
import callback.ResultCallback
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.data.bean.MarketingConfigInfo
import com.valdanor.kuaituantuan.data.bean.MarketingSettingInfo
import com.valdanor.kuaituantuan.data.service.JoinGroupUserNumReq
import com.valdanor.kuaituantuan.data.service.JoinGroupUserNumResp
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import com.valdanor.kuaituantuan.goods_publish.StringRes
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 营销选择弹窗。
 *
 * 包含：
 *  - 拼单购窗/拼单购规则 按钮 → 打开拼单设置页
 *  - 无拼单购 按钮 → 直接选中
 *  - 确定 按钮 → 判断退出方式
 *  - 拼单购窗 Tips 红点
 */
class MarketingChoseDialog(
    context: Context,
    private val initialGoodsInfo: MomentGoodsInfo?,
    private val imageUrl: String,
    private val dataViewModel: PublishDataViewModel,
    private val callback: ResultCallback<Bundle>?,
) : SafeBottomSheetDialog(context) {

    /**
     * Selected marketing type, where 1 means group buy and 0 means none. updateRadioState handles
     * only these two values, and submit maps 0 to operation 2 and anything else to operation 1.
     */
    private var marketType: Int = 0
    /**
     * Group size sent to the settings page. It stays 3 until it is restored from
     * marketingConfigList or overwritten by a save message.
     */
    private var groupNum: Int = 3
    /**
     * Null means no auto-group value is known yet. openGroupBuySettingPage puts is_auto_group into
     * the bundle only when this is non-null.
     */
    private var isAutoGroup: Boolean? = null
    /**
     * Starts as initialGoodsInfo and is replaced when a save message carries a non-empty
     * goods_info JSON. This value is sent to the page and returned in the callback.
     */
    private var currentGoodsInfo: MomentGoodsInfo? = initialGoodsInfo

    private lateinit var groupPurchaseRadioBtn: RadioButton
    private lateinit var noMarketingRadioBtn: RadioButton
    private lateinit var redPoint: ImageView
    /**
     * Last joined-user count from queryJoinGroupUserNum. A failed request keeps the previous
     * value, and outside mode one the count is not fetched, so it stays 0.
     */
    private var joinNum: Int = 0

    init {
        // The content view is set in init so that the findViewById calls in onCreate can find the
        // layout's views.
        setContentView(FenveToLayouts.marketingChoseDialog)
    }

    /** 接收营销设置保存结果的广播 */
    private val saveReceiver = object : MessageReceiver {
        // Handles one save from the settings page and unregisters itself at once, so each
        // registration delivers at most one save. Any exception while reading the payload is only
        // logged, and fields assigned before the failure keep their new values.
        override fun onReceive(message: Message0) {
            if ("GROUP_BUY_SETTING_SAVE" == message.name) {
                MessageCenter.getInstance().unregister(this)
                PLog.i("SafeBottomSheetDialog", "payload : ${message.payload}")
                try {
                    val goodsInfoStr = message.payload.getString("goods_info")

                    if (!TextUtils.isEmpty(goodsInfoStr)) {
                        val gson = com.google.gson.Gson()
                        currentGoodsInfo = gson.fromJson(goodsInfoStr, MomentGoodsInfo::class.java)
                    }

                    // Missing keys read as false or 0 from a Bundle. A payload without
                    // is_auto_group therefore sets false instead of keeping null, and a missing
                    // market_type selects no marketing.
                    isAutoGroup = message.payload.getBoolean("is_auto_group")
                    dataViewModel.putTop = message.payload.getBoolean("put_top")

                    groupNum = message.payload.getInt("group_num")
                    marketType = message.payload.getInt("market_type")

                    // 回显保存的营销类型到 RadioButton
                    updateRadioState(marketType)
                } catch (e: Exception) {
                    PLog.e("SafeBottomSheetDialog", e.message ?: "")
                }
            }
        }
    }

    private fun openGroupSetting() {
        // The receiver is registered before the page opens so that the page's save message is not
        // missed. dismiss unregisters it again.
        MessageCenter.getInstance().register(saveReceiver, "GROUP_BUY_SETTING_SAVE")
        // In mode one the joined-user count is fetched on IO before the page opens. Otherwise the
        // cached joinNum is passed straight through.
        if (dataViewModel.isModeOne) {
            dataViewModel.viewModelScope.launch {

                withContext(Dispatchers.IO) {
                    val momentApi = RetrofitManager.getInstance().createService(
                        MomentApi::class.java
                    )
                    val postInfo = dataViewModel.postInfo
                    // Without post info the moment id falls back to an empty string, and without
                    // goods info the goods id falls back to 0.
                    val momentId = postInfo?.momentsId ?: ""
                    val groupInfoCall = momentApi.queryJoinGroupUserNum(
                        JoinGroupUserNumReq(momentId, initialGoodsInfo?.goodsId ?: 0)
                    )
                    val response = groupInfoCall.awaitResponse()

                    // On a null or failed response joinNum keeps its previous value and is not
                    // reset.
                    if (response != null && response.isSuccessful) {
                        val body: JoinGroupUserNumResp? = response.body()
                        joinNum = body?.joinNum ?: 0
                    }

                    // Switches back to the main thread, because opening the page navigates and
                    // also hides the red dot.
                    withContext(Dispatchers.Main) {
                        openGroupBuySettingPage(joinNum)
                    }
                }
            }
        } else {
            openGroupBuySettingPage(joinNum)
        }
    }

    /**
     * 跳转到拼单设置页。
     */
    private fun openGroupBuySettingPage(joinNum: Int) {
        PLog.i(
            "SafeBottomSheetDialog",
            "market_type = $marketType  group_num = $groupNum  isAutoGroup = $isAutoGroup  joinNum = $joinNum"
        )
        // Writing false here means onCreate hides the red dot on every later opening.
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .encodeBoolean(
                "FIRST_MARKETING_SETTING",
                false
            )
        val bundleParam = createBundle(
            "goods_info" to Gson().toJson(currentGoodsInfo),
            "goods_image" to imageUrl,
            "market_type" to marketType,
            "group_num" to groupNum,
            "join_num" to joinNum
        )
        // is_auto_group and put_top are added only when they have values, so no default false is
        // sent in their place.
        if (isAutoGroup != null) {
            bundleParam.putBoolean("is_auto_group", isAutoGroup!!)
        }
        dataViewModel.putTop?.let {
            bundleParam.putBoolean("put_top", it)
        }

        Router.build("wsa_group_buy_setting.html")
            .with(bundleParam)
            .go(context)

        redPoint.visibility = View.GONE
    }

    /** 更新 RadioButton 选中状态 */
    private fun updateRadioState(marketType: Int) {
        // Any value other than 0 or 1 leaves both radios unchanged.
        when (marketType) {
            1 -> {
                groupPurchaseRadioBtn.isChecked = true
                noMarketingRadioBtn.isChecked = false
            }

            0 -> {
                groupPurchaseRadioBtn.isChecked = false
                noMarketingRadioBtn.isChecked = true
            }
        }
    }

    override fun dismiss() {
        // Unregistering first keeps the receiver from outliving the dialog. Exceptions from the
        // superclass dismiss are reported instead of propagated.
        MessageCenter.getInstance().unregister(saveReceiver)
        try {
            super.dismiss()
        } catch (e: Throwable) {
            WidgetErrorReporter.e(
                "SafeBottomSheetDialog",
                "MarketingChoseDialog dismiss catch throwable",
                e
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.findViewById<View>(PublishViewIds.bottomSheet)
            ?.setBackgroundResource(ColorRes2.bottomSheetBackground)

        // 拼单购窗 — 点击打开设置页
        val groupPurchaseTitle = findViewById<View>(PublishViewIds.groupPurchaseTitle)!!
        // 拼单购 RadioButton
        groupPurchaseRadioBtn =
            findViewById<View>(PublishViewIds.groupPurchaseRadioBtn)!! as RadioButton
        // 拼单购规则按钮 - 点击打开设置页
        val groupPurchaseRule = findViewById<View>(PublishViewIds.groupPurchaseRule)!! as LinearLayout
        // 无拼单购 RadioButton
        noMarketingRadioBtn =
            findViewById<View>(PublishViewIds.noMarketingRadioBtn)!! as RadioButton
        // 关闭按钮
        val closeBtn =
            findViewById<View>(PublishViewIds.closeBtn) as ImageView?
        // 确定按钮
        val submitBtn =
            findViewById<View>(PublishViewIds.submitBtn) as Button?
        // 拼单购窗 Tips 红点
        redPoint = findViewById<View>(PublishViewIds.redPoint)!! as ImageView

        // 点击拼单购窗 — 打开拼单设置页
        groupPurchaseTitle.setOnClickListener { openGroupSetting() }

        // 点击拼单购规则按钮 — 打开拼单设置页
        groupPurchaseRule.setOnClickListener { openGroupSetting() }

        // 点击无拼单购 — 切换营销类型（goodsInfo 始终携带不变，仅 marketType 变化）
        val noMarketingContainer =
            findViewById<View>(PublishViewIds.noMarketingContainer)!! as LinearLayout
        // Choosing no marketing changes only marketType. currentGoodsInfo, groupNum and
        // isAutoGroup are kept and still sent on submit.
        noMarketingContainer.setOnClickListener {
            marketType = 0
            updateRadioState(0)
        }

        // 关闭按钮
        closeBtn?.setOnClickListener { dismiss() }

        // 确定按钮 — 判断退出方式
        submitBtn?.setOnClickListener {
            // When type is 0 and neither radio is checked, the dialog closes without calling the
            // callback.
            if (marketType == 0 &&
                !groupPurchaseRadioBtn.isChecked && !noMarketingRadioBtn.isChecked
            ) {
                dismiss()
                return@setOnClickListener
            }

            // Runs the same fetch as openGroupSetting, but ends in submitSettingWithJoinNum
            // instead of opening the page.
            if (dataViewModel.isModeOne) {
                dataViewModel.viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        val momentApi = RetrofitManager.getInstance().createService(
                            MomentApi::class.java
                        )

                        val postInfo = dataViewModel.postInfo
                        val momentId = postInfo?.momentsId ?: ""
                        val groupInfoCall = momentApi.queryJoinGroupUserNum(
                            JoinGroupUserNumReq(momentId, initialGoodsInfo?.goodsId ?: 0)
                        )
                        val response = groupInfoCall.awaitResponse()

                        if (response != null && response.isSuccessful) {
                            val body: JoinGroupUserNumResp? = response.body()
                            joinNum = body?.joinNum ?: 0
                        }

                        withContext(Dispatchers.Main) {
                            submitSettingWithJoinNum(joinNum)
                        }
                    }
                }
            } else {
                submitSettingWithJoinNum(joinNum)
            }
        }

        // 初始化红点 — 首次进入显示
        if (MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).readBoolean(
                "FIRST_MARKETING_SETTING",
                true
            )
        ) {
            // The first-time flag defaults to true, so the dot shows until openGroupBuySettingPage
            // writes false.
            redPoint.visibility = View.VISIBLE
        } else {
            redPoint.visibility = View.GONE
        }

        // 初始化 RadioButton 状态
        groupPurchaseRadioBtn.isChecked = false
        // The dialog defaults to no marketing, and the loop below overrides this when a usable
        // saved group-buy entry exists.
        noMarketingRadioBtn.isChecked = true

        // 回显已保存的营销数据
        val savedInfo = dataViewModel.marketingConfigList.value
        if (savedInfo != null) {
            // Only entries with marketType 1 are considered. If several exist, the last one
            // decides the final state.
            savedInfo.forEach { marketingInfo ->
                val type = marketingInfo.marketType
                if (type != 1) return@forEach
                val operation = marketingInfo.operation
                val groupNum = marketingInfo.groupNum
                // An entry with operation 2 or without a group size counts as no marketing. For
                // example, {marketType=1, operation=2, groupNum=5} leaves marketType at 0 and
                // groupNum at 3, because the local groupNum shadows the field.
                if (operation == 2 || groupNum == null) {
                    marketType = 0
                    groupPurchaseRadioBtn.isChecked = false
                    noMarketingRadioBtn.isChecked = true
                } else {
                    marketType = marketingInfo.marketType!!
                    // this is needed here because the local groupNum above shadows the field.
                    this.groupNum = marketingInfo.groupNum!!
                    isAutoGroup = marketingInfo.isAutoGroup
                    // 回显已保存的营销状态
                    groupPurchaseRadioBtn.isChecked = true
                    noMarketingRadioBtn.isChecked = false
                }
            }

        }
    }

    /**
     * 提交营销配置并回调给上层；无拼单购且有已参团人数时先弹二次确认。
     */
    private fun submitSettingWithJoinNum(joinNum: Int) {
        // Put-top is synced whenever no marketing is checked, before any confirm dialog appears,
        // so the sync happens even if the user then cancels.
        if (noMarketingRadioBtn.isChecked) {
            dataViewModel.syncPutTop()
        }
        // 无拼单购 + 有未完成的拼团 → 弹二次确认，用户确认后取消拼团
        if (marketType == 0 && noMarketingRadioBtn.isChecked && joinNum > 0) {
            val alertDialog = KttDialog(context)
            alertDialog.setTitleAndMessage(
                context.getString(StringRes.closeGroupMsgTitle),
                context.getString(StringRes.closeGroupMsgContent).format(joinNum)
            )
            alertDialog.setNegativeButton(
                context.getString(StringRes.closeGroupCancel),
                ) { alertDialog.dismiss() }
            alertDialog.setPositiveButton(
                context.getString(StringRes.closeGroupConfirm),
                ) {

                // Confirming sends operation 2 with the retained groupNum and isAutoGroup, and
                // then closes both the alert and this dialog.
                var marketInfo = MarketingConfigInfo(
                    marketType = marketType,
                    groupNum = groupNum,
                    isAutoGroup = isAutoGroup,
                    operation = 2
                )
                var marketingSettingInfo =
                    MarketingSettingInfo(goodsInfo = currentGoodsInfo, marketingConfigInfo = marketInfo)
                callback?.onResult(
                    0,
                    createBundle("MARKETING_SETTING_INFO" to marketingSettingInfo)
                )
                alertDialog.dismiss()
                this@MarketingChoseDialog.dismiss()
            }
            alertDialog.show()
            return
        }


        // Example: marketType 1 with groupNum 5 gives operation 1, while marketType 0 with joinNum
        // 0 gives operation 2. Either way the callback receives result code 0 and the dialog
        // closes.
        val marketInfo = MarketingConfigInfo(
            marketType = marketType,
            groupNum = groupNum,
            isAutoGroup = isAutoGroup,
            operation = if (marketType == 0) 2 else 1
        )
        val marketingSettingInfo =
            MarketingSettingInfo(goodsInfo = currentGoodsInfo, marketingConfigInfo = marketInfo)
        callback?.onResult(0, createBundle("MARKETING_SETTING_INFO" to marketingSettingInfo))
        dismiss()
    }
}
