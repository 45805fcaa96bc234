/*
 * Collects an exclusive coupon's type, amount, optional threshold and validity days for a list of
 * visitor user numbers, checks them against limits and asks ChatOrderActivityViewModel to create
 * and send it. onCreate builds the recipient list and picks full-screen or dialog styling from the
 * arguments. onCreateView wires the type toggle, input watchers and submit button, subscribes to
 * the view model, then queries the gray config that can overwrite the default limits in
 * packetLimitInfo. Submit validation reads packetLimitInfo and the current type, and
 * createExclusiveCoupon converts amounts to hundredths and shows a progress dialog that the result
 * observer dismisses. A fully successful send closes the screen.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.Bundle
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.CancelUnderlineSpan
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.ktt.enums.KttExclusiveCouponScene
import com.valdanor.kuaituantuan.data.ktt.enums.KttExclusiveCouponType
import com.valdanor.kuaituantuan.data.service.PacketLimitInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.router.annotation.Route
import app.info.LoginSession
import kotlin.math.roundToLong

/**
 * 发送专属优惠券
 */
@Route("couponSettings")
class SendExclusiveCouponDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be used before the view exists; the submit handler,
     * subscribe and createExclusiveCoupon all go through it.
     */
    private lateinit var chatOrderActivityViewModel: ChatOrderActivityViewModel

    // 全屏模式
    private var fullMode: Boolean = false

    /**
     * Built lazily by getOrCreateProgressDialog and reused for every send; the coupon result
     * observer dismisses it.
     */
    private var progressDialog: KttProgressDialog? = null

    // 优惠券类型
    private var exclusiveCouponType: KttExclusiveCouponType = KttExclusiveCouponType.NORMAL

    // 红包配置
    private var packetLimitInfo: PacketLimitInfo = PacketLimitInfo(1, 5000, 30)

    // 用户列表
    private var visitorUserNoList: MutableList<String> = mutableListOf()

    /**
     * A non-empty single visitor_user_no argument is appended to visitor_user_no_list and switches
     * on full mode with the second style; otherwise the list is used as given with the first
     * style. Example: list [a] plus visitor_user_no b gives recipients [a, b] and fullMode true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        val visitorUserNo: String? = arguments?.getString("visitor_user_no")
        // A missing list becomes empty, so a lone visitor_user_no still yields one recipient.
        val userNoList: ArrayList<String> =
            arguments?.getStringArrayList("visitor_user_no_list") ?: arrayListOf()
        if (visitorUserNo.isNullOrEmpty().not()) {
            userNoList.add(visitorUserNo.toString())
            fullMode = true
            setStyle(STYLE_NORMAL, ChatOrderStringIds.secondStringId)
        } else {
            fullMode = false
            setStyle(STYLE_NORMAL, ChatOrderStringIds.firstStringId)
        }

        // Clearing first keeps the field equal to exactly this call's list if onCreate runs again
        // on the same instance.
        visitorUserNoList.clear()
        visitorUserNoList.addAll(userNoList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView: View =
            inflater.inflate(ChatOrderLayoutIds.send_exclusive_coupon_dialog, container, false)
        // A new instance per view creation, constructed directly rather than taken from the host
        // activity, so its results reach only the observers registered in subscribe.
        chatOrderActivityViewModel = ChatOrderActivityViewModel()
        Log.i(TAG, "visitorUserNoList:$visitorUserNoList")

        // 关闭按钮
        rootView.findViewById<ImageView>(ChatOrderResIds.closeIcon)?.setOnClickListener {
            close()
        }

        // 优惠券类型
        val couponTypeViews: Array<LinearLayout> = arrayOf(
            rootView.findViewById(ChatOrderResIds.normalTypeLayout),
            rootView.findViewById(ChatOrderResIds.reduceTypeLayout)
        )
        val couponTypeCheckBoxes: Array<CheckBox> = arrayOf(
            rootView.findViewById(ChatOrderResIds.normalTypeCheckBox),
            rootView.findViewById(ChatOrderResIds.reduceTypeCheckBox)
        )
        val normalCouponInputView: EditText =
            rootView.findViewById(ChatOrderResIds.normalAmountEdit)
        val reducedCouponInputView: View =
            rootView.findViewById(ChatOrderResIds.reduceAmountContainer)
        // Index 0 is the no-threshold type and index 1 the threshold-reduce type; tapping a row
        // checks only its box, records the type the submit handler reads, and shows just the
        // matching amount input. The type stays NORMAL until a row is tapped.
        couponTypeViews.forEachIndexed { index, linearLayout ->
            linearLayout.setOnClickListener {
                // 选中项前面的checkbox勾选
                couponTypeCheckBoxes.forEachIndexed { index1, checkBox ->
                    checkBox.isChecked = index == index1
                }
                // 更新优惠券类型
                exclusiveCouponType = if (index == 0) {
                    KttExclusiveCouponType.NORMAL
                } else {
                    KttExclusiveCouponType.REDUCE
                }
                // 更新金额输入框
                if (exclusiveCouponType == KttExclusiveCouponType.NORMAL) {
                    normalCouponInputView.visibility = View.VISIBLE
                    reducedCouponInputView.visibility = View.GONE
                } else {
                    normalCouponInputView.visibility = View.GONE
                    reducedCouponInputView.visibility = View.VISIBLE
                }
            }
        }

        // 优惠券金额输入框
        normalCouponInputView.addTextChangedListener(PriceTextWatcher(normalCouponInputView, 2))

        // 满减优惠券金额输入框
        val reduceThresholdInputView: EditText =
            rootView.findViewById(ChatOrderResIds.thresholdAmountEdit)
        val reduceAmountInputView: EditText = rootView.findViewById(ChatOrderResIds.reduceAmountEdit)
        // The threshold watcher uses PriceTextWatcher's default second argument, while the amount
        // fields pass 2.
        reduceThresholdInputView.addTextChangedListener(PriceTextWatcher(reduceThresholdInputView))
        reduceAmountInputView.addTextChangedListener(PriceTextWatcher(reduceAmountInputView, 2))

        // 优惠券有效期
        val couponValidPeriodEdit: EditText =
            rootView.findViewById(ChatOrderResIds.couponValidPeriodEdit)
        couponValidPeriodEdit.addTextChangedListener(PriceTextWatcher(couponValidPeriodEdit, 2))

        // 提交按钮
        rootView.findViewById<Button>(ChatOrderResIds.submitButton)?.setOnClickListener {
            // The whole handler is skipped when ClickThrottle.isWithinGap(800L) is true; otherwise
            // the branch for the current type runs its checks in order and returns at the first
            // failure after a toast.
            if (ClickThrottle.isWithinGap(800L).not()) {
                when (exclusiveCouponType) {
                    KttExclusiveCouponType.NORMAL -> {
                        // 无门槛优惠券
                        val normalCouponAmount = normalCouponInputView.text.toString()
                        if (normalCouponAmount.isEmpty()) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.amount_empty_tips))
                            return@setOnClickListener
                        }
                        val amount = normalCouponAmount.toDouble()
                        if (amount <= 0) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.amount_invalid_tips))
                            return@setOnClickListener
                        }
                        // Zero and negative amounts were stopped above. The upper bound is
                        // packetMaxAmount divided by 100 with integer division, so the default
                        // 5000 allows at most 50, and a limit of 5050 would also give 50.
                        if (amount > (packetLimitInfo.packetMaxAmount
                                ?: 5000) / 100
                        ) {
                            val tips =
                                AppContextHolder.getContext().getString(ResString.reduce_max_amount_tips).format(
                                    (packetLimitInfo.packetMaxAmount
                                        ?: 5000) / 100
                                )
                            ToastUtils.showToastMessage(tips)
                            return@setOnClickListener
                        }
                        // The period is checked after the amount, so amount errors are reported
                        // first; on success the same text is parsed again for the request, and
                        // couponThreshold is null for this type.
                        if (isValidPeriod(couponValidPeriodEdit).not()) {
                            return@setOnClickListener
                        }
                        createExclusiveCoupon(
                            exclusiveCouponType.code,
                            amount,
                            couponThreshold = null,
                            couponPeriod = couponValidPeriodEdit.text.toString().toInt(),
                            visitorUserNoList
                        )
                    }

                    KttExclusiveCouponType.REDUCE -> {
                        // 满减优惠券
                        val thresholdAmount = reduceThresholdInputView.text.toString()
                        if (thresholdAmount.isEmpty()) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.threshold_empty_tips))
                            return@setOnClickListener
                        }
                        val reduceAmount = reduceAmountInputView.text.toString()
                        if (reduceAmount.isEmpty()) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.amount_empty_tips))
                            return@setOnClickListener
                        }

                        // Both texts are non-empty here; zero in either is rejected, and the
                        // checks that follow compare the two values with each other.
                        val (threshold, reduce) = thresholdAmount.toDouble() to reduceAmount.toDouble()
                        if (threshold == 0.0 || reduce == 0.0) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.amount_invalid_tips))
                            return@setOnClickListener
                        }
                        // Same cap as the no-threshold coupon, applied to the reduce amount only;
                        // the threshold has no upper bound in this branch.
                        if (reduce > (packetLimitInfo.packetMaxAmount ?: 5000) / 100) {
                            val tips = AppContextHolder.getContext().getString(ResString.reduce_max_amount_tips)
                                .format((packetLimitInfo.packetMaxAmount ?: 5000) / 100)
                            ToastUtils.showToastMessage(tips)
                            return@setOnClickListener
                        }
                        // A threshold equal to the reduce amount is rejected too, e.g. 20 and 20.
                        if (threshold <= reduce) {
                            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.threshold_must_exceed_reduce_tips))
                            return@setOnClickListener
                        }
                        if (isValidPeriod(couponValidPeriodEdit).not()) {
                            return@setOnClickListener
                        }
                        // Reduce below 5% of threshold takes the warning path: threshold 100 with
                        // reduce 3 gives 5 > 3. Reduce below 1% is never sent: threshold 100 with
                        // reduce 0.5 gives 1 > 0.5 and only a toast. Between 1% and 5%, creation
                        // goes ahead directly when the flag is off, or through the warning's
                        // negative button when it is on.
                        if ((threshold * 0.05) > reduce) {
                            // The flag is stored per login uin in the KTT scene and defaults to
                            // true, so the warning keeps appearing until the remember box is
                            // ticked.
                            if (MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.KTT)
                                    .readBoolean("show_reduce_amount_percent_tips", true)
                            ) {
                                val dialog = KttDialog(requireContext())
                                val tips = SpannableStringBuilder()
                                tips.append(AppContextHolder.getContext().getString(ResString.reduce_percent_tips_prefix))
                                // The span covers exactly the link text: its start is read from
                                // tips.length before the append inside the argument list runs, and
                                // its end is the length after that append.
                                tips.setSpan(
                                    CancelUnderlineSpan(context, ChatOrderColorIds.colorId),
                                    tips.length,
                                    tips.append(AppContextHolder.getContext().getString(ResString.reduce_percent_tips_link)).length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                tips.append(AppContextHolder.getContext().getString(ResString.reduce_percent_tips_suffix))

                                dialog.setTitleText(tips)
                                // The negative button is the one that continues: it applies the 1%
                                // floor again, saves the remember choice only when it goes on to
                                // create, and sends the reduce amount as couponAmount and the
                                // threshold as couponThreshold.
                                dialog.setNegativeButton(AppContextHolder.getContext().getString(ResString.cancel_text)) { _ ->
                                    if (threshold * 0.01 > reduce) {
                                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.reduce_too_small_tips))
                                    } else {
                                        if (dialog.isRememberChecked()) {
                                            MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.KTT).encodeBoolean(
                                                "show_reduce_amount_percent_tips", false
                                            )
                                        }
                                        createExclusiveCoupon(
                                            exclusiveCouponType.code,
                                            reduce,
                                            threshold,
                                            couponValidPeriodEdit.text.toString().toInt(),
                                            visitorUserNoList
                                        )
                                    }
                                }
                                // The positive button only stores the remember choice and closes
                                // the warning without creating a coupon, leaving the inputs for
                                // editing.
                                dialog.setPositiveButton(AppContextHolder.getContext().getString(ResString.confirm_text)) { _ ->
                                    if (dialog.isRememberChecked()) {
                                        MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.KTT)
                                            .encodeBoolean(
                                                "show_reduce_amount_percent_tips", false
                                            )
                                    }
                                    dialog.dismiss()
                                }
                                dialog.setShowDivider(true)
                                dialog.setRememberLabel(AppContextHolder.getContext().getString(ResString.dont_show_again))
                                dialog.show()
                            } else {
                                // With the warning switched off, the 1% floor still applies.
                                if (threshold * 0.01 > reduce) {
                                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.reduce_too_small_tips))
                                } else {
                                    createExclusiveCoupon(
                                        exclusiveCouponType.code,
                                        reduce,
                                        threshold,
                                        couponValidPeriodEdit.text.toString().toInt(),
                                        visitorUserNoList
                                    )
                                }
                            }
                        } else {
                            // Reduce at or above 5% of threshold needs no warning.
                            createExclusiveCoupon(
                                exclusiveCouponType.code,
                                reduce,
                                threshold,
                                couponValidPeriodEdit.text.toString().toInt(),
                                visitorUserNoList
                            )
                        }
                    }

                    else -> {

                    }
                }
            }
        }

        // Observers are registered before the gray config query is sent; until that config
        // arrives, packetLimitInfo keeps its defaults, so an early submit is checked against 1,
        // 5000 and 30.
        subscribe()
        chatOrderActivityViewModel.queryKttGrayConfig(
            0,
            false,
            arrayListOf("exclusive_packet_amount_limit"),
            null,
            null
        )
        return rootView
    }

    /**
     * Returns at once while exclusivePacketSending is set, so a second submit during a send shows
     * no second progress dialog. Amounts leave here in hundredths, rounded to the nearest whole:
     * 12.5 becomes 1250, and rounding keeps 19.99, whose product can land just below 1999, at
     * 1999. Auto send, one use per user and the chat scene are defaults no caller here overrides.
     */
    private fun createExclusiveCoupon(
        eventType: Int,
        couponAmount: Double,
        couponThreshold: Double?,
        couponPeriod: Int,
        userNoList: List<String>,
        isAutoSend: Boolean = true,
        userLimit: Int = 1,
        sceneType: Int = KttExclusiveCouponScene.CHAT.code
    ) {
        if (chatOrderActivityViewModel.exclusivePacketSending.get()) return
        getOrCreateProgressDialog().show()
        chatOrderActivityViewModel.createExclusivePacket(
            eventType,
            (couponAmount * 100).roundToLong(),
            couponThreshold?.let { (it * 100).roundToLong() },
            couponPeriod,
            userNoList,
            isAutoSend,
            userLimit,
            sceneType
        )
    }

    /**
     * The local copy lets the nullable field be smart-cast; the first call builds the dialog with
     * the creating message and stores it, so later sends and the result observer share one
     * instance.
     */
    private fun getOrCreateProgressDialog(): KttProgressDialog {
        var progressDialog = progressDialog
        if (progressDialog == null) {
            progressDialog = KttProgressDialog(requireContext())
                .setMessage(AppContextHolder.getContext().getString(ResString.is_creating))
            this@SendExclusiveCouponDialog.progressDialog = progressDialog
        }
        return progressDialog
    }

    /**
     * Empty and non-positive values share one tip. The upper bound is maxCouponPeriod, default 30,
     * so 30 passes and 31 is rejected with the limit in the message. Each failure shows its own
     * toast, so callers just return on false.
     */
    private fun isValidPeriod(couponValidPeriodEdit: EditText): Boolean {
        val period = couponValidPeriodEdit.text.toString()
        if (period.isEmpty()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.period_invalid_tips))
            return false
        }
        val validPeriod = period.toInt()
        if (validPeriod <= 0) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(ResString.period_invalid_tips))
            return false
        }
        if (validPeriod > (packetLimitInfo.maxCouponPeriod ?: 30)) {
            val tips = AppContextHolder.getContext().getString(ResString.period_max_days_tips)
                .format(packetLimitInfo.maxCouponPeriod ?: 30)
            ToastUtils.showToastMessage(tips)
            return false
        }
        return true
    }

    /**
     * fullMode comes from onCreate: when opened with a single visitor_user_no the host activity is
     * finished; otherwise only this dialog is dismissed.
     */
    private fun close() {
        if (fullMode) {
            requireActivity().finish()
        } else {
            dismiss()
        }
    }

    private fun subscribe() {
        // The value under exclusive_packet_amount_limit is parsed as JSON into a PacketLimitInfo
        // whose fields are copied into the existing packetLimitInfo, each missing field reset to
        // its default (1, 5000, 30). Parse failures are logged and leave the earlier values in
        // place.
        chatOrderActivityViewModel.grayConfigLiveData.observe(viewLifecycleOwner) {
            val jsonString =
                it?.get("exclusive_packet_amount_limit")?.returnValues?.get("value")
                    .toString()
            if (jsonString.isNotEmpty()) {
                try {
                    Gson().fromJson<PacketLimitInfo>(jsonString, object : TypeToken<PacketLimitInfo>() {}.type)
                        .apply {
                            packetLimitInfo.packetMinAmount = this.packetMinAmount ?: 1
                            packetLimitInfo.packetMaxAmount =
                                this.packetMaxAmount ?: 5000
                            packetLimitInfo.maxCouponPeriod = this.maxCouponPeriod ?: 30
                        }
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }

        // Error messages are shown as toasts; null or empty ones are ignored.
        chatOrderActivityViewModel.exclusiveCouponErrorLiveData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                ToastUtils.showToastMessage(it)
            }
        }

        // Any result, null included, dismisses the progress dialog. Only a result with no failed
        // user numbers shows success and closes; when some users failed, the dialog stays open
        // with its inputs.
        chatOrderActivityViewModel.exclusiveCouponLiveData.observe(viewLifecycleOwner) {
            progressDialog?.dismiss()
            if (it != null) {
                if (it.failedUserNoList.isNullOrEmpty()) {
                    ToastUtils.showToastById(ResString.send_success)
                    close()
                }
            }
        }
    }

    companion object {
        const val TAG: String = "SendExclusiveCouponDialog"

        /**
         *
         * @param userNoList ArrayList<String> 用户列表
         * @return SendExclusiveCouponDialog
         */
        fun newInstance(
            userNoList: ArrayList<String>,
            callback: ResultReceiver?
        ): SendExclusiveCouponDialog {
            // Only the recipient list and callback are put in the arguments, with no
            // visitor_user_no, so onCreate picks the non-full style and close dismisses just this
            // dialog.
            val dialog = SendExclusiveCouponDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("select_order_callback", callback)
                putStringArrayList("visitor_user_no_list", userNoList)
            }
            return dialog
        }
    }
}
