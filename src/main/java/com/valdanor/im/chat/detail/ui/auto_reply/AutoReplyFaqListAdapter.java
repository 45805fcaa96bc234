/*
 * Holds the host's FAQ list for a RecyclerView and supports drag reordering through
 * ItemMoveListener. startDrag(true) marks every item selected, which switches rows to their
 * reorder view, and takes a snapshot of the current order. Moves then swap entries in mData,
 * getFaqIds reads the new order, and cancelDrag restores the snapshot. updateList applies edits or
 * deletions to the items in place.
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
import com.valdanor.kuaituantuan.baseview.util.ItemMoveListener;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoReplyFaqListAdapter extends RecyclerView.Adapter<AutoReplyFaqHolder> implements ItemMoveListener {

    private static final String TAG = "AutoReplyFaqListAdapter";

    private final List<KttFaqInfo> mData = new ArrayList<>();
    /**
     * This is a shallow copy taken when drag mode starts. It holds the same item objects, so it
     * restores their order but not edits made to their fields.
     */
    private List<KttFaqInfo> mDataBackup = new ArrayList<>();
    private OnClickListener<KttFaqInfo> mListener;

    private boolean dragMode = false;

    public AutoReplyFaqListAdapter(List<KttFaqInfo> infoList) {
        mData.clear();
        mData.addAll(infoList);
    }

    public void addList(List<KttFaqInfo> infoList) {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        mData.clear();
        // Clears the selected flag on every incoming item, which mutates the caller's objects, so
        // all rows come back in the normal, non-reorder display.
        for (KttFaqInfo info : infoList) {
            info.setSelected(false);
        }
        mData.addAll(infoList);

        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public AutoReplyFaqHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_reply_faq_list_item, parent, false);
        return new AutoReplyFaqHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoReplyFaqHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(mListener);
    }

    public List<KttFaqInfo> getData() {
        return mData;
    }

    public KttFaqInfo getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setListener(OnClickListener<KttFaqInfo> listener) {
        mListener = listener;
    }

    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int from, int to) {
        // Collections.swap exchanges the two entries and notifyItemMoved moves the row on screen.
        // For a one-step move, such as from 2 to 3, a swap is the same as a move.
        Collections.swap(mData, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public boolean isDragEnabled() {
        return isDragMode();
    }

    @NonNull
    public List<String> getFaqIds() {
        List<String> list = new ArrayList<>();
        for (KttFaqInfo info : mData) {
            list.add(info.getFaqId());
        }
        return list;
    }

    public boolean isDragMode() {
        return dragMode;
    }

    public void startDrag(boolean dragMode) {
        this.dragMode = dragMode;
        for (KttFaqInfo info : mData) {
            info.setSelected(dragMode);
        }
        if (dragMode) {
            // Only entering drag mode refreshes the snapshot. startDrag(false) keeps the old
            // snapshot and leaves the new order in place.
            mDataBackup = new ArrayList<>(mData);
        }
        notifyDataSetChanged();
    }

    public void cancelDrag() {
        // Rebuilds the list from the snapshot via addList, which also clears every selected flag.
        // Before any startDrag(true) the snapshot is an empty list, so cancelling at that point
        // empties the adapter.
        if (mDataBackup != null) {
            addList(mDataBackup);
        }
    }

    public void updateList(@NonNull KttFaqInfo info, boolean delete) {
        if (!delete) {
            for (KttFaqInfo faqInfo : mData) {
                // Matches on faq id with TextUtils.equals, which treats two null ids as equal, and
                // updates only the first match.
                if (TextUtils.equals(info.getFaqId(), faqInfo.getFaqId())) {
                    faqInfo.setQuestion(info.getQuestion());
                    faqInfo.setAnswer(info.getAnswer());
                    break;
                }
            }
        } else {
            // Removal depends on KttFaqInfo's equals. If nothing matches, the list stays as it is.
            mData.remove(info);
        }
        notifyDataSetChanged();
    }
}
