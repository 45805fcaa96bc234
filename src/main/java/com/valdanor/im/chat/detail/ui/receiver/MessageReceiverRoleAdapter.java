/*
 * Read-only RecyclerView adapter that shows each CustomerRoleInfo as an avatar and nickname
 * through MessageReceiverRoleHolder. The settings page uses one instance per scene grid and
 * replaces its whole content with addList.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息接收人适配器
 */
public class MessageReceiverRoleAdapter extends RecyclerView.Adapter<MessageReceiverRoleHolder> {
    /**
     * Private copy of the rows, so changes to the list passed in do not affect what is shown.
     */
    protected List<CustomerRoleInfo> mData;
    protected OnClickListener<CustomerRoleInfo> mListener;

    public MessageReceiverRoleAdapter(List<CustomerRoleInfo> data) {
        this.mData = new ArrayList<>();
        mData.clear();
        mData.addAll(data);
    }

    @NonNull
    @Override
    public MessageReceiverRoleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_receiver_setting_list_item, parent, false);
        return new MessageReceiverRoleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageReceiverRoleHolder holder, int position) {
        CustomerRoleInfo roleInfo = getItem(position);
        holder.bindData(roleInfo);
        // The same listener field is given to every holder on each bind.
        holder.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public CustomerRoleInfo getItem(int position) {
        return mData.get(position);
    }

    /**
     * A null list is treated as empty, so the grid simply clears. The old rows are always dropped
     * before the new ones are added, and the whole grid is then redrawn.
     */
    public void addList(List<CustomerRoleInfo> newData) {
        if (null == newData) {
            newData = new ArrayList<>();
        }
        mData.clear();
        for (CustomerRoleInfo data : newData) {
        }
        mData.addAll(newData);
        notifyDataSetChanged();
    }
}
