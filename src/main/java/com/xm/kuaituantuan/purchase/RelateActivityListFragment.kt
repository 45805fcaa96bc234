/*
 * Shows a supplier's activity list where the user can filter by keyword, check items and bind the
 * checked ones. The view is built through the view helper, which also gives onCreateViewOriginal:
 * it inflates the binding, reads the supplier number, then wires the UI (initView) and the
 * LiveData observers (initData). The fragment sends requests to PurchaseViewModel (refresh on
 * resume or search, load-more on scroll or short pages, bind on button click). The observers
 * render the results, and the adapter holds the checked state. keyWords and supplierUserNo are
 * shared by every request, so each refresh and each load-more uses whatever search term was last
 * recorded.
 */
package com.xm.kuaituantuan.purchase

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activity.list.adapter.ActivityListAdapter
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.xm.kuaituantuan.purchase.activity.ActivityPageType
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import apm.file.SensitiveApiGuard
import ui.binding.GroupBuySearchBinding

/**
 *
 * @description 活动链接页面
 *
 */
@Route(value = ["relate_activity_list"])
class RelateActivityListFragment : BaseFragment() {

    /**
     * Assigned only in onCreateViewOriginal, falling back to an empty string when the argument is
     * missing; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var supplierUserNo: String
    /**
     * Current search filter, where null means unfiltered; the enter key, focus loss and the search
     * text set it, and the clear icon resets it.
     */
    private var keyWords: String? = null

    /**
     * Built with its constructor rather than taken from a provider, so it lives exactly as long as
     * this fragment instance.
     */
    private val viewModel = PurchaseViewModel()

    /**
     * Owns the displayed items and their checked flags; null until initView runs, so every use
     * goes through safe calls.
     */
    private var adapter: ActivityListAdapter? = null

