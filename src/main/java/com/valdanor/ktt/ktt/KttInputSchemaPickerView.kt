/*
 * Lists the input schemas that Rime reports, in a two-column grid. The list and adapter are
 * rebuilt each time this view itself becomes visible, and the current schema id goes to the
 * adapter. Tapping an item switches the Rime schema and returns the bar to the input method tab.
 * The time the switch took is logged.
 */
package com.valdanor.ktt.ktt

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding5.RecyclerBinding
import com.osfans.trime.Rime
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.ktt.ime.core.ImeService

class KttInputSchemaPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var schemaListBinding: RecyclerBinding
    val logTag = "KttInputSchemaSelectView"

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Span count for the grid layout manager.
     */
    private val columnCount = 2

    init {
        initBinding(context, attrs)
    }

    /**
     * Inflate binding
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initBinding(context: Context, attrs: AttributeSet?) {
        // Passing this as the parent attaches the inflated layout directly into this frame.
        schemaListBinding = RecyclerBinding.inflate(LayoutInflater.from(context), this)
        // Lets children draw outside this frame's bounds.
        clipChildren = false

        setupRecyclerView(context)
    }

    private fun setupRecyclerView(context: Context) {
        mRecyclerView = schemaListBinding.gridList
        val gridLayoutManager = GridLayoutManager(context, columnCount)

        mRecyclerView.layoutManager = gridLayoutManager
    }

    /**
     * Builds a new adapter on each call. The click position indexes the schema list fetched in
     * this call, so it matches what the adapter shows.
     */
    private fun refreshSchemaList() {
        val schemaList = Rime.getAvailableSchemaList()
        val adapter = SchemaAdapter(schemaList, Rime.getSchemaId()).apply {
            setItemClickListener { view, position ->
                Log.i(logTag, "refreshData, setOnItemClickListener, position:$position")
                val schemaItem = schemaList[position]

                // Time the schema switch and log its cost
                val startTime = SystemClock.elapsedRealtime()
                // The cost is logged in finally, so it appears even if switchSchema or the tab
                // switch throws.
                try {
                    Rime.switchSchema(schemaItem.schemaId)
                    ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD)
                } finally {
                    PLog.i(
                        "DEBUG_COST",
                        "execute switchSchema cost:${SystemClock.elapsedRealtime() - startTime} ms"
                    )
                }
            }
        }

        mRecyclerView.adapter = adapter
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        PLog.i(KttInputSchemaPickerView::class.java.simpleName, "onSizeChanged() w=$w, Height=$oldh=>$h")
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This callback also fires when an ancestor's visibility changes. Only this view's own
        // change counts, so a parent becoming visible does not refresh the list.
        if (changedView != this) {
            return
        }

        if (visibility == VISIBLE) {
            refreshSchemaList()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        PLog.d(logTag, "setLayoutParams params height ${params?.height}")
    }

}
