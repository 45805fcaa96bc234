/*
 * Static hooks for item, long-press and header clicks, each taking an OnItemClickListener2, a view
 * and an adapter position; every body is empty, so a call returns without invoking the listener or
 * touching the view.
 */
package com.valdanor.kuaituantuan.baseview;

import android.view.View;

/**
 * 空实现，不做任何处理
 */
public final class ItemClickDispatcher {


    public static void dispatchItemClick(RecyclerItemClickListener.OnItemClickListener2 itemClickListener
            , View view, int position) {
    }


    public static void dispatchLongItemClick(RecyclerItemClickListener.OnItemClickListener2 itemClickListener,
                                             View view, int position) {
    }

    public static void dispatchHeaderClick(RecyclerItemClickListener.OnItemClickListener2 itemClickListener,
                                           View view, int position) {
    }

}
