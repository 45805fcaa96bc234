/*
 * Relays list scrolling: state changes go to the adapter, vertical movement to the fragment's
 * receiver.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.recyclerview.widget.RecyclerView

class ScrollCallbackListener constructor(private val adapter: PersonalAllAdapter,val floagment:PersonalAllFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        adapter.setHasMore(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Movement within 5 pixels either way sends nothing; upward sends 1, downward sends 0.
        when {
            dy < -5 -> floagment.callback?.send(1, null)
            dy > 5 -> floagment.callback?.send(0, null)
        }
    }
}
