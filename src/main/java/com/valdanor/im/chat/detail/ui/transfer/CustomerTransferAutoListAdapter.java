/*
 * Feeds a single-layout list of transfer auto-config options to CustomerTransferAutoHolder. The
 * adapter keeps its own copy of the options, and addList replaces that copy and redraws. Each bind
 * passes the option and the shared click listener to the holder.
 */
package com.valdanor.im.chat.detail.ui.transfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerTransferAutoListAdapter extends RecyclerView.Adapter<CustomerTransferAutoHolder> {

    protected List<PickTransferAutoConfigDialog.Item> mData;

    protected OnClickListener<PickTransferAutoConfigDialog.Item> mListener;

    public CustomerTransferAutoListAdapter(List<PickTransferAutoConfigDialog.Item> data) {
        // Copied so that later changes to the caller's list do not affect the adapter. Unlike
        // addList, data must be non-null here, because ArrayList.addAll throws on null.
        mData = new ArrayList<>();
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Replaces the whole list rather than appending; null is treated as empty, which gives zero
     * rows.
     */
    public void addList(List<PickTransferAutoConfigDialog.Item> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerTransferAutoHolder holder, int position) {
        holder.bindData(getItem(position));
        // The listener is passed on at each bind, so a listener set later reaches only rows bound
        // after that.
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public CustomerTransferAutoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_transfer_auto_chosen_item, parent, false);
        return new CustomerTransferAutoHolder(view);
    }

    public PickTransferAutoConfigDialog.Item getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // No extra rows: the count equals the number of options.
        return mData.size();
    }

    public void setListener(OnClickListener<PickTransferAutoConfigDialog.Item> listener) {
        this.mListener = listener;
    }
}
