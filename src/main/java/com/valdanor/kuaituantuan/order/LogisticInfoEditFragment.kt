/*
 * Lets the user enter or change the tracking number and carrier for an order's shipment, and
 * delete an existing one. onCreate reads the arguments and picks create or modify mode. initView
 * then wires everything: two label/edit-field pairs that swap on tap, a carrier suggestion list,
 * and the save and delete actions. Typing a carrier queues a filter task on a shared handler, and
 * leaving the tracking field asks the view model which carriers fit that number. Saving or
 * deleting goes through DeliveryEditViewModel, reports back through the ResultReceiver from the
 * arguments, and closes the page; most methods read mBinding and do nothing until the view exists.
 */
package com.valdanor.kuaituantuan.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.OrderLayoutBinding

import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderLogistics
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import app.ui2.DisplayAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The router can reach this fragment under this page name; onCreate reads the arguments that come
 * with the route.
 */
@Route("logistic_edit_page")
class LogisticInfoEditFragment : BaseFragment() {

    companion object {
        /**
         * Upper bound in inputCheck for both the tracking number and the carrier name, counted in
         * UTF-16 chars via toCharArray: 32 chars pass, 33 are rejected with a toast.
         */
        const val MAX_CHAR_LENGTH = 32

        const val TAG = "Order.Logistic"
    }

    /**
     * Created in onCreate; every use goes through a null-safe call, so a missing model turns
     * actions into no-ops or null results.
     */
    private var vm: DeliveryEditViewModel? = null

    private var mBinding: OrderLayoutBinding? = null

    private var suggestAdapter: SuggestAdapter? = null

    /**
     * Taken from the "callback" argument; notifyEdit sends result code 1 through it, and when it
     * is null no one is told about the edit.
     */
    private var callback: ResultReceiver? = null

    /**
     * Read from "ktt_act_no", or empty if absent; it is passed to checkIsShowTips and to the
     * carrier lookup by tracking number.
     */
    private var activityNo = ""

    /**
     * A single Runnable instance, so triggerRefreshSuggest can remove a pending copy before
     * posting it again.
     */
    private val updateSearchTask = Runnable {
        refreshSuggestResult()
    }

    // 编辑模式，1是修改
    private var editMode: Int = 0

    private var orderSn = ""

    /**
     * The existing record, from a serializable or JSON argument; it supplies logisticsBizSn for
     * modify and delete and prefills the fields in modify mode.
     */
    private var logisticsInfo: KttOrderLogistics? = null

