/*
 * Renders a row of text tabs in which the tab at selectedPosition is bold white and the others are
 * normal weight in translucent white. A tap or a call to setSelectedPosition posts payload 2 to
 * the old row and payload 1 to the new row, and the payload bind restyles only that row. After the
 * selection changes, the listener receives the tapped tab's text.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;

import java.util.ArrayList;
import java.util.List;

public class TextTabAdapter extends RecyclerView.Adapter<TextTabAdapter.TabViewHolder> {

    public final OnTabSelectedListener listener;
    public final List<String> items = new ArrayList<>();
    public final Context context;
    public int selectedPosition = 0;


    public TextTabAdapter(Context context, OnTabSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        String text = items.get(position);
        holder.bindText(text);
        // The position and text are captured at bind time for the click handler.
        holder.itemView.setOnClickListener(v -> onItemClick(position, text, v));
        holder.setSelectedStyle(selectedPosition == position);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payload 1 means selected and any other value means deselected; only the first
            // payload is read.
            int payload = (int) payloads.get(0);
            holder.setSelectedStyle(payload == 1);
        }
    }

    private void onItemClick(int position, String text, View v) {
        // Tapping the tab that is already selected changes nothing here, but the listener is still
        // called.
        setSelectedPosition(position);
        if (listener != null) {
            listener.onTabSelected(text);
        }
    }

    public String getSelectedItem() {
        // Returns the empty string when selectedPosition is past the end, for example when the
        // list is empty.
        if (selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return "";
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(ImageEditLayouts.textTabItem, parent, false);
        return new TabViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        // Negative, out-of-range and unchanged positions are ignored, so no rebind is posted for
        // them.
        if (position < 0 || selectedPosition == position || position >= items.size()) {
            return;
        }
        notifyItemChanged(selectedPosition, 2);
        selectedPosition = position;
        notifyItemChanged(selectedPosition, 1);
    }

    /**
     * selectedPosition is not reset, so the same index stays selected after new data arrives.
     */
    public void setData(@NonNull List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(@NonNull String text);
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TabViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(EditViewIds.tabTitle);
        }

        public void setSelectedStyle(boolean isSelected) {
            titleView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            titleView.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#99FFFFFF"));
        }

        public void bindText(String text) {
            titleView.setText(text);
        }
    }

}
