/*
 * Shows a horizontal list of group-buy entries with a header, a bottom bar and tappable title,
 * subtitle and summary, in one of two modes. setMode decides which parts are visible and stores
 * the mode, which refreshData later reads to decide whether the bottom bar shows. refreshData
 * resets the controller and loads a first page, either showing a hint header when nothing comes
 * back or handing the items to the adapter. loadMore appends further pages and runs whenever the
 * shared result receiver fires. Becoming visible triggers a refresh, and detaching cancels any
 * running loads.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntDef
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.info.LoginSession
import app.res.ids.StringRes2
import app.ui2.DisplayAdapter
import com.tencent.mars.xlog.PLog
import com.valdanor.ktt.ime.core.ImeService
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ui.binding5.DetailPageBinding
import java.util.HashMap

class KttInputTuanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val GROUP_AREA_MODE_NORMAL = 0
        const val GROUP_AREA_MODE_BUY = 1
    }


    /**
     * Assigned in initBinding during construction; setMode and every loader touch it, so any
     * access before inflation would throw.
     */
    private lateinit var tuanBinding: DetailPageBinding

    private var resultReceiver: ResultReceiver? = null
    private var adapter: GroupBuyAdapter? = null
    private var mode = GROUP_AREA_MODE_NORMAL
    private val controller = KttActivityController()
    /**
     * Coroutines run on the main thread, so the view updates inside each launch are allowed
     * without switching threads.
     */
    private val viewScope = MainScope()

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below mode, controller and viewScope or they would still be unset here.
     */
    init {
        initBinding(context, attrs)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initBinding(context: Context, attrs: AttributeSet?) {
        // Passing this as the parent attaches the inflated layout directly to this FrameLayout.
        tuanBinding = DetailPageBinding.inflate(LayoutInflater.from(context), this)
        clipChildren = false
        initView(context)
        setMode(mode)
    }

    private fun initView(context: Context) {

        val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Any result delivered to this receiver, whatever its code or data, fetches the next page
        // through loadMore; it is bound to the process lifecycle.
        resultReceiver =
            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    loadMore()
                }
            })

        // The adapter is handed the receiver, so a result sent through it from the list side leads
        // to loadMore.
        adapter = GroupBuyAdapter(resultReceiver)

        tuanBinding.rightList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tuanBinding.rightList.addItemDecoration(SpacingItemDecoration())
        tuanBinding.rightList.adapter = adapter
        tuanBinding.subtitle.setOnClickListener {
            onJumpClick(it)
        }
        tuanBinding.title.setOnClickListener {
            onJumpClick(it)
        }
        tuanBinding.summary.setOnClickListener {
            onCloseClick(it)
        }
        setMode(GROUP_AREA_MODE_NORMAL)
    }

    private fun onJumpClick(it: View) {
        val loginSession = LoginSession.getKttUserNo()
        // An empty or null user number means no login, so the home page opens on a cleared, new
        // task; otherwise the main mini program opens on its personal center.
        if (TextUtils.isEmpty(loginSession)) {
            Router.build("homePage")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(context)
        } else {
            val mainAppId = KttAppInfo.getMainMiniProgramId()
            val options = HashMap<String, String>()
            options["postion_to_activity_list"] = "true"
            MiniProgramJumper.launch(
                mainAppId,
                "packageMain/pages/personCenter/personCenter",
                options
            )
        }
        // Reported on both branches, after the navigation is started.
        ReportUtils.reportPageView(ReportUtil.basePageId, ReportUtil.pageId, 5987029)
    }

    fun refreshData(keyword: String? = null) {

        PLog.d("KttInputTuanView", "refresh data call $keyword")
        // The controller is reset before the new keyword is stored and before the load starts.
        controller.reset()
        controller.keyword = keyword
        viewScope.launch {
            // The flag stays true only while the load is awaited and is cleared once a result,
            // possibly null, returns.
            adapter?.loadMoreTriggered = true
            val result = controller.loadData()
            adapter?.loadMoreTriggered = false
            // For a null or empty result the header replaces the list, with the login hint when no
            // user number exists and the empty hint otherwise.
            if (result.isNullOrEmpty()) {
                tuanBinding.header.visibility = View.VISIBLE
                tuanBinding.bottom.visibility = View.GONE
                tuanBinding.title.text = resources.getString(if (TextUtils.isEmpty(LoginSession.getKttUserNo())) StringRes2.tuan_login_hint else StringRes2.tuan_empty_hint)
            } else {
                tuanBinding.header.visibility = View.GONE
                // The bottom bar shows only in normal mode; in buy mode the view also switches to
                // wrap-content height and asks for a new layout.
                tuanBinding.bottom.visibility = if (mode == GROUP_AREA_MODE_NORMAL) View.VISIBLE else View.GONE
                if (mode == GROUP_AREA_MODE_BUY) {
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    requestLayout()
                }
            }
            // Posted to the list's message queue, so the items are replaced after the visibility
            // and layout changes above have been queued.
            tuanBinding.rightList.post {
                adapter?.replaceItems(result)
            }
        }
    }

    fun reload() {
        setMode(GROUP_AREA_MODE_NORMAL)
        refreshData()
    }

    fun showAndRefresh(keyword: String?) {
        setMode(GROUP_AREA_MODE_BUY)
        refreshData(keyword)
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Computed once per decoration; every item, the last included, gets a 10dp gap on its
         * right side only.
         */
        private val spacingPx = DisplayAdapter.dpToPx(10f)
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            outRect.set(0, 0, spacingPx, 0)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(w, h, oldWidth, oldHeight)
        PLog.i(
            KttInputTuanView::class.java.simpleName,
            "onSizeChanged() w=$w, Height=$oldHeight=>$h"
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the children are cancelled, so the scope stays active and a refresh after
        // reattaching can still launch.
        viewScope.coroutineContext.cancelChildren()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This callback also fires when an ancestor changes visibility; only this view's own
        // change is handled.
        if (changedView != this) return
        if (visibility == VISIBLE) {
            // Reuses the last keyword, so a buy-mode search survives hiding and showing the view.
            refreshData(controller.keyword)
            ReportUtils.reportPageClick(ReportUtil.basePageId, ReportUtil.pageId, 5987021)
        }
    }

    private fun onCloseClick(it: View) {
        // Hides the bottom bar and tells the IME service the area was closed.
        tuanBinding.bottom.visibility = View.GONE
        ImeService.getInstance().onTuanAreaClosed()

        ReportUtils.reportPageView(ReportUtil.basePageId, ReportUtil.pageId, 5987028)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        PLog.d("KttInputTuanView", "tuan params height ${params?.height}")
    }

    /**
     * The stored mode is read later by refreshData to decide the bottom bar and height.
     */
    fun setMode(@GroupAreaMode mode: Int) {
        this.mode = mode
        when (mode) {
            GROUP_AREA_MODE_NORMAL -> {
                tuanBinding.left.visibility = View.GONE
                tuanBinding.tips.visibility = View.VISIBLE
                tuanBinding.bottom.visibility = View.VISIBLE
            }

            GROUP_AREA_MODE_BUY -> {
                tuanBinding.left.visibility = View.VISIBLE
                tuanBinding.tips.visibility = View.GONE
                tuanBinding.bottom.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike refreshData, the controller is not reset, so loading continues from its current state
     * and the items are appended rather than replaced.
     */
    fun loadMore() {
        viewScope.launch {
            adapter?.loadMoreTriggered = true
            val result = controller.loadData()
            adapter?.loadMoreTriggered = false
            tuanBinding.rightList.post {
                adapter?.appendItems(result)
            }
        }
    }

    /**
     * Lint restricts setMode's argument to the two mode constants.
     */
    @IntDef(GROUP_AREA_MODE_NORMAL, GROUP_AREA_MODE_BUY)
    annotation class GroupAreaMode


}
