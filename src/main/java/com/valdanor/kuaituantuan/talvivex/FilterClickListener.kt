/*
 * Forwards a click to MomentsFilterDialog.selectOptionBridge, passing the dialog, group and item
 * indexes, label view and ObjectRef box the listener was built with.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.TextView

import kotlin.jvm.internal.Ref

class FilterClickListener(private val dialog: MomentsFilterDialog, private val groupIndex: Int, private val itemIndex: Int, private val labelView: TextView, private val selectedRef: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(view: View?) {
        MomentsFilterDialog.selectOptionBridge(
            dialog,
            groupIndex,
            itemIndex,
            labelView,
            selectedRef,
            view
        )
    }
}
