/*
 * Runs the screen where a seller picks up to two parent spec types, edits their child specs and
 * fills a per-SKU form, then hands the result back to the activity. The fragment-scoped
 * SkuViewModel holds parentSpecs and skuList; its observers clear and rebuild the parent tabs,
 * child spec rows and form on every emission. Edits from the form arrive through the listener
 * overrides and change skuList entries in place. Completing either saves directly or first uploads
 * newly added common specs and saves on success, copying skuList into the activity-scoped
 * PublishDataViewModel. createFragmentView must run initViewModel before initView, because
 * initView reads mode flags from publishDataViewModel.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToDrawables
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import com.valdanor.kuaituantuan.goods_publish.StringRes
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.ChildSpecSelectView
import com.valdanor.kuaituantuan.goods_publish.ui.adapter.MultiSpecFormView
import com.valdanor.kuaituantuan.goods_publish.ui.widget.BatchEditDialog
import com.valdanor.kuaituantuan.goods_publish.ui.widget.EditDialog
import com.valdanor.kuaituantuan.goods_publish.ui.widget.StockModifyDialog
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.goods_publish.viewModel.SkuViewModel
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import apm.file.SensitiveApiGuard
import model.BatchEditResult
import event.ValueCallback2
import compat.ColorCompat
import java.util.regex.Pattern

/**
 * Spec tab and form events from ChildSpecSelectView and MultiSpecFormView come back through the
 * listener overrides below, which pass them to skuViewModel or write straight into its current
 * skuList.
 */