    private var mBinding: GroupBuySearchBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RelateActivityListFragmentViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)

    /**
     * supplierUserNo is read before initView and initData because the listeners and observers they
     * register pass it into every view model request.
     */
    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = GroupBuySearchBinding.inflate(inflater, container, false)
        supplierUserNo = arguments?.getString("key_supplier_user_no") ?: ""
        toolbar.setTitle(AppContextHolder.getContext().getString(R.string.protocol_activity_list_title))
        initView()
        initData()
        return mBinding!!.root
    }


    /**
     * Width 0 with weight 1 stretches the input over the remaining row space; called when the
     * input gains focus and when firstLayout is tapped.
     */
    private fun changeSearchLayout() {
        val searchContentParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )
        mBinding?.nameInput?.apply {
            layoutParams = searchContentParams
            hint = ""
            requestFocus()
            showKeyboard(this)
        }
    }

    private fun initData() {

        viewModel.keyword.observe(viewLifecycleOwner) { }

        viewModel.queryKttSceneValue(31)

        // An empty page with more pages left triggers another load instead of the empty state. A
        // short page also loads more: 10 items with hasMore true render the 10 and request the
        // next page, and the next emission runs this check again. hasMore is read at emission
        // time, so it must be up to date before the list is posted.
        viewModel.activityInfoList.observe(viewLifecycleOwner) { activityInfoList ->
            if (activityInfoList.isNullOrEmpty()) {
                if (viewModel.hasMore.value == true) {
                    viewModel.loadMoreHelpSaleActivity(supplierUserNo, keyWords)
                } else {
                    showEmptyStatus()
                }

            } else {
                showRelateActivityInfo(activityInfoList)
                if (activityInfoList.size < 15 && viewModel.hasMore.value == true) {
                    viewModel.loadMoreHelpSaleActivity(supplierUserNo, keyWords)
                }
            }
        }

        // Mirrors each hasMore change into the adapter.
        viewModel.hasMore.observe(viewLifecycleOwner) { hasMore ->
            this.adapter?.setHasMore(hasMore)
        }

        // A null result or isSuccess false shows only the failure toast. On success both dialog
        // buttons drop the bound numbers from the adapter and refresh the counter, and only the
        // positive button also opens the auto-urge setting page.
        viewModel.bindResult.observe(viewLifecycleOwner) { bindActivityResult ->
            if (bindActivityResult?.isSuccess == true) {
                ToastUtils.showToastById(R.string.activity_list_bind_success)
                // Captured before the dialog because both buttons remove these numbers from the
                // adapter; a lookup after removal would find nothing.
                val activityItemList =
                    adapter?.getItemsByActivityNos(bindActivityResult.activityNoList)
                val dialog = KttDialog(requireContext())
                dialog.setTitleText(
                    String.format(
                        AppContextHolder.getContext().getString(R.string.bind_success_dlg_desc),
                        bindActivityResult.activityNoList.size
                    )
                )
                dialog.setPositiveButton("确定") { _ ->
                    Router.build("setting_auto_urge_order")
                        .with(
                            bundleOf(
                                "key_activity_item_list" to activityItemList,
                                "key_supplier_user_no" to supplierUserNo,
                            )
                        ).go(this)

                    adapter?.removeActivityNos(bindActivityResult.activityNoList)
                    updateChooseActivityNum()
                }
                dialog.setNegativeButton("取消") { _ ->
                    adapter?.removeActivityNos(bindActivityResult.activityNoList)
                    updateChooseActivityNum()
                }
                dialog.show()

            } else {
                ToastUtils.showToastById(R.string.activity_list_bind_fail)
            }
        }
    }

    private fun initView() {
        this.adapter = ActivityListAdapter(ActivityPageType.RELATE_ACTIVITY_LIST_PAGE)
        // The receiver is bound to the view lifecycle. Only result code 1 is handled and other
        // codes are ignored.
        adapter?.setCallback(WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultData == null) {
                    return
                }
                // getInt returns 0 when the key is absent, so a result without a position would
                // target the first item.
                val curItemPostion = resultData.getInt("cur_operate_item_position")

                when (resultCode) {
                    // item checked state changed
                    1 -> {
                        val checked = resultData.getBoolean("cur_item_checked_status", false)
                        adapter?.setItemChecked(curItemPostion, checked)
                        updateChooseActivityNum()
                    }
                }
            }
        }))
        mBinding?.subtitleView?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mBinding?.subtitleView?.adapter = adapter
        mBinding?.subtitleView?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Direction 1 checks downward scrolling, so this requests the next page once the
                // list stops at its bottom edge.
                if (RecyclerView.SCROLL_STATE_IDLE == newState && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    viewModel.loadMoreHelpSaleActivity(supplierUserNo, keyWords)
                }

                // While dragging, the root asks its parents not to intercept touches so an outer
                // container cannot take over the gesture; idle releases that request. The cast
                // requires the fragment root to be a ViewGroup.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        (this@RelateActivityListFragment.view as ViewGroup).requestDisallowInterceptTouchEvent(
                            true
                        )
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        (this@RelateActivityListFragment.view as ViewGroup).requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                }
            }
        })

        // Starts the counter at zero; updateChooseActivityNum rewrites it after every check change
        // or list update.
        mBinding?.labelText?.text = String.format(
            AppContextHolder.getContext().getString(R.string.have_chosen_num),
            0
        )

        mBinding?.titleText?.setOnClickListener {
            // Clicks closer together than 800 ms are dropped so one tap cannot send two bind
            // requests.
            if (ClickThrottle.isWithinGap(800)) {
                return@setOnClickListener
            }

            // The empty-state container is visible only when showEmptyStatus ran, so binding is
            // disabled while no list is shown.
            if (mBinding?.includedBar?.container?.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            val checkedActivityList = adapter?.getCheckedItems()
            if (checkedActivityList.isNullOrEmpty()) {
                ToastUtils.showToastById(R.string.activity_list_item_not_select)
                return@setOnClickListener
            }

            val activityNoList = mutableListOf<String>()
            var hasBindActivity = false
            // Items with a null activity number are skipped but can still set the bound flag. For
            // checked A (bound), B and C (null number), the list is [A, B] and the confirmation
            // dialog appears first.
            checkedActivityList.forEach { activityItem ->
                if (activityItem.activityInfo.is_bind == true) {
                    hasBindActivity = true
                }
                val activityNo = activityItem.activityInfo.activity_no
                if (activityNo != null) {
                    activityNoList.add(activityNo)
                }
            }

            if (hasBindActivity) { // 已选活动中有已绑定的活动
                val dialog = KttDialog(requireContext())
                dialog.setTitleAndMessage(
                    "",
                    AppContextHolder.getContext().getString(R.string.activity_list_bind_message_tips)
                )
                // Only the positive button sends the bind; closing the dialog otherwise sends
                // nothing.
                dialog.setPositiveButton("确定") { _ ->
                    viewModel.bindActivity(supplierUserNo, activityNoList)
                }
                dialog.show()

            } else {
                viewModel.bindActivity(supplierUserNo, activityNoList)
            }
        }

        setupTextSearch()
    }

    /**
     * Undoes changeSearchLayout. setText("") fires afterTextChanged, which hides the clear icon
     * and search text, and clearFocus fires the focus listener, which sets keyWords to null.
     */
    private fun recoverySearchLayout() {
        val searchContentParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mBinding?.nameInput?.apply {
            layoutParams = searchContentParams
            setText("")
            hint = this@RelateActivityListFragment.resources.getString(R.string.groupbuy_search_supplier_hint)
            clearFocus()
            val imm =
                SensitiveApiGuard.getSystemServiceByName(
                    requireContext(),
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager?
            imm?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private fun setupTextSearch() {
        // Acting only on ACTION_UP runs one search per key press. Enter is consumed by returning
        // true, and all other keys fall through.
        mBinding?.nameInput?.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                keyWords = mBinding?.nameInput?.text?.toString()
                // An empty input searches unfiltered and leaves the keyboard open. Otherwise
                // clearing focus also runs the focus listener, which stores the same text in
                // keyWords.
                if (keyWords.isNullOrEmpty()) {
                    keyWords = null
                } else {
                    mBinding?.nameInput?.clearFocus()
                    val imm =
                        SensitiveApiGuard.getSystemServiceByName(
                            requireContext(),
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(mBinding?.nameInput?.windowToken, 0)
                }
                viewModel.refreshHelpSaleActivity(supplierUserNo, keyWords)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        mBinding?.nameInput?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The clear icon uses INVISIBLE so it keeps its space, while the search text uses GONE
            // and gives its space back.
            override fun afterTextChanged(s: Editable?) {
                val content = mBinding?.nameInput?.text?.toString()
                if (content.isNullOrEmpty()) {
                    mBinding?.iconImage?.visibility = View.INVISIBLE
                    mBinding?.subtitleText?.visibility = View.GONE
                } else {
                    mBinding?.iconImage?.visibility = View.VISIBLE
                    mBinding?.subtitleText?.visibility = View.VISIBLE
                }
            }
        })

        // Losing focus records the text as keyWords without refreshing. The list keeps its old
        // content, but the next load-more, resume or search sends the new term.
        mBinding?.nameInput?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                changeSearchLayout()
            } else {
                mBinding?.nameInput?.let {
                    val content = it.text.toString()
                    keyWords = if (content.isEmpty()) {
                        null
                    } else {
                        content
                    }
                    val imm =
                        SensitiveApiGuard.getSystemServiceByName(
                            requireContext(),
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }

        mBinding?.firstLayout?.setOnClickListener {
            changeSearchLayout()
        }

        // Both start hidden because the input starts empty, and afterTextChanged only runs on
        // later edits.
        mBinding?.iconImage?.visibility = View.INVISIBLE
        mBinding?.subtitleText?.visibility = View.GONE
        // Resets the filter, restores the collapsed layout and reloads the unfiltered list.
        mBinding?.iconImage?.setOnClickListener {
            mBinding?.iconImage?.visibility = View.INVISIBLE
            mBinding?.subtitleText?.visibility = View.GONE
            keyWords = null
            recoverySearchLayout()
            viewModel.refreshHelpSaleActivity(supplierUserNo, keyWords)
        }

        // Works like pressing enter, except that empty input also collapses the search layout.
        mBinding?.subtitleText?.setOnClickListener {
            keyWords = mBinding?.nameInput?.text?.toString()
            if (keyWords.isNullOrEmpty()) {
                recoverySearchLayout()
                keyWords = null
            } else {
                mBinding?.nameInput?.apply {
                    clearFocus()
                    val imm =
                        SensitiveApiGuard.getSystemServiceByName(
                            requireContext(),
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(windowToken, 0)
                }
            }
            viewModel.refreshHelpSaleActivity(supplierUserNo, keyWords)
        }
    }

    /**
     * Hides the list area and shows the shared container without its action button; the bind click
     * handler checks this visibility.
     */
    private fun showEmptyStatus() {

        mBinding?.let {
            it.thirdLayout.visibility = View.GONE
            it.includedBar.container.visibility = View.VISIBLE
            it.includedBar.actionButton.visibility = View.GONE
        }
    }

    private fun showRelateActivityInfo(activityInfoList: List<ActivityInfoNodesItem>) {
        mBinding?.let {
            it.includedBar.container.visibility = View.GONE
            it.thirdLayout.visibility = View.VISIBLE
        }
        // Keeps check marks across reloads by matching activity numbers. If "a1" was checked and
        // the new list is [a1, a2], a1 stays checked; items with a null or empty number are never
        // checked.
        val checkedActivityNoList = adapter?.getCheckedActivityNos() ?: emptyList()

        val activityItemList = mutableListOf<ActivityItem>()
        activityInfoList.forEach {
            val activityNo = it.activity_no
            activityItemList.add(
                ActivityItem(
                    activityInfo = it,
                    isChecked = !activityNo.isNullOrEmpty() && checkedActivityNoList.contains(
                        activityNo
                    )
                )
            )
        }
        this.adapter?.setItems(activityItemList)
        updateChooseActivityNum()
    }

    private fun updateChooseActivityNum() {
        // Counts from the adapter's checked items, so it stays correct after removals that follow
        // binding.
        val count = adapter?.getCheckedItems()?.size ?: 0
        mBinding?.labelText?.text = String.format(
            AppContextHolder.getContext().getString(
                R.string.have_chosen_num
            ), count
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display and the return from the auto-urge
        // setting page, always with the current keyWords.
        viewModel.refreshHelpSaleActivity(supplierUserNo, keyWords)
    }
}
