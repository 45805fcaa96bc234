/*
 * Renders one parent spec group as a row of child-spec chips in a flexbox, optionally followed by
 * an add chip that opens an EditDialog. Adding, removing and closing change no data here: each is
 * reported through ChildSpecListener with parentPos, so the owner is expected to update
 * SkuViewModel and call renderParentSpec again. The duplicate check reads the current children
 * from skuViewModel.parentSpecs by matching parentSpecName, so that name must track the rendered
 * group. Whether the add chip appears depends on mode flags in PublishDataViewModel.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import apm.file.SensitiveApiGuard
import com.google.android.flexbox.FlexboxLayout
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.baseview.util.BackgroundUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import com.valdanor.kuaituantuan.goods_publish.bean.ParentSpecItem
import com.valdanor.kuaituantuan.goods_publish.ui.widget.EditDialog
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.goods_publish.viewModel.SkuViewModel
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import event.PredicateCallback
import java.util.regex.Pattern

class ChildSpecSelectView(
    context: Context,
    attr: AttributeSet?,
    val parentPos: Int,
    var parentSpecName: String,
    val listener: ChildSpecListener?,
    val skuViewModel: SkuViewModel,
    val dataViewModel: PublishDataViewModel
) : ConstraintLayout(context, attr) {

    /**
     * Every callback carries parentPos, so one listener can serve several instances of this view.
     */
    interface ChildSpecListener {
        fun onAddChildSpec(parentPos: Int, specName: String)
        fun onRemoveChildSpec(parentPos: Int, childPos: Int)
        fun onCloseParentSpec(parentPos: Int)
    }

    private val inflater = LayoutInflater.from(context)

    private val parentNameView: TextView
    private val closeView: View
    private val specContainer: FlexboxLayout

    /**
     * The layout is inflated into this view first because the findViewById lookups below only find
     * its children afterwards.
     */
    init {
        inflater.inflate(FenveToLayouts.childSpecSelectLayout, this, true)

        parentNameView = findViewById(PublishViewIds.tv_child_specification)
        closeView = findViewById(PublishViewIds.close_child_specification)
        specContainer = findViewById(PublishViewIds.child_specification_container)

        closeView.setOnClickListener {
            listener?.onCloseParentSpec(parentPos)
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking chips. For example, children ["S","M"]
     * with both mode flags false give chips at indexes 0 and 1 and the add chip at index 2. A null
     * item gives an empty name and, with both flags false, only the add chip.
     */
    fun renderParentSpec(item: ParentSpecItem?) {
        specContainer.removeAllViews()
        parentNameView.text = item?.parentName

        item?.childSpecList?.forEachIndexed { index, specName ->
            specContainer.addView(createSpecItemView(index, false, specName))
        }

        val modeTwo = dataViewModel.isModeTwo
        val modeOneWithParent = dataViewModel.isModeOneWithParent
        val childCount = item?.childSpecList?.size ?: 0

        // At 20 children the add chip is left out, which caps how many can be added from here.
        if (!modeTwo && !modeOneWithParent && childCount < 20) {
            specContainer.addView(createSpecItemView(childCount, true, "+ 具体规格"))
        }
    }

    /**
     * pos is the chip's index both in specContainer and in the child list. For the add chip it
     * equals the child count and is never read.
     */
    private fun createSpecItemView(pos: Int, isAddIcon: Boolean, specName: String): View {
        val specItem = inflater.inflate(FenveToLayouts.childSpecItemLayout, specContainer, false)

        val nameView = specItem.findViewById<TextView>(PublishViewIds.tv_child_spec)
        val closeView = specItem.findViewById<ImageView>(PublishViewIds.iv_close)

        nameView.text = specName
        if (isAddIcon) {
            nameView.setOnClickListener {
                // add child spec
                val maxLength = RemoteConfig.getInstance().getString("mmxc_spec_config.mmxc_spec_name_length", "20")
                val dialog = EditDialog(nameView.context)
                dialog.title = ("添加具体规格")
                dialog.hint = ("请输入具体规格")
                dialog.confirmText = ("确认添加")
                dialog.maxLength = (maxLength.toInt())
                dialog.setOnConfirmListener(object : PredicateCallback<Bundle> {
                    // Returns false when a name is rejected and true only after the add has been
                    // reported.
                    override fun callback(t: Bundle): Boolean {
                        // rejects names with characters outside the Basic Multilingual Plane
                        val p = Pattern.compile(".*[\\U00010000-\\U0010FFFF].*")
                        val name = t.getString("KEY_STRING")
                        if (p.matcher(name as CharSequence).matches()) {
                            ToastUtils.showToastMessage("规格名不能包含特殊字符")
                            return false
                        }

                        // The check is an exact string match against the child list of the first
                        // parent whose name equals parentSpecName.
                        var exist = false
                        (skuViewModel.parentSpecs.value?.list?.filter {
                            it.parentName == parentSpecName
                        }?.get(0)?.childSpecList)?.also { specList ->
                            if (specList.contains(t.getString("KEY_STRING"))) {
                                exist = true
                            }
                        }
                        if (exist) {
                            ToastUtils.showToastMessage("具体规格不能重复")
                            return false
                        }
                        // Falls back to an empty string if the bundle has no KEY_STRING entry.
                        listener?.onAddChildSpec(parentPos, t.getString("KEY_STRING", ""))
                        // The soft keyboard is hidden using the dialog's focused window token
                        // before the callback returns.
                        val manager = SensitiveApiGuard.getSystemServiceByName(dialog.context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?

                        manager?.hideSoftInputFromWindow(dialog.currentFocus?.windowToken, 0)
                        return true
                    }
                })
                dialog.show()
            }
            // The add chip has no close icon and an outlined background instead of a filled one.
            closeView.visibility = INVISIBLE
            BackgroundUtils.setRoundedStrokeBackground(
                specItem, 0, 0, ScreenUtils.dip2px(4f).toFloat(), 1, Color.parseColor("#8007C160"), 0
            )
        } else {
            BackgroundUtils.setRoundedBackground(
                specItem, Color.parseColor("#1407C160"), 0, ScreenUtils.dip2px(4f).toFloat()
            )
            closeView.visibility = VISIBLE
            // pos is fixed when the chip is created. The view is removed only while that index is
            // still in range, but the listener is told in either case.
            closeView.setOnClickListener {
                if (specContainer.childCount > pos) {
                    specContainer.removeViewAt(pos)
                }
                listener?.onRemoveChildSpec(parentPos, pos)
            }
        }

        return specItem
    }
}
