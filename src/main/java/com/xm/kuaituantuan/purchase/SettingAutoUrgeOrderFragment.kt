/*
 * Loads, edits and saves an automatic urge rule for the activities passed in the fragment
 * arguments, and can also remove it, through PurchaseViewModel. onCreateViewOriginal inflates the
 * binding, reads the supplier number and activity list from the arguments, and hands the list to
 * initView. initView fills the form from the last activity that carries a rule and sets up the
 * click handlers, the list adapter and the result observers. The chosen hour and the weekend flags
 * live in fields, and the per-item start numbers live in the adapter. The save label reads them
 * only when it is tapped, and a true result from either action closes the screen.
 */
package com.xm.kuaituantuan.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.annotation.Route
import activity.list.adapter.ParticipateNoAdapter
import ui.binding.GroupBuyOptionsBinding

@Route("setting_auto_urge_order")
class SettingAutoUrgeOrderFragment : BaseFragment() {
    /**
     * Used by the remove dialog and the save handler; its two result LiveData are observed at the
     * end of initView.
     */
    private var viewModel = PurchaseViewModel()
    private var adapter: ParticipateNoAdapter? = null
    /**
     * Kept in step with secondCheckBox and copied into the rule on save.
     */
    private var excludeSunday: Boolean = false
    /**
     * Kept in step with firstCheckBox and copied into the rule on save.
     */
    private var excludeSaturday: Boolean = false
    private var mBinding: GroupBuyOptionsBinding? = null
    /**
     * Null means no hour is chosen yet; save stops with a toast while it is null.
     */
    private var autoPurchaseHour: Int? = null
    /**
     * Assigned in onCreateViewOriginal before initView runs, and empty when the argument is
     * absent.
     */
    private lateinit var supplierUserNo: String
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SettingAutoUrgeOrderFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned before initView, which reaches every view through this binding.
        mBinding = GroupBuyOptionsBinding.inflate(inflater, container, false)
        supplierUserNo = arguments?.getString("key_supplier_user_no") ?: ""
        // A missing argument gives null, which initView treats as no activities.
        val activityItemList =
            arguments?.getSerializable("key_activity_item_list") as List<ActivityItem>?
        toolbar.setTitle(AppContextHolder.getContext().getString(StringRes.autoUrgeOrderTitle))
        initView(activityItemList)
        return mBinding!!.root
    }

    private fun initView(activityItemList: List<ActivityItem>?) {
        // Skips items without activityInfo or activity_no. Only the remove dialog uses this list;
        // save builds its own list from the adapter items.
        val activityNoList = if (activityItemList != null) {
            val activityNoList = mutableListOf<String>()
            activityItemList.forEach {
                it.activityInfo?.activity_no?.let { activityNo ->
                    activityNoList.add(activityNo)
                }
            }
            activityNoList
        } else {
            mutableListOf()
        }
        // The rule of the last item that has one
        val autoPurchaseRuleDto =
            activityItemList?.findLast { it.activityInfo?.auto_purchase_rule_dto != null }?.activityInfo?.auto_purchase_rule_dto
        // The fallback below also runs when a rule exists but its hour is null, because hour?.let
        // then yields null and the elvis takes over.
        autoPurchaseRuleDto?.run {
            hour?.let { hour ->
                mBinding?.subtitleText?.setTextColor(
                    AppContextHolder.getContext().getColor(ColorRes.textSelected)
                )
                // Pads single-digit hours with a zero: hour 9 shows "09:00", while hour 14 shows
                // "14:00".
                mBinding?.subtitleText?.text = "${
                    when (hour < 10) {
                        true -> "0"
                        else -> ""
                    }
                }$hour:00"
                autoPurchaseHour = hour
            }
        } ?: kotlin.run {
            mBinding?.subtitleText?.setTextColor(
                AppContextHolder.getContext().getColor(ColorRes.textPlaceholder)
            )
            mBinding?.subtitleText?.text = "请选择时间"
            autoPurchaseHour = null
        }
        // A stored count of 5 shows as "5"; with no rule or no count the input is cleared.
        autoPurchaseRuleDto?.daily_schedule?.let { daily_schedule ->
            mBinding?.nameInput?.setText(daily_schedule.toString())
        } ?: kotlin.run {
            mBinding?.nameInput?.setText("")
        }
        // exclude_saturday drives firstCheckBox and exclude_sunday drives secondCheckBox, and each
        // field follows its box.
        autoPurchaseRuleDto?.exclude_saturday?.let { exclude_saturday ->
            mBinding?.firstCheckBox?.isChecked = exclude_saturday
            excludeSaturday = exclude_saturday
        } ?: kotlin.run {
            mBinding?.firstCheckBox?.isChecked = false
            excludeSaturday = false
        }
        autoPurchaseRuleDto?.exclude_sunday?.let { exclude_sunday ->
            mBinding?.secondCheckBox?.isChecked = exclude_sunday
            excludeSunday = exclude_sunday
        } ?: kotlin.run {
            mBinding?.secondCheckBox?.isChecked = false
            excludeSunday = false
        }
        mBinding?.fourthLayout?.setOnClickListener {
            // The picked hour string replaces the zero-padded text from the initial load.
            val hourPicker = KttHourPicker(requireContext(), 14)
            hourPicker.setHourListener(object : KttHourPicker.HourSelectListener {
                override fun onHourSelected(hour: Int, hourStr: String) {
                    autoPurchaseHour = hour
                    mBinding?.subtitleText?.setTextColor(
                        AppContextHolder.getContext().getColor(ColorRes.textSelected)
                    )
                    mBinding?.subtitleText?.text = hourStr
                }
            })
            hourPicker.show()
        }
        // Tapping the row flips the checkbox. It reads the box's current state, so the box and its
        // field cannot drift apart.
        mBinding?.secondLayout?.setOnClickListener {
            (mBinding?.firstCheckBox?.isChecked ?: false).let {
                excludeSaturday = !it
                mBinding?.firstCheckBox?.isChecked = excludeSaturday
            }
        }
        mBinding?.thirdLayout?.setOnClickListener {
            (mBinding?.secondCheckBox?.isChecked ?: false).let {
                excludeSunday = !it
                mBinding?.secondCheckBox?.isChecked = excludeSunday
            }
        }

        mBinding?.recyclerView?.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL, false
        )
        adapter = ParticipateNoAdapter()
        // Result code 3 carries the typed start number for the item at cur_operate_item_position.
        // Other codes and null bundles are ignored.
        adapter?.setCallback(WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                resultData?.let {
                    val pos = it.getInt("cur_operate_item_position")
                    if (resultCode == 3) {
                        val inputPNo =
                            it.getString("cur_item_input_participate_no").orEmpty()
                        // Empty input clears that item's start number to null, while "12" sets it
                        // to 12.
                        if (inputPNo.isEmpty()) {
                            adapter?.updateParticipateNo(pos, null)
                        } else {
                            adapter?.updateParticipateNo(pos, inputPNo.toInt())
                        }
                    }
                }
            }
        }))
        // A null activity list becomes an empty list.
        adapter?.setItems(activityItemList.orEmpty())
        adapter?.setHasMore(false)
        mBinding?.recyclerView?.adapter = adapter

        mBinding?.firstLayout?.setOnClickListener {
            // Confirming sends the activity numbers gathered at setup; the negative handler is
            // empty.
            KttDialog(requireContext()).apply {
                setTitleAndMessage(
                    AppContextHolder.getContext().getString(StringRes.removeAutoUrgeDialogTitle),
                    AppContextHolder.getContext().getString(StringRes.removeAutoUrgeDialogMessage),
                )
                setNegativeButton("再想想") {
                }
                setPositiveButton("确定") {
                    viewModel.removeAutoPurchaseRule(supplierUserNo, activityNoList)
                }
                show()
            }


        }
        // Checks run in this order: hour chosen, daily count non-empty, then count in 1..30. Each
        // failure shows a toast and stops. For example, "45" is out of range, and "abc" becomes 0
        // through toIntOrNull and so also fails.
        mBinding?.labelText?.setOnClickListener {
            when (autoPurchaseHour == null) {
                true -> ToastUtils.showToastById(StringRes.autoUrgeHourEmpty)
                else -> {
                    val dayNoticeNumber = mBinding?.nameInput?.text?.toString()
                    when {
                        dayNoticeNumber.isNullOrEmpty() -> ToastUtils.showToastById(StringRes.autoUrgeDailyCountEmpty)
                        else -> {
                            val dayNoticeNumberInt = dayNoticeNumber.toIntOrNull() ?: 0
                            when (dayNoticeNumberInt !in 1..30) {
                                true -> ToastUtils.showToastById(StringRes.autoUrgeDailyCountOutOfRange)
                                else -> {
                                    val autoPurchaseRuleDto = AutoPurchaseRuleDto(
                                        hour = autoPurchaseHour,
                                        exclude_saturday = excludeSaturday,
                                        exclude_sunday = excludeSunday,
                                        daily_schedule = dayNoticeNumberInt
                                    )
                                    // Read from the adapter so that start numbers edited through
                                    // the callback are included.
                                    val itemList = adapter?.getItems()
                                    val activityNoList = mutableListOf<String>()
                                    val startParticipateNoPairsMap = hashMapOf<String?, Int>()
                                    itemList?.forEach {
                                        val activityNo = it.activityInfo?.activity_no
                                        // A start number of 0 stops the whole save with a toast
                                        // through return@setOnClickListener. Null start numbers
                                        // are skipped, and only items with a non-empty activity_no
                                        // enter the map, keyed by that number.
                                        it.startParticipateNo?.let { startParticipateNo ->
                                            if (startParticipateNo == 0) {
                                                ToastUtils.showToastById(StringRes.startParticipateNoInvalid)
                                                return@setOnClickListener
                                            }
                                            if (!activityNo.isNullOrEmpty()) {
                                                startParticipateNoPairsMap[activityNo] =
                                                    startParticipateNo
                                            }
                                        }
                                        activityNo?.let { activityNo ->
                                            activityNoList.add(activityNo)
                                        }
                                    }
                                    // An empty start-number map is sent as null.
                                    viewModel.setAutoPurchaseRule(
                                        supplierUserNo,
                                        activityNoList,
                                        autoPurchaseRuleDto,
                                        startParticipateNoPairsMap.takeIf { it.isNotEmpty() })
                                }
                            }
                        }
                    }
                }
            }
        }
        // A toast shows for either outcome, and only true closes the screen through finish().
        viewModel.removeRuleResult.observe(viewLifecycleOwner) {
            ToastUtils.showToastById(
                when (it) {
                    true -> StringRes.removeAutoUrgeSuccess
                    else -> StringRes.removeAutoUrgeFailed
                }
            )
            when (it) {
                true -> {

                    finish()
                }

                else -> {}
            }
        }
        // Works like the remove observer: a toast for either outcome and finish() only on true.
        viewModel.setRuleResult.observe(viewLifecycleOwner) {
            ToastUtils.showToastById(
                when (it) {
                    true -> StringRes.setAutoUrgeSuccess
                    else -> StringRes.setAutoUrgeFailed
                }
            )
            when (it) {
                true -> {

                    finish()
                }

                else -> {}
            }
        }
    }
}
