/*
 * Adapter for the FAQ management list: one AutoReplyFaqOptionHolder row per KttFaqInfo, followed
 * by a single add row at the end. Selection is kept on the items themselves through their selected
 * flag. refresh can preset that flag from a list of ids, and getSelectedIdList and getSelectedList
 * read it back in list order. Every holder gets the same mListener, the add row as well as the FAQ
 * rows.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoReplyManagerFaqAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = "AutoReplyManagerFaqAdapter";
    private final List<KttFaqInfo> mData = new ArrayList<>();

    private OnClickListener<KttFaqInfo> mListener;

    /**
     * The extra row sits at index mData.size(): with three FAQs, positions 0 to 2 are FAQ rows and
     * position 3 is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        // add faq
        if (position == mData.size()) {
            return AutoReplyHolderType.MANAGE_FAQ_ADD_ITEM.val;
        } else { // update faq
            return AutoReplyHolderType.MANAGE_FAQ_OP_ITEM.val;
        }
    }

    public void setListener(OnClickListener<KttFaqInfo> aListener) {
        mListener = aListener;
    }

    public List<String> getSelectedIdList(){
        List<String> result = new ArrayList<>();
        for(KttFaqInfo faq: mData){
            if (faq.getSelected()) {
                result.add(faq.getFaqId());
            }
        }
        return result;
    }

    public List<KttFaqInfo> getSelectedList(){
        List<KttFaqInfo> result = new ArrayList<>();
        for(KttFaqInfo faq: mData){
            if (faq.getSelected()) {
                result.add(faq);
            }
        }
        return result;
    }

    public void refresh(List<KttFaqInfo> faqList) {
        mData.clear();
        mData.addAll(faqList);
        notifyDataSetChanged();
    }


    /**
     * An id found in selectedList marks its item selected, but items not listed keep the flag they
     * already had. A null list counts as empty.
     */
    public void refresh(List<KttFaqInfo> faqList, List<String> selectedList) {
        mData.clear();

        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }

        for (KttFaqInfo faq : faqList) {
            mData.add(faq);
            if (selectedList.contains(faq.getFaqId())) {
                faq.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list, not a copy.
     */
    public List<KttFaqInfo> getData() {
        return mData;
    }
    public AutoReplyManagerFaqAdapter(List<KttFaqInfo> aData) {
        mData.clear();
        mData.addAll(aData);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Only FAQ rows receive an item and the add row gets null, so getItem is never called at
        // the last position, which has no entry in mData.
        if (holder instanceof AutoReplyFaqOptionHolder){
            holder.bindData(getItem(position));
        }else{
            holder.bindData(null);
        }
        holder.setOnClickListener(mListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // add faq
        if (AutoReplyHolderType.MANAGE_FAQ_ADD_ITEM.val == viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_reply_faq_add_item, parent, false);
            return new AutoReplyAddFaqHolder(rootView);
        } else { // update faq
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_reply_faq_op_item, parent, false);
            return new AutoReplyFaqOptionHolder(rootView);
        }
    }

    public KttFaqInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is one more than the data size because of the trailing add row, so an empty
        // list still shows the add row on its own.
        return mData.size()+1;
    }
}
