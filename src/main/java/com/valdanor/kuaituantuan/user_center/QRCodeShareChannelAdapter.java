/*
 * Shows a list of share channels, each an icon and a label, built from SharePageState items given
 * through setData. Each row's container sends its clicks to the adapter itself. The adapter reads
 * back the integer tag set during binding and passes it, with the view, to the registered
 * OnChannelClickListener.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QRCodeShareChannelAdapter extends RecyclerView.Adapter<QRCodeShareChannelAdapter.ChannelViewHolder> implements View.OnClickListener {
    /**
     * Holds the adapter's own copy of the channel list; setData replaces its contents rather than
     * keeping the caller's list.
     */
    private final List<SharePageState> items = new ArrayList<>();
    private final Context context;
    private OnChannelClickListener listener;
    private ChannelViewHolder holder;

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final  LinearLayout container;
        private final  ImageView icon;
        private final  TextView label;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_share_channel_container);
            // Every row shares one click handler, the adapter, so the container's tag is the only
            // thing that tells rows apart.
            container.setOnClickListener(QRCodeShareChannelAdapter.this);
            icon = (ImageView) itemView.findViewById(R.id.iv_share_channel_icon);
            label = (TextView) itemView.findViewById(R.id.tv_share_channel_name);
        }
    }

    public QRCodeShareChannelAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share_channel, parent, false);
        holder = new ChannelViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        // The item's getCount value becomes the tag that onClick casts back to int and reports as
        // the position, and its getIndex value is used as a drawable resource id.
        holder.container.setTag(items.get(position).getCount());
        holder.icon.setBackgroundResource(items.get(position).getIndex());
        holder.label.setText(items.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setData(List<SharePageState> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public interface OnChannelClickListener {
        void onChannelClick(View view,int position);
    }
    @Override
    public void onClick(View v) {
        // Unboxing assumes the tag set in onBindViewHolder is an Integer; while no listener is
        // registered, the click is dropped.
        int position = (int)v.getTag();
        if (listener != null){
            listener.onChannelClick(v,position);
        }
    }
}
