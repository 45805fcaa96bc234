/*
 * Feeds a RecyclerView with auto-reply activities from its own list, which is filled at
 * construction and replaced wholesale by addList. Each bind hands the current click listener to
 * the holder, so a listener set through setListener reaches every row drawn after it is set.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedsListAdapter extends RecyclerView.Adapter<ActivityFeedsHolder> {

    private static final String TAG = "ActivityFeedsListAdapter";

    private final List<AutoReplyActivityInfo> mData = new ArrayList<>();
    private OnClickListener<AutoReplyActivityInfo> mListener;

    /**
     * The argument must not be null, because addAll on null throws. Its elements are copied into
     * the adapter's own list.
     */
    public ActivityFeedsListAdapter(List<AutoReplyActivityInfo> infoList) {
        mData.clear();
        mData.addAll(infoList);
    }

    /**
     * Replaces the content rather than appending to it. Null is treated as an empty list, and the
     * whole list is redrawn.
     */
    public void addList(List<AutoReplyActivityInfo> infoList) {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(infoList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ActivityFeedsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_reply_feeds_list_item, parent, false);
        return new ActivityFeedsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityFeedsHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
    }

    /**
     * Returns the live internal list, so changes made by callers affect what the adapter shows.
     */
    public List<AutoReplyActivityInfo> getData() {
        return mData;
    }

    public AutoReplyActivityInfo getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setListener(OnClickListener<AutoReplyActivityInfo> listener) {
        mListener = listener;
    }
}
