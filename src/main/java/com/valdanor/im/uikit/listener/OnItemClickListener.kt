/*
 * Turns touches on a RecyclerView into item click and long-click callbacks with adapter positions.
 * Each touch over a child goes through the GestureDetector in onInterceptTouchEvent: a completed
 * single tap fires onItemClick there, and the detector's long-press callback fires
 * onItemLongClick. The listener never intercepts, so the list and its children still get every
 * touch.
 */
package com.valdanor.im.uikit.listener

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

abstract class OnItemClickListener(context: Context, recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {
    abstract fun onItemClick(view: View, position: Int)
    open fun onItemLongClick(view: View, position: Int) {}

    private val gestureDetector =
        GestureDetector(context, object : SimpleOnGestureListener() {
            // Returning true makes the finger-up of a single tap count as handled, which is what
            // onInterceptTouchEvent treats as a click.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    val position = recyclerView.getChildAdapterPosition(child)
                    // Children with no adapter position, such as one being removed, get no
                    // callback.
                    if (position != NO_POSITION) {
                        onItemLongClick(child, position)
                    }
                }
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector only sees events that land on a child, so taps and long presses over empty
        // space are ignored.
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child == null) {
            return false
        }

        if (gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            if (position != NO_POSITION) {
                onItemClick(child, position)
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
