/*
 * Shows the proxy accounts from the account config in a three-column grid and lets the user pick
 * one. Each time this view itself becomes visible, it creates a new AccountViewModel, starts
 * fetching the config and observes the config without a lifecycle. Every emission builds a new
 * adapter, marking the stored proxy number or, if none is stored, the first matching account. A
 * tap stores the chosen number, posts a SwitchAccountEvent, returns to the input method tab and
 * reports the click.
 */
package com.valdanor.ktt.ktt

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding5.RecyclerPageBinding
import app.info.KttAppInfo
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.ktt.ime.core.ImeService
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.user.SwitchAccountEvent
import org.greenrobot.eventbus.EventBus

class KttInputSubAccountsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var accountsBinding: RecyclerPageBinding
    val logTag = "KttInputSubAccountsView"

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Replaced with a new instance on every refresh.
     */
    var viewModel: AccountViewModel? = null

    init {
        initView(context, attrs)
    }

    /**
     * Inflate binding
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context, attrs: AttributeSet?) {
        accountsBinding = RecyclerPageBinding.inflate(LayoutInflater.from(context), this)
        clipChildren = false

        setupRecyclerView(context)
    }

    private fun setupRecyclerView(context: Context) {
        mRecyclerView = accountsBinding.gridList
        val gridLayoutManager = GridLayoutManager(context, 3)

        mRecyclerView.layoutManager = gridLayoutManager
    }

    private fun refreshData() {
        val accountViewModel = AccountViewModel(AppContextHolder.getApplication())
        viewModel = accountViewModel
        // The fetch starts before the observer is added. LiveData hands its current value to a new
        // observer, so a value that arrives early is not lost.
        accountViewModel.fetchConfig()
        // observeForever is not tied to a lifecycle. Each refresh adds an observer to its new view
        // model, and that observer stays until it is removed.
        viewModel?.configLiveData?.observeForever { accountConfig ->
            Log.i(logTag, "refreshData:${accountConfig}")
            var selectedUserNo = KttAppInfo.getProxyNo()
            // Without a stored proxy account, preselect the first matching account
            if (TextUtils.isEmpty(selectedUserNo)) {
                // Example: with no stored proxy and a list [A (isTypeOne false), B (true)], B is
                // preselected. A null list leaves nothing selected.
                selectedUserNo = accountConfig.proxyInfoList?.firstOrNull { it.isTypeOne }?.userNo
            }

            val adapter = ThemeAdapter(
                accountConfig.proxyInfoList,
                selectedUserNo
            ).apply {
                setItemClickListener { view, position ->
                    Log.i(logTag, "refreshData, setOnItemClickListener, position:$position")
                    // The position indexes the list from this emission. A null list gives a null
                    // userNo, which is still stored and posted.
                    val userNo = accountConfig.proxyInfoList?.get(position)?.userNo
                    KttAppInfo.setProxyNo(userNo)
                    EventBus.getDefault()
                        .post(SwitchAccountEvent(userNo))
                    ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD)
                    // Uses a literal base page id here, not ReportUtil.basePageId.
                    ReportUtils.reportPageView(
                        "108240",
                        ReportUtil.pageId,
                        6164179
                    )
                }
            }

            mRecyclerView.adapter = adapter
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        PLog.i(
            KttInputSubAccountsView::class.java.simpleName,
            "onSizeChanged() w=$w, Height=$oldh=>$h"
        )
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Ancestor visibility changes are ignored, so only this view's own change triggers a
        // refresh and the click report.
        if (changedView != this) {
            return
        }

        if (visibility == VISIBLE) {
            refreshData()
            ReportUtils.reportPageClick(ReportUtil.basePageId, ReportUtil.pageId, 6164178)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        PLog.d(logTag, "setLayoutParams params height ${params?.height}")
    }

}
