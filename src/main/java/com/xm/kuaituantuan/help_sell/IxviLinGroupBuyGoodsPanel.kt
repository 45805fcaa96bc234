/*
 * Shows the goods of a group buy, filtered by a search keyword and, when there are several
 * categories, by category tabs. It lets the user pick a subset of goods and edit the SKUs of each
 * one. Goods data comes from the activity-scoped IxviLinViewModel: each goodsInfo update refills
 * mCategorySkuMap and allSkuList, then either rebuilds the tabs or feeds every goods straight to
 * the adapter. Updates to groupInfo switch free pricing and the select button. setupView must run
 * before setupExtraView and bindRequest, because both use the views and mAdapter it assigns. The
 * SKU setting page reports back through skuSettingCallback, which updates the adapter.
 */
package com.xm.kuaituantuan.help_sell

import app.ixvilin.adapter.GoodsSelectAdapter
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.ResultReceiver
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.xm.kuaituantuan.help_sell.pojo.SkuV2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.extensions.dp2px
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.router.Router

class IxviLinGroupBuyGoodsPanel(context: Context, attrs: AttributeSet?) :
    IxviLinBasePanel(context, attrs) {
    companion object {
        private const val TAG = "IxviLinGroupBuyGoodsPanel"
    }

    private lateinit var searchBar: ComposeSearchBar
    private lateinit var emptyView: View
    private lateinit var goodsListTabLayout: TabLayout
    private lateinit var dividerLineView: View
    private lateinit var selectGoodsListTv: TextView
    private lateinit var goodsListRv: RecyclerView

    private lateinit var mAdapter: GoodsSelectAdapter
    /**
     * Every goods from the latest goodsInfo update, whatever the search or tab; entering select
     * mode and building the submitted id list both read the selected flags of these items.
     */
    var allSkuList: ArrayList<GoodsInfoWithSkuVoV2> = ArrayList()

    /**
     * Last submitted search text, empty until the first search; it is reused whenever tabs are
     * rebuilt or shown, so tab counts and lists stay filtered.
     */
    private var mSearchKeyword: String = ""
    private var mShowTabLayout = false

    /**
     * Tab titles in tab order; only non-empty names are stored, so an index here matches the tab
     * position built by refreshTabLayout.
     */
    private var mCategoryNames: ArrayList<String?> = ArrayList()
    /**
     * Category to goods; a null or empty key counts toward the more-than-one test in
     * updateGoodsList but never gets a tab.
     */
    private var mCategorySkuMap: HashMap<String?, ArrayList<GoodsInfoWithSkuVoV2>> = HashMap()
    private var viewModel: IxviLinViewModel? = null

    /**
     * Kept as one instance so refreshTabLayout can remove it and add it again without registering
     * it twice.
     */
    private val mTabListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        private fun setTabTypeface(tab: TabLayout.Tab?, style: Int) {
            // Bolds or un-bolds the first TextView child of the tab view; nothing happens if there
            // is none.
            val textView = tab?.view?.children?.find { it is TextView } as? TextView
            textView?.setTypeface(null, style)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            Log.i(TAG, "select tab:$tab")
            setTabTypeface(tab, Typeface.BOLD)
            // Looks the name up by selectedTabPosition rather than by the tab argument, which
            // relies on mCategoryNames and the tabs being aligned.
            showSelectedTab(mCategoryNames[goodsListTabLayout.selectedTabPosition])
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            setTabTypeface(tab, Typeface.NORMAL)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    private var skuSettingCallback: ResultReceiver? = null

    override fun getLayoutId(): Int {
        return R.layout.help_sell_group_buy_goods_panel
    }

    override fun getTAG(): String {
        return "IxviLinGroupBuyGoodsPanel"
    }

    /**
     * Fills a request field only when its mode is on; otherwise the field keeps whatever the
     * request already had.
     */
    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq) {
        //自定义价格时，提交每个商品的价格
        if (mAdapter.isFreePricing()) {
            req.help_sell_goods_price_list = mAdapter.getGoodsPriceList()
        }

        //勾选模式下，只提交选中商品的id
        if (mAdapter.isSelectMode()) {
            req.help_sell_goods_id_list = getSelectedGoodsIdList()
        }
    }

    private fun getSelectedGoodsIdList(): List<Long> {
        val selectedGoodsIdList = ArrayList<Long>()
        allSkuList.forEach {
            if (it.selected) {
                // Goods with a null id are skipped, so the list can be shorter than the number of
                // selected goods.
                it.goods_id?.let { goodsId -> selectedGoodsIdList.add(goodsId) }
            }
        }
        return selectedGoodsIdList
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        searchBar = view.findViewById(R.id.ll_search_bar)
        emptyView = view.findViewById(R.id.ll_search_no_result)
        goodsListTabLayout = view.findViewById(R.id.tb_goods_list_tabs)
        selectGoodsListTv = view.findViewById(R.id.tv_select_goods)
        dividerLineView = view.findViewById(R.id.v_divide_line)
        goodsListRv = view.findViewById(R.id.rv_item_list)
        // Starts empty; content arrives later through addAll from search, tab or data updates.
        mAdapter = GoodsSelectAdapter(ArrayList())
        goodsListRv.addItemDecoration(GoodsSpacingDecoration())
    }

    /**
     * Adds a 12dp top gap above every item, including the first.
     */
    class GoodsSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.set(0, 12.dp2px, 0, 0)
        }
    }

    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        // The receiver is tied to the fragment lifecycle and carries results from the SKU setting
        // page opened in openMultiSkuSetting.
        skuSettingCallback = WeakMainResultReceiver(object : LifecycleReceiver(fragment.lifecycle) {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                // A missing bundle or key gives id 0.
                val id = bundle?.getLong("help_sell_goods_id", 0) ?: 0
                val skuList =
                    bundle?.getSerializable("help_sell_sku_list") as List<SkuV2>
                mAdapter.updateSkuList(id, skuList)
            }
        })
        Log.i(TAG, "setupExtraView")
        val ctx = fragment.requireActivity()
        val mgr = LinearLayoutManager(ctx)
        goodsListRv.adapter = mAdapter
        goodsListRv.layoutManager = mgr
        mAdapter.setListener { goodsInfoWithSkuVoV2: GoodsInfoWithSkuVoV2 ->
            toggleGoodsSelected(goodsInfoWithSkuVoV2)
        }
        mAdapter.setExtraListener {
            handleExtraClick(fragment, it)
        }
        searchBar.setSearchListener(object : ComposeSearchBar.SearchListener {
            override fun onSearch(searchText: String) {
                IxviLinUtils.reportClickEvent(7626474)
                mSearchKeyword = searchText
                Log.i(TAG, "setSearchListener, searchText:%s", searchText)
                // The search result replaces the adapter contents. When tabs are shown,
                // refreshTabLayout then replaces it again with the selected tab's goods filtered
                // by the same keyword.
                val searchGoods = mAdapter.search(searchText)
                mAdapter.addAll(searchGoods)
                setEmptyState(searchGoods.isEmpty())
                refreshTabLayout(mCategoryNames)
            }
        })

        // Scoped to the activity, so the LiveData is shared with anything else in that activity
        // that uses the same ViewModel.
        viewModel = ViewModelProvider(fragment.requireActivity())[IxviLinViewModel::class.java]
        viewModel?.goodsInfo?.observe(fragment) {
            Log.i(TAG, "setupExtraView, goods.size:${it?.goods_info_with_sku_vo_list?.size}")
            // Cleared before putAll, so categories missing from the new data disappear; this must
            // happen before updateGoodsList, which reads the map size.
            mCategorySkuMap.clear()
            mCategorySkuMap.putAll(it?.getCategoryGoodsMap() ?: HashMap())
            Log.i(TAG, "setupExtraView, categorySkuMap.size:${mCategorySkuMap.size}")
            updateGoodsList(it?.goods_info_with_sku_vo_list)
        }

        viewModel?.groupInfo?.observe(fragment) {
            val isFreePricing = it?.isFreePricing() ?: false
            Log.i(TAG, "setupExtraView, isFreePricing:${isFreePricing}")
            mAdapter.setFreePricing(isFreePricing)

            // The select button appears only when the group allows part of the goods; null group
            // info hides it.
            selectGoodsListTv.setVisibleIf(it?.allowPartGoodsIxviLin ?: false)
        }

        selectGoodsListTv.setOnClickListener {
            onSelectGoodsClicked(it)
        }
    }

    private fun onSelectGoodsClicked(it: View?) {
        Log.i(TAG, "setupExtraView, mAdapter.mSelectMode:${mAdapter.isSelectMode()}")
        // Leaving select mode needs confirmation in a dialog. Entering it marks every goods as
        // selected, so the user deselects goods rather than picking them.
        if (mAdapter.isSelectMode()) {
            showExitSelectDialog()
        } else {
            allSkuList.forEach {
                it.selectMode = true
                it.selected = true
            }
            mAdapter.setSelectMode(true)
            selectGoodsListTv.text = ResourceUtils.getString(R.string.help_sell_exit_select_goods)
        }
    }

    private fun setEmptyState(isEmpty: Boolean) {
        emptyView.setVisibleIf(isEmpty)
        goodsListRv.setVisibleIf(!isEmpty)
    }

    private fun updateGoodsList(skuList: List<GoodsInfoWithSkuVoV2>?) {
        allSkuList.clear()
        allSkuList.addAll(skuList ?: emptyList())

        // Example: keys {"A","B"} show tabs; {"A"} sends all goods to the adapter; {null,"A"}
        // shows the tab bar with a single tab "A".
        mShowTabLayout = mCategorySkuMap.size > 1
        goodsListTabLayout.setVisibleIf(mShowTabLayout)
        dividerLineView.setVisibleIf(mShowTabLayout)

        if (mShowTabLayout) {
            val keys = mCategorySkuMap.keys
            mCategoryNames.clear()
            mCategoryNames.addAll(keys.filter { !it.isNullOrEmpty() })
            refreshTabLayout(mCategoryNames)
        } else {
            mAdapter.addAll(allSkuList)
        }
        // Runs after refreshTabLayout, so after any data update the list is visible and the
        // no-result view is hidden.
        setEmptyState(false)
    }

    private fun refreshTabLayout(tabList: List<String?>) {
        Log.i(TAG, "refreshTabLayout mShowTabLayout:$mShowTabLayout")
        if (!mShowTabLayout) {
            return
        }
        // Keeps the previous tab if it is still valid. Example: position 2 with a new list of 2
        // names falls back to 0, and so does -1 (no selection).
        var position = goodsListTabLayout.selectedTabPosition
        if (position == -1 || position >= tabList.size) {
            position = 0
        }

        goodsListTabLayout.removeAllTabs()
        tabList.forEach {
            if (!it.isNullOrEmpty()) {
                val tab = goodsListTabLayout.newTab()
                val skuList = mCategorySkuMap[it] ?: emptyList()
                val filteredGoods = IxviLinUtils.searchGoods(mSearchKeyword, skuList)
                // The title shows the category name and how many of its goods match the current
                // keyword.
                tab.text = ResourceUtils.getString(R.string.help_sell_goods_tab_title, it, filteredGoods.size)
                goodsListTabLayout.addTab(tab)
            }
        }
        goodsListTabLayout.removeOnTabSelectedListener(mTabListener)
        goodsListTabLayout.addOnTabSelectedListener(mTabListener)
        goodsListTabLayout.setScrollPosition(0, 0f, true)
        Log.i(TAG, "selectedTabPosition:${goodsListTabLayout.selectedTabPosition}")
        // Selecting a tab that differs from the current one fires onTabSelected, which loads its
        // goods.
        goodsListTabLayout.selectTab(goodsListTabLayout.getTabAt(position))

        // This explicit call refreshes the list even when selectTab fires no selection callback,
        // for example when the tab is already selected; getOrNull gives null for an empty list,
        // which shows nothing.
        showSelectedTab(tabList.getOrNull(position))
    }

    private fun showExitSelectDialog() {
        val title = ResourceUtils.getString(R.string.help_sell_exit_select_goods_tip)
        val dialog = KttDialog(context)
        dialog.setNegativeButton(ResourceUtils.getString(R.string.help_sell_dialog_cancel)) {
            dismissDialog(dialog, it)
        }
        dialog.setPositiveButton(ResourceUtils.getString(R.string.help_sell_dialog_confirm)) {
            exitSelectMode(dialog, it)
        }
        dialog.setTitleText(title)
        dialog.show()
    }

    /**
     * Only the adapter mode and button text change; the goods keep their selected flags, which
     * bindRequest ignores outside select mode.
     */
    private fun exitSelectMode(dialog: KttDialog, it: View?) {
        mAdapter.setSelectMode(false)
        selectGoodsListTv.text = ResourceUtils.getString(R.string.help_sell_select_goods)
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: KttDialog, it: View?) {
        dialog.dismiss()
    }

    private fun showSelectedTab(tab: String?) {
        Log.i(TAG, "showSelectedTab tab:$tab")
        // A null or unknown tab name gives an empty list, so the no-result view is shown.
        val skuList = mCategorySkuMap[tab] ?: emptyList()
        val filteredGoods = IxviLinUtils.searchGoods(mSearchKeyword, skuList)
        mAdapter.addAll(filteredGoods)
        setEmptyState(filteredGoods.isEmpty())
    }

    private fun handleExtraClick(fragment: Fragment, goods: GoodsInfoWithSkuVoV2) {
        openMultiSkuSetting(fragment, goods)
    }

    private fun toggleGoodsSelected(goodsInfoWithSkuVoV2: GoodsInfoWithSkuVoV2) {
        // Flips the flag on the clicked goods object, then redraws the whole list because the item
        // position is not known here.
        goodsInfoWithSkuVoV2.selected = !goodsInfoWithSkuVoV2.selected
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The callback goes in the bundle, and the page returns results under the same
     * "help_sell_goods_id" and "help_sell_sku_list" keys that onReceiveResult reads.
     */
    private fun openMultiSkuSetting(fragment: Fragment, goods: GoodsInfoWithSkuVoV2) {
        Router.build("help_sell_multi_sku_setting_page")
            .with(
                bundleOf(
                    "help_sell_sku_list" to goods.sku_list,
                    "help_sell_goods_id" to goods.goods_id,
                    "help_sell_multi_sku_setting_callback" to skuSettingCallback
                )
            ).go(fragment.requireActivity())
    }
}
