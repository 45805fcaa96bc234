/*
 * Shows a paged order list for either sales or purchase orders, with one tab and one sub-page per
 * SearchOrderStatusEnum value. The list type and the starting tab come from the hosting activity's
 * URI query or from the fragment arguments; initView then builds the pager and the tabs. Each
 * sub-page receives the search fields and a ResultReceiver, and when a page reports result 1 the
 * unpaid and unshipped counts are queried again. Counts arrive through the view model's LiveData
 * and are drawn as a badge on the tab whose index equals the status code.
 */
package com.valdanor.kuaituantuan.order.list

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.R
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.enums.SearchOrderStatusEnum
import com.valdanor.kuaituantuan.order.model.OrderNumEntity
import com.valdanor.router.annotation.Route

/**
 * 订单列表页面
 */
@Route("order_list")
class OrderListFragment : BaseFragment() {


    /**
     * Supplies the per-status order counts that subscribe observes and that the callback
     * refreshes.
     */
    private val viewModel: OrderNumViewModel by viewModels()

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    /**
     * Tab order is the enum's declaration order, so a tab's position equals its status code (0 to
     * 4), which subscribe relies on.
     */
    private var tabs = SearchOrderStatusEnum.values()
    private var orderListType: OrderListType = OrderListType.SALES

    private var curKeyword = Array(1){ "" }                //关键字搜索
    private var curSearchMode = intArrayOf(3)     //搜索类型
    /**
     * Three longs, all starting at zero, handed along with the keyword and mode to every page that
     * OrderTabAdapter creates.
     */
    private var curDateInfo = longArrayOf(0,0,0)

