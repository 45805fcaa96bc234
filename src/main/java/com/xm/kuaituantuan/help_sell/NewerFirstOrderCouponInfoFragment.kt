/*
 * Shows one activity's mall coupons as an ongoing list and a collapsible ended list, and reports
 * coupon changes back to the page that opened it. onCreateViewOriginal reads the arguments, wires
 * the views in initView, then calls subscribe, which registers the observers before the first
 * query. Every list emission rebuilds both lists from scratch. Creating or editing goes through
 * the setting page, and its result is passed on to the caller. Deleting works only on the local
 * list, while ending a coupon goes through the view model and then re-queries the list.
 */
package com.xm.kuaituantuan.help_sell

import adapter.ActInfoItem
import adapter.CouponItemListener
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.UserHeaderBinding
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.R
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

@Route("new_member_first_order_coupon_page")
class NewerFirstOrderCouponInfoFragment : BaseFragment() {
    /**
     * Set only in onCreateViewOriginal; the observers reach it through safe calls.
     */
    private var mBinding: UserHeaderBinding? = null
    private val viewModel = IxviLinViewModel()
    /**
     * A coupon handed in by the caller that may not exist on the server yet; subscribe pins it to
     * the top of the ongoing list.
     */
    private var curCouponInfo: MallCouponInfo? = null
    private var activityNo = ""
    private val goingMallCouponList = mutableListOf<MallCouponInfo>()
    private val goingMallCouponAdapter = ActInfoItem()
    private val endMallCouponList = mutableListOf<MallCouponInfo>()
    private val endMallCouponAdapter = ActInfoItem()
    /**
     * The caller's receiver, taken from the arguments; this page sends it result code 2 with the
     * key "activity_mall_coupon".
     */
    private var callback: ResultReceiver? = null

