/*
 * A fragment base that first shows a placeholder inside a full-size FrameLayout and builds the
 * real content only once loadContent has been requested. onCreateView creates the container and
 * the loading view and prepares a one-shot task. loadContent sets a flag and runs that task if it
 * exists. beforeResume calls loadContent, so content is built at resume at the latest. A request
 * made before the view exists only sets the flag, and onCreateView then runs the task at once.
 */
package com.valdanor.kuaituantuan.common.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import app.ui2.ColorIds
import com.tencent.mars.xlog.PLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 先显示加载视图，调用loadContent后再创建内容视图的Fragment
 */
abstract class LazyLoadFragment : BaseFragment() {

    companion object {
        const val TAG = "LazyLoadFragment"
    }

    /**
     * Remembers a load request made before onCreateView. It is never reset, so a recreated view
     * loads its content immediately.
     */
    private val loadContent = AtomicBoolean(false)

    private var root: FrameLayout? = null

    private var lazyCreateViewTask: Runnable? = null

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val contentContainerView = FrameLayout(inflater.context)
        // -1 means MATCH_PARENT for both width and height.
        contentContainerView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        this.root = contentContainerView

        val loadingView = createLoadingView(inflater, contentContainerView, savedInstanceState)
        loadingView?.let {
            contentContainerView.addView(loadingView)
            onLoadingViewCreated(it, savedInstanceState)
        }
        lazyCreateViewTask = Runnable {
            // If either guard returns early, the task is kept, so a later loadContent call can run
            // it again.
            if (isDetached) {
                PLog.i(TAG, "${javaClass.name} loadContent isDetached")
                return@Runnable
            }

            if (!isAdded) {
                PLog.i(TAG, "${javaClass.name} loadContent is not Added")
                return@Runnable
            }

            noticeRenderStart()
            PLog.i(TAG, "${javaClass.name} start load content")

            val contentView =
                createContentView(inflater, contentContainerView, savedInstanceState)

            // The loading view is removed even when createContentView returns null, which leaves
            // the container empty.
            contentContainerView.removeAllViews()
            contentView?.let {
                contentContainerView.addView(contentView)
                onContentViewCreated(contentView, savedInstanceState)
            }

            // Clearing the task after it runs makes repeated loadContent calls, such as one on
            // each resume, do nothing.
            lazyCreateViewTask = null
        }

        if (loadContent.get()) {
            PLog.i(TAG, "${javaClass.name} loadContent in onCreateView")
            lazyCreateViewTask?.run()
        }

        return root
    }

    override fun beforeCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
    }

    //fragment View创建
    open fun onContentViewCreated(contentView: View, savedInstanceState: Bundle?){

    }

    open fun onLoadingViewCreated(loadingView: View, savedInstanceState: Bundle?) {

    }

    /**
     * The default placeholder is a centered text label; an override that returns null shows
     * nothing until content loads.
     */
    open fun createLoadingView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = inflater.context
        return AppCompatTextView(context).apply {
            text = "正在加载..."
            setTextColor(
                context.getColor(
                    ColorIds.colorId
                )
            )
            textSize = 14f
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    abstract fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View?

    @UiThread
    fun loadContent() {
        loadContent.set(true)
        lazyCreateViewTask?.run()
    }

    /**
     * Runs before the base resume work, so content exists by the time that work runs.
     */
    override fun beforeResume() {
        loadContent()
        super.beforeResume()
    }
}
