/*
 * Shows a list of ShareChannel entries in one of two cell layouts, chosen once by the viewType
 * passed to the constructor. A value of 7 selects a compact layout with its own view ids; any
 * other value uses the share-item layout. onCreateViewHolder decides from the field, not from the
 * parameter RecyclerView supplies, so all holders of one adapter share a class and the cast in
 * onBindViewHolder matches. Binding stores the position in the container tag, and onClick passes
 * it to the listener. Only the non-compact layout draws the badge for the channel whose type
 * equals the stored "action_item_latest_click" value.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.tiny.share.DrawableIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareChannel;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import java.util.ArrayList;
import java.util.List;

import ui.DpUtils;

public class ShareChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount then
     * reports zero rows.
     */
    public List<ShareChannel> channels = new ArrayList<>();
    public OnItemClickListener2 clickListener;
    public final Context context;
    /**
     * Final, so the layout chosen for created holders and the cast in binding always agree.
     */
    public final int viewType;
    public final MMKV prefs;
    /**
     * The most recently created holder, overwritten on each creation.
     */
    public RecyclerView.ViewHolder lastViewHolder;

    public ShareChannelAdapter(Context context, int viewType, List<ShareChannel> list) {
        this.context = context;
        this.channels = list;
        this.viewType = viewType;
        prefs = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShareChannel item = channels.get(position);
        if (viewType == 7) {
            // Holders are built as CompactViewHolder when viewType is 7, so this cast follows from
            // onCreateViewHolder.
            CompactViewHolder viewHolder = (CompactViewHolder) holder;
            CompactViewHolder.getIcon(viewHolder).setImageResource(item.getIconRes());
            CompactViewHolder.getLabel(viewHolder).setText(item.title);
            CompactViewHolder.getContainer(viewHolder).setTag(position);
        } else {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            ChannelViewHolder.getIcon(viewHolder).setImageResource(item.getIconRes());
            ChannelViewHolder.getLabel(viewHolder).setText(item.title);
            ChannelViewHolder.getContainer(viewHolder).setTag(position);
            // Cleared first because holders are recycled; otherwise a badge from an earlier row
            // would stay on this icon.
            ChannelViewHolder.getIcon(viewHolder).getOverlay().clear();
            // A missing key yields 0, so in that case a channel of type 0 would be marked. The
            // badge is 59 dp square at the icon's top-left corner.
            if (prefs.getInt("action_item_latest_click", 0) == item.type) {
                Drawable drawable = ChannelViewHolder.getIcon(viewHolder).getContext().getDrawable(DrawableIds.latestClickMark);
                int padding = DpUtils.dpToPx(59.0F);
                drawable.setBounds(0, 0, padding, padding);
                ChannelViewHolder.getIcon(viewHolder).getOverlay().add(drawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set during binding, unboxed here; it gives the row's position at
        // its last bind.
        int position = (int) v.getTag();
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The field, not the viewType parameter, picks the layout, since this adapter does not
        // override getItemViewType.
        if (this.viewType == 7) {
            View v = LayoutInflater.from(context).inflate(LayoutIds.compactChannelItem, parent, false);
            lastViewHolder = new CompactViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(LayoutIds.shareItem, parent, false);
            lastViewHolder = new ChannelViewHolder(v);
        }
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.clickListener = listener;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout container;
        public final ImageView icon;
        public final TextView label;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(ShareViewIds.itemContainer);
            // Both holder kinds send clicks to the same adapter method, which relies on the tag
            // set in binding.
            container.setOnClickListener(ShareChannelAdapter.this);
            icon = itemView.findViewById(ShareViewIds.itemIcon);
            label = itemView.findViewById(ShareViewIds.itemLabel);
        }

        public static ImageView getIcon(ChannelViewHolder holder) {
            return holder.icon;
        }

        public static TextView getLabel(ChannelViewHolder holder) {
            return holder.label;
        }

        public static FrameLayout getContainer(ChannelViewHolder holder) {
            return holder.container;
        }
    }

    public class CompactViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;
        public final ImageView icon;
        public final TextView label;

        public CompactViewHolder(@NonNull View itemView) {
            super(itemView);
            // The compact layout uses its own ids and a LinearLayout container, unlike the
            // share-item cell.
            container = itemView.findViewById(ShareViewIds.compactItemContainer);
            container.setOnClickListener(ShareChannelAdapter.this);
            icon = itemView.findViewById(ShareViewIds.compactItemIcon);
            label = itemView.findViewById(ShareViewIds.compactItemLabel);
        }

        public static ImageView getIcon(CompactViewHolder holder) {
            return holder.icon;
        }

        public static TextView getLabel(CompactViewHolder holder) {
            return holder.label;
        }

        public static LinearLayout getContainer(CompactViewHolder holder) {
            return holder.container;
        }
    }

    public interface OnItemClickListener2 {

        void onItemClick(View v, int position);
    }
}
