/*
 * Shows two discount rows, a first-order mall coupon and a surprise red packet, and copies what
 * the seller sets in them into the activity creation request. Tapping a row opens a settings or
 * details page and passes it a ResultReceiver. When that page sends a result back, the receiver
 * stores the returned object in mallCouponInfo or redPacketInfo and refreshes that row's subtitle.
 * The shared view model's group info can also replace the coupon and the activity number.
 * setupView must run before setupExtraView, because the latter attaches listeners to views that
 * the former looks up in lateinit fields.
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
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.router.Router

class IxviLinDiscountSettingPanel(context: Context, attrs: AttributeSet?) :
    IxviLinBasePanel(context, attrs) {

    private lateinit var mIntroTv: TextView
    private lateinit var mMallCouponView: PreferenceEntryView
    private lateinit var mRedPacketView: PreferenceEntryView

    /**
     * Latest coupon, set either from the view model's group info or by a page's result.
     * bindRequest reads it, and its has_event flag chooses which page a tap opens.
     */
    private var mallCouponInfo: MallCouponInfo? = null
    /**
     * A null value means no red packet has been set. This decides both the subtitle and which page
     * a tap opens.
     */
    private var redPacketInfo: RedPacketInfo? = null

    private var mallCouponReceiver: ResultReceiver? = null
    private var redPacketCreateReceiver: ResultReceiver? = null
    private var redPacketInfoReceiver: ResultReceiver? = null
    private var activityMallCouponReceiver: ResultReceiver? = null

    private var viewModel: IxviLinViewModel? = null
    /**
     * Collection activity number from the group info. It is passed on to the new-member coupon
     * page.
     */
    private var activityNo: String? = null

    override fun getTAG() = "IxviLinDiscountSettingPanel"

    override fun getLayoutId(): Int {
        return GroupBuyLayouts.help_sell_discount_setting_panel
    }

    override fun bindRequest(
        fragment: Fragment,
        req: CreateIxviLinActivityReq
    ) {
        // When setupExtra is false, the request's two discount fields are left untouched rather
        // than set to null.
        if (!setupExtra) {
            Log.i(TAG, "fillCreateActivityReq, setupExtra is false")
            return
        }
        // Either value may be null, which leaves that field of the request empty.
        req.mall_coupon_event_info = mallCouponInfo
        req.group_red_packet_config_info = redPacketInfo
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        mIntroTv = findViewById(GroupBuyIds.tv_introduce)
        mMallCouponView = findViewById(GroupBuyIds.pe_first_order_discount)
        mRedPacketView = findViewById(GroupBuyIds.pe_red_packet)

        mIntroTv.setOnClickListener {
            openWebPage("https://mall.example/wdrpplbr.html?ktt_alias=ktt_discount_games_intro")
        }
    }

    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        // Callbacks handed to the coupon and red packet pages, bound to the fragment's lifecycle
        mallCouponReceiver = WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // A null bundle or a missing key gives null here, so the coupon is cleared and
                    // the subtitle goes blank.
                    mallCouponInfo = resultData?.getSerializable("mall_coupon") as MallCouponInfo?
                    refreshMallCouponView()
                }
            })
        activityMallCouponReceiver = WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    mallCouponInfo =
                        resultData?.getSerializable("activity_mall_coupon") as MallCouponInfo?
                    refreshMallCouponView()
                }
            })
        redPacketCreateReceiver = WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // The create and info pages both return their result under the same key, so
                    // this receiver and the next one do the same work.
                    redPacketInfo = resultData?.getSerializable("red_packet_info") as RedPacketInfo?
                    refreshRedPacketView()
                }
            })
        redPacketInfoReceiver = WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    redPacketInfo = resultData?.getSerializable("red_packet_info") as RedPacketInfo?
                    refreshRedPacketView()
                }
            })
        Log.i(TAG, "setupExtraView")
        viewModel =
            ViewModelProvider(fragment.requireActivity())[IxviLinViewModel::class.java]
        // Every emission replaces the coupon and the activity number. A null group info clears
        // both. The coupon row's subtitle is not refreshed here.
        viewModel?.groupInfo?.observe(fragment) {
            mallCouponInfo = it?.mallCouponEventInfo?.toMallCouponInfo()
            activityNo = it?.collectionActivityNo
        }
        mMallCouponView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626494)
            // When has_event is true, the existing coupon is edited on the new-member page.
            // Otherwise the setting page opens with an empty coupon. Since refreshMallCouponView
            // sets has_event, the first tap after a coupon comes back goes to the new-member page.
            if (mallCouponInfo?.has_event == true) {
                openNewMemberFirstOrderCoupon(fragment)
            } else {
                openFirstOrderCouponSetting(fragment)
            }
        }
        mRedPacketView.setOnClickListener {
            IxviLinUtils.reportClickEvent(7626495)
            // Until a red packet exists the create page opens. After that, the info page opens
            // with the current packet.
            if (redPacketInfo == null) {
                openSurpriseRedPacketSetting(fragment)
            } else {
                openSurpriseRedPacketInfo(fragment)
            }
        }
    }

    private fun openFirstOrderCouponSetting(fragment: Fragment) {
        Router.build("first_order_coupon_setting_page")
            .with(
                bundleOf(
                    "mall_coupon" to null,
                    "create_mall_coupon_callback" to mallCouponReceiver
                )
            )
            .go(fragment.requireActivity())
    }

    private fun openNewMemberFirstOrderCoupon(fragment: Fragment) {
        Router.build("new_member_first_order_coupon_page")
            .with(
                bundleOf(
                    "activity_mall_coupon" to mallCouponInfo,
                    "activity_no" to (activityNo ?: ""),
                    "mall_coupon_callback" to activityMallCouponReceiver
                )
            )
            .go(fragment.requireActivity())
    }

    private fun openSurpriseRedPacketSetting(fragment: Fragment) {
        Router.build("surprise_red_packet_setting_page")
            .with(bundleOf("create_red_packet_callback" to redPacketCreateReceiver))
            .go(fragment.requireActivity())
    }

    private fun openSurpriseRedPacketInfo(fragment: Fragment) {
        Router.build("surprise_red_packet_info_page")
            .with(
                bundleOf(
                    "red_packet_info" to redPacketInfo,
                    "red_packet_callback" to redPacketInfoReceiver
                )
            )
            .go(fragment.requireActivity())
    }

    private fun refreshMallCouponView() {
        // Any returned coupon is marked as having an event, which changes which page the next tap
        // opens.
        mallCouponInfo?.has_event = true
        // The amount is in fen. For example, 500 is formatted as 5 yuan with its unit, while 0 or
        // a missing coupon clears the subtitle.
        val couponAmount = mallCouponInfo?.coupon_amount ?: 0L
        if (couponAmount > 0) {
            mMallCouponView.setTitle2(
                ResourceUtils.getString(
                    StringRes.mall_coupon_amount_title,
                    PriceFormatUtils.formatFenToYuanWithUnit(couponAmount)
                ))
        } else {
            mMallCouponView.setTitle2("")
        }
    }

    private fun refreshRedPacketView() {
        // The panel holds at most one red packet, so the count shown is only ever 1 or 0. A count
        // of 0 shows the unset text.
        val redPacketNumber = (if (redPacketInfo != null) 1 else 0)
        if (redPacketNumber > 0) {
            mRedPacketView.setTitle2(
                ResourceUtils.getString(StringRes.red_packet_count_title, redPacketNumber))
        } else {
            mRedPacketView.setTitle2(ResourceUtils.getString(StringRes.red_packet_unset_title))
        }
    }

    companion object {
        private const val TAG = "IxviLinDiscountSettingPanel"
    }
}
