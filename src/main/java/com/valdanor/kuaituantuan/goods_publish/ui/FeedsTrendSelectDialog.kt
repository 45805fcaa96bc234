/*
 * Shows a bottom sheet that lists trend options as a single-choice list and reports the chosen
 * index to the caller. The layout is set in init. The close buttons and the list are wired in
 * onCreate, which runs when the dialog is first shown. TrendSelectAdapter reports each tap through
 * onItemSelected, which forwards the result bundle to callback and closes the sheet.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds

class FeedsTrendSelectDialog(
    private val mContext: Context,
    private val items: ArrayList<String>,
    private val selectPos: Int,
    private val callback: ResultCallback<Bundle>
) : SafeBottomSheetDialog(mContext) {

    init {
        setContentView(
            LayoutInflater.from(mContext).inflate(FenveToLayouts.layoutFeedsTrendSelectDialog,
                null)
        )

        // Recolors the sheet container found through the window. If the container is missing, the
        // default background stays.
        window?.findViewById<View>(PublishViewIds.bottomSheetContainer)
            ?.setBackgroundResource(ColorRes2.dialogBackground)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! calls require these ids in the inflated layout. A missing view throws here.
        findViewById<ImageView>(PublishViewIds.trendSelectCancel)!!.setOnClickListener {
            onCancelClicked(it)
        }
        findViewById<TextView>(PublishViewIds.trendSelectClose)!!.setOnClickListener {
            onCloseClicked(it)
        }
        val rvItems = findViewById<RecyclerView>(PublishViewIds.trendSelectList)!!
        val adapter = TrendSelectAdapter(context, ::onItemSelected)
        adapter.updateItems(items, selectPos)
        rvItems.layoutManager = LinearLayoutManager(context)
        rvItems.adapter = adapter
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * 仅在结果码为 1 时回调并关闭弹窗
     */
    private fun onItemSelected(number: Int, bundle: Bundle) {
        // TrendSelectAdapter always sends code 1, so every row tap reaches callback with the
        // tapped index under key_select_trend_publish_mode.
        if (number == 1) {
            callback.onResult(number, bundle)
            dismiss()
        }
    }
}
