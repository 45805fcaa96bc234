/*
 * Collects the group-buy settings of a help-sell activity and writes them into the create request.
 * setupView binds the five entry views, and it must run before setupExtraView and bindRequest,
 * because both use these lateinit fields. setupExtraView gets the IxviLinViewModel scoped to the
 * activity. Any panel that asks the same activity for it gets the same instance. It observes group
 * info and restartWithParent and wires the click handlers. The views themselves hold the chosen
 * state, and bindRequest reads that state back when the request is built.
 */
package com.xm.kuaituantuan.help_sell

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.GroupBuyResIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.xm.kuaituantuan.help_sell.pojo.InformType
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.widget.dialog.PickListItemDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import java.text.SimpleDateFormat
import picker.PickItem

/**
 * 帮卖设置组件，包含自动重建、同步图文、推送消息类型等设置项
 */
class IxviLinGroupBuySettingPanel(context: Context, attrs: AttributeSet?) : IxviLinBasePanel(context, attrs) {
    companion object {
        private const val TAG = "IxviLinGroupBuySettingPanel"
    }

    /**
     * Stays null until setupExtraView runs, so the ?. calls made before then do nothing.
     */
    private var viewModel: IxviLinViewModel? = null

    /**
     * Accessing any of these lateinit views before setupView has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var otherSettingView: PreferenceEntryView // 其他设置
    private lateinit var pushNotifyView: PreferenceEntryView
    private lateinit var timeView: PreferenceEntryView
    private lateinit var syncRecreateView: PreferenceEntryView
    private lateinit var syncImageTextView: PreferenceEntryView

    /**
     * 填入创建帮卖活动接口所需的参数
     */
    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq){
        val restartWithParent = syncRecreateView.getSwitcherEnable()
        val syncImageText = syncImageTextView.getSwitcherEnable()
        Log.i(TAG,"fillCreateActivityReq, restartWithParent:${restartWithParent}, syncImageText:${syncImageText}")
        req.restart_with_parent = restartWithParent
        req.sync_image_text = syncImageText
        // The inform type is recovered from the text shown in title2. Only the dialog callback
        // writes that text, so the view is the one place the selection is stored.
        req.inform_type = InformType.findByText(pushNotifyView.getTitle2()).type
    }

    @SuppressLint("SimpleDateFormat")
    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        Log.i(TAG, "setupExtraView")
        // Scoping the view model to the activity, not the fragment, lets the other panels share
        // its LiveData and state.
        viewModel = fragment.requireActivity().run {
            ViewModelProvider(this).get(IxviLinViewModel::class.java)
        }
        // DateFormat.format accepts a Long as epoch milliseconds and uses the device's default
        // time zone.
        val dataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        viewModel?.groupInfo?.observe(fragment) { groupInfoResp ->
            val startTime = groupInfoResp?.startTime ?: 0L
            val startTimeDisplay:String =  dataFormat.format(startTime)
            val endTime = groupInfoResp?.endTime ?: 0L
            val endTimeDisplay:String =  dataFormat.format(endTime)
            timeView.setTitle2(ResourceUtils.getString(StringRes.help_sell_group_buy_time_range, startTimeDisplay, endTimeDisplay))
        }

        // 推送消息类型列表中的第二项作为默认类型
        val defaultInformTypeText = ResourceUtils.getStringArray(GroupBuyResIds.firstResId)[1]
        // The dialog opens with the current title2 checked, so it reflects the last pick.
        pushNotifyView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626489)
            showInformTypeDialog(fragment, pushNotifyView.getTitle2(), defaultInformTypeText)
        }
        // The about icon opens a fixed web page through the router and does not change any
        // setting.
        pushNotifyView.getAboutImageView().setOnClickListener {
            val url = "https://mp.weixin.qq.com/s/yWyjC2KiAZgHNX_cNEZpww"
            Log.i(TAG, "AboutImageView clicked, go path:%s", url)
            Router.build(WEB_PAGE_PATH)
                .with(KEY_URL, url)
                .go(fragment.requireActivity())
        }
        syncImageTextView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626488)
            // The new value is the inverse of the current switch. The toast appears only when
            // syncing is turned on, and the view model is told about the change in both
            // directions.
            val changedVal = !syncImageTextView.getSwitcherEnable()
            Log.i(TAG,"mSyncImageTextView changedVal:${changedVal}")
            if(changedVal){
                ToastUtils.showToastById(StringRes.help_sell_sync_image_text_toast)
            }
            syncImageTextView.switcher = changedVal
            viewModel?.updateSyncImageText(changedVal)
        }

        syncRecreateView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626487)
            // This toggle changes only the view. It is not sent to the view model, so a later
            // restartWithParent emission can overwrite what the user chose.
            val changedVal = !syncRecreateView.getSwitcherEnable()
            Log.i(TAG,"mSyncRecreateView changedVal:${changedVal}")
            syncRecreateView.switcher = changedVal
        }
        viewModel?.restartWithParent?.observe(fragment) { restartWithParentResp ->
            Log.i(TAG, "restartWithParentResp:$restartWithParentResp")
            // A null value turns the switch off.
            syncRecreateView.switcher = restartWithParentResp ?: false
        }

        otherSettingView.setOnClickListener {
            Log.i(TAG, "mOtherSettingView clicked")
            // The entry hides itself after asking the view model to show the other panels. Nothing
            // here makes it visible again.
            viewModel?.showOtherPanelList()
            otherSettingView.gone()
        }

    }
    /**
     * 显示推送消息类型选择对话框，默认类型附带提示文案
     */
    private fun showInformTypeDialog(f: Fragment, informType: String, defaultInformTypeText: String){
        val title = ResourceUtils.getString(StringRes.help_sell_inform_type_title)

        // One PickItem is built per InformType text, in the order getTexts returns them. An item
        // is checked when its text equals the current title2, and the default type carries the tip
        // text. TextUtils.equals returns false rather than throwing when either side is null.
        val items = ArrayList<PickItem>()
        val informTypes = InformType.getTexts()
        val defaultTip = ResourceUtils.getString(StringRes.help_sell_inform_type_default_tip)
        for(text in informTypes){
            val check = TextUtils.equals(informType, text)
            if(TextUtils.equals(defaultInformTypeText, text)) {
                items.add(PickItem(text, check, defaultTip))
            }else{
                items.add(PickItem(text, check, ""))
            }
        }

        val dialog = PickListItemDialog(f.requireActivity(), title, items){
            // The picked title goes back into title2, where bindRequest maps it to an inform type.
            pushNotifyView.setTitle2(it.title)
        }
        dialog.show()
    }
    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        // findViewById is called on the panel itself, so these ids must exist in the layout
        // returned by getLayoutId.
        otherSettingView = findViewById(GroupBuyIds.pe_group_buy_more)// 其他设置
        pushNotifyView = findViewById(GroupBuyIds.pe_group_push_notice) // 推送消息类型
        timeView = findViewById(GroupBuyIds.pe_buy_time)
        syncRecreateView = findViewById(GroupBuyIds.pe_sync_recreate) // 自动重建
        syncImageTextView = findViewById(GroupBuyIds.pe_sync_content) // 同步图文
    }

    override fun getLayoutId(): Int = GroupBuyLayouts.help_sell_group_buy_setting_panel

    override fun getTAG(): String = Companion.TAG
}
