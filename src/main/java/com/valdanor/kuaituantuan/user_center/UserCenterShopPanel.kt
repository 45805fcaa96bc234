/*
 * A profile-page panel that shows one of three lazily inflated shop sections, chosen from shop
 * statistics held by the activity-scoped MineViewModel. setupExtraView must run before
 * bindFragment: it creates the view model and observes shopStatisticLive, while bindFragment only
 * calls queryShopStatistic, which does nothing while viewModel is null. An emission with a shop id
 * shows the manage section. Without one, a stored per-user flag picks either the guide section or
 * the plain create section. Each show method inflates its stub on first use and hides the other
 * two sections.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.service.ShopStatisticInfoResp
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import app.info.KttAppInfo
import app.info.LoginSession

@Deprecated("我的页面重构,KTT-60867已废弃该面板")
class UserCenterShopPanel(context: Context, attrs: AttributeSet?) :
    UserCenterBasePanel(context, attrs) {

    companion object {
        private const val TAG = "UserCenterShopPanel"
    }

    /**
     * Obtained from the activity's ViewModelProvider, so any caller using the same activity gets
     * this instance; null until setupExtraView runs.
     */
    private var viewModel: MineViewModel? = null

    /**
     * Found in setupView, but each show method looks its stub up again by id before inflating.
     */
    private var guideStub: ViewStub? = null
    private var createStub: ViewStub? = null
    private var manageStub: ViewStub? = null

    /**
     * Null until the matching stub is first inflated; afterwards only switched between VISIBLE and
     * GONE.
     */
    private var guideView: View? = null
    private var createView: View? = null
    private var manageView: View? = null

    override val layoutId: Int
        get() = R.layout.user_center_shop_panel

    override val TAG: String
        get() = Companion.TAG

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        this.guideStub = view.findViewById(R.id.vs_shop_create_guide)
        this.createStub = view.findViewById(R.id.vs_shop_create)
        this.manageStub = view.findViewById(R.id.vs_shop_manage)
    }

    override fun setupExtraView(fragment: Fragment) {
        Log.i(TAG, "setupExtraView")
        viewModel = ViewModelProvider(fragment.requireActivity()).get(MineViewModel::class.java)
        // The observer is bound to the fragment's lifecycle, so it receives updates only while the
        // fragment is active and is removed when it is destroyed.
        viewModel!!.shopStatisticLive.observe(fragment) { shopStatisticInfoResp ->
            Log.i(TAG, "shopStatisticInfo, resp:%s", shopStatisticInfoResp)
            // A null or empty shopId means there is no shop. Example: with the flag never written,
            // the default true shows the guide; after the guide's close button stores false, later
            // emissions show the create section instead.
            if (TextUtils.isEmpty(shopStatisticInfoResp.shopId)) {
                val show =
                    MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                        .readBoolean("key_show_shop_panel", true)
                if (show) {
                    showGuideView()
                } else {
                    showCreateView()
                }
            } else {
                showManageView(fragment, shopStatisticInfoResp)
            }
        }
    }

    /**
     * Only triggers a refresh; the result is delivered through the observer registered in
     * setupExtraView.
     */
    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
        viewModel?.queryShopStatistic()
    }

    private fun showGuideView() {
        // An inflated ViewStub is removed from its parent, so on later calls the lookup or its
        // parent is null and the existing guideView is reused instead of being inflated again.
        guideStub = findViewById(R.id.vs_shop_create_guide)
        val parent = guideStub?.parent
        if (parent != null) {
            guideView = guideStub?.inflate()
        }
        guideView?.let {
            it.visibility = View.VISIBLE
            // Listeners are set again on every show; setOnClickListener replaces the previous
            // listener, so repeated calls do not stack handlers.
            setupMyShopCreateGuideView(it)
        }
        createView?.visibility = View.GONE
        manageView?.visibility = View.GONE
    }

    private fun setupMyShopCreateGuideView(view: View) {
        view.findViewById<ImageView>(R.id.close_iv)?.setOnClickListener {
            Log.i(TAG, "setupMyShopCreateGuideView, closeIv CLICKED")
            reportClick(7425861)

            // Hides the guide, switches to the create section and stores false, so later emissions
            // without a shop id skip the guide for this user.
            view.visibility = View.GONE
            showCreateView()
            MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                .encodeBoolean("key_show_shop_panel", false)
        }
        view.findViewById<TextView>(R.id.create_shop_tv)?.setOnClickListener {
            Log.i(TAG, "setupMyShopPanelView, createShopTv CLICKED")
            reportClick(7425704)

            MiniProgramJumper.openMallSetting(KttAppInfo.getMainMiniProgramId())
        }
    }

    private fun showCreateView() {
        createStub = findViewById(R.id.vs_shop_create)
        val parent = createStub?.parent
        if (parent != null) {
            createView = createStub?.inflate()
        }
        createView?.let {
            it.visibility = View.VISIBLE
            setupMyShopCreateView(it)
        }
        guideView?.visibility = View.GONE
        manageView?.visibility = View.GONE
    }

    private fun setupMyShopCreateView(view: View) {
        view.findViewById<TextView>(R.id.create_shop_tv_v2)?.setOnClickListener {
            Log.i(TAG, "setupMyShopCreateView, createShopTvV2 CLICKED")
            reportClick(7425704)

            MiniProgramJumper.openMallSetting(KttAppInfo.getMainMiniProgramId())
        }
    }

    private fun showManageView(fragment: Fragment, shopStatisticInfoResp: ShopStatisticInfoResp) {
        // Same inflate-once pattern as the guide section: a null stub parent means manageView
        // already exists.
        manageStub = findViewById(R.id.vs_shop_manage)
        val parent = manageStub?.parent
        if (parent != null) {
            manageView = manageStub?.inflate()
        }
        manageView?.let {
            it.visibility = View.VISIBLE
            // Rebinding on every emission refreshes the goods count and points the click targets
            // at the latest activityNo.
            bindShopStatistics(it, shopStatisticInfoResp, fragment)
        }
        createView?.visibility = View.GONE
        guideView?.visibility = View.GONE
    }

    private fun bindShopStatistics(
        view: View,
        resp: ShopStatisticInfoResp,
        fragment: Fragment
    ) {
        view.findViewById<View>(R.id.shop_goods_view)?.setOnClickListener {
            reportClick(7425967)
            MiniProgramJumper.openMallGoods(KttAppInfo.getMainMiniProgramId(), resp.activityNo)
        }
        // Concatenating with an empty string passes text to setText; an Int argument would instead
        // select the string-resource overload. goodsInfo must be non-null here.
        view.findViewById<TextView>(R.id.goods_num_tv)?.setText("" + resp.goodsInfo!!.normalGoodsNum)
        view.findViewById<View>(R.id.shop_income_view)?.setOnClickListener {
            reportClick(7425968)
            MiniProgramJumper.openIncomeStatistic(
                KttAppInfo.getMainMiniProgramId(),
                resp.activityNo
            )
        }
        view.findViewById<View>(R.id.shop_home_view)?.setOnClickListener {
            reportClick(7425966)
            MiniProgramJumper.openMallHome(KttAppInfo.getMainMiniProgramId(), resp.activityNo)
        }
        view.findViewById<View>(R.id.shop_share_view)?.setOnClickListener {
            Log.i(TAG, "setupMyShopManageView, shopShareView CLICKED")
            // Rapid repeated taps are dropped before the click is reported or another dialog is
            // opened.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }

            reportClick(7425969)
            MyShopShareDialog(fragment.requireActivity())
                .also {
                    // The handler branches on the id of the tapped view. Confirm requests the shop
                    // poster, and its image URL goes to ShopPosterCallback. Cancel shares the shop
                    // itself with its name.
                    it.setOnClickListener { view ->
                        if (view.id == R.id.actionShopConfirm) {
                            reportClick(7425970)
                            UserShareHelper.shareMyShopPoster(
                                fragment,
                                resp.activityNo,
                                ShopPosterCallback(fragment)
                            )
                        } else if (view.id == R.id.actionShopCancel) {
                            reportClick(7425971)
                            UserShareHelper.shareMyShop(fragment, resp.activityNo, resp.shopName)
                        }
                    }
                }
                .show()
        }
    }
}
