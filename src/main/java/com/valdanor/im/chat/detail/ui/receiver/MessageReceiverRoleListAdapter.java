/*
 * Adapter for the checkable role list on the selection page, and the owner of the selection logic.
 * Selection is stored as a flag on each CustomerRoleInfo rather than in the adapter.
 * getSelectList, hasSelectAll and selectAll read or write those flags directly. The fragment's
 * item listener flips one flag and then calls notifyDataSetChanged itself.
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
 * Description: 消息接收人分类
 */
public class MessageReceiverRoleListAdapter extends RecyclerView.Adapter<MessageReceiverRoleOptionHolder> {
    protected List<CustomerRoleInfo> mData;
    /**
     * Set by the fragment after data loads and handed to each holder on bind; it receives the
     * tapped role.
     */
    protected OnClickListener<CustomerRoleInfo> mListener;

    public MessageReceiverRoleListAdapter(List<CustomerRoleInfo> data) {
        this.mData = new ArrayList<>();
        mData.clear();
        mData.addAll(data);
    }

    @NonNull
    @Override
    public MessageReceiverRoleOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_receiver_list_item, parent, false);
        return new MessageReceiverRoleOptionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageReceiverRoleOptionHolder holder, int position) {
        CustomerRoleInfo roleInfo = getItem(position);
        holder.bindData(roleInfo);
        holder.setOnClickListener(mListener);
    }

    public void setListener(OnClickListener<CustomerRoleInfo> listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public CustomerRoleInfo getItem(int position) {
        return mData.get(position);
    }

    /**
     * Sets each role's selected flag from isGranted, changing the caller's own objects, so the
     * initial checks mirror the current grants.
     */
    public void addList(List<CustomerRoleInfo> newData) {
        if (null == newData) {
            newData = new ArrayList<>();
        }
        mData.clear();
        for (CustomerRoleInfo data : newData) {
            data.setSelected(data.isGranted());
        }
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Scans every row on each call and returns the selected ones in list order; nothing is cached.
     */
    public List<CustomerRoleInfo> getSelectList() {
        List<CustomerRoleInfo> roleList = new ArrayList<>();
        for (CustomerRoleInfo role : mData) {
            if (role.getSelected()) {
                roleList.add(role);
            }
        }
        return roleList;
    }

    /**
     * With no rows this is true, because 0 equals 0.
     */
    public boolean hasSelectAll() {
        return getSelectList().size() == getItemCount();
    }

    /**
     * Sets every flag and redraws the list, with no limit check.
     */
    public void selectAll(boolean selected) {
        for (CustomerRoleInfo role : mData) {
            role.setSelected(selected);
        }
        notifyDataSetChanged();
    }
}
