/*
 * Search screen with a keyword input, a panel of past keywords shown as tappable chips, and a
 * two-tab pager of result pages under one shared pull-to-refresh layout. A search starts from a
 * label tap, the enter key, a chip tap or a pull. Each of these ends in onSearchAction, which
 * hides the history panel, saves the keyword to history and asks the pager adapter to refresh
 * every page with it. The current page's refresh LiveData is observed so the shared indicator can
 * be stopped. Every helper reads mBinding and does nothing until onCreateViewTwin has set it.
 */
package com.xm.kuaituantuan.groupbuy

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.router.annotation.Route
import ui.DpUtils
import app.ui2.Refreshable
import apm.file.SensitiveApiGuard
import ui.binding.EditInputBinding
import ui.binding.GroupDetailBinding
import java.lang.ref.WeakReference

@Route("group_buy_search")
class GroupBuySearchListFragment : BaseFragment() {

    /**
     * Set in initPager; onSearchAction stops before saving history or refreshing when it is still
     * null.
     */
    private var mAdapter: GroupBuyListPageAdapter? = null
    private var mBinding: GroupDetailBinding? = null
    /**
     * Fixed tab order: the position in this list is both the pager position and the key used in
     * refreshStates.
     */
    private val tabs = listOf(NewTabItem.Recommend, NewTabItem.TimeDesc)

    // Refresh state of each page, keyed by page position
    private val refreshStates = ArrayMap<Int, WeakReference<LiveData<Boolean>>>()
    private val refreshObserver by lazy { createObserver() }
    /**
     * Built once through the lazy property, so the same observer instance is registered on every
     * page's LiveData.
     */
    private fun createObserver() = Observer<Boolean> { state ->
        Log.d(TAG, "on refresh state change $state")
        val binding = mBinding ?: return@Observer
        val currPage = binding.groupInfo.pager.currentItem
        val currState = refreshStates[currPage]?.get()
        Log.d(TAG, "on refresh state change curr page state ${currState?.value}")
        // A missing or cleared state counts as false, which can stop the indicator.
        val finish = currState?.value ?: false
        // The observer is shared by every page's state but only reads the current page's state, so
        // a change on a hidden page acts on the visible page's value. finishRefresh() runs only when that
        // value is false and differs from isRefreshing.
        if (binding.groupInfo.refreshLayout.isRefreshing != finish && !finish) {
            binding.groupInfo.refreshLayout.finishRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupBuySearchListFragmentInjector.onCreateViewWithDecoration(
            this,
            inflater,
            container,
            savedInstanceState
        )
    }

    /**
     * Builds the view hierarchy and wires all listeners. The history is drawn first, so the panel
     * already reflects stored keywords before any search.
     */
    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GroupDetailBinding.inflate(inflater, container, false)
        mBinding = binding

        initSearchHistory(binding)
        initSearch(binding)
        initPager(binding)

        // The back icon lets onBackPressed handle the press first and closes the screen only when
        // it returns false.
        binding.groupStatus.icon.setOnClickListener {
            if (!onBackPressed()) {
                finish()
            }
        }
        return binding.root
    }

    private fun focusSearchInput() {
        mBinding?.groupStatus?.input?.requestFocus()
        // Asks the window to show the keyboard for the focused input; called only on the first
        // resume.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun initSearch(binding: GroupDetailBinding) {
        with(binding.groupStatus) {
            label.setOnClickListener {
                if (ClickThrottle.isRapidClick()) return@setOnClickListener
                onSearchAction()
            }
            // Clearing the text also switches the screen back from results to the history panel.
            clearButton.setOnClickListener {
                if (ClickThrottle.isRapidClick()) return@setOnClickListener
                input.setText(null)
                showSearchHistory()
            }
            // A null event, as sent for an IME action button, yields isEnter false, so that path
            // neither searches nor consumes the action.
            input.setOnEditorActionListener { _, _, event ->
                val (isEnter, isKeyUp) = event?.let { (it.keyCode == KeyEvent.KEYCODE_ENTER) to (it.action == KeyEvent.ACTION_UP) }
                    ?: (false to false)
                if (isEnter) {
                    // Enter produces a down and an up event; searching only on the non-up event
                    // runs one search per press, and returning isEnter consumes both.
                    if (!isKeyUp) {
                        onSearchAction()
                    }
                }
                isEnter
            }
            input.addTextChangedListener(SearchTextWatcher(this))
            // Only pull-to-refresh is used here; its refresh repeats the search with the current
            // input.
            binding.groupInfo.refreshLayout.setEnableLoadMore(false)
            binding.groupInfo.refreshLayout.setOnRefreshListener {
                onSearchAction()
            }
        }
    }

    private fun initPager(binding: GroupDetailBinding) {
        val adapter = GroupBuyListPageAdapter(tabs, this)
        binding.groupInfo.pager.adapter = adapter
        binding.groupInfo.pager.registerOnPageChangeCallback(PageChangeCallback(binding))
        mAdapter = adapter
        // Tab titles come from the same tabs list the adapter was built with, so both stay in
        // step.
        TabLayoutMediator(binding.groupInfo.tabs, binding.groupInfo.pager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()
    }

    private fun initSearchHistory(binding: GroupDetailBinding) {
        val divSize = DpUtils.dpToPx(12F)
        binding.groupAction.tags.setDividerDrawable(ColorBlockDrawable(divSize, divSize))
        binding.groupAction.image.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            KttGroupBuyHelper.clearSearchHistory()
            // Redraws the chips right away; with an empty history the whole panel is hidden.
            updateSearchList()
        }
        updateSearchList()
    }

