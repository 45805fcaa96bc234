/*
 * Lets the user edit an order's business remark and, when the order allows it, a private remark,
 * then saves both through KttOrderViewModel. newInstance stores the KttOrderItem and an optional
 * ResultReceiver in the arguments. onCreateView reads them back, fills the fields, decides which
 * private remark views show and watches the view model's update result. On a successful save the
 * dialog shows a toast, sends code 19 with the parent order number to the receiver and closes. On
 * failure it stays open.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.service.RemarkInfo
import com.valdanor.kuaituantuan.order.ExtraResourceIds
import com.valdanor.kuaituantuan.order.OrderActionHelper
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel

class ModifyRemarkDialog : DialogFragment() {


    private lateinit var viewModel: KttOrderViewModel

    companion object {
        /**
         * Argument keys shared by newInstance and onCreateView; both sides must use the same
         * strings.
         */
        private const val KEY_KTT_ORDER_ITEM = "ktt_order_item"
        private const val KEY_CALLBACK = "callback"

        fun newInstance(orderItem: KttOrderItem, callback: ResultReceiver?): ModifyRemarkDialog {
            val dialog = ModifyRemarkDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_KTT_ORDER_ITEM, orderItem)
            bundle.putParcelable(KEY_CALLBACK, callback)
            dialog.arguments = bundle
            return dialog
        }

    }


    /**
     * Shows the length of the edited text against 200 after every change; for example, "hello"
     * gives "5/200". The figure is only shown, and nothing here shortens the text.
     */
    class PrimaryRemarkCounter(private val counterView: TextView) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()
            if (TextUtils.isEmpty(text)) {
                counterView.text = "0/200"
            } else {
                counterView.text = "${text.length}/200"
            }
        }

    }

    /**
     * The same counter as PrimaryRemarkCounter, attached to the private remark field.
     */
    class SecondaryRemarkCounter(private val counterView: TextView) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()
            if (TextUtils.isEmpty(text)) {
                counterView.text = "0/200"
            } else {
                counterView.text = "${text.length}/200"
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the style to apply.
        setStyle(DialogFragment.STYLE_NORMAL, ExtraResourceIds.remarkDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(OrderLayoutIds.modifyRemark, container, false)
        // The cast throws if the argument is missing, so the dialog must be created through
        // newInstance.
        val orderItem = arguments?.getSerializable(KEY_KTT_ORDER_ITEM) as KttOrderItem
        val callback = arguments?.getParcelable<ResultReceiver?>(KEY_CALLBACK)
        // Built directly, so each view creation gets its own view model, whose LiveData only this
        // view observes.
        viewModel = KttOrderViewModel()

        // 关闭按钮
        val closeButton = view.findViewById<View>(OrderViewIds.closeButton)
        closeButton?.setOnClickListener {
            dismiss()
        }
        // 备注编辑框
        val remarkEdit = view.findViewById<EditText>(OrderViewIds.remarkEdit)
        val editCounter = view.findViewById<TextView>(OrderViewIds.remarkCounter)
        if (remarkEdit != null) {
            val primaryRemarkCounter = PrimaryRemarkCounter(editCounter)
            remarkEdit.addTextChangedListener(primaryRemarkCounter)
        }

        // The field is filled after the watcher is attached, so the counter already shows the
        // length of an existing note.
        if (!orderItem.businessNote.isNullOrEmpty()) {
            remarkEdit.setText(orderItem.businessNote)
        }

        // 私密备注
        val secretRemarkLayout = view.findViewById<View>(OrderViewIds.secretRemarkLayout)
        val secretRemarkEdit = view.findViewById<EditText>(OrderViewIds.secretRemarkEdit)
        val secretRemarkCount = view.findViewById<TextView>(OrderViewIds.secretRemarkCount)
        if (secretRemarkEdit != null) {
            val secondaryRemarkCounter = SecondaryRemarkCounter(secretRemarkCount)
            secretRemarkEdit.addTextChangedListener(secondaryRemarkCounter)
        }
        val secretRemarkToggle = view.findViewById<View>(OrderViewIds.secretRemarkToggle)
        // Tapping the toggle swaps it for the private remark field, and nothing here swaps them
        // back.
        secretRemarkToggle.setOnClickListener {
            secretRemarkLayout.visibility = View.VISIBLE
            secretRemarkToggle.visibility = View.GONE
        }

        // 根据权限展示私域备注
        val orderActions = OrderActionHelper.getOrderActions(orderItem)

        //无权限不显示私域备注
        if (!orderActions.contains("canEditPrivateRemark")) {
            // Without the canEditPrivateRemark action both views stay hidden and the private field
            // stays empty, so saving sends no type 1 remark.
            secretRemarkToggle.visibility = View.GONE
            secretRemarkLayout.visibility = View.GONE
        } else {
            // With permission, an empty private remark shows only the toggle. An existing one
            // opens the field already filled in; for example, the remark "vip" gives a visible
            // field reading "vip" and no toggle.
            if (orderItem.secretRemark.isNullOrEmpty()) {
                secretRemarkLayout.visibility = View.GONE
                secretRemarkToggle.visibility = View.VISIBLE
            } else {
                secretRemarkLayout.visibility = View.VISIBLE
                secretRemarkEdit.setText(orderItem.secretRemark)
                secretRemarkToggle.visibility = View.GONE
            }
        }

        val saveButton = view.findViewById<Button>(OrderViewIds.saveButton)
        saveButton.setOnClickListener {
            // Remarks are sent by type, 0 for the business note and 1 for the private one, and an
            // empty field is left out; if both are empty, an empty list is sent.
            val remarkList = mutableListOf<RemarkInfo>()
            val remarkText = remarkEdit.text.toString()
            if (!TextUtils.isEmpty(remarkText)) {
                remarkList.add(RemarkInfo(0, remarkText))
            }

            val secretRemarkText = secretRemarkEdit.text.toString()
            
            if (!TextUtils.isEmpty(secretRemarkText)) {
                remarkList.add(RemarkInfo(1, secretRemarkText))
            }
            viewModel.modifyOwnerRemark(orderItem.parentOrderSn, remarkList)
        }

        // Only a true first value acts; on false the dialog stays open with the user's text.
        viewModel.updateResultLiveData.observe(viewLifecycleOwner) { res ->
            if (res.first) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.modifyRemarkSuccess))
                // res.second is passed on as parent_order_sn under code 19 to the caller's
                // receiver.
                callback?.send(19, bundleOf(Pair("parent_order_sn", res.second)))
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, once the dialog's window exists, so that the window matches
        // its parent in both width and height.
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams
    }


}
