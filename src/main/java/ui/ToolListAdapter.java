/*
 * Lists tool entries in a RecyclerView, using one layout chosen at construction for every row.
 * setItems replaces the contents and redraws all rows. Each ToolViewHolder looks up its views
 * once, and bind refreshes the red point, VIP tag, count badge, icon and title from a ToolItem. A
 * click reports the holder's last bound item to the listener set at that moment.
 */
package ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.user_center.DrawableRes2;
import com.valdanor.kuaituantuan.user_center.LayoutRes2;
import com.valdanor.kuaituantuan.user_center.ViewIds;
import com.valdanor.kuaituantuan.user_center.tools.RecyclerViewType;
import com.valdanor.kuaituantuan.user_center.tools.ToolItem;

import java.util.ArrayList;
import java.util.List;

public class ToolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. setItems copies into it, so later changes to the caller's list
     * don't reach the adapter until setItems is called again.
     */
    public final List<ToolItem> items = new ArrayList<>();

    public final Context context;

    /**
     * Fixed for the adapter's lifetime. It decides both the inflated layout and which views the
     * holders look up.
     */
    public final RecyclerViewType viewType;

    public OnToolClickListener listener;

    public ToolListAdapter(Context context, RecyclerViewType viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     *  Dp2px
     *
     *  @param context 上下文
     *  @param dipValue dp 值
     *  @return PX
     */
    public final int dpToPx(Context context, float dipValue) {
        // Scales by screen density, and the int cast truncates. At density 2.75, 15dp gives 41.25
        // and returns 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // Switches on the adapter's own type, not the viewType argument, so every row uses the
        // same layout.
        switch (this.viewType) {
            case BASIC_TOOL:
                view = LayoutInflater.from(context).inflate(LayoutRes2.basicToolLayout, parent, false);
                break;
            case ADVANCED_TOOL:
                view = LayoutInflater.from(context).inflate(LayoutRes2.advancedToolLayout, parent, false);
                break;
        }

        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
        ToolItem item = items.get(position);
        toolViewHolder.bind(item);
    }

    public void setItems(List<ToolItem> toolItems) {
        items.clear();
        items.addAll(toolItems);
        // Signals that the whole data set changed, so every visible row is rebound.
        this.notifyDataSetChanged();
    }

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class, so each holder reads the enclosing adapter's viewType, listener and context.
     */
    public class ToolViewHolder extends RecyclerView.ViewHolder {

        public ToolItem item;

        public ImageView iconView;

        public TextView titleView;

        public ConstraintLayout container;

        public ImageView vipTagView;

        public ImageView redPointView;

        public TextView countView;

        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            switch (viewType) {
                case BASIC_TOOL:
                case ADVANCED_TOOL:
                    iconView = itemView.findViewById(ViewIds.toolIcon);
                    titleView = itemView.findViewById(ViewIds.toolTitle);
                    redPointView = itemView.findViewById(ViewIds.toolRedPoint);
                    vipTagView = itemView.findViewById(ViewIds.toolVipTag);
                    countView = itemView.findViewById(ViewIds.toolCount);
                    container = itemView.findViewById(ViewIds.toolContainer);
                    break;
                default:
                    break;
            }
            // The lambda calls onItemClicked at click time, so a listener set after the holder is
            // created is still used.
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // Passes the item from the most recent bind, which changes as the holder is
                // recycled for other positions.
                listener.onToolClick(ToolListAdapter.this, this.item);
            }
        }

        public void bind(ToolItem item) {
            this.item = item;
            // Every view state is set in both branches below. A recycled holder then never keeps a
            // badge or tag from the item it last showed.
            if (viewType == RecyclerViewType.BASIC_TOOL || viewType == RecyclerViewType.ADVANCED_TOOL) {
                if (item.isShowRedPoint()) {
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
                if (item.isShowVipTag()) {
                    vipTagView.setVisibility(View.VISIBLE);
                } else {
                    vipTagView.setVisibility(View.GONE);
                }
                long count = item.getAlbumPicNum() + item.getAlbumVideoNum();
                // The count badge shows only for the advanced layout, a positive photo-plus-video
                // count and the item described as "相册清理"; otherwise it is hidden.
                if (viewType == RecyclerViewType.ADVANCED_TOOL && count > 0 && item.getDesc().equals("相册清理")) {
                    // 不足 10 时角标固定为 15dp，否则宽高随内容自适应
                    ConstraintSet set = new ConstraintSet();
                    // Cloning copies the container's current constraints. applyTo then changes
                    // only the badge size and keeps the rest.
                    set.clone(container);
                    if (count < 10) {
                        set.constrainWidth(ViewIds.toolCount, dpToPx(context, 15));
                        set.constrainHeight(ViewIds.toolCount, dpToPx(context, 15));
                        set.applyTo(container);
                        countView.setBackground(context.getDrawable(DrawableRes2.countBadgeSmall));
                    } else {
                        set.constrainWidth(ViewIds.toolCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                        set.constrainHeight(ViewIds.toolCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                        set.applyTo(container);
                        countView.setBackground(context.getDrawable(DrawableRes2.countBadgeLarge));
                    }
                    // Counts are capped for display: 42 shows "42", 500 shows "500", 501 shows
                    // "500+".
                    if (count > 500) {
                        countView.setText("500+");
                    } else {
                        countView.setText(String.valueOf(count));
                    }
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
            iconView.setBackgroundResource(item.getImg());
            titleView.setText(item.getDesc());
        }

    }

    /**
     * The callback receives the adapter as well, so one listener can serve several adapters and
     * tell them apart.
     */
    public interface OnToolClickListener {
        void onToolClick(ToolListAdapter toolListAdapter, ToolItem item);
    }
}
