/*
 * Lists the SKUs of one goods item so they can be edited, and sends the edited list back to the
 * caller. onCreate reads the SKU list, the goods id and a result callback from the arguments. View
 * creation goes through IxviLinMultiSkuSettingFragmentViewHelper, and onCreateViewOriginal
 * inflates the layout, sets up the toolbar and wires the list through initView then setupView.
 * Done sends result code 1 with the goods id and the adapter's list, then finishes. Return
 * finishes without sending anything.
 */
package com.xm.kuaituantuan.help_sell

import android.graphics.Rect
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.pojo.SkuV2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.annotation.Route
import app.ixvilin.adapter.SkuListAdapter

@Route("help_sell_multi_sku_setting_page")
class IxviLinMultiSkuSettingFragment : BaseFragment() {
    private lateinit var mSkuList: MutableList<SkuV2>
    private var mGoodsId: Long = 0L
    private lateinit var mReturnTv: TextView
    private lateinit var mDoneTv: TextView
    private lateinit var mSkuListRv: RecyclerView
    private lateinit var mSkuListAdapter: SkuListAdapter
    private var callback: ResultReceiver? = null


    /**
     * View creation is delegated to the helper. The inflation and setup steps themselves live in
     * onCreateViewOriginal.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        IxviLinMultiSkuSettingFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    fun onCreateViewOriginal(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.groupbuy_help_sell_multi_sku_setting_fragment, container, false) as ViewGroup
        toolbar.setLeftVisible(true).setTitle(ResourceUtils.getString(R.string.groupbuy_set_sku_help_sell))
        toolbar.setBackgroundColorRes(R.color.groupbuy_white)
        // initView must run before setupView, because setupView uses the lateinit views and the
        // RecyclerView that initView assigns.
        initView(view)
        setupView()
        subscribe()

        return view
    }

    private fun initView(view: View) {
        mReturnTv = view.findViewById(R.id.tv_return)
        mDoneTv = view.findViewById(R.id.tv_done)
        mSkuListRv = view.findViewById(R.id.rv_sku_list)
        // The adapter is built over mSkuList, which onCreate must already have set. Otherwise
        // accessing the lateinit field throws.
        mSkuListAdapter = SkuListAdapter(mSkuList)

        val context = activity
        val layoutManager = LinearLayoutManager(context)

        mSkuListRv.adapter = mSkuListAdapter
        mSkuListRv.layoutManager = layoutManager

    }

    private fun setupView() {
        mSkuListRv.addItemDecoration(BottomSpaceDecoration())

        mReturnTv.setOnClickListener {
            // Closing through Return never calls the callback, so the caller receives no result.
            finish()
        }

        mDoneTv.setOnClickListener {
            // When callback is null nothing is sent, but the page still closes.
            callback?.send(1, bundleOf(
                "help_sell_goods_id" to mGoodsId,
                "help_sell_sku_list" to mSkuListAdapter.skuList()
            ))
            finish()
        }
    }

    private fun subscribe() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSkuList = arguments?.getSerializable("help_sell_sku_list") as ArrayList<SkuV2>
        // A missing argument or a null arguments bundle both leave the id at 0.
        mGoodsId = arguments?.getLong("help_sell_goods_id", 0) ?: 0
        callback = arguments?.getParcelable("help_sell_multi_sku_setting_callback")
    }

    class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        /**
         * Every item, the last included, gets a bottom offset of 12 dp converted to pixels.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = ScreenUtils.dip2px(12f)
        }
    }
}
