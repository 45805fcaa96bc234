/*
 * Shows real-time figures (amount, order count, order user count), an update time and a link to
 * the full data center, and can hide the whole panel. The calls must come in this order: setupView
 * binds the views, setupExtraView wires the MineViewModel observers and the refresh tap, then
 * bindFragment requests figures. Two observers decide visibility: one reads the personal-center
 * entry flag and the other reads the "view_data_today" permission. Each caches its input in a
 * field so the other can combine both, and whichever arrives last sets the result.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.user_center.service.PermissionItem
import com.valdanor.pinduoduo.tiny.common.utils.TimeUtils
import com.valdanor.router.Router
import java.text.SimpleDateFormat

class UserCenterRealDataPanel(context: Context, attrs: AttributeSet?) : UserCenterBasePanel(context, attrs) {
    companion object {
        /**
         * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
         */
        private const val HIDDEN_VISIBILITY = View.GONE
    }

    private lateinit var amtTv : TextView
    private lateinit var orderCntTv : TextView
    private lateinit var orderUserCntTv : TextView

    private lateinit var updateDataTv : TextView
    private lateinit var moreDataTv : TextView

    private lateinit var mineViewModel : MineViewModel
    /**
     * Set by a tap on the update text and cleared by the next non-null figures. Only requested
     * refreshes show the success toast; the query from bindFragment does not.
     */
    private var updateRequested = false
    private var entryVisible = false
    private var permissionMap= HashMap<String, PermissionItem>()

    override val TAG: String
        get() = "UserCenterRealDataPanel"

    override val layoutId: Int
        get() = R.layout.uc_real_data_center_layout

    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
        mineViewModel.queryKttRealData()
    }

    override fun setupExtraView(fragment: Fragment) {
        Log.i(TAG, "setupExtraView")
        // The shown time is the server time when the data arrives, not a time carried in the data.
        // It is formatted as two-digit month/day and 24-hour hour:minute.
        val timeFormat = SimpleDateFormat("MM/dd HH:mm")
        mineViewModel = ViewModelProvider(fragment.requireActivity()).get(MineViewModel::class.java)
        mineViewModel.kttRealDataLive.observe(fragment, {
            if (it != null) {
                if (updateRequested) {
                    ToastUtils.showToastMessage("更新成功")
                    updateRequested = false
                }
                // The amount arrives in fen and is shown in yuan.
                amtTv.text = PriceFormatUtils.formatFenToYuan(it.amount)
                orderCntTv.text = "${it.orderCnt}"
                orderUserCntTv.text = "${it.orderUserCnt}"
                updateDataTv.text = ResourceUtils.getString(R.string.uc_real_data_updated, timeFormat.format(
                    TimeUtils.currentServerTime()
                ))
            }
        })
        mineViewModel.personalCenterLive.observe(fragment, {
            // A null personal-center record clears entryVisible, so a later permission update also
            // keeps the panel hidden.
            if (it == null) {
                entryVisible = false
                visibility = HIDDEN_VISIBILITY
            } else {
                // Hidden when the user has no permission to view today's data
                val perValue = permissionMap["view_data_today"]
                entryVisible = it.showDataCenterEntry()
                // Only an explicit selected value of 0 hides the panel. A missing permission
                // entry, or any other value, defers to the entry flag.
                if (perValue?.selected == 0) {
                    Log.i(TAG, "CODE_VIEW_DATA_TODAY NO per")
                    visibility = HIDDEN_VISIBILITY
                } else {
                    Log.i(TAG, "showDataCenterEntry : ${it.showDataCenterEntry()}")
                    visibility = if (entryVisible) VISIBLE else HIDDEN_VISIBILITY
                }
            }
        })

        updateDataTv.setOnClickListener {
            updateRequested = true
            mineViewModel.queryKttRealData()
        }

        mineViewModel.permissionsLive.observe(fragment, {
            // A null permissions value leaves both the map and the current visibility untouched.
            if (it != null) {
                permissionMap.clear()
                // The map is rebuilt on each update. Items with a null code share one fallback
                // key, so a later item overwrites an earlier one.
                it.second?.forEach {  permissionItem ->
                    permissionMap[permissionItem.permissionCode ?: ""] = permissionItem
                }
                val perValue = permissionMap["view_data_today"]
                if (perValue?.selected == 0) {
                    Log.i(TAG, "CODE_VIEW_DATA_TODAY, NO per")
                    visibility = HIDDEN_VISIBILITY
                } else {
                    Log.i(TAG, "CODE_VIEW_DATA_TODAY, HAVE per")
                    visibility = if (entryVisible) VISIBLE else HIDDEN_VISIBILITY
                }
            }
        })
    }

    override fun setupView(view : View) {
        Log.i(TAG, "setupView")
        amtTv = view.findViewById(R.id.tv_amt)
        orderCntTv = view.findViewById(R.id.tv_order_cnt)
        orderUserCntTv = view.findViewById(R.id.tv_order_user_cnt)

        updateDataTv = view.findViewById(R.id.tv_update_data)
        moreDataTv = view.findViewById(R.id.tv_more_data)
        moreDataTv.setOnClickListener {
            // Throttled with ClickThrottle's default window, then reported and routed to the data
            // center page.
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            reportClick(6671775)
            Router.build("wdrpplbr.html?ktt_alias=ktt_data_center").go(context)
        }
    }
}
