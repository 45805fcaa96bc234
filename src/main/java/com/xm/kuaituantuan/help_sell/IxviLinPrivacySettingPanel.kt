/*
 * A panel for the privacy settings of a help-sell activity, holding a transfer option chosen from
 * a pick list and a switch for the sale show type. setupExtraView must run first: it binds both
 * views, wires their clicks and observes group info from the activity-scoped IxviLinViewModel.
 * Each group info update sets the switch and the alwaysShowAllSale lock, which the click handler
 * then respects. bindRequest later reads both views and copies their state into a
 * CreateIxviLinActivityReq.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.xm.kuaituantuan.help_sell.pojo.TransferStatus
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.baseview.widget.dialog.PickListItemDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import picker.PickItem

class IxviLinPrivacySettingPanel(context: Context, attrs: AttributeSet?) : IxviLinBasePanel(context, attrs) {

    companion object {
        private const val TAG = "IxviLinPrivacySettingPanel"
        /**
         * Reports the click, then opens the picker with the currently shown transfer text, so that
         * entry appears preselected.
         */
        private fun onTransferClicked(panel: IxviLinPrivacySettingPanel, fragment: Fragment, view: View) {
            IxviLinUtils.reportClickEvent(7626497)
            panel.showTransferPicker(fragment, panel.mTransferView.getTitle2())
        }

        /**
         * While alwaysShowAllSale is true, a click only shows a toast and the switch stays on.
         * Otherwise each click flips the switch.
         */
        private fun onSaleShowTypeClicked(panel: IxviLinPrivacySettingPanel, view: View) {
            IxviLinUtils.reportClickEvent(7626498)
            Log.i(TAG, "mSaleShowTypeView clicked:" + panel.mSaleShowTypeView.getSwitcherEnable())
            if (panel.alwaysShowAllSale) {
                ToastUtils.showToastById(StringRes.sale_show_type_locked_tip)
            } else {
                panel.mSaleShowTypeView.switcher = !panel.mSaleShowTypeView.getSwitcherEnable()
            }
        }
    }

    private lateinit var mTransferView: PreferenceEntryView
    private lateinit var mSaleShowTypeView: PreferenceEntryView
    /**
     * Written only by the group info observer. While it is true, the switch is kept on and user
     * clicks cannot turn it off.
     */
    private var alwaysShowAllSale: Boolean = false
    private var viewModel: IxviLinViewModel? = null

    /**
     * Returns early and leaves req untouched when setupExtra is false. Otherwise it overwrites
     * sale_show_type, is_show and is_share from the views.
     */
    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq) {
        if (!setupExtra) {
            Log.i(TAG, "fillCreateActivityReq, setupExtra is false")
            return
        }

        req.sale_show_type = req.getSaleShowTypeVal(mSaleShowTypeView.getSwitcherEnable())
        // The transfer option is found again from the visible title text, so whatever the picker
        // callback last wrote into mTransferView decides is_show and is_share.
        val transferStatus = TransferStatus.findByTitle(mTransferView.getTitle2())
        req.is_show = transferStatus.is_show
        req.is_share = transferStatus.is_share

        Log.i(TAG, "fillCreateActivityReq, sale_show_type:" + req.sale_show_type + ", is_show:" + req.is_show + ", is_share:" + req.is_share)
    }

    /**
     * Builds one PickItem per TransferStatus description, in that order. Only the item whose text
     * equals transfer is marked. If transfer is null, TextUtils.equals marks nothing.
     */
    private fun showTransferPicker(fragment: Fragment, transfer: String?) {
        val transferTitle = ResourceUtils.getString(StringRes.privacy_transfer_title)
        val items = arrayListOf<PickItem>()

        for (transferText in TransferStatus.getDescriptions()) {
            items.add(PickItem(transferText, TextUtils.equals(transfer, transferText)))
        }

        PickListItemDialog(
            fragment.requireActivity(),
            transferTitle,
            items
        ) { pickItem ->
            mTransferView.setTitle2(pickItem.title)
        }.show()
    }

    /**
     * This must run before any click or bindRequest call, because both lateinit views are first
     * assigned here.
     */
    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        Log.i(TAG, "setupExtraView")
        mTransferView = findViewById(GroupBuyIds.pe_privacy_transfer)
        mSaleShowTypeView = findViewById(GroupBuyIds.pe_sale_show_type)

        // Scoped to the activity, so this panel gets the same IxviLinViewModel instance as other
        // code that asks for it from that activity.
        viewModel = ViewModelProvider(fragment.requireActivity())[IxviLinViewModel::class.java]
        mTransferView.setOnClickListener { view -> onTransferClicked(this, fragment, view) }
        mSaleShowTypeView.setOnClickListener { view -> onSaleShowTypeClicked(this, view) }
        // The observer is bound to the fragment's lifecycle. Each emission resets the switch and
        // discards a manual toggle. For example, shouldAlwaysShowAllSale true forces the switch
        // on. A null value gives alwaysShowAllSale false and the switch off.
        viewModel?.groupInfo?.observe(fragment) {
            Log.i(TAG, "groupInfoResp, it?.showAllSale():" + it?.showAllSale())
            alwaysShowAllSale = it?.shouldAlwaysShowAllSale() ?: false
            if (alwaysShowAllSale) {
                mSaleShowTypeView.switcher = true
            } else {
                mSaleShowTypeView.switcher = it?.showAllSale() ?: false
            }
        }
    }

    /**
     * Only logs; all view binding happens in setupExtraView.
     */
    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
    }

    override fun getLayoutId() = GroupBuyLayouts.help_sell_privacy_setting_panel

    override fun getTAG(): String = TAG
}
