/*
 * Holds the ordered list of image strings behind a RecyclerView of AutoReplyImageHolder rows, each
 * inflated from chat_select_image_list_item. The list is copied in at construction, grown by
 * addList without duplicates and shrunk by removeItem, and each change is followed by a full
 * notifyDataSetChanged. Two click listeners are stored and handed to every holder on bind: one for
 * the remove icon and one for the image.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class AutoReplyImageListAdapter extends RecyclerView.Adapter<AutoReplyImageHolder> {
    private static final String TAG = "AutoReplyImageListAdapter";
    private static final int MAX_IMAGE_COUNT = 3;
    private final List<String> mData = new ArrayList<>();
    private OnClickListener<String> mListener;
    private OnClickListener<String> mExtraListener;

    public AutoReplyImageListAdapter(List<String> aData) {
        mData.clear();
        mData.addAll(aData);
    }

    public void addList(List<String> imageList) {
        if (CollectionUtils2.isEmpty(imageList)) {
            return;
        }

        // Duplicates are checked against the list as it grows, so repeats inside the input are
        // dropped too: with [a] held, adding [a, b, b] leaves [a, b].
        for (String checkImage : imageList) {
            if (!mData.contains(checkImage)) {
                mData.add(checkImage);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }

        // Removes only the first equal entry, and an image that is not in the list still triggers
        // a refresh.
        mData.remove(image);
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener<String> aListener) {
        mListener = aListener;
    }

    public void setExtraListener(OnClickListener<String> aListener) {
        this.mExtraListener = aListener;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<String> getData() {
        return mData;
    }

    @Override
    public void onBindViewHolder(@NonNull AutoReplyImageHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled across positions.
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
        holder.setExtraClickListener(mExtraListener);
    }

    @NonNull
    @Override
    public AutoReplyImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_select_image_list_item, parent, false);
        return new AutoReplyImageHolder(rootView);
    }

    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Gives the room left under MAX_IMAGE_COUNT: with one image held it returns 2.
     */
    public int getLimit() {
        return MAX_IMAGE_COUNT - getItemCount();
    }

}
