/*
 * Base RecyclerView holder for items of type T. The constructor caches the item view and its
 * context, then calls the subclass hook initViews. Because that runs inside the superclass
 * constructor, subclass field initializers have not run yet. bindData wires the root view's tap
 * and long press to whichever listeners are stored at the moment of the gesture. The invoke
 * methods let subclasses fire the anchor, extra or plain listener from their own child views.
 */
package com.valdanor.im.uikit.widget.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected LifecycleOwner mLifecycleOwner;
    protected OnAnchorClickListener<T> mOnAnchorClickListener;
    protected OnClickListener<T> mExtraOnClickListener;
    protected OnClickListener<T> mOnClickListener;
    protected OnLongClickListener<T> mOnLongClickListener;
    protected View mItemView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        mItemView = itemView;
        mContext = itemView.getContext();
        // Subclasses must look up child views here. Any field they assign in their own constructor
        // is still unset at this point.
        initViews();
    }

    public void bindData(T data) {
        // The listener field is read when the tap happens, not when binding. A listener set after
        // bindData still receives taps.
        mItemView.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(data);
            }
        });

        mItemView.setOnLongClickListener(view -> {
            if (mOnLongClickListener != null) {
                return mOnLongClickListener.onLongClick(view, data);
            }
            // Returning true consumes the long press even with no listener, so Android does not
            // also deliver a click for it.
            return true;
        });
    }

    public void invokeAnchorListener(View view, T item) {
        if (mOnAnchorClickListener != null) {
            mOnAnchorClickListener.onClick(view, item);
        }
    }

    public void invokeExtraListener(T item) {
        if (mExtraOnClickListener != null) {
            mExtraOnClickListener.onClick(item);
        }
    }

    public void invokeListener(T item) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(item);
        }
    }

    /**
     * Searches only inside this item's view. The result is cast to whatever view type the caller
     * assigns it to.
     */
    public <E extends View> E findViewById(@IdRes int id) {
        return mItemView.findViewById(id);
    }

    public abstract void initViews();

    public void setAnchorClickListener(OnAnchorClickListener<T> onClickListener) {
        this.mOnAnchorClickListener = onClickListener;
    }

    public void setExtraClickListener(OnClickListener<T> onClickListener) {
        this.mExtraOnClickListener = onClickListener;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
    }

    public void setOnClickListener(OnClickListener<T> onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener<T> onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }
}