    private lateinit var callback: ResultReceiver

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.order_list_fragment, container, false)
        tabLayout = view.findViewById(R.id.order_list_tabs_container)
        viewPager = view.findViewById(R.id.order_list_vp)

        val uri = requireActivity().intent.data
        // The URI value wins; if there is no URI parameter and the arguments exist without the
        // key, getInt yields 0.
        val orderListTypeIndex = uri?.getQueryParameter("type")?.toInt() ?: arguments?.getInt("type")
        if(orderListTypeIndex !== null){
            orderListType = OrderListType.fromValue(orderListTypeIndex)?: OrderListType.SALES
        }

        // Must run after orderListType is resolved, because the toolbar title uses it.
        initView()

        if(orderListType == OrderListType.SALES){
            setPageSn("82456")
        }else if(orderListType == OrderListType.PURCHASE){
            setPageSn("82458")
        }
        reportPageLoad()

        val resultHandler = Handler()
        // Assigned here because OrderTabAdapter hands it to each page it creates; the Handler
        // built on this thread is where onReceiveResult runs.
        callback = object : ResultReceiver(resultHandler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                PLog.i("OrderListFragment", "resultCode : $resultCode")
                // Only result code 1 triggers a refresh, and only the tabs[1] (NOT_PAID) and
                // tabs[2] (NOT_SHIPPED) counts are re-queried.
                if(resultCode == 1){
                    if(orderListType == OrderListType.SALES){
                        viewModel.querySalesOrderNum(tabs[1])
                        viewModel.querySalesOrderNum(tabs[2])
                    }
                    if(orderListType == OrderListType.PURCHASE){
                        viewModel.queryPurchaseOrderNum(tabs[1])
                        viewModel.queryPurchaseOrderNum(tabs[2])
                    }
                }
            }
        }
        // Called after initView so that the tabs and their custom views exist when counts arrive.
        subscribe()
        return view
    }

    private fun initView() {
        toolbar.setTitle(orderListType.desc)
        val uri = requireActivity().intent.data
        val queryStatus = uri?.getQueryParameter("state")?.toInt() ?: arguments?.getInt("state")
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = OrderTabAdapter(this)
        TabLayoutMediator(tabLayout, viewPager){
                tab, position ->
            val sose = tabs[position]
            val inflate = LayoutInflater.from(context).inflate(R.layout.order_tab_item, null)
            val tabName = inflate.findViewById<TextView>(R.id.order_tab_item_name)
            tabName.text = sose.desc
            tab.customView = inflate
        }.attach()
        // Matches the requested state against the enum codes; state=3 picks ALREADY_SHIPPED at
        // index 3, and a missing or unknown state gives -1.
        val defaultStatusPostion = SearchOrderStatusEnum.values().indexOfFirst { it.code == queryStatus }
        viewPager.setCurrentItem(defaultStatusPostion, false)
    }

    /**
     * Sizes the tab badge by count: 1–9 gets a 14×14 dp dot, 10–98 an 18×14 dp pill, and 99 or
     * more a 22×14 dp pill reading "99+"; zero or a negative count hides it.
     */
    private fun setMessageNums(context : Context?, messageNums: TextView?, total: Int){
        PLog.i("OrderListFragment", "setMessageNums : " + total)
        val params: LinearLayout.LayoutParams = messageNums?.layoutParams as LinearLayout.LayoutParams
        if(total > 0){
            if(total < 10){
                messageNums.background = context?.getDrawable(R.drawable.order_red_point_bg)
                params.width = dp2px(context, 14f)
                params.height = dp2px(context, 14f)
                messageNums.text = total.toString()
            }else if(total < 99){
                messageNums.background = context?.getDrawable(R.drawable.order_multi_message_nums_bg)
                params.width = dp2px(context, 18f)
                params.height = dp2px(context, 14f)
                messageNums.text = total.toString()
            }else{
                messageNums.background = context?.getDrawable(R.drawable.order_multi_message_nums_bg)
                params.width = dp2px(context, 22f)
                params.height = dp2px(context, 14f)
                messageNums.text = "99+"
            }
        }else{
            messageNums.setBackgroundColor(context?.resources!!.getColor(R.color.transparent))
            messageNums.text = ""
        }
        messageNums.layoutParams = params
        messageNums?.gravity = Gravity.CENTER
    }

    private fun subscribe() {
        viewModel.getSalesOrderNum().observe(viewLifecycleOwner, Observer<OrderNumEntity> {
            // The status code doubles as the tab index, so NOT_SHIPPED (code 2) updates the badge
            // on the third tab.
            val orderStatus = it.orderStatus!!.code
            PLog.i("OrderListFragment", "salesOrder : " + it.total + "  " + orderStatus)
            val messageNums = tabLayout.getTabAt(orderStatus)?.customView?.findViewById<TextView>(R.id.order_item_num)
            setMessageNums(context, messageNums, it.total!!)
        })

        viewModel.getPurchaseOrderNum().observe(viewLifecycleOwner, Observer<OrderNumEntity> {
            val orderStatus = it.orderStatus!!.code
            PLog.i("OrderListFragment", "purchaseOrder : " + it.total + "  " + orderStatus)
            val messageNums = tabLayout.getTabAt(orderStatus)?.customView?.findViewById<TextView>(R.id.order_item_num)
            setMessageNums(context, messageNums, it.total!!)
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        reportPageLeave()
    }

    override fun onResume() {
        super.onResume()
        reportPageBack()
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; at density 3.0, 14
     * dp gives 42 px.
     */
    private fun dp2px(context: Context?, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context?.resources?.displayMetrics
        ).toInt()
    }


    /**
     * Creates one page per tab, passing the current list type, that tab's status, the search
     * holders and the callback.
     */
    inner class OrderTabAdapter(baseFragment: BaseFragment) : FragmentStateAdapter(baseFragment) {
        override fun createFragment(position: Int): OrderListSubFragment {
            return OrderListSubFragment.newInstance(orderListType, tabs[position], curKeyword, curSearchMode, curDateInfo, callback)
        }

        override fun getItemCount() = tabs.size
    }

}