    /**
     * Opposite of the first steps of onSearchAction: history visible, results hidden.
     */
    private fun showSearchHistory() {
        val binding = mBinding ?: return
        binding.groupAction.root.visibility = View.VISIBLE
        binding.groupInfo.refreshLayout.visibility = View.GONE
        updateSearchList()
    }

    private fun updateSearchList() {
        val binding = mBinding ?: return
        val searchList = KttGroupBuyHelper.getSearchHistory()

        val container = binding.groupAction.tags
        // The panel is hidden outright when there is nothing to show, even if showSearchHistory
        // just made it visible.
        binding.groupAction.root.visibility =
            if (searchList.isNotEmpty()) View.VISIBLE else View.GONE

        // Reuse the existing word views where possible
        val origin = container.children.toMutableList()
        container.removeAllViews()
        val chipHeight = DpUtils.dpToPx(26F)
        val chipPaddingH = DpUtils.dpToPx(12F)

        for (history in searchList) {
            // Old children are reused in order. A child that is not a TextView is dropped and
            // replaced, and children left over once the history runs out are discarded. For
            // example, 5 old chips and 3 keywords keep the first 3 views and drop 2.
            val observed = origin.removeFirstOrNull() as? TextView
            val view = observed ?: TextView(container.context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, chipHeight)
                gravity = Gravity.CENTER
                setPadding(chipPaddingH, 0, chipPaddingH, 0)
                setBackgroundResource(R.drawable.bg_chip)
                maxLines = 1
                textSize = 14f
            }
            view.text = history
            // Reset on every pass, so a reused view always searches its new keyword. The input is
            // replaced with the chip text before searching.
            view.setOnClickListener {
                if (ClickThrottle.isRapidClick()) return@setOnClickListener
                binding.groupStatus.input.text?.apply {
                    clear()
                    append(history)
                }
                onSearchAction()
            }
            container.addView(view)
        }
    }

    class SearchTextWatcher(val searchView: EditInputBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Whitespace-only text counts as empty and hides the clear button. Visibility is written
         * only when it changes.
         */
        override fun afterTextChanged(s: Editable?) {
            val value = s.toString().trim()
            val visibility = if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
            if (searchView.clearButton.visibility != visibility) {
                searchView.clearButton.visibility = visibility
            }
        }
    }

    /**
     * Returns null only when no view exists. Otherwise it returns the trimmed text, which may be
     * empty.
     */
    private fun getKeyword(): String? {
        val binding = mBinding ?: return null
        return binding.groupStatus.input.text.toString().trim()
    }

    private fun hideInputMethod() {
        val binding = mBinding ?: return
        val manager = SensitiveApiGuard.getSystemServiceByName(
            context ?: AppContextHolder.getContext(),
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        manager.hideSoftInputFromWindow(
            binding.groupStatus.input.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun onSearchAction() {
        val binding = mBinding ?: return
        // The results area is shown before the keyword check, so an empty submit still hides the
        // history panel.
        binding.groupAction.root.visibility = View.GONE
        binding.groupInfo.refreshLayout.visibility = View.VISIBLE
        val searchWord = getKeyword()
        Log.d(TAG, "search with keyword $searchWord", Throwable())
        if (searchWord.isNullOrEmpty()) {
            return
        }
        hideInputMethod()

        Log.d(TAG, "start refresh")

        val adapter = mAdapter ?: return
        // The keyword is stored before the refresh, so it appears in the chips the next time the
        // history is redrawn.
        KttGroupBuyHelper.addSearchHistory(searchWord)

        val currPage = binding.groupInfo.pager.currentItem
        val currState = refreshStates[currPage]?.get()
        Log.d(TAG, "find cache refresh state $currState")
        // Registration happens only when this page has no cached state or its reference was
        // cleared. After that, later searches on the same page reuse the existing observer.
        if (currState == null) {
            val frag = adapter.findFragment(currPage)
            if (frag !is Refreshable) {
                Log.d(TAG, "get frag from adapter is not refreshable $frag")
            } else {
                refreshStates[currPage] = WeakReference(frag.refreshState)
                // Observing with the fragment itself as owner ties the subscription to the
                // fragment's lifecycle rather than the view's, hence the lint suppression.
                frag.refreshState.observe(this, refreshObserver)
            }
        }

        Log.d(TAG, "refresh all frag")
        // Every page is refreshed, not only the visible one, so switching tabs shows results for
        // the same keyword.
        adapter.refreshAllWithKeyword(searchWord)
    }

    /**
     * The refresh layout is shared by all pages, so a page switch stops any indicator left over
     * from the previous page.
     */
    class PageChangeCallback(private val binding: GroupDetailBinding) :
        ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            binding.groupInfo.refreshLayout.finishRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        reportPageBack()
        // Focus and keyboard are requested only on the first resume of this instance; returning
        // from another screen leaves focus as it was.
        if (isFirstResume) {
            focusSearchInput()
            isFirstResume = false
        }
    }

    override fun useToolbar(): Boolean {
        return false
    }

    private var isFirstResume = true

    companion object {
        const val TAG = "GroupBuySearchListFragment"
    }
}
