/*
 * Shows a fixed row of seven color swatches in a RecyclerView with single selection. The
 * constructor wraps each color int in a StatusInfo, putting the color in count and the selected
 * flag in enabled, and preselects the third color. A tap first reports the color to the listener,
 * then clears every flag, sets the tapped one and rebinds all rows. The view holder turns enabled
 * into status 1 or 0 on the item view.
 */
package adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.image_edit.kit.widget.ColorBoardItemView;

import model.StatusInfo;

import java.util.ArrayList;
import java.util.List;

public class ColorBoardAdapter extends RecyclerView.Adapter<ColorBoardAdapter.ColorViewHolder> {

    /**
     * The order sets which swatch starts selected (index 2), and the length drives the margin
     * calculation in onCreateViewHolder.
     */
    public final int[] colors = new int[]{Color.parseColor("#FFFFFF"),
            Color.BLACK,
            Color.parseColor("#08E672"),
            Color.parseColor("#FF2D2D"),
            Color.parseColor("#1DB2FF"),
            Color.parseColor("#FFEA21"),
            Color.parseColor("#685CFF")};

    public final OnColorSelectedListener listener;
    public final List<StatusInfo> items = new ArrayList<>();

    public ColorBoardAdapter(OnColorSelectedListener listener) {
        this.listener = listener;
        items.clear();
        for (int i = 0; i < colors.length; i++) {
            StatusInfo item = new StatusInfo();
            item.count = colors[i];
            items.add(item);
            // Index 2 is the third entry, parsed from "#08E672", so that swatch is selected before
            // any tap.
            if (i == 2) {
                item.enabled = true;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        holder.bind(items.get(position));
        // The position is captured at bind time; because selectItem triggers a full rebind, every
        // row gets a fresh click handler afterwards.
        holder.itemView.setOnClickListener(view -> selectItem(position, view));
    }

    private void selectItem(int position, View view) {
        if (listener != null) {
            listener.onColorSelected(items.get(position).count);
        }
        for (StatusInfo item : items) {
            item.enabled = false;
        }
        items.get(position).enabled = true;
        // A full refresh is used because the previously selected row is not tracked and could be
        // any row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ColorBoardItemView itemView = new ColorBoardItemView(parent.getContext());
        itemView.setSelectStrokeWith(ScreenUtils.dip2px(4f));
        itemView.setNormalStrokeWith(ScreenUtils.dip2px(1.5f));
        itemView.setContentPadding(ScreenUtils.dip2px(2f));
        int width = ScreenUtils.getDisplayWidth() - ScreenUtils.dip2px(86f);
        int itemSize = ScreenUtils.dip2px(30f);
        // Spreads the space left after all items over two margins per item. Example: width 274 and
        // itemSize 30 leave 274 - 7 * 30 = 64, and 64 / 14 gives 4 per side, since integer
        // division drops the remainder.
        int padding = (width - (itemSize * colors.length)) / (colors.length * 2);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
        params.leftMargin = padding;
        params.rightMargin = padding;
        itemView.setLayoutParams(params);
        return new ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ColorBoardItemView colorView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.colorView = (ColorBoardItemView) itemView;
        }

        public void bind(StatusInfo item) {
            // count carries the color int set in the constructor, not a quantity.
            colorView.setInsideRoundColorInt(item.count);
            colorView.setStatus(item.enabled ? 1 : 0);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

}