    // The view is built through the helper, which wraps the content view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return NewerFirstOrderCouponInfoFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    private fun initView(binding: UserHeaderBinding) {
        binding.contentLayout.setOnClickListener {
            // Clicks that the throttle reports as inside the 800 gap are dropped, so a double tap
            // opens one page.
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            Router.build("promotion_op.html?type=49&id=160074").go(this@NewerFirstOrderCouponInfoFragment)
        }
        // The create button and every edit share this one receiver, so both paths finish the same
        // way.
        val createMallCouponCallback = WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Only code 1 with non-null data is handled; the coupon is forwarded to the caller
                // under code 2 and the page closes.
                if (resultCode == 1) {
                    resultData?.let {
                        // The cast is not nullable, so the setting page must put a MallCouponInfo
                        // under "mall_coupon".
                        val newCouponInfo = it.getSerializable("mall_coupon") as MallCouponInfo
                        callback?.send(2, createBundle("activity_mall_coupon" to newCouponInfo))
                        finish()
                    }
                }
            }
        })
        // The title acts as the create button and is shown only while the ongoing list is empty.
        binding.titleText.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            Router.build("first_order_coupon_setting_page").with(createBundle("create_mall_coupon_callback" to createMallCouponCallback)).go(this@NewerFirstOrderCouponInfoFragment)
        }
        goingMallCouponAdapter.setListener(object : CouponItemListener {
            override fun onEdit(position: Int, info: MallCouponInfo) {
                Router.build("first_order_coupon_setting_page").with(createBundle("mall_coupon" to info, "create_mall_coupon_callback" to createMallCouponCallback)).go(this@NewerFirstOrderCouponInfoFragment)
            }

            override fun onDelete(position: Int, info: MallCouponInfo) {
                val kttDialog = KttDialog(requireContext())
                kttDialog.setTitleText(AppContextHolder.getContext().getString(R.string.group_temporary_change_confirm_message))
                kttDialog.setPositiveButton("确定") {
                    goingMallCouponAdapter.removeItem(position)
                    // Clearing the pending coupon stops the next list refresh from adding it back
                    // in subscribe.
                    if (info == curCouponInfo) curCouponInfo = null
                    binding.titleText.visibility = if (goingMallCouponAdapter.itemCount < 1) View.VISIBLE else View.GONE
                    // Sending null tells the caller that no coupon is attached now; no server call
                    // is made here.
                    callback?.send(2, createBundle("activity_mall_coupon" to null))
                }
                kttDialog.show()
            }

            override fun onEnd(position: Int, info: MallCouponInfo) {
                // The pending local coupon has no event_no, so it cannot be ended and the tap is
                // ignored.
                val eventNo = info.event_no ?: return
                val kttDialog = KttDialog(requireContext())
                kttDialog.setTitleText(AppContextHolder.getContext().getString(R.string.group_collection_confirm_close_tips))
                kttDialog.setPositiveButton("确定") {
                    // The outcome comes back through the stopMallCoupon observer in subscribe.
                    viewModel.stopMallCoupon(eventNo)
                }
                kttDialog.show()
            }
        })
        binding.secondRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.secondRecyclerView.adapter = goingMallCouponAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = endMallCouponAdapter

        // Stays hidden until subscribe finds at least one ended coupon.
        binding.listLayout.isGone = true
        binding.listLayout.setOnClickListener {
            if (ClickThrottle.isWithinGap(500)) return@setOnClickListener
            // Toggles the ended list; when it is collapsed the hint shows the count, so 3 ended
            // coupons format the open-list string with 3.
            binding.recyclerView.isVisible = !binding.recyclerView.isVisible
            val open = binding.recyclerView.isVisible
            val hintText = if (open) {
                AppContextHolder.getContext().getString(R.string.group_first_order_coupon_close_list)
            } else {
                String.format(
                    AppContextHolder.getContext().getString(R.string.group_first_order_coupon_open_list),
                    endMallCouponList.size
                )
            }
            binding.hintText.text = hintText
            val res = if (open) R.drawable.gift_arrow_up_icon else R.drawable.gift_arrow_down_icon
            binding.iconView.setBackgroundResource(res)
        }
    }

    fun onCreateViewOriginal(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = UserHeaderBinding.inflate(inflater, container, false)
        mBinding = binding
        // Read before subscribe runs so that the first emission can pin this coupon.
        curCouponInfo = arguments?.getSerializable("activity_mall_coupon") as MallCouponInfo?
        activityNo = arguments?.getString("activity_no") ?: ""
        callback = arguments?.getParcelable<ResultReceiver>("mall_coupon_callback")
        toolbar.setTitle(AppContextHolder.getContext().getString(R.string.group_first_order_coupon))
        // initView runs first so the adapters are attached before any list arrives.
        initView(binding)
        subscribe(activityNo)
        return binding.root
    }

    private fun subscribe(activityNo: String) {
        viewModel.mallCouponList.observe(viewLifecycleOwner) {
            goingMallCouponList.clear()
            curCouponInfo?.let {
                // A coupon with no event_no and a null status is taken as not yet saved; saved
                // ones come back in the server list instead.
                if (TextUtils.isEmpty(it.event_no) && it.status == null) {
                    goingMallCouponList += it
                }
            }
            endMallCouponList.clear()
            it?.let {
                // The received and used counts fall back to 0 when they are missing.
                mBinding?.summaryText?.text = (it.coupon_received_num ?: 0).toString()
                mBinding?.priceText?.text = (it.coupon_used_num ?: 0).toString()
                it.mall_coupon_event_volist?.forEach {
                    // Status 0 goes to the ongoing list and status 1 to the ended list; any other
                    // status is dropped.
                    if (it.status == 0) {
                        goingMallCouponList += it
                    } else if (it.status == 1) {
                        endMallCouponList += it
                    }
                }
            }
            // Each refresh collapses the ended list again, even if the user had opened it.
            if (endMallCouponList.isNotEmpty()) {
                mBinding?.recyclerView?.isGone = true
                mBinding?.listLayout?.isVisible = true
                mBinding?.hintText?.text = String.format(
                    AppContextHolder.getContext().getString(R.string.group_first_order_coupon_open_list),
                    endMallCouponList.size
                )
                mBinding?.iconView?.setBackgroundResource(R.drawable.gift_arrow_down_icon)
            } else {
                mBinding?.recyclerView?.isGone = true
                mBinding?.listLayout?.isGone = true
            }
            goingMallCouponAdapter.setItems(goingMallCouponList)
            endMallCouponAdapter.setItems(endMallCouponList)
            mBinding?.titleText?.isVisible = goingMallCouponList.isEmpty()
        }
        viewModel.stopMallCoupon.observe(viewLifecycleOwner) {
            // A null value counts as failure; on success the list is queried again so the ended
            // coupon moves across.
            if (it == true) {
                ToastUtils.showToastMessage("结束优惠券成功")
                viewModel.queryMallCouponListInfo(activityNo)
            } else {
                ToastUtils.showToastMessage("结束优惠券失败")
            }
        }
        // Runs after both observers are registered, so the first result is not missed.
        viewModel.queryMallCouponListInfo(activityNo)
    }
}
