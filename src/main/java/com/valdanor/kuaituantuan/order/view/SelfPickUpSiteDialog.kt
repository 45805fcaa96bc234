/*
 * Shows an order's self pick-up sites in a bottom sheet where the user can search by keyword, load
 * more pages by scrolling to the bottom, and pick a site. onCreate wires the views and sends the
 * first query to KttOrderViewModel, and the view model's LiveData fills SiteInfoAdapter. The
 * adapter reports a pick back through a result receiver, which asks the view model to update the
 * order's site. Observers added through observeWhileShown attach while the dialog is started and
 * detach when it stops. The loadingMore flag is shared between the paging, search and list-update
 * paths.
 */
package com.valdanor.kuaituantuan.order.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apm.file.SensitiveApiGuard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.order.OrderColorIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel

/**
 * The dialog takes its context from fragment.requireContext() while it is being built, so the
 * fragment must already be attached when the dialog is created.
 */
class SelfPickUpSiteDialog(
    private val fragment: Fragment, val orderItem: KttOrderItem,
    val viewModel: KttOrderViewModel
) : SafeBottomSheetDialog(fragment.requireContext()) {

    companion object {
        const val TAG = "SelfPickUpSiteDialog"
    }

    private var searchLayout: View? = null
    private var searchInput: EditText? = null
    private var clearIcon: ImageView? = null
    private var siteList: RecyclerView? = null

    /**
     * Set true only by the scroll-to-bottom paging request and false by searches and clears; the
     * site list observer reads it so that an appended page keeps the scroll position instead of
     * jumping back to the top.
     */
    private var loadingMore = false

    /**
     * Each entry matches the stop action at the same index in stopObservers.
     */
    private val startObservers = mutableListOf<() -> Unit>()
    private val stopObservers = mutableListOf<() -> Unit>()

    /**
     * Attaches the observer at once and also records start and stop actions, so onStart attaches
     * it again and onStop removes it. It uses fragment.viewLifecycleOwner, so it may only be
     * called while the fragment's view exists, as it is from onCreate.
     */
    private fun <T> observeWhileShown(liveData: LiveData<T>, observer: Observer<T>) {
        val start = { liveData.observe(fragment.viewLifecycleOwner, observer) }
        startObservers.add(start)
        stopObservers.add { liveData.removeObserver(observer) }
        start()
    }

    override fun onStart() {
        super.onStart()
        startObservers.forEach { it() }
    }

    /**
     * Observers are removed before super.onStop, so no LiveData update reaches the adapter once
     * the dialog stops.
     */
    override fun onStop() {
        stopObservers.forEach { it() }
        super.onStop()
    }

    /**
     * Taken from the order; it decides which rows are shown checked and stops a repeated update
     * when the same site is picked again.
     */
    private var selectedSiteNo: String? = orderItem.selfPickSiteNo

    /**
     * The content view is set in the constructor, so the findViewById calls in onCreate find these
     * views. The sheet opens fully expanded and cannot be swiped away.
     */
    init {
        setContentView(OrderLayoutIds.selfPickUpSiteDialog)
        window?.findViewById<View>(OrderViewIds.bottomSheet)?.let { view ->
            view.setBackgroundResource(OrderColorIds.bottomSheetBackground)
            val behavior = BottomSheetBehavior.from(view)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable = false
        }
    }

    /**
     * Collapses the search box and reloads the first page with an empty keyword. For an
     * isIxviLinOrder order, activityNo goes in the third argument with true; otherwise it goes in
     * the second argument with false.
     */
    private fun onClearClicked(view: View) {
        clearIcon?.setVisibility(View.INVISIBLE)
        resetSearchInput()
        loadingMore = false
        if (orderItem.isIxviLinOrder == true) {
            viewModel.querySiteInfo("", "", orderItem.activityNo, true)
        } else {
            viewModel.querySiteInfo("", orderItem.activityNo, "", false)
        }
    }

    private fun onBackClicked(view: View) {
        dismiss()
    }

    private fun onSearchClicked(view: View) {
        expandSearchInput()
    }

    /**
     * Only the key-up of ENTER is handled; every other key event returns false so the EditText
     * still processes typing.
     */
    private fun onSearchKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            val keyword = searchInput?.text.toString()
            // An empty keyword collapses the input back to its hint, while a non-empty one stays
            // shown with the keyboard hidden; in both cases the first page is queried again.
            if (keyword.isEmpty()) {
                resetSearchInput()
            } else {
                searchInput?.setText(keyword)
                searchInput?.clearFocus()
                val imm = SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(searchInput?.windowToken, 0)
            }
            loadingMore = false
            if (orderItem.isIxviLinOrder == true) {
                viewModel.querySiteInfo(keyword, "", orderItem.activityNo, true)
            } else {
                viewModel.querySiteInfo(keyword, orderItem.activityNo, "", false)
            }
            return true
        }
        return false
    }

    /**
     * Gaining focus widens the input, while losing focus keeps the typed text and hides the
     * keyboard.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        val keyword = searchInput?.text.toString()
        if (hasFocus) {
            expandSearchInput()
            searchInput?.setText(keyword)
        } else {
            searchInput?.setText(if (keyword.isEmpty()) "" else keyword)
            val imm = SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchInput?.windowToken, 0)
        }
    }

    /**
     * WRAP_CONTENT width shrinks the input back to the size of its hint, which is set again
     * because expandSearchInput clears it.
     */
    fun resetSearchInput() {
        searchInput?.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        searchInput?.setText("")
        searchInput?.setHint(AppContextHolder.getContext().getString(OrderResourceIds.orderResLowerB1))
        searchInput?.clearFocus()
        // A failure to hide the keyboard is only logged at info level, so the reset still
        // completes.
        try {
            val imm = SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchInput?.windowToken, 0)
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
    }

    /**
     * A width of 0 with weight 1 lets the input fill the rest of its LinearLayout row. The
     * soft-input mode is set on the host activity's window, and requireActivity throws if the
     * fragment is detached, which the catch logs.
     */
    fun expandSearchInput() {
        searchInput?.layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        searchInput?.setHint("")
        searchInput?.requestFocus()
        try {
            fragment.requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
    }

    /**
     * Views are looked up after super.onCreate so that the dialog content is in place; the initial
     * query is sent only after all listeners and observers are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(OrderViewIds.backButton)?.setOnClickListener(this::onBackClicked)

        searchLayout = findViewById(OrderViewIds.searchLayout)
        searchLayout?.setOnClickListener(this::onSearchClicked)
        searchInput = findViewById(OrderViewIds.searchInput)
        searchInput?.setHint(AppContextHolder.getContext().getString(OrderResourceIds.orderResLowerB1))
        searchInput?.setOnKeyListener { v, keyCode, event -> onSearchKey(v, keyCode, event) }
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only when the text has a non-blank character, so input
                // of only spaces keeps it hidden.
                if (searchInput?.text.isNullOrBlank()) {
                    clearIcon?.visibility = View.INVISIBLE
                } else {
                    clearIcon?.visibility = View.VISIBLE
                }
            }
        })
        searchInput?.setOnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        clearIcon = findViewById(OrderViewIds.clearIcon)
        clearIcon?.setOnClickListener(this::onClearClicked)

        siteList = findViewById(OrderViewIds.siteList)
        siteList?.layoutManager = LinearLayoutManager(fragment.requireContext())
        val adapter = SiteInfoAdapter()
        // The receiver is tied to the fragment's lifecycle and handed to the adapter through
        // WeakMainResultReceiver.
        val receiver = object : LifecycleReceiver(fragment.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // 12: a site was picked in the list
                if (resultCode == 12) {
                    if (resultData == null) {
                        return
                    }
                    // A missing position key falls back to 0, which selects the first site.
                    val chooseIndex = resultData.getInt("choose_item_position", 0)
                    adapter.selectSite(chooseIndex)
                    val siteNo = adapter.getSelectedSite()
                    // Example: with selectedSiteNo "A", picking site "A" or a site with an empty
                    // siteNo sends no update, while picking "B" calls updateSiteInfo with the
                    // order's parentOrderSn.
                    if (selectedSiteNo != siteNo?.siteNo && !siteNo?.siteNo.isNullOrEmpty()) {
                        viewModel.updateSiteInfo(orderItem.parentOrderSn, siteNo?.siteNo)
                    }
                }
            }
        }
        adapter.setReceiver(WeakMainResultReceiver(receiver))
        siteList?.adapter = adapter
        // When scrolling stops and the list cannot move further down, the next page is requested
        // with the current keyword; each further stop at the bottom requests again.
        siteList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)
                ) {
                    val keyword = searchInput?.text.toString()
                    loadingMore = true
                    if (orderItem.isIxviLinOrder == true) {
                        viewModel.querySiteInfoNextPage(keyword, "", orderItem.activityNo, true)
                    } else {
                        viewModel.querySiteInfoNextPage(keyword, orderItem.activityNo, "", false)
                    }
                }
            }

        })

        // A null list clears every check mark; otherwise each site becomes a row that is checked
        // when its siteNo equals selectedSiteNo.
        observeWhileShown(viewModel.siteInfoLiveData, Observer { siteInfoList ->
            if (siteInfoList == null) {
                adapter.setAllChecked(false)
            } else {
                adapter.setItems(
                    siteInfoList
                        .map { site -> SiteInfoItem(site.siteName, site.siteNo == selectedSiteNo, site) }
                )
                if (!loadingMore) {
                    siteList?.scrollToPosition(0)
                }
            }
        })
        // The flag is passed straight to the adapter to check or uncheck all rows.
        observeWhileShown(viewModel.flagLiveData, Observer { all ->
            adapter.setAllChecked(all)
        })
        // A null result is skipped. On success (first is true) the dialog shows a toast, refreshes
        // the order from second and closes; otherwise it only shows a toast.
        observeWhileShown(viewModel.cancelResultLiveData, Observer { result ->
            result ?: return@Observer
            if (result.first) {
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.orderResLowerM1)
                )
                viewModel.refreshKttOrderItem(result.second)
                dismiss()
            } else {
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.orderResLowerL1)
                )
            }
        })
        // The first load uses an empty keyword with the same argument layout as onClearClicked,
        // then the input is put into its collapsed state.
        if (orderItem.isIxviLinOrder == true) {
            viewModel.querySiteInfo("", "", orderItem.activityNo, true)
        } else {
            viewModel.querySiteInfo("", orderItem.activityNo, "", false)
        }
        resetSearchInput()
    }


}
