/*
 * Lists share copy texts from strings given through setData, each row with a copy button and a
 * share button. Binding tags both buttons with the row's position. The adapter handles clicks for
 * every button: it reads the tag back, tells the two buttons apart by view id and passes the
 * action, with the row's text, to OnItemActionListener.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareCopyWriterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Holds the adapter's own copy of the texts; the positions stored in button tags index into
     * this list.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemActionListener listener;

    public class CopyWriterViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        private final Button copyButton;

        private final Button shareButton;

        public CopyWriterViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_copy_writer_content);
            copyButton = (Button) itemView.findViewById(R.id.btn_copy_words);
            // Both buttons of every row share the adapter as their click handler.
            copyButton.setOnClickListener(ShareCopyWriterAdapter.this);
            shareButton = (Button) itemView.findViewById(R.id.btn_share_pic_words);
            shareButton.setOnClickListener(ShareCopyWriterAdapter.this);

        }
    }

    public ShareCopyWriterAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share_copy_writer, parent, false);
        return new ShareCopyWriterAdapter.CopyWriterViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CopyWriterViewHolder h = (CopyWriterViewHolder) holder;
        h.textView.setText(items.get(position));
        // Tags are reset on each bind, so the rebind that follows notifyDataSetChanged in setData
        // keeps them pointing at the current items.
        h.copyButton.setTag(position);
        h.shareButton.setTag(position);
    }

    public void setData(List<String> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored, as is every click while no listener is
        // set.
        int position = (int) v.getTag();
        if (listener != null) {
            if (v.getId() == R.id.btn_copy_words) {// copy
                listener.onItemAction(v, ItemViewName.COPY_WORDS_BTN, items.get(position));
            } else if (v.getId() == R.id.btn_share_pic_words) {//share
                listener.onItemAction(v, ItemViewName.SHARE_PIC_WORDS_BTN, items.get(position));
            }
        }
    }

    /**
     * Receives which button was pressed and the text of its row.
     */
    public interface OnItemActionListener {
        void onItemAction(View view, ItemViewName name, String copyWriter);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