    /**
     * Starts in display state, with the labels visible and the edit fields invisible. A tap on a
     * label swaps it for its edit field, and losing focus swaps back. In this code, priceEdit
     * holds the tracking number and searchEdit the carrier.
     */
    private fun initEditInfo(viewHolder: OrderLayoutBinding) {
        viewHolder.priceEdit.visibility = View.INVISIBLE
        viewHolder.hintText.visibility = View.VISIBLE
        viewHolder.searchEdit.visibility = View.INVISIBLE
        viewHolder.subtitleText.visibility = View.VISIBLE
        viewHolder.hintText.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            viewHolder.hintText.visibility = View.INVISIBLE
            viewHolder.priceEdit.visibility = View.VISIBLE
            // Focus and keyboard are posted so they run after the field has become visible.
            viewHolder.priceEdit.post {
                viewHolder.priceEdit.requestFocus()
                KeyboardUtils2.showKeyboard(viewHolder.priceEdit.context, viewHolder.priceEdit)
            }
        }
        viewHolder.subtitleText.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            viewHolder.subtitleText.visibility = View.INVISIBLE
            viewHolder.searchEdit.visibility = View.VISIBLE
            viewHolder.searchEdit.post {
                viewHolder.searchEdit.requestFocus()
                KeyboardUtils2.showKeyboard(
                    viewHolder.searchEdit.context,
                    viewHolder.searchEdit
                )
            }
        }

        viewHolder.priceEdit.setOnFocusChangeListener { view, hasFocus ->
            if (view != viewHolder.priceEdit) {
                return@setOnFocusChangeListener
            }
            if (!hasFocus ) {
                viewHolder.priceEdit.visibility = View.INVISIBLE
                viewHolder.hintText.visibility = View.VISIBLE
                // Leaving the tracking field is what triggers the carrier lookup for the typed
                // number; an empty number is ignored there.
                tryShowCompanySelectDialog(viewHolder.priceEdit.text.toString())
            } else {
                viewHolder.priceEdit.visibility = View.VISIBLE
                viewHolder.hintText.visibility = View.INVISIBLE
                // Puts the cursor at the end of any existing text.
                viewHolder.priceEdit.text?.let {
                    viewHolder.priceEdit.setSelection(it.length)
                }
            }
        }

        viewHolder.searchEdit.setOnFocusChangeListener { view, hasFocus ->
            if (view != viewHolder.searchEdit) {
                return@setOnFocusChangeListener
            }
            if (!hasFocus) {
                viewHolder.searchEdit.visibility = View.INVISIBLE
                viewHolder.subtitleText.visibility = View.VISIBLE
                // The field has just lost focus, so this hides the suggestion list and brings back
                // the save button.
                refreshSuggestPanel()
            } else {
                viewHolder.searchEdit.visibility = View.VISIBLE
                viewHolder.subtitleText.visibility = View.INVISIBLE
                viewHolder.searchEdit.text?.let {
                    viewHolder.searchEdit.setSelection(it.length)
                }
                // First shows or hides the list for what the adapter already holds, then queues a
                // fresh filter for the current text.
                refreshSuggestPanel()
                triggerRefreshSuggest()
            }
        }
        // Prefill happens only in modify mode, which onCreate already dropped to 0 when the record
        // had no logisticsBizSn.
        if (this.editMode != 1) {
            return
        }
        val oldInfo = logisticsInfo ?: return
        // Label and edit field get the same value, so what is shown matches what save reads;
        // updateCleanState then shows the clear icons for the non-empty fields.
        viewHolder.hintText.text = oldInfo.shippingNo
        viewHolder.priceEdit.setText(oldInfo.shippingNo)
        viewHolder.subtitleText.text = oldInfo.shippingCompany
        viewHolder.searchEdit.setText(oldInfo.shippingCompany)
        updateCleanState()
    }

    private fun initView(viewHolder: OrderLayoutBinding) {
        toolbar.setTitle(
            R.string.logistic_info_edit_title.let {
                resources.getString(it)
            }
        )
        // titleText serves as the delete action here: its click calls onDeleteDeliveryInfo, and
        // showDeleteIfNeed shows it only outside create mode.
        showDeleteIfNeed()
        initEditInfo(viewHolder)

        // Observed with viewLifecycleOwner, so the observer stops when the view is destroyed.
        vm?.getShowTips()?.observe(viewLifecycleOwner, ShowTipsObserver(viewHolder))

        // A tap on the background hides the keyboard and moves focus off the edit fields, which
        // runs their blur handlers. Focus goes to the save text if it is showing, else to the
        // root.
        viewHolder.root.setOnClickListener(onClick@{ view ->
            if (ClickThrottle.isRapidClick()) {
                return@onClick
            }
            KeyboardUtils2.hideKeyboard(view.context, viewHolder.searchEdit)
            if (viewHolder.actionText.visibility == View.VISIBLE) {
                viewHolder.actionText.requestFocus()
            } else {
                viewHolder.root.requestFocus()
            }
        })
        viewHolder.itemList.setOnClickListener(onClick@{ view ->
            if (ClickThrottle.isRapidClick()) {
                return@onClick
            }
            KeyboardUtils2.hideKeyboard(view.context, viewHolder.searchEdit)
            viewHolder.root.requestFocus()
        })

        viewHolder.searchEdit.showSoftInputOnFocus = true
        viewHolder.priceEdit.showSoftInputOnFocus = true
        viewHolder.priceEdit.addTextChangedListener(PriceTextWatcher(viewHolder, this))
        // Done on the tracking keyboard clicks the carrier label. Focus then moves into the
        // carrier field, and the tracking field's blur starts the lookup; false lets the default
        // Done handling run, and other actions are consumed.
        viewHolder.priceEdit.setOnEditorActionListener { _, actionId, event ->
            OrderViewHelper.logInfo(TAG, "on edit number editor action $actionId $event")
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewHolder.subtitleText.performClick()
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }

        // The clear icon empties the tracking number; backIcon empties the carrier text.
        viewHolder.clearIcon.setOnClickListener {
            viewHolder.priceEdit.text?.clear()
        }

        viewHolder.backIcon.setOnClickListener {
            viewHolder.searchEdit.text?.clear()
        }

        viewHolder.addIcon.setOnClickListener(onClick@{
            if (ClickThrottle.isRapidClick()) {
                return@onClick
            }
            // The scan page gets a result receiver built from this fragment and its lifecycle;
            // ScanResultCallback handles the scan result.
            Router.build("scan_page").
                with(
                    "callback",
                    WeakMainResultReceiver(
                        ScanResultCallback(this@LogisticInfoEditFragment, lifecycle)
                    )
                ).
                go(it.context)
        })
        viewHolder.searchEdit.addTextChangedListener(CompanyTextWatcher(viewHolder, this))
        viewHolder.searchEdit.setOnEditorActionListener { _, actionId, event ->
            OrderViewHelper.logInfo(TAG, "on edit company editor action $actionId $event")
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Focus moves to the root on the next loop, so the carrier field blurs and its
                // handler hides the suggestion list.
                viewHolder.root.post {
                    viewHolder.root.requestFocus()
                }
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }

        // Vertical suggestion list; a tapped row goes through onSuggestCheck.
        viewHolder.itemList.let { listView ->
            listView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            val adapter = SuggestAdapter()
            suggestAdapter = adapter
            adapter.setListener(
                object : SuggestAdapter.SuggestListener {
                    override fun onSuggestSelected(item: String) {
                        onSuggestCheck(item)
                    }
                }
            )
            listView.adapter = adapter
            listView.addItemDecoration(createItemDecoration())
        }

        // This focus listener only logs.
        viewHolder.actionText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            OrderViewHelper.logInfo(TAG, "on focus change $view , has focus $hasFocus")
        }

        // actionText is the save action.
        viewHolder.actionText.setOnClickListener(onClick@{
            if (ClickThrottle.isRapidClick()) {
                return@onClick
            }
            onSaveDeliveryInfo()
        })
        viewHolder.titleText.setOnClickListener(onClick@{
            if (ClickThrottle.isRapidClick()) {
                return@onClick
            }
            onDeleteDeliveryInfo()
        })
    }

    /**
     * Checks run in a fixed order: tracking empty, tracking too long, carrier empty, carrier too
     * long. The first failure shows its toast and returns false, so only one message appears.
     * Callers trim first, so input made only of spaces counts as empty.
     */
    private fun inputCheck(trackNo: String?, company: String?): Boolean {
        if (trackNo.isNullOrEmpty()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.logistic_track_no_empty_tip))
            return false
        } else if (trackNo.toCharArray().size > MAX_CHAR_LENGTH) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.logistic_track_no_too_long_tip))
            return false
        }

        if (company.isNullOrEmpty()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.logistic_company_empty_tip))
            return false
        } else if (company.toCharArray().size > MAX_CHAR_LENGTH) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.logistic_company_too_long_tip))
            return false
        }

        return true
    }

    /**
     * Result code 1 with key_logistic_has_edit set to true; it is sent just before finish on the
     * save and delete paths.
     */
    private fun notifyEdit() {
        callback?.send(
            1,
            Bundle().also { bundle ->
                bundle.putBoolean("key_logistic_has_edit", true)
            }
        )
    }

    /**
     * The binding is stored before initView because initView's helpers, such as showDeleteIfNeed
     * and updateCleanState, read mBinding.
     */
    fun onCreateViewTwin(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bind = OrderLayoutBinding.inflate(inflater, container, false)
        mBinding = bind
        initView(bind)
        return bind.root
    }

    /**
     * Validates the fields the same way save does, then asks for confirmation. On confirm it calls
     * deleteLogisticInfo with the record's logisticsBizSn, dismisses the dialog, notifies the
     * callback and closes the page.
     */
    private fun onDeleteDeliveryInfo() {
        val viewHolder = mBinding ?: return
        val trackNo = viewHolder.priceEdit.text.toString().trim()
        val company = viewHolder.searchEdit.text.toString().trim()
        if (!inputCheck(trackNo, company)) {
            return
        }
        val context = context ?: return
        KttDialog(context).also { dialog ->
            dialog.setTitleText(context.getString(R.string.logistic_delete_dialog_title))
            dialog.setNegativeButton(context.getString(R.string.logistic_delete_dialog_cancel)) {
                dialog.dismiss()
            }
            dialog.setPositiveButton(context.getString(R.string.logistic_delete_dialog_confirm)) {
                vm?.deleteLogisticInfo(
                    logisticsInfo?.logisticsBizSn,
                    orderSn,
                    trackNo,
                    company
                )
                dialog.dismiss()
                notifyEdit()
                finish()
            }
            dialog.show()
        }
    }

    private fun onSaveDeliveryInfo() {
        val viewHolder = mBinding ?: return
        val trackNo = viewHolder.priceEdit.text.toString().trim()
        val company = viewHolder.searchEdit.text.toString().trim()
        if (!inputCheck(trackNo, company)) {
            return
        }
        // The progress dialog is shown before the coroutine starts, so it covers the whole network
        // call.
        val dialog = KttProgressDialog(requireContext())
        dialog.show()
        lifecycleScope.launch(Dispatchers.Main) {
            // In edit mode the coroutine ends inside this branch, so the success toast below only
            // ever appears after a create. The callback is notified and the page closes only when
            // the modify succeeds.
            val result = if (editMode == 1) {
                if (vm?.modifyLogisticInfo(
                    logisticsInfo?.logisticsBizSn,
                    orderSn,
                    trackNo,
                    company
                ) == true) {
                    notifyEdit()
                    finish()
                }
                dialog.dismiss()
                return@launch
            } else {
                vm?.createLogisticInfo(
                    orderSn,
                    trackNo,
                    company
                )
            }
            // The result is a nullable Boolean (null when vm is null), so only an explicit true
            // counts as success.
            if (result == true) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.logistic_save_success_tip))
                notifyEdit()
                finish()
            }
            // The progress dialog is dismissed on both outcomes, so a failed save leaves the
            // user on the page with their input intact.
            dialog.dismiss()
        }
    }

    /**
     * Fills the carrier field with the chosen name, hides the keyboard and moves focus to the
     * root, which blurs the field and hides the list.
     */
    private fun onSuggestCheck(cpy: String) {
        val viewHolder = mBinding ?: return
        val company = cpy
        viewHolder.searchEdit.setText(company)
        KeyboardUtils2.hideKeyboard(
            viewHolder.searchEdit.context,
            viewHolder.searchEdit
        )
        viewHolder.root.requestFocus()
    }

    /**
     * Shows the list only when the carrier field has focus, has text and the adapter holds at
     * least one match; save and delete are then hidden. Otherwise save shows and delete follows
     * the mode. For example, a focused field with text but zero matches hides the list.
     */
    private fun refreshSuggestPanel() {
        val viewHolder = mBinding ?: return
        val  searchInputHasFocus = viewHolder.searchEdit.hasFocus()
        val searchText = viewHolder.searchEdit.text.toString()
        val hasSuggestResult = ((suggestAdapter?.itemCount) ?: 0) > 0
        if (searchInputHasFocus && !TextUtils.isEmpty(searchText) && hasSuggestResult) {
            viewHolder.itemList.visibility = View.VISIBLE
            viewHolder.actionText.visibility = View.GONE
            viewHolder.titleText.visibility = View.GONE
        } else {
            viewHolder.itemList.visibility = View.GONE
            viewHolder.actionText.visibility = View.VISIBLE
            showDeleteIfNeed()
        }
    }

    /**
     * Runs as updateSearchTask on the worker handler and reads the query when it runs. An empty
     * query returns early and leaves the old matches in the adapter; the adapter update is posted
     * to the list view, so it runs on the main thread.
     */
    private fun refreshSuggestResult() {
        OrderViewHelper.logNoop(TAG, "refreshSuggestResult")
        val viewHolder = mBinding ?: return
        val model = vm ?: return
        val query = viewHolder.searchEdit.text.toString()
        if (query.isEmpty()) {
            return
        }
        val result = model.filterShipCompanies(query)
        OrderViewHelper.logNoop(
            TAG,
            "refreshSuggestResult result size ${result.size} "
        )
        viewHolder.itemList.post {
            suggestAdapter?.also { adapter ->
                adapter.refreshData(result)
                adapter.notifyDataSetChanged()
                refreshSuggestPanel()
            }
        }
    }

    /**
     * The delete action is visible for any editMode other than 0.
     */
    private fun showDeleteIfNeed() {
        val viewHolder = mBinding ?: return
        viewHolder.titleText.visibility = if (editMode == 0) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProvider(this)[DeliveryEditViewModel::class.java]
        activityNo = arguments?.getString("ktt_act_no") ?: ""
        orderSn = arguments?.getString("key_ktt_order_sn") ?: ""
        val args = arguments
        // Prefers the serialized object and falls back to parsing the JSON string; if neither is
        // present, the result is null.
        logisticsInfo = args?.let {
            (
                it.getSerializable(
                    "key_logistic_info"
                ) ?: it.getString(
                    "key_logistic_info_json"
                )?.let { json ->
                    JsonUtils2.fromJson(json, KttOrderLogistics::class.java)
                }
                ) as KttOrderLogistics?
        }
        editMode = args?.getInt("key_logistic_edit_mode") ?: 0
        if (editMode == 1 && (logisticsInfo == null || logisticsInfo!!.logisticsBizSn == null)) {
            // 修改模式下没有快递id,容错降级
            editMode = 0
        }
        // Starts the tips check whose LiveData initView observes.
        vm?.checkIsShowTips(activityNo)
        callback = args?.getParcelable("callback")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return OrderViewHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    /**
     * Removing before posting keeps at most one filter pending. Three quick keystrokes before the
     * handler runs give one filter, with the latest text. postAtFrontOfQueue runs it ahead of
     * other queued work on that handler.
     */
    internal fun triggerRefreshSuggest() {
        OrderViewHelper.logNoop(TAG, "triggerRefreshSuggest")
        worker.removeCallbacks(updateSearchTask)
        worker.postAtFrontOfQueue(updateSearchTask)
    }

    private val worker: Handler =
        Handlers.sharedHandler()

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return ItemSpacingDecoration()
    }

    /**
     * An empty number does nothing. No match leaves the carrier unchanged, and a single match
     * fills the carrier and moves focus to the root. Two or more matches open
     * LogisticSelectDialog, whose listener receives the binding. The lookup suspends inside
     * lifecycleScope, so it is dropped if the fragment is destroyed.
     */
    internal fun tryShowCompanySelectDialog(number: String) {
        if (TextUtils.isEmpty(number)) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val binding = mBinding ?: return@launch
            binding.priceEdit.setText(number)
            val model = vm ?: return@launch
            val query = model.queryLogisticCompanyByTrackNo(number, activityNo)
            if (query.isEmpty()) {
                return@launch
            }
            if (query.size == 1) {
                val company = query[0]
                binding.searchEdit.setText(company)
                binding.root.requestFocus()
                return@launch
            }
            val activity = activity ?: return@launch
            LogisticSelectDialog.show(activity, query, CompanySelectListener(binding))
        }
    }

    /**
     * Each clear icon is visible only while its own field has text.
     */
    internal fun updateCleanState() {
        val viewHolder = mBinding ?: return
        if (viewHolder.searchEdit.text?.toString().isNullOrEmpty()) {
            viewHolder.backIcon.visibility = View.GONE
        } else {
            viewHolder.backIcon.visibility = View.VISIBLE
        }

        if (viewHolder.priceEdit.text?.toString().isNullOrEmpty()) {
            viewHolder.clearIcon.visibility = View.GONE
        } else {
            viewHolder.clearIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The first back press while the carrier field has focus only moves focus to the save text and
     * returns true to consume it; in every other case it returns false.
     */
    override fun onBackPressed(): Boolean {
        val viewHolder = mBinding ?: return false
        val searchEditHasFocus = viewHolder.searchEdit.hasFocus()
        if (searchEditHasFocus) {
            viewHolder.searchEdit.clearFocus()
            viewHolder.actionText.requestFocus()
            return true
        }
        return false
    }

    /**
     * Holds its own list of carrier names. refreshData replaces the contents without notifying, so
     * the caller must call notifyDataSetChanged, as refreshSuggestResult does.
     */
    class SuggestAdapter : RecyclerView.Adapter<SuggestViewHolder>() {
        private var listener: SuggestListener? = null
        private val items = mutableListOf<String>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
            return SuggestViewHolder(parent)
        }

        override fun onBindViewHolder(holder: SuggestViewHolder, position: Int) {
            val cpy = items[position]
            holder.textView.text = cpy
            // The listener is set again on every bind, so a recycled row reports its current name.
            holder.itemView.setOnClickListener {
                onItemClicked(cpy, it)
            }
        }

        private fun onItemClicked(cpy: String, it: View) {
            // Rapid repeat taps are dropped via the shared ClickThrottle.
            if (ClickThrottle.isRapidClick()) {
                return
            }
            listener?.onSuggestSelected(cpy)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setListener(listener: SuggestListener) {
            this.listener = listener
        }

        /**
         * A null list clears the rows.
         */
        fun refreshData(result: List<String>?) {
            items.clear()
            if (result != null) {
                items.addAll(result)
            }
        }

        interface SuggestListener {
            fun onSuggestSelected(item: String)
        }
    }

    /**
     * Row views are built in code: a single-line text row 44dp high with a white background, 16dp
     * left padding and an ellipsis at the end.
     */
    class SuggestViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createItemView(parent)) {
        companion object {
            private fun createItemView(parent: ViewGroup): View {
                return AppCompatTextView(parent.context).also {
                    it.layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayAdapter.dpToPx(44f)
                    )
                    it.background = ColorDrawable(Color.WHITE)
                    it.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                    it.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    it.textSize = 15f
                    it.setTextColor(it.context.getColor(R.color.logistic_suggest_text_color))
                    it.setPadding(DisplayAdapter.dpToPx(16f), 0, 0, 0)
                    it.maxLines = 1
                    it.ellipsize = TextUtils.TruncateAt.END
                }
            }
        }

        /**
         * createItemView always returns an AppCompatTextView, so this cast holds.
         */
        val textView: TextView = itemView as TextView
    }
}
