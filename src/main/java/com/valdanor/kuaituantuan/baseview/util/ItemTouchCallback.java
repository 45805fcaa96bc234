/*
 * Lets RecyclerView rows be reordered by vertical dragging, connecting ItemTouchHelper to an
 * ItemMoveListener. ItemTouchHelper asks this callback whether a long press starts a drag and
 * which directions are allowed. Each time a dragged row passes another, onMove forwards both
 * adapter positions to the listener, which reorders its own data.
 */
package com.valdanor.kuaituantuan.baseview.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.logger.Log;

/**
 * 用于处理列表元素的拖动事件
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return listener.isDragEnabled();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        Log.i("SimpleItemTouchHelperCallback", "onMove, fromPosition:%s, toPosition:%s", fromPosition, toPosition);
        listener.onItemMove(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper that the move was accepted.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 滑动不做处理
    }
}
