/*
 * Shows a horizontal strip of red packet items that reloads whenever this view becomes visible. It
 * also appends further pages whenever the receiver handed to the adapter gets a result.
 * refreshData resets the shared KttRedPacketController and replaces the list, while loadMore keeps
 * the controller's paging state and appends. An empty or failed first load switches to a prompt
 * whose text depends on login state and on one error code. Loads run on a main-thread scope whose
 * children are cancelled when the view is detached.
 */
package com.valdanor.ktt.ktt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.info.LoginSession
import app.res.ids.StringRes2
import app.ui2.DisplayAdapter
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import java.util.HashMap
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ui.binding5.ListPageBinding

class KttInputQuanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: ListPageBinding
    private lateinit var mRedPacketTipTv: TextView
    private val redPacketController = KttRedPacketController()
    private var receiver: ResultReceiver? = null
    private var adapter: RedPacketAdapter? = null
    private val viewScope = MainScope()

    companion object {
        const val ITEMS_SPACE = 10f

        const val STATE_NONE = 0
        const val STATE_HAS_DATA = 1
    }

    init {
        inflateBinding(context, attrs)
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacingPx = DisplayAdapter.dpToPx(ITEMS_SPACE)

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Sets only the right edge, to ITEMS_SPACE dp in pixels, so each item is followed by a
            // gap along the horizontal list.
            outRect[0, 0, spacingPx] = 0
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun inflateBinding(context: Context, attrs: AttributeSet?) {
        mBinding = ListPageBinding.inflate(LayoutInflater.from(context), this)
        clipChildren = false
        initView()
    }

    private fun initView() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Any result code triggers loadMore. LifecycleReceiver is bound to the process lifecycle,
        // not to this view's own lifecycle.
        receiver =
            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    loadMore()
                }
            })
        adapter = RedPacketAdapter(receiver)

        mBinding.gridList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mBinding.gridList.addItemDecoration(SpacingDecoration())
        mBinding.gridList.adapter = adapter

        mRedPacketTipTv = mBinding.tips

        mBinding.subtitle.setOnClickListener { v -> onEntryClick(v) }
        mBinding.footnote.setOnClickListener { v -> onEntryClick(v) }
    }

    /**
     * Logs a page-view event. It then sends users without a user number to the home page in a
     * fresh task, and opens the coupon input page of the main mini program for everyone else.
     */
    private fun onEntryClick(v: View?) {
        ReportUtils.reportPageView(
            ReportUtil.basePageId,
            ReportUtil.pageId,
            5987032
        )

        if (TextUtils.isEmpty(LoginSession.getKttUserNo())) {
            val router =
                Router.build("homePage").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            router.go(context)
        } else {
            MiniProgramJumper.launch(
                KttAppInfo.getMainMiniProgramId(),
                "/packageCenter/pages/inputCoupon/inputCoupon",
                HashMap()
            )
        }
    }

    /**
     * Always starts from page one: the controller is reset before loading, and the result replaces
     * the adapter's items instead of being appended to them.
     */
    fun refreshData() {
        PLog.d("KttInputQuanView", "refresh data call ")

        redPacketController.reset()

        viewScope.launch {
            adapter?.loadMoreTriggered = true
            val response = redPacketController.loadData()
            adapter?.loadMoreTriggered = false

            if (response?.redPacketList?.isNotEmpty() == true) {
                applyState(STATE_HAS_DATA)
            } else {
                applyState(STATE_NONE)
                // Error code 35013 hides the footnote and shows the error tip. Any other empty
                // result, including a null response, shows the empty tip with the footnote
                // visible.
                if (response != null && response.errorCode == 35013L) {
                    mBinding.footnote.visibility = GONE
                    mRedPacketTipTv.text = ResourceUtils.getString(StringRes2.red_packet_error_tip)
                } else {
                    mRedPacketTipTv.text = ResourceUtils.getString(StringRes2.red_packet_empty_tip)
                    mBinding.footnote.visibility = VISIBLE
                }
            }

            // Null when the response or its list is null. Each packet is wrapped together with the
            // response's owner user number.
            val list = response?.let { rsp ->
                rsp.redPacketList?.map { RedPacketViewItem(it, rsp.ownerUserNo) }
            }
            // Posted to the list's message queue, so the adapter changes on a later main-thread
            // pass, after the visibility set above.
            mBinding.gridList.post {
                adapter?.replaceItems(list)
            }
        }
    }

    private fun showList() {
        mBinding.gridList.visibility = VISIBLE
        mBinding.detail.visibility = GONE
    }

    private fun showLoginPrompt() {
        mBinding.gridList.visibility = GONE
        mBinding.detail.visibility = VISIBLE
        // The footnote asks the user to log in when no user number is set, and otherwise points to
        // coupon input. refreshData may hide it again afterwards for the error case.
        mBinding.footnote.text = if ((TextUtils.isEmpty(LoginSession.getKttUserNo()))) {
            resources.getString(StringRes2.login_now)
        } else {
            resources.getString(StringRes2.go_input_coupon)
        }
    }

    /**
     * Only the two STATE_ constants have an effect; any other value leaves visibility unchanged.
     */
    private fun applyState(state: Int) {
        when (state) {
            STATE_NONE -> showLoginPrompt()
            STATE_HAS_DATA -> showList()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        PLog.i(
            KttInputQuanView::class.java.simpleName,
            "onSizeChanged() w=" + w + ", Height=" + oldh + "=>" + h
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels running loads so they don't update a detached view. The scope itself stays
        // active, so a later refresh can still launch.
        viewScope.coroutineContext.cancelChildren()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also called when an ancestor's visibility changes; those calls are ignored. Only this
        // view turning VISIBLE refreshes the list and logs a click event.
        if (changedView != this) return
        if (visibility == VISIBLE) {
            refreshData()
            ReportUtils.reportPageClick(
                ReportUtil.basePageId,
                ReportUtil.pageId,
                5987022);
        }
    }

    /**
     * Uses the controller's current page. The mapped list, possibly null, is passed to appendItems
     * as it is, with no change to the empty or list state.
     */
    private fun loadMore() {
        viewScope.launch {
            adapter?.loadMoreTriggered = true
            val response = redPacketController.loadData()
            adapter?.loadMoreTriggered = false

            val list = response?.let { rsp ->
                rsp.redPacketList?.map { RedPacketViewItem(it, rsp.ownerUserNo) }
            }
            mBinding.gridList.post {
                adapter?.appendItems(list)
            }
        }
    }
}
