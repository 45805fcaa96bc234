/*
 * Lets the user search a list of group names, tick any number of them and hand the ticked names
 * back to whoever opened the page. The ticked names are kept in checkedGroupNames, which survives
 * every search, while the adapter's items are rebuilt on each search from originGroupNames, the
 * unfiltered list filled by the view model's wxGroup data. Checkbox, adapter and dialog events all
 * update the items or checkedGroupNames and then call updateBottomStatus, which refreshes the
 * select-all box, the confirm button, the count text and the checked-items entry. Confirm sends
 * result code 6 with the names to the ResultReceiver passed in the arguments, then finishes the
 * activity.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter
import app.util.bundle.createBundle
import app.util2.Throttle
import apm.file.SensitiveApiGuard
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.service.CurrentGroupInfo
import com.valdanor.kuaituantuan.user_center.service.ShareGroupItem
import com.valdanor.router.annotation.Route
import callback.ResultCallback
import page.FinishAwareFragment

@Route("group_share_search_page")
@StabilityInferred(parameters = 0)
class GroupShareSearchFragment: BaseFragment(), FinishAwareFragment {
    private val viewModel = GroupShareViewModel()
    private lateinit var inputEdit: EditText
    private lateinit var targetAdapter: TargetInfoAdapter
    private lateinit var targetList: RecyclerView
    private lateinit var confirmBtn: Button
    private lateinit var checkedNumTv: TextView
    private lateinit var allItemsCheckBox: CheckBox
    private lateinit var seeCheckedItemsView: View
    private lateinit var clearImg: ImageView
    private lateinit var checkedChangeListener: CompoundButton.OnCheckedChangeListener
    private var callback: ResultReceiver? = null
    /**
     * The selection that outlives filtering, seeded from CURRENT_CHOOSE_GROUPS; remove() drops
     * only the first match, so a name passed in twice needs two removals.
     */
    private var checkedGroupNames: MutableList<String> = mutableListOf()
    /**
     * Every search copies these into new ShareGroupItem objects, so the checked flags stored here
     * are never read for display.
     */
    private var originGroupNames: MutableList<ShareGroupItem> = mutableListOf()
    /**
     * Makes the list-hiding and keyboard request in onBecomeVisible run only the first time the
     * page becomes visible.
     */
    private var isFirstResume = true

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun useToolbar(): Boolean = false

    /**
     * With true the input shrinks to a fixed 96dp and loses its weight; with false it gets width 0
     * and weight 1, so it fills the rest of the row. The focus listener passes false on focus, so
     * a focused input is the wide one.
     */
    private fun changeSearchStatus(isSearching: Boolean) {
        val params = inputEdit.layoutParams as LinearLayout.LayoutParams
        if (isSearching) {
            params.width = DisplayAdapter.dpToPx(96f)
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            params.weight = 0f
        } else {
            params.width = 0
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            params.weight = 1f
        }
        inputEdit.layoutParams = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupShareSearchViewHelper.createDecoratedView(
            this,
            inflater,
            container,
            savedInstanceState
        )
    }

    /**
     * Inflates the page, reads the arguments, wires every listener, starts the group query and
     * ends with updateBottomStatus. That call needs allItemsCheckBox, confirmBtn, checkedNumTv and
     * seeCheckedItemsView, and all four are assigned earlier in this method.
     */
    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_share_target_search_page, container, false)
        // The state and adjust flags use separate bit ranges, so adding them equals OR-ing them;
        // the keyboard starts hidden until onBecomeVisible requests it.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        // A missing argument also gives 0, so only an explicit non-zero value selects the
        // SUB_GROUP scene queried below.
        val accountType = arguments?.getInt("group_share_account_type", 0) ?: 0
        val isMainGroup = accountType == 0
        // When no callback was passed, confirm still closes the page but reports nothing.
        callback = arguments?.getParcelable("TARGET_SEARCH_CALLBACK")
        val initGroups = arguments?.getStringArrayList("CURRENT_CHOOSE_GROUPS") ?: listOf()
        inputEdit = view.findViewById(R.id.search_input)
        clearImg = view.findViewById(R.id.search_clear_img)
        targetList = view.findViewById(R.id.searched_target_info_rv)
        targetAdapter = TargetInfoAdapter(requireContext(), 0, true)
        targetList.layoutManager = LinearLayoutManager(context)
        targetList.adapter = targetAdapter

        // Seeded before any data arrives, so names chosen earlier appear checked once submitSearch
        // builds the items.
        checkedGroupNames.addAll(initGroups)

        view.findViewById<TextView>(R.id.tv_title).text = "\u7fa4\u53d1\u81f3\u7fa4\u804a"

        view.findViewById<View>(R.id.tool_bar_back).setOnClickListener {
            requireActivity().finish()
        }

        view.findViewById<View>(R.id.search_edit_layout).setOnClickListener {
            inputEdit.requestFocus()
            showKeyboard(inputEdit)
        }

        view.findViewById<TextView>(R.id.txt_search).setOnClickListener {
            // Taps that Throttle.checkThrottleWithin(600L) reports as fast are ignored.
            if (Throttle.checkThrottleWithin(600L)) {
                return@setOnClickListener
            }
            submitSearch()
        }

        // Focus widens the input. Losing focus narrows it again only when the text is empty, so a
        // typed query keeps the wide layout.
        inputEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                changeSearchStatus(false)
            } else {
                if (inputEdit.text.toString().isEmpty()) {
                    changeSearchStatus(true)
                }
            }
        }

        // Enter runs the same search as the search button; any other key returns false and goes on
        // to normal editing.
        inputEdit.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                submitSearch()
                true
            } else false
        }

        inputEdit.addTextChangedListener(SearchTextWatcher(this))

        // Clearing empties the query, so the submitSearch that follows shows the whole list again.
        clearImg.setOnClickListener {
            inputEdit.setText("")
            clearImg.visibility = View.INVISIBLE
            inputEdit.clearFocus()
            changeSearchStatus(true)
            submitSearch()
        }

        checkedNumTv = view.findViewById(R.id.checked_item_num_tv)
        confirmBtn = view.findViewById(R.id.confirm_btn)

        // Select-all only acts on the items currently shown. For example, unticking it under the
        // query "Team" removes only the visible "Team" names from checkedGroupNames and keeps
        // names ticked under other queries.
        checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            targetAdapter.setAllChecked(isChecked)
            targetAdapter.getGroupItems().forEach { updateCheckedGroup(it) }
            updateBottomStatus()
        }

        allItemsCheckBox = view.findViewById(R.id.all_items_check_box)
        // Kept in a field so updateBottomStatus can detach and reattach it.
        allItemsCheckBox.setOnCheckedChangeListener(checkedChangeListener)
        // The adapter reports a tap as code 5 with the tapped item's position. After toggling that
        // item, every visible item is merged back into checkedGroupNames, so the selection follows
        // the adapter.
        val receiver = WeakMainResultReceiver(object :
            LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                resultData?.let {
                    when (resultCode) {
                        5 -> {
                            val position = it.getInt("target_item_position")
                            targetAdapter.toggleItemChecked(position)
                            targetAdapter.getGroupItems().forEach { item -> updateCheckedGroup(item) }
                            updateBottomStatus()
                        }
                    }
                }
            }
        })

        targetAdapter.setResultReceiver(receiver)

        // 查看已选择项
        seeCheckedItemsView = view.findViewById(R.id.see_checked_target)
        seeCheckedItemsView.setOnClickListener {
            // The dialog reports a removal as code 7 with the removed name; an empty or missing
            // name does nothing.
            val dialog = CheckedTargetsDialog(requireContext(), checkedGroupNames, object : ResultCallback<Bundle> {
                override fun onResult(resultCode: Int, resultData: Bundle?) {
                    resultData?.let {
                        when(resultCode) {
                            7 -> {
                                val deleteItem = it.getString("DELETE_CHOSEN_ITEM")
                                if (!deleteItem.isNullOrEmpty()) {
                                    if (checkedGroupNames.contains(deleteItem)) {
                                        checkedGroupNames.remove(deleteItem)
                                    }

                                    // Only items in the current filter are unticked here; items
                                    // hidden by the filter are rebuilt from checkedGroupNames on
                                    // the next search.
                                    targetAdapter.getGroupItems().forEach { item ->
                                        if (item.groupName == deleteItem) {
                                            item.checked = false
                                        }
                                    }
                                    targetAdapter.notifyDataSetChanged()
                                    updateBottomStatus()
                                }

                            }
                        }
                    }
                }
            })
            dialog.show()
        }

        // 确认按钮
        confirmBtn.setOnClickListener {
            // The result goes out before the finishing check, so it is sent even when the activity
            // is already closing.
            callback?.send(6, createBundle("searched_target_items" to checkedGroupNames))
            if (requireActivity().isDestroyed || requireActivity().isFinishing) return@setOnClickListener
            requireActivity().finish()
        }

        // The JSON is parsed into CurrentGroupInfo; for example, groupNames ["A","B"] appends two
        // unchecked items. A parse failure is logged and leaves the list as it was, while null,
        // empty or name-less data clears it. Nothing is shown here: the list is displayed only on
        // the next submitSearch.
        viewModel.wxGroup.observe(viewLifecycleOwner) {
            try {
                if (!it.isNullOrEmpty()) {
                    val data = Gson().fromJson(it, CurrentGroupInfo::class.java)
                    val groupNames = data.groupNames
                    if (!groupNames.isNullOrEmpty()) {
                        val groups = mutableListOf<ShareGroupItem>()
                        groupNames.forEach { item: String ->
                            groups.add(ShareGroupItem(item, false))
                        }
                        // Appends rather than replaces, so a second non-empty result adds its
                        // names after the first.
                        originGroupNames.addAll(groups)
                    } else {
                        originGroupNames.clear()
                    }
                } else {
                    originGroupNames.clear()
                }
            } catch (e: Exception) {
                PLog.i("GroupShareSearchFragment", e.message ?: "")
                CrashUtils.pushErrorInfo(e)
            }
        }
        viewModel.queryShareTargetInfo(if (isMainGroup) TargetType.MAIN_GROUP.scene else TargetType.SUB_GROUP.scene)

        updateBottomStatus()
        return view
    }

    /**
     * Hides the keyboard, reveals the list and rebuilds the adapter items from originGroupNames,
     * taking each checked flag from checkedGroupNames.
     */
    private fun submitSearch() {
        inputEdit.clearFocus()
        val inputMethodManager = SensitiveApiGuard.getSystemServiceByName(requireContext(),Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(inputEdit.windowToken, 0)

        // The list is hidden when the page is first shown and appears on the first search.
        if (targetList.visibility == View.GONE) targetList.visibility =
            View.VISIBLE
        val info = inputEdit.text.toString()
        // Whitespace is not empty here, so a query of spaces filters by that substring.
        if (!TextUtils.isEmpty(info)) {
            // 搜索
            val searchedList = mutableListOf<ShareGroupItem>()
            // Matching is a case-sensitive substring test. With names ["Team A","Team B","Other"],
            // query "Team" and checked ["Team B"], the result is [Team A unchecked, Team B
            // checked].
            originGroupNames.forEach { item ->
                if (item.groupName?.contains(info) == true) {
                    if (checkedGroupNames.contains(item.groupName)) {
                        searchedList.add(ShareGroupItem(item.groupName, true))
                    } else {
                        searchedList.add(ShareGroupItem(item.groupName, false))
                    }
                }
            }
            targetAdapter.setGroupItems(searchedList)
        } else {
            // 加载全部
            val searchedList = mutableListOf<ShareGroupItem>()
            originGroupNames.forEach {
                if (checkedGroupNames.contains(it.groupName)) {
                    searchedList.add(ShareGroupItem(it.groupName, true))
                } else {
                    searchedList.add(ShareGroupItem(it.groupName, false))
                }
            }
            targetAdapter.setGroupItems(searchedList)
        }

        updateBottomStatus()
    }

    /**
     * Select-all, the count, the confirm button and the checked-items entry are derived here and
     * nowhere else, so every change to the selection ends with this call.
     */
    private fun updateBottomStatus() {
        // 更新全选状态和多个按钮状态
        val checkedItemsList = targetAdapter.getGroupItems()
        var count = 0
        for (item in checkedItemsList) {
            if (item.checked) count++
        }
        // Detaching the listener stops this programmatic change from calling setAllChecked and
        // overwriting the items.
        allItemsCheckBox.setOnCheckedChangeListener(null)
        // The box is ticked only when every visible item is checked and at least one is visible.
        // For example, 3 of 3 gives ticked, while an empty list gives 0 == 0 but stays unticked
        // because count is 0.
        allItemsCheckBox.isChecked = checkedItemsList.size == count && count != 0
        allItemsCheckBox.setOnCheckedChangeListener(checkedChangeListener)

        // The confirm state and count use checkedGroupNames, not the visible items, so names
        // ticked under earlier searches still count.
        if (checkedGroupNames.isNotEmpty()) {
            confirmBtn.background = AppContextHolder.getContext().getDrawable(R.drawable.btn_round_green)
        } else {
            confirmBtn.background = AppContextHolder.getContext().getDrawable(R.drawable.bg_btn_no_click)
        }

        confirmBtn.isClickable = checkedGroupNames.isNotEmpty()

        val textChecked = String.format(
            AppContextHolder.getContext().getString(R.string.has_checked_items_num), checkedGroupNames.size
        )
        checkedNumTv.text = textChecked

        // 控制已选项入口的显示
        if (checkedGroupNames.size > 0) {
            seeCheckedItemsView.visibility = View.VISIBLE
        } else {
            seeCheckedItemsView.visibility = View.GONE
        }
    }

    /**
     * Adds the item's name when it is checked and not yet stored, and removes it when it is
     * unchecked and stored. Null or empty names are skipped, and this path never adds a duplicate.
     */
    private fun updateCheckedGroup(item: ShareGroupItem) {
        if (!item.groupName.isNullOrEmpty()) {
            if (checkedGroupNames.contains(item.groupName)) {
                if (!item.checked) {
                    checkedGroupNames.remove(item.groupName!!)
                }
            } else {
                if (item.checked) {
                    checkedGroupNames.add(item.groupName!!)
                }
            }
        }
    }

    /**
     * The first time the page becomes visible, the list stays hidden until a search, the input
     * takes focus and the keyboard is requested.
     */
    override fun onBecomeVisible(isVisibleToUser: Boolean) {
        super.onBecomeVisible(isVisibleToUser)
        if (isVisibleToUser) {
            if (isFirstResume) {
                targetList.visibility = View.GONE
                inputEdit.requestFocus()
                requireActivity().window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                )
                isFirstResume = false
            }
        }
    }

    /**
     * The new page enters with no animation (0), and this page fades out.
     */
    override fun onFinish() {
        requireActivity().overridePendingTransition(
            0, android.R.anim.fade_out
        )
    }

    /**
     * Holds a reference to the fragment so it can reach its private views; only afterTextChanged
     * does anything.
     */
    internal class SearchTextWatcher
    constructor(fragment: GroupShareSearchFragment) : TextWatcher {

        private val fragment: GroupShareSearchFragment = fragment

        // Shows the clear icon only for non-blank text, so whitespace alone keeps it hidden even
        // though submitSearch treats whitespace as a query.
        override fun afterTextChanged(s: Editable?) {
            fragment.clearImg.visibility =
                if (fragment.inputEdit.text == null || fragment.inputEdit.text.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

}
