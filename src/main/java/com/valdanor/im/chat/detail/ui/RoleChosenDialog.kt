/*
 * Bottom-sheet dialog where the user picks one of the given roles and confirms it. The constructor
 * sets the layout, makes the sheet fill the height, opens it fully expanded and turns off
 * dragging. onCreate then wires the close button, the role list and the confirm button. Confirm
 * starts disabled and is enabled by the first row tap. Pressing it sends the adapter's selectedPos
 * to the outer callback under key_choose_role_index with code 2022, then closes the dialog.
 */
package com.valdanor.im.chat.detail.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdanor.im.chat.R
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo

private const val TAG = "RoleChosenDialog"

class RoleChosenDialog(
    val mContext: Context, val roles: List<CustomerRoleInfo>,
    val callback: ResultCallback<Bundle?>?,
) :
    SafeBottomSheetDialog(mContext) {

    init {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.chat_customer_chosen_dialog, null)
        setContentView(view)

        // 所有可以滑动的区域都变为透明
        val frameLayout = window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        frameLayout?.setBackgroundResource(R.color.transparent)
        var bottomSheet =
            findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!

        bottomSheet.setBackgroundResource(R.color.transparent)
        val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
        // -1 is MATCH_PARENT, so the sheet spans the full height of its parent.
        layoutParams.height = -1
        bottomSheet.layoutParams = layoutParams
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)


        // 不能向下拖动
        val behavior4 =
            BottomSheetBehavior.from(
                bottomSheet
            )
        // With dragging off, the user cannot swipe the sheet down, so it stays in the expanded
        // state set above.
        behavior4.setDraggable(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super<SafeBottomSheetDialog>.onCreate(savedInstanceState)

        val closeBtn = findViewById<View>(R.id.close_chosen_dlg)!! as ImageView
        closeBtn.setOnClickListener { dismiss() }
        val confirmBtn = findViewById<TextView>(R.id.tv_confirm)

        val chosenRv = findViewById<View>(R.id.rv_role_item_list)!! as RecyclerView

        // The row-tap result is used only to enable confirm. The chosen index itself is read from
        // adapter.selectedPos when confirm is pressed.
        val iCallback: ResultCallback<Bundle?> = ResultCallback{
                i: Int, t: Bundle? ->
            confirmBtn?.isEnabled = true
        }
        val adapter = ItemOptionAdapter(context, iCallback)
        chosenRv.layoutManager = LinearLayoutManager(context)
        adapter.setData(roles)
        chosenRv.adapter = adapter

        confirmBtn?.setOnClickListener {
            val data = Bundle()
            data.putInt("key_choose_role_index", adapter.selectedPos)
            callback?.onResult(2022, data)
            dismiss()
        }

        confirmBtn?.isEnabled = false
    }
}
