/*
 * Shows a group-buy's image and text items in a list inside a panel, fed by the activity-scoped
 * IxviLinViewModel's groupInfo. setupView finds the views and creates the adapter, and
 * setupExtraView then wires the list, the item and expand/shrink listeners and the observer. Each
 * groupInfo emission records the collection activity number, hides the panel when there are no
 * items, and otherwise shows it and adds the items. The first item tap opens a dialog whose
 * confirm button jumps to the mini program with that number. Later taps preview image and video
 * items.
 */
package com.xm.kuaituantuan.help_sell

import adapter.ImageTextAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper

class IxviLinGroupBuyDetailPanel(context: Context, attrs: AttributeSet?) : IxviLinBasePanel(context, attrs) {

    companion object {
        private const val TAG = "IxviLinGroupBuyDetailPanel"
    }

    /**
     * Counts item taps for the panel's lifetime and is never reset, so only the very first tap
     * shows the dialog.
     */
    private var setupCount = 0
    private var viewModel: IxviLinViewModel? = null

    /**
     * Replaced on every groupInfo emission and may become null, in which case the dialog's jump
     * passes an empty string.
     */
    private var collectionActivityNo: String? = ""

    private lateinit var mAdapter: ImageTextAdapter
    private lateinit var mImageTextListRv: RecyclerView
    private lateinit var mExpandView: View
    private lateinit var mExpandTv: TextView
    private lateinit var mShrinkTv: TextView

    override fun getLayoutId(): Int = R.layout.group_buy_detail_view

    /**
     * setupExtraView reads the lateinit fields assigned here, so it must run after this method.
     */
    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        mImageTextListRv = view.findViewById(R.id.rv_item_list)
        mExpandView = view.findViewById(R.id.fl_expand_detail)
        mExpandTv = view.findViewById(R.id.tv_expand_detail)
        mShrinkTv = view.findViewById(R.id.tv_shrink_detail)

        mAdapter = ImageTextAdapter(ArrayList())
    }

    override fun setupExtraView(fragment: Fragment) {
        super.setupExtraView(fragment)
        Log.i(TAG, "setupExtraView")

        val linearLayoutManager = LinearLayoutManager(fragment.requireActivity())
        mImageTextListRv.adapter = mAdapter
        mImageTextListRv.layoutManager = linearLayoutManager

        //  点击回调：首次点击弹窗，之后预览
        mAdapter.setListener {
            //  打点
            IxviLinUtils.reportExposeEvent(7_626_452)
            // A tap on any item type counts, so the second tap on an image opens its preview.
            setupCount++
            if (setupCount == 1) {
                showExpandDialog()
            } else {
                Log.i(TAG, "setupExtraView, localType:${it.localType}")
                when (it.localType) {
                    ImageTextType.BigImage, ImageTextType.SmallImage, ImageTextType.Video -> {
                        IxviLinUtils.previewImageText(fragment.requireActivity(), it)
                    }
                    else -> {

                    }
                }
            }
        }

        // The ViewModel is fetched with the activity as owner, so it is the same instance other
        // users of that activity share. Its data is observed against the fragment's lifecycle.
        viewModel = ViewModelProvider(fragment.requireActivity()).get(IxviLinViewModel::class.java)
        viewModel?.groupInfo?.observe(fragment) {
            Log.i(TAG, "setupExtraView, imageTextVos.size:${it?.imageTextVos?.size}")
            this.collectionActivityNo = it?.collectionActivityNo
            //  请求返回，隐藏或展开当前布局
            val imageTextVos = it?.imageTextVos
            if (imageTextVos.isNullOrEmpty()) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                //  添加之前，展开需要预先计算显示的个数
                if ((it?.imageTextVos?.size ?: 0) > 1) {
                    setExpandViewVisible(true)
                    it?.imageTextVos?.forEach { item ->
                        item.needExpand = true
                    }
                } else {
                    SafeUiHandler(fragment).postDelayed({
                        setExpandViewVisible(mAdapter.isExpandable())
                    }, 1000)
                }
                // The adapter is not cleared here, so each emission appends its items to those
                // already shown.
                mAdapter.addAll(it?.imageTextVos)
            }
        }

        // Expanding hides the expand text and shows the shrink text; the shrink listener below
        // does the reverse.
        mExpandTv.setOnClickListener {
            Log.i(TAG, "setupExtraView, mExpandTv:${mAdapter.isExpanded()}")
            mAdapter.setExpanded(true)
            setExpandShrinkVisible(false)
        }

        mShrinkTv.setOnClickListener {
            Log.i(TAG, "setupExtraView, mShrinkTv:${mAdapter.isExpanded()}")
            mAdapter.setExpanded(false)
            setExpandShrinkVisible(true)
        }
    }

    override fun getTAG(): String {
        return "IxviLinGroupBuyDetailPanel"
    }

    override fun bindRequest(fragment: Fragment, req: CreateIxviLinActivityReq) {

    }

    private fun setExpandViewVisible(visibility: Boolean) {
        mExpandView.setVisibleIf(visibility)
    }

    private fun setExpandShrinkVisible(enable: Boolean) {
        mExpandTv.setVisibleIf(enable)
        mShrinkTv.setVisibleIf(!enable)
    }

    /**
     * Cancel only dismisses the dialog. Confirm reports a click, jumps using the latest
     * collectionActivityNo and then dismisses.
     */
    private fun showExpandDialog() {
        IxviLinUtils.reportExposeEvent(7_626_454)
        val title = ResourceUtils.getString(R.string.app_help_sell_hint_3)

        val kttDialog = KttDialog(context)
        kttDialog.setNegativeButton(ResourceUtils.getString(R.string.help_sell_dialog_negative)) {
            kttDialog.dismiss()
        }
        kttDialog.setPositiveButton(ResourceUtils.getString(R.string.help_sell_dialog_positive)) {
            IxviLinUtils.reportClickEvent(7_626_472)
            shareToMiniProgram(this.collectionActivityNo ?: "")
            kttDialog.dismiss()
        }

        kttDialog.setTitleText(title)
        kttDialog.show()
    }

    /**
     * The same number is sent twice: once in the page path's query string and once in the query
     * map.
     */
    private fun shareToMiniProgram(collectionActivityNo: String) {
        val queryMap: HashMap<String, String> = HashMap()
        queryMap["collection_activity_no"] = collectionActivityNo
        val params = "packageMain/pages/index/index?collection_activity_no=$collectionActivityNo"
        MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), params, queryMap)
    }
}
