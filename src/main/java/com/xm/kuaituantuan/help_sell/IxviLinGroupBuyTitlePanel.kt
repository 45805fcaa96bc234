/*
 * Holds the editable title of a help-sell group buy and copies it into the create request.
 * setupView binds the LimitEditText from the inflated view. setupExtraView gets the view model
 * scoped to the activity, fills the title from group info, and switches the field between editable
 * and read-only as syncImageText changes. bindRequest reads whatever text is present when it is
 * called.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.LimitEditText
import com.valdanor.kuaituantuan.common.utils.ToastUtils

/**
 * 帮卖设置组件，包含拼单标题编辑
 */
class IxviLinGroupBuyTitlePanel(context: Context, attrs: AttributeSet?) : IxviLinBasePanel(context, attrs) {
    companion object {
        private const val TAG = "IxviLinGroupBuyTitlePanel"
    }

    private var viewModel: IxviLinViewModel? = null
    private lateinit var limitEditText: LimitEditText

    /**
     * 填入创建帮卖活动接口所需的参数
     */
    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq) {
        // If the user never edited the field, this is the title last filled in by the groupInfo
        // observer.
        val title = limitEditText.getInputText()
        Log.i(TAG, "fillCreateActivityReq, title:${title}")
        req.title = title
    }

    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        Log.i(TAG, "setupExtraView")
        viewModel = fragment.requireActivity().run {
            ViewModelProvider(this).get(IxviLinViewModel::class.java)
        }
        // This observer lives as long as the fragment. Each emission replaces the edit text's
        // content, and a null title becomes empty.
        viewModel?.groupInfo?.observe(fragment) { groupInfoResp ->
            Log.i(TAG, "setupExtraView, groupInfoResp?.title:${groupInfoResp?.title}")
            val activityTitle: String = groupInfoResp?.title ?: ""
            limitEditText.setContent(activityTitle)
        }
        viewModel?.syncImageText?.observe(fragment) { syncImageText ->
            Log.i(TAG, "setupExtraView, syncImageText:$syncImageText")
            // A null value counts as false. TYPE_NULL stops keyboard input, so the field stays
            // read-only while image and text are synced. Each emission replaces the click
            // listener, so only the listener for the latest state stays attached. Both branches
            // report the same expose event on click.
            if(syncImageText ?: false){
                limitEditText.inputEditText.inputType = InputType.TYPE_NULL //置为只读
                limitEditText.inputEditText.setOnClickListener {
                    IxviLinUtils.reportExposeEvent(7626451)
                    ToastUtils.showToastById(StringRes.help_sell_title_not_editable_tip)
                }
            }else{
                // Setting TYPE_CLASS_TEXT makes the field editable again when syncing is turned
                // off.
                limitEditText.inputEditText.inputType = InputType.TYPE_CLASS_TEXT
                limitEditText.inputEditText.setOnClickListener {
                    IxviLinUtils.reportExposeEvent(7626451)
                }
            }
        }

    }


    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        // Unlike the settings panel, this looks the view up in the view that was passed in.
        limitEditText = view.findViewById(GroupBuyIds.et_edit_title)
    }

    override fun getLayoutId(): Int = GroupBuyLayouts.help_sell_group_buy_title_panel

    override fun getTAG(): String = Companion.TAG
}
