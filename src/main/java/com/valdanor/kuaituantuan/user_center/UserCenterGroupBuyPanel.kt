/*
 * Shows the user-center group-buy entries as a five-column grid and turns taps on them into page
 * navigation. setupView builds the RecyclerView and adapter from GroupBuyItem.getDisplayItems().
 * setupExtraView then observes the activity-scoped MineViewModel and adds or removes the optional
 * entries (share coupon, share order manager, points mall) on each emission. Those observers and
 * onClick use mAdapter, so setupView must run first, and tapping ShareCoupon before setupExtraView
 * fails on mineViewModel. The share-coupon badge state is kept per user in MMKV: it is read when
 * the entry is added and cleared when the entry is tapped.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.LoginInitInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user.UserSession
import com.valdanor.kuaituantuan.user_center.group_buy.GroupBuyItem
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import groupbuy.ui.GroupBuyAdapter
import app.info.KttAppInfo
import app.info.LoginSession
import me.ele.lancet.base.annotations.Inject

class UserCenterGroupBuyPanel(
    context: Context,
    attrs: AttributeSet?
) : UserCenterBasePanel(context, attrs), OnClickListener<GroupBuyItem> {
    companion object {
        private const val TAG = "UserCenterGroupBuyPanel"
    }

    private var extraFragment: Fragment? = null

    /**
     * Assigned only in setupExtraView. A ShareCoupon tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mineViewModel: MineViewModel

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: GroupBuyAdapter

    /**
     * A null gate blocks nothing: null?.hasPermission(..) == false evaluates to null == false,
     * which is false, so every bySvip check below comes out false.
     */
    @Inject
    var featureGate: UserSession? = null

    init {
        UserCenterGroupBuyPanelInitializer.initPanel(this, context, attrs)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
    }

    override val layoutId: Int
        get() = R.layout.user_center_group_buy_panel

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        mRecyclerView = view.findViewById(R.id.rv_group_buy_list)
        val gridLayoutManager = GridLayoutManager(context, 5)
        mRecyclerView.layoutManager = gridLayoutManager

        // The adapter gets a fresh ArrayList holding getDisplayItems(), not that list itself.
        val items = ArrayList<GroupBuyItem>()
        items.addAll(GroupBuyItem.getDisplayItems())
        mAdapter = GroupBuyAdapter(items, this)
        mRecyclerView.adapter = mAdapter
    }

    override fun setupExtraView(fragment: Fragment) {
        Log.i(TAG, "setupExtraView")
        extraFragment = fragment

        // Scoping to the activity gives every fragment of that activity the same MineViewModel
        // instance and the same live data.
        mineViewModel = ViewModelProvider(fragment.requireActivity())[MineViewModel::class.java]
        // Uses the fragment as lifecycle owner, so updates arrive only while it is started and
        // stop once it is destroyed.
        mineViewModel.bralaRioInfoLive.observe(fragment) {
            Log.i(TAG, "setupExtraView, bralaRioInfo: ${it}")
            // The exposure is reported on every emission, including null ones that hide the icons.
            reportExpose(6961751)

            // A null value or null info hides both entries. shareOrderNum then keeps its default
            // of 0.
            if (it?.info == null) {
                showIcons(false, false)
                return@observe
            }
            showIcons(it.info.showShareCoupon, it.info.showSquare, it.info.shareOrderNum)
        }

        mineViewModel.kttMenuInfoLive.observe(fragment) {
            Log.i(TAG, "setupExtraView, kttMenuInfo: ${it}")
            // Blocked only when a gate exists and explicitly denies integral_mall.
            val bySvip = featureGate?.hasPermission("integral_mall")  == false
            // A null menu info gives hasMenu null, which is not true, so the entry is removed.
            if (it?.hasMenu(15) == true && !bySvip) {
                showPointMall(true)
            } else {
                showPointMall(false)
            }
        }
    }

    /**
     * Badge fields are set on the shared GroupBuyItem object before addItem, so the adapter binds
     * the item with its current badge.
     */
    private fun showIcons(showShareCoupon: Boolean, showShareOrder: Boolean, shareOrderNum: Long = 0) {
        Log.i(TAG, "showIcons, showShareCoupon: ${showShareCoupon}, showShareOrder:${showShareOrder}")
        if (showShareCoupon) {
            // The default of true shows the new-feature badge until onClick for ShareCoupon stores
            // false for this uin.
            if (MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                    .readBoolean("key_ktt_share_coupon_red_point", true)
            ) {
                GroupBuyItem.ShareCoupon.newFeature = R.drawable.icon_new_feature
            } else {
                GroupBuyItem.ShareCoupon.newFeature = null
            }
            mAdapter.addItem(GroupBuyItem.ShareCoupon)
        } else {
            mAdapter.removeItem(GroupBuyItem.ShareCoupon)
        }

        if (showShareOrder) {
            GroupBuyItem.ShareOrderManager.redPointNum = shareOrderNum
            mAdapter.addItem(GroupBuyItem.ShareOrderManager, true)
        } else {
            // The count is zeroed when the entry is hidden, so a later show with the default
            // shareOrderNum of 0 carries no stale number.
            GroupBuyItem.ShareOrderManager.redPointNum = 0
            mAdapter.removeItem(GroupBuyItem.ShareOrderManager)
        }
    }

    private fun showPointMall(show: Boolean) {
        Log.i(TAG, "showPointMall: ${show}")
        if (show) {
            mAdapter.addItem(GroupBuyItem.PointsMall, true)
        } else {
            mAdapter.removeItem(GroupBuyItem.PointsMall)
        }
    }

    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
    }

    override val TAG: String
        get() = Companion.TAG

    override fun onClick(item: GroupBuyItem?) {
        Log.i(TAG, "onClick, item:${item}")
        // Stays empty and is only passed to the mini program launch.
        val params = hashMapOf<String, String>()
        when (item) {
            null -> return
            GroupBuyItem.SiteManager -> {
                Router.build("/self_pick_site_manage").go(context)
            }

            GroupBuyItem.CustomerService -> {
                // When ClickThrottle.isWithinGap(500) reports true, the tap is dropped so quick
                // repeats don't stack web pages.
                if (ClickThrottle.isWithinGap(500)) {
                    return
                }
                val loginInitInfo: LoginInitInfo = LoginSession.getLoginInitInfo()
                // The base QA page is chosen by whether the app points at the test server.
                val kttCustomerQaUrl = if (KttAppInfo.isTestServer()) {
                    "https://m.staging-shop.example/wdrpplbr.html?_x_rec_chain_src=83&_x_rec_universal_src=83&_ktt_frontend=kttchat&page_redirect=kttchat_chat_detail_QA"
                } else {
                    "https://mobile.shop.example/wdrpplbr.html?_x_rec_chain_src=83&_x_rec_universal_src=83&_ktt_frontend=kttchat&page_redirect=kttchat_chat_detail_QA"
                }
                // For example, a new user gets the base URL followed by
                // &center_menu_mod=1&show_newcomer=1, and anyone else gets show_newcomer=0.
                val url =
                    "$kttCustomerQaUrl&center_menu_mod=1&show_newcomer=${if (loginInitInfo.isAppNewUser) 1 else 0}"
                Log.i(TAG, "CustomerService, webUrl:${url}")
                Router.build("web_page").with("url", url)
                    .go(context)
            }

            GroupBuyItem.PointsMall -> {
                Router.build("/point_mall_page").go(context)
            }

            GroupBuyItem.MyActivity -> {
                reportClick(6961751)
                Router.build("my_ktt_group_management_page").go(context)
            }

            GroupBuyItem.ActivityMini -> {
                reportClick(6671777)
                MiniProgramJumper.launch(
                    KttAppInfo.getMainMiniProgramId(),
                    "packageMain/pages/personCenter/personCenter",
                    params
                )
            }

            GroupBuyItem.GoodsVerification -> {
                // Users without the permission only get a hint instead of the page
                val bySvip = featureGate?.hasPermission("goods_verification")  == false
                if (bySvip) {
                    ToastUtils.showToast(R.string.feature_no_permission)
                    return
                }
                // Reached only when featureGate is null or grants goods_verification.
                Router.build("/goods_verification").go(context)
            }

            GroupBuyItem.MySupplier -> {
                Router.build("my_supplier_list").go(context)
            }

            GroupBuyItem.ShareCoupon -> {
                Router.build("wsa_assist_coupon_list.html?assist_coupon_entry=1").go(context)
                // Persisting false keeps the badge off on later showIcons calls for this uin.
                MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                    .encodeBoolean("key_ktt_share_coupon_red_point", false)
                mineViewModel.booleanStateLive?.postValue(false)
                GroupBuyItem.ShareCoupon.newFeature = null
                // The item object was changed in place, which the adapter cannot detect, so a full
                // refresh is needed to remove the badge at once.
                mAdapter.notifyDataSetChanged()
            }

            GroupBuyItem.ShareOrderManager -> {
                Router.build("/share_order_manage_page").go(context)
            }
            GroupBuyItem.Input -> {
                Router.build("input_method_introduce").go(context)
            }
            else -> {
            }
        }
    }
}
