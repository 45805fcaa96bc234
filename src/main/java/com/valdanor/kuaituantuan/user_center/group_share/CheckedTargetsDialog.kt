/*
 * Bottom sheet that lists the checked group strings and lets the user remove them one at a time.
 * The constructor copies groups into checkedItems, inflates the layout and forces the sheet
 * expanded and not hideable. onCreate wires the close actions, the count title and a
 * ChosenItemAdapter. A delete tap goes from the adapter through a WeakMainResultReceiver to the
 * receiver here, which reports the removed string to callback with code 7, drops it from
 * checkedItems and refreshes the adapter and the title. checkedItems is the source of truth, and
 * the adapter only gets copies through setData.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import callback.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.user_center.ColorRes2
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.kuaituantuan.user_center.ViewIds

class CheckedTargetsDialog(
    private val mContext: Context,
    private val groups: List<String>,
    private val callback: ResultCallback<Bundle>?
) : SafeBottomSheetDialog(mContext) {

    /**
     * Kept as a separate list so removals never change the caller's groups list.
     */
    private val checkedItems = ArrayList<String>()

    init {
        checkedItems.addAll(groups)

        val inflater = LayoutInflater.from(mContext)
        setContentView(
            inflater.inflate(
                LayoutRes2.checkedTargetsDialog,
                null
            )
        )

        // Looked up after setContentView; if the window or the view is missing, the background and
        // behavior setup is skipped without error.
        val view: View? = window?.findViewById(ViewIds.bottomSheet)
        view?.setBackgroundResource(ColorRes2.dialogBackground)
        view?.apply {
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(this)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Not hideable, so a swipe down cannot dismiss the sheet; it closes through the close
            // button or the dismiss area.
            behavior.isHideable = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertions make a layout that lacks these ids fail here in onCreate.
        findViewById<ImageView>(ViewIds.closeButton)!!.setOnClickListener {
            dismiss()
        }
        findViewById<View>(ViewIds.dismissArea)!!.setOnClickListener {
            dismiss()
        }

        val title: TextView? = findViewById(ViewIds.checkedCountText)
        title?.text = String.format(
            context.getString(StringResExIds.has_checked_items_num),
            checkedItems.size
        )
        val items: RecyclerView? = findViewById(ViewIds.checkedList)
        val adapter = ChosenItemAdapter(context)
        // Gets row actions from the adapter and is built on this dialog's lifecycle.
        val itemOperateCallback =
            object : LifecycleReceiver(lifecycle) {

                override fun onReceiveResult(
                    resultCode: Int,
                    resultData: Bundle?
                ) {
                    if (resultData == null) return
                    when (resultCode) {
                        // 7 is the code the adapter sends for a delete tap; other codes are
                        // ignored.
                        7 -> {
                            val position =
                                resultData.getInt("DELETE_CHOSEN_ITEM_POSITION")

                            // The position was captured when the row was bound; an index past the
                            // end returns without calling back or removing.
                            if (position >= checkedItems.size) {
                                return
                            }
                            val item = checkedItems[position]
                            // The callback hears about the removal before the local list changes,
                            // and it gets the string rather than the index so the caller can match
                            // it in its own data.
                            callback?.onResult(
                                7,
                                createBundle(
                                    "DELETE_CHOSEN_ITEM" to item
                                )
                            )

                            // Example: with [a, b, c] and a tap at position 1, the callback gets
                            // "b", the list becomes [a, c] and the title shows 2.
                            checkedItems.removeAt(position)
                            adapter.setData(checkedItems)
                            title?.text = String.format(
                                context.getString(StringResExIds.has_checked_items_num),
                                checkedItems.size
                            )
                        }
                    }
                }
            }
        // The adapter sees only a ResultReceiver, so it needs no reference to this dialog.
        adapter.resultReceiver = WeakMainResultReceiver(itemOperateCallback)
        items?.apply {
            layoutManager = LinearLayoutManager(this@CheckedTargetsDialog.context)
            this.adapter = adapter
        }
        // Loaded after the adapter is attached, so the first layout already has the rows.
        adapter.setData(checkedItems)
    }
}