@Route("multi_spec_setting")
class MultiSpecSettingFragment : BaseFragment(), ChildSpecSelectView.ChildSpecListener,
    MultiSpecFormView.OnSpecItemListener {

    /**
     * Scoped to this fragment through ViewModelProvider(this) and released in onDestroy.
     */
    private lateinit var skuViewModel: SkuViewModel

    private lateinit var btnCancel: TextView
    private lateinit var addParentSpecBtn: View
    private lateinit var tvEditParent: View
    private lateinit var btnComplete: TextView
    private lateinit var childHead: AppBarLayout
    private lateinit var childSpecHead: LinearLayout
    private lateinit var mainBody: CoordinatorLayout
    private lateinit var batchSetBtn: TextView
    private lateinit var formHeader: LinearLayout
    private lateinit var batchSetTv: TextView
    private lateinit var priceTv: TextView
    private lateinit var costTv: TextView
    private lateinit var arrowRightView: View
    private lateinit var parentSpecContainer: FlexboxLayout
    private lateinit var childSpecContainer: LinearLayout
    private lateinit var childFormContainer: LinearLayout
    /**
     * Saved in createFragmentView so generateParentSpecItemBtn can inflate tabs later.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * Built once by initChildSpecFormView, then re-added to childFormContainer after each
     * parentSpecs rebuild clears that container.
     */
    private var specFormView: MultiSpecFormView? = null

    /**
     * Scoped to the activity, so the skuList written by saveAndExit outlives this fragment.
     */
    private lateinit var publishDataViewModel: PublishDataViewModel

    /**
     * Height of mainBody after its first layout; 0 until the post in initView runs.
     */
    private var minHeight: Int = 0

    /**
     * Built on first use, the first time uploading emits true.
     */
    private val progressDialog : KttProgressDialog by lazy {
        KttProgressDialog(requireContext())
    }
    /**
     * Lets onResume skip updateParentSpec on the first resume, so it only runs when the user comes
     * back to this screen.
     */
    private var isFirstResume = true

    private fun changeBtnStatus(view: TextView, isChecked: Boolean) {
        view.setBackgroundResource(if (isChecked) FenveToDrawables.bg_spec_selected else FenveToDrawables.bg_spec_normal)
        view.setTextColor(if (isChecked) {
            ColorCompat.getColor(requireContext(), ColorRes2.spec_text_selected)
        } else {
            ColorCompat.getColor(requireContext(), ColorRes2.spec_text_normal)
        })
    }

    /**
     * 生成父规格选项卡按钮
     */
    private fun generateParentSpecItemBtn(parentName: String, isChecked: Boolean, position: Int, visible :Boolean = true): View {
        // Inflated against the container for layout params but not attached; the caller adds it.
        val inflate = inflater.inflate(FenveToLayouts.item_parent_spec, parentSpecContainer, false)
        val textView = inflate.findViewById<TextView>(PublishViewIds.tv_parent_spec)
        textView.text = parentName
        changeBtnStatus(textView, isChecked)
        // position is the index in the list filtered to named parents, not in the full parentSpecs
        // list.
        textView.setOnClickListener {
            onClickParentSpec(position)
        }
        // A hidden tab is still added, so later tabs keep their filtered index.
        if (!visible) {
            inflate.visibility = View.GONE
        }
        return inflate
    }

    /**
     * 初始化规格表单view
     */
    private fun initChildSpecFormView() {
        // Guard so repeated calls never create a second form view.
        if (specFormView == null) {
            specFormView = MultiSpecFormView(
                requireActivity(), publishDataViewModel.isModeOne, this
            )
            childFormContainer.addView(specFormView)
        }
    }

    /**
     * 初始化view
     */
    private fun initView(view: View) {
        btnCancel = view.findViewById(PublishViewIds.btn_cancel)
        // Cancel finishes without writing skuList back or sending to callback.
        btnCancel.setOnClickListener {
            requireActivity().finish()
        }
        // 中间的添加规格按钮
        addParentSpecBtn = LayoutInflater.from(requireActivity()).inflate(
            FenveToLayouts.item_add_parent_spec, null, false
        )
        // Inflated with no parent so it can be added to childSpecContainer again after each
        // rebuild clears it.
        addParentSpecBtn.setOnClickListener {
            onClickAddParentSpec()
        }
        // Same mode condition that makes onClickParentSpec refuse tab clicks.
        if (publishDataViewModel.isModeTwo || publishDataViewModel.isModeOneWithParent) {
            addParentSpecBtn.visibility = View.GONE
        }

        btnComplete = view.findViewById(PublishViewIds.btn_complete)
        btnComplete.setOnClickListener {
            // 提交, 获取新增的个性规格
            val parentSpecs = skuViewModel.parentSpecs.value
                ?.list
                ?.filter {
                // Only specs marked newCommonSpec need an upload before saving.
                it.newCommonSpec
            }

            // Nothing new means save at once; otherwise the save happens in the uploadSucceeded
            // observer after onUploadClicked.
            if (parentSpecs.isNullOrEmpty()) {
                saveAndExit()
            } else {
                // 校验是否填好子规格
                for (spec in parentSpecs) {
                    // The first new spec with no child specs stops the whole submit, so nothing is
                    // uploaded.
                    if (spec.childSpecList.isNullOrEmpty()) {
                        ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.child_spec_required))
                        return@setOnClickListener
                    }
                }
                skuViewModel.onUploadClicked(parentSpecs)
            }
        }

        tvEditParent = view.findViewById(PublishViewIds.tv_edit_parent)
        // 编辑父规格代码Code
        tvEditParent.setOnClickListener {
            // Coming back from this route triggers onResume, which calls updateParentSpec.
            Router.build("/publish_spec_type").go(requireContext())
        }

        // 规格选项卡head
        childHead = view.findViewById(PublishViewIds.child_head)
        // Posted so the view has its CoordinatorLayout params when the behavior is read; the cast
        // throws if the behavior is not an AppBarLayout.Behavior.
        childHead.post {
            val realBehavior =
                (childHead.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
            realBehavior.setDragCallback(NoDragBehaviorCallback())
        }

        childSpecHead = view.findViewById(PublishViewIds.child_spec_head)
        // 这是 coordinator
        mainBody = view.findViewById(PublishViewIds.main_body)
        mainBody.post {
            // Taken after layout, so it is the real coordinator height rather than 0.
            minHeight = mainBody.height
            childSpecHead.minimumHeight = minHeight
            specFormView?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val measuredHeight = if (v.height + childSpecHead.measuredHeight < minHeight) {
                    childSpecHead.measuredHeight
                } else {
                    if (minHeight - v.height < 0) {
                        0
                    } else {
                        minHeight - v.height
                    }
                }
                childSpecHead.minimumHeight = measuredHeight
            }
        }
        // 批量设置按钮
        batchSetBtn = view.findViewById(PublishViewIds.tv_setting)
        arrowRightView = view.findViewById(PublishViewIds.iv_arrow_right)
        batchSetBtn.setOnClickListener {
            // The dialog result reaches skuViewModel.onBatchSet through SpecSelectCallback.
            BatchEditDialog(it.context, publishDataViewModel.isTrue, publishDataViewModel.isModeOne, SpecSelectCallback(this)).show()
        }

        formHeader = view.findViewById(PublishViewIds.form_header)
        if (publishDataViewModel.isModeOne) {
            // Only mode one swaps in a different form header title.
            formHeader.findViewById<TextView>(PublishViewIds.tv_spec_header_title).text = ResourceUtils.getString(StringRes.spec_form_header_title)
        }
        batchSetTv = view.findViewById(PublishViewIds.tv_setting_title)
        priceTv = view.findViewById(PublishViewIds.tv_price)
        costTv = view.findViewById(PublishViewIds.tv_cost)

        parentSpecContainer = view.findViewById(PublishViewIds.parent_specification_container)
        childSpecContainer = view.findViewById(PublishViewIds.child_spec_container)
        childFormContainer = view.findViewById(PublishViewIds.child_spec_form_container)
        // 初始化两个容器
        childSpecContainer.removeAllViews()
        childFormContainer.removeAllViews()

        // 规格类型监听
        publishDataViewModel.skuList.observe(this.viewLifecycleOwner) {
            // isTrue switches the batch setting label and shows or hides the batch button, arrow
            // and price and cost columns together.
            val isTrue = publishDataViewModel.isTrue
            if (isTrue) {
                batchSetTv.text = ResourceUtils.getString(StringRes.batch_setting_enabled)
            } else {
                batchSetTv.text = ResourceUtils.getString(StringRes.batch_setting_disabled)
            }
            batchSetBtn.setVisibleIf(isTrue)
            arrowRightView.setVisibleIf(isTrue)
            priceTv.setVisibleIf(isTrue)
            costTv.setVisibleIf(isTrue)
        }
    }

    private fun initViewModel() {
        // skuViewModel belongs to this fragment, publishDataViewModel to the activity, so other
        // screens of the activity see the same publish data.
        skuViewModel = ViewModelProvider(this).get(SkuViewModel::class.java)
        publishDataViewModel = ViewModelProvider(requireActivity()).get(PublishDataViewModel::class.java)

        skuViewModel.parentSpecs.observe(viewLifecycleOwner) { it ->
            // 刷新视图
            childSpecContainer.removeAllViews()
            parentSpecContainer.removeAllViews()
            childFormContainer.removeAllViews()
            var selectCount = 0
            // Unnamed parents are skipped, so pos counts only named entries.
            it.list?.filter {
                !it.parentName.isNullOrEmpty()
            }?.forEachIndexed { pos, item  ->
                PLog.i(TAG, "add parentItem %s, child count: %d, isSelected: %b", item.parentName, item.childSpecList?.size, item.selected)
                parentSpecContainer.addView(
                    generateParentSpecItemBtn(item.parentName!!, item.selected, pos, item.visible)
                )
                // 当前选项卡的所有子规格
                if (item.selected) {
                    val parentName = item.parentName ?: return@forEachIndexed
                    // 只有不为空的父规格名，才会被添加规格view
                    childSpecContainer.addView(
                        ChildSpecSelectView(requireActivity(), null, pos, parentName, this, skuViewModel, publishDataViewModel).apply {
                            renderParentSpec(item)
                        }
                    )
                }
            }

            // Counts named, selected parents to decide whether the add button is shown.
            selectCount = it.list?.filter {
                !it.parentName.isNullOrEmpty() && it.selected
            }?.size ?: 0

            // With 0 or 1 selected the add button is placed after the child rows; at 2 it is left
            // out, matching the limit in onClickParentSpec.
            if (selectCount < 2) {
                childSpecContainer.addView(addParentSpecBtn)
            }
            // 添加表格
            childFormContainer.addView(specFormView)
        }

        skuViewModel.skuList.observe(viewLifecycleOwner) { content ->
            if (content.skuList.isNullOrEmpty()) {
                formHeader.visibility = View.GONE
                childSpecHead.minimumHeight = minHeight
            } else {
                formHeader.visibility = View.VISIBLE
                childSpecHead.minimumHeight = 0
            }
            // 规格vm
            specFormView?.refreshData(content.skuList, publishDataViewModel.isTrue)
        }

        // End of the upload path started by the complete button.
        skuViewModel.uploadSucceeded.observe(viewLifecycleOwner) {
            if (it) {
                saveAndExit()
            }
        }

        skuViewModel.uploadErrorMessage.observe(viewLifecycleOwner) { errorMessage ->
            ToastUtils.showToastMessage(if (errorMessage.isNullOrBlank()) "添加常用规格失败" else errorMessage)
        }

        // The dialog follows the uploading flag, so it shows only while an upload runs.
        skuViewModel.uploading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        }
        // 如果修改了规格, 则取出并设置sku视图
        publishDataViewModel.skuList.observe(viewLifecycleOwner) { its ->
            skuViewModel.initParentSpec(publishDataViewModel.skuListEntity)
        }
    }

    private fun onClickAddParentSpec() {
        // The remote config value is a string that is parsed with toInt below; a non-numeric value
        // throws NumberFormatException.
        val lengthLimit = RemoteConfig.getInstance().getString("mmxc_spec_config.mmxc_spec_name_length", "20")
        EditDialog(requireContext()).apply {
            title = "添加新规格类型"
            description = "规格类型"
            hint = "请输入规格类型"
            confirmText = "确认添加"
            actionText = "添加至常用规格"
            maxLength = lengthLimit.toInt()
            setOnConfirmListener { result ->
                val addNormalSpec = result.getBoolean("KEY_BOOLEAN", false)
                if (addNormalSpec) {
                    // 判断是否已经有100个常用规格
                    val value = skuViewModel.parentSpecs.value
                    // Counts visible entries only; at 100 or more the listener returns false and
                    // nothing is added.
                    if ((value?.list?.count { item -> item.visible } ?: 0) >= 100) {
                        // 常用规格已达上限
                        ToastUtils.showToastMessage("常用规格数达到上限")
                        return@setOnConfirmListener false
                    }
                }
                // 不能有特殊字符
                val emojiPattern = Pattern.compile(".*[\\x{10000}-\\x{10FFFF}].*")
                if (emojiPattern.matcher(result.getString("KEY_STRING") as CharSequence).matches()) {
                    ToastUtils.showToastMessage("规格名不能包含特殊字符")
                    return@setOnConfirmListener false
                }
                // 避免规格、常用规格重复
                val value = skuViewModel.parentSpecs.value
                // Exact match against every parent name, hidden entries included.
                if (value?.list?.map { item -> item.parentName }?.contains(result.getString("KEY_STRING")) == true) {
                    ToastUtils.showToastMessage("具体规格不能重复")
                    return@setOnConfirmListener false
                }
                // The same KEY_BOOLEAN value is passed for both flag arguments.
                skuViewModel.addParentSpec(
                    result.getString("KEY_STRING", ""),
                    result.getBoolean("KEY_BOOLEAN", false),
                    result.getBoolean("KEY_BOOLEAN", false)
                )
                // 隐藏键盘
                val imm =
                    SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                return@setOnConfirmListener true
            }
            show()
        }
    }

    private fun onClickParentSpec(pos: Int) {
        // 转存时不可以/已经有两个规格选中, 不可增加
        if (publishDataViewModel.isModeTwo || publishDataViewModel.isModeOneWithParent) {
            ToastUtils.showToastMessage("转存时不可增加规格")
            return
        }
        // Deselecting is always allowed; only selecting a third parent while two are selected is
        // refused.
        if (!skuViewModel.isParentSelected(pos) && skuViewModel.isTwoParentsSelected()) {
            ToastUtils.showToastMessage("最多选择两个")
            PLog.e(TAG, "select parent spec reach limit")
            return
        }
        skuViewModel.onParentSpecClicked(pos)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return MultiSpecViewHelper.createView(this, inflater, container, savedInstanceState)
    }

    fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.inflater = inflater
        val view = inflater.inflate(FenveToLayouts.fragment_multi_spec_setting, container, false)
        // The receiver gets send(0, null) in saveAndExit; if absent, nothing is signalled.
        callback = arguments?.getParcelable("callback")

        // Observers registered here touch views assigned in initView, but LiveData dispatches only
        // once the owner is started, after initView has run.
        initViewModel()
        initView(view)

        initChildSpecFormView()

        return view
    }

    private var callback: ResultReceiver? = null

    companion object {
        private const val TAG = "MultiSpecSettingFragment"
    }

    private fun saveAndExit() {
        // Copies the SKU list from skuViewModel into the activity model before signalling and
        // finishing.
        publishDataViewModel.skuList.value = skuViewModel.skuList.value?.skuList
        callback?.send(0, null)
        requireActivity().finish()
    }

    override fun onCloseParentSpec(pos: Int) {
        skuViewModel.onParentSpecClicked(pos)
    }

    override fun onModifySpecNum(pos: Int, specNum: String) {
        // Form edits change the SKU item in place without a new emission, so the form is not
        // rebuilt.
        val skuItem = skuViewModel.skuList.value
        if (pos >= 0) {
            skuItem?.skuList?.getOrNull(pos)?.skuExternalId = specNum
        }
    }

    override fun onRemoveChildSpec(pos: Int, childName: Int) {
        skuViewModel.removeChildSpec(pos, childName)
    }

    override fun onAddChildSpec(pos: Int, addedChildName: String) {
        skuViewModel.addChildSpec(pos, addedChildName)
    }

    override fun onModifyStockCount(pos: Int, stockCountS: String) {
        val skuItems = skuViewModel.skuList.value?.skuList
        if (skuItems != null && pos >= 0 && (pos < skuItems.size)) {
            // Blank input sets quantityType 1 and delta 0; other input sets type 0 and toLong,
            // which throws on non-numeric text.
            if (stockCountS.isBlank()) {
                skuItems[pos].quantityType = 1
                skuItems[pos].quantityDelta = 0
            } else {
                skuItems[pos].quantityType = 0
                skuItems[pos].quantityDelta = stockCountS.toLong()
            }
        }
    }

    override fun onModifyPrice(pos: Int, price: Long) {
        val skuItem = skuViewModel.skuList.value
        val priceList = skuItem?.skuList?.getOrNull(pos)?.priceList

        // With no price list a single Price is created; otherwise every existing entry gets the
        // same amount, e.g. three entries all become 1200 for price 1200.
        if (priceList.isNullOrEmpty()) {
            skuItem?.skuList?.getOrNull(pos)?.priceList = mutableListOf(Price(priceAmount = price))
        } else {
            // 多对多的修改价格
            priceList.forEach {
                it.priceAmount = price
            }
        }
    }

    override fun onModifyCost(pos: Int, cost: Long) {
        val skuItem = skuViewModel.skuList.value
        // A position out of range leaves everything unchanged, since getOrNull gives null.
        skuItem?.skuList?.getOrNull(pos)?.costPrice = cost
    }

    override fun onClickAddImage(path: String, pos: Int) {
        PLog.i(TAG, "onClickAddImage path, $path, pos: $pos")
        val skuItem = skuViewModel.skuList.value
        if (pos >= 0) {
            // Stores the picked image path as the SKU's thumbUrl.
            skuItem?.skuList?.getOrNull(pos)?.thumbUrl = path
        }
    }


    override fun onDestroy() {
        // Releases the fragment-scoped view model before the base teardown.
        skuViewModel.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume; later resumes, such as returning from the spec type screen,
        // refresh the parent specs.
        if (!isFirstResume) {
            // 更新父规格
            skuViewModel.updateParentSpec()
        }
        isFirstResume = false
    }

    override fun useToolbar(): Boolean {
        return false
    }

    // 编辑库存
    fun onStockClicked(pos: Int) {
        val skuList = skuViewModel.skuList.value?.skuList
        // Out-of-range or missing lists show no dialog.
        if (skuList == null || pos < 0 || pos >= skuList.size) {
            return
        }
        // The dialog receives the SKU item itself, not a copy made here.
        StockModifyDialog(requireContext(), skuList[pos], null).show()
    }

    /**
     * 允许拖动appbar布局
     */
    class NoDragBehaviorCallback : AppBarLayout.Behavior.DragCallback() {

        /**
         * Returning true lets the app bar be dragged in every case.
         */
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
        }
    }

    /**
     * 批量编辑回调
     */
    class SpecSelectCallback(private val fragment: MultiSpecSettingFragment) : ValueCallback2<BatchEditResult> {
        override fun callback(t: BatchEditResult) {
            // Reads the outer fragment's private skuViewModel, which a nested class may do in
            // Kotlin.
            fragment.skuViewModel.onBatchSet(t)
        }
    }
}
