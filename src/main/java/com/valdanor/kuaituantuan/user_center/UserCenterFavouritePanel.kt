/*
 * Displays a user-center panel with wallet balance, member, captain, shop and joined-group
 * entries, and sends taps to in-app routes or mini-program pages. setupView binds the lateinit
 * views and click listeners, and setupExtraView then subscribes to three LiveData streams from an
 * activity-scoped MineViewModel. Those observers write to the views, so setupView must run first.
 * The permissionsLive list fills permissionItems, which controls captain visibility, wallet
 * display and wallet/member taps. An absent permission code counts as granted, because only
 * selected == 0 hides or blocks an entry.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.report.PmmReporter
import com.valdanor.kuaituantuan.user_center.service.PermissionItem
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router

import app.info.KttAppInfo

internal class UserCenterFavouritePanel : UserCenterBasePanel {
    private lateinit var mWalletTv: TextView
    private lateinit var mWalletYuanTv: TextView

    private lateinit var mWalletView: View
    private lateinit var mMemberView: View
    private lateinit var mCaptainView: View
    private lateinit var mShopView: View

    private lateinit var mGroupView: View

    /**
     * Balance in fen, formatted to yuan for display. It is cached so a permissions update can
     * redraw the wallet without new balance data.
     */
    private var balance: Long = 0

    private lateinit var mineViewModel: MineViewModel

    /**
     * Keyed by permissionCode, with null codes stored under the empty key. A later item with the
     * same code replaces an earlier one.
     */
    private var permissionItems = hashMapOf<String, PermissionItem>()

    companion object {
        private const val TAG = "UserCenterFavouritePanel"
    }

    override val TAG: String
        get() = "UserCenterFavouritePanel"

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Only logs here; all wiring is done in setupView and setupExtraView.
     */
    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
    }

    private fun updateCaptainVisibility() {
        // selected == 0 means the permission is not granted
        if (permissionItems["helpsellgroupowner"]?.selected == 0) {
            mCaptainView.gone()
        } else {
            mCaptainView.visible()
        }
    }

    /**
     * Returns false when the balance must be hidden: the amount shows "*" and the unit view is
     * gone. Otherwise it shows the formatted cached balance.
     */
    private fun updateWalletVisibility(): Boolean {
        var result = true
        if (permissionItems["view_balance"]?.selected == 0) {
            Log.i(TAG, "tryShowWalletTv CODE_VIEW_BALANCE NO PER")
            mWalletTv.text = "*"
            mWalletYuanTv.gone()
            result = false
        } else {
            Log.i(TAG, "tryShowWalletTv CODE_VIEW_BALANCE HAVE PER")
            mWalletYuanTv.visible()
            mWalletTv.text = PriceFormatUtils.formatFenToYuanWithUnit(balance)
        }

        return result
    }

    override fun setupExtraView(fragment: Fragment) {
        Log.i(TAG, "setupExtraView")

        mineViewModel = ViewModelProvider(fragment.requireActivity()).get(MineViewModel::class.java)
        // A null response or info gives a balance of 0. When allowed, the text is set a second
        // time, after updateWalletVisibility already wrote the same value.
        mineViewModel.bralaRioInfoLive.observe(fragment) {
            balance = it?.info?.balance ?: 0
            if (updateWalletVisibility()) {
                Log.i(TAG, "bralaRioInfo balance ${it?.info?.balance}")
                mWalletTv.text = PriceFormatUtils.formatFenToYuanWithUnit(balance)
            }
        }
        // A null pair leaves the previous permissions in place. Clearing before refilling stops
        // codes dropped from the new list from staying granted.
        mineViewModel.permissionsLive.observe(fragment) { pair ->
            if (pair == null) {
                return@observe
            }
            permissionItems.clear()
            pair.second?.forEach { item ->
                permissionItems[item.permissionCode ?: ""] = item
            }

            updateCaptainVisibility()
            // The return value is ignored; this call only redraws the wallet under the new
            // permissions.
            updateWalletVisibility()
        }
        mineViewModel.personalCenterLive.observe(fragment) { resp ->
            if (resp == null) {
                return@observe
            }

            // The listener is replaced on each emission, so a tap always uses the latest response.
            mShopView.setOnClickListener {
                // An opened shop goes to the mall home for resp.activityNo; otherwise the user
                // goes to mall setup. Each branch reports its own click id.
                if (resp.isShopOpened) {
                    reportClick(7425966)
                    MiniProgramJumper.openMallHome(KttAppInfo.getMainMiniProgramId(), resp.activityNo)
                } else {
                    reportClick(7425704)
                    MiniProgramJumper.openMallSetting(KttAppInfo.getMainMiniProgramId())
                }
            }
        }
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")

        mWalletTv = view.findViewById(R.id.tv_amt)
        mWalletYuanTv = view.findViewById(R.id.tv_rmb)

        mWalletView = view.findViewById(R.id.ll_ktt_wallet)
        mMemberView = view.findViewById(R.id.ll_ktt_member)
        mCaptainView = view.findViewById(R.id.ll_ktt_captain)
        mShopView = view.findViewById(R.id.ll_ktt_shop)
        mGroupView = view.findViewById(R.id.ll_ktt_group)

        // One empty parameter map shared by the wallet and group launches.
        val params: Map<String, String> = HashMap()

        // Permission is checked at tap time, so it follows the latest permissionsLive emission
        // rather than the state at setup.
        mWalletView.setOnClickListener {
            if (permissionItems["view_balance"]?.selected == 0) {
                ToastUtils.showToastMessage("无权限，请联系团长开通")
            } else {
                MiniProgramJumper.launch(
                    KttAppInfo.getMainMiniProgramId(),
                    "packageCenter/pages/finance/detail",
                    params
                )
            }
        }
        mMemberView.setOnClickListener {
            if (permissionItems["view_members"]?.selected == 0) {
                ToastUtils.showToastMessage("无权限，请联系团长开通")
            } else {
                reportClick(6671773)
                Router.build("/my_group_member").go(context)
                //通过PMM平台上报自定义统计
                PmmReporter.reportCustomStringValue(90692L, "custom_group_member", KttAppInfo.getProxyNo())
            }
        }
        // No permission check here; only updateCaptainVisibility keeps an ungranted user from
        // seeing this entry.
        mCaptainView.setOnClickListener {
            reportClick(6671774)
            Router.build("/captain_management").go(context)
            //通过PMM平台上报自定义统计
            PmmReporter.reportCustomStringValue(90692L, "custom_group_captain", KttAppInfo.getProxyNo())
        }
        mGroupView.setOnClickListener {
            // Only the group entry drops rapid repeat taps.
            if (ClickThrottle.isRapidClick()) return@setOnClickListener

            MiniProgramJumper.launch(
                KttAppInfo.getMainMiniProgramId(),
                "packageToC/pages/myJoinGroup/myJoinGroup",
                params
            )
        }
    }

    override val layoutId: Int
        get() = R.layout.user_center_favourite_panel
}
