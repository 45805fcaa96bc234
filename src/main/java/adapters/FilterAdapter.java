/*
 * Shows VideoEffectData filters, each with a title and an icon loaded through Glide with rounded
 * corners, and marks the row at selectedIndex with an indicator. Selection changes rebind only the
 * affected rows. The old row gets deselectPayload, which hides its indicator, and the new row gets
 * selectPayload, which shows it, so the title and icon are not loaded again. A tap on an icon
 * changes the selection and reports the position through onPreviewFilter. selectPosition makes the
 * same change from outside without calling the listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.image_edit.kit.DimenIds;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.glide.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<VideoEffectData> items = new ArrayList<>();
    public final CategoryTabListener listener;
    /**
     * These final fields have constant initializers, which makes them constant variables that are
     * allowed as case labels in the payload switch.
     */
    public final int deselectPayload = 1;
    public final int selectPayload = 2;
    public int selectedIndex = 0;

    public FilterAdapter(CategoryTabListener listener) {
        this.listener = listener;
    }

    public void selectPosition(int position){
        // Negative, out-of-range and unchanged positions return early, so no rebind is posted for
        // them.
        if (position < 0 || selectedIndex == position || items.size() <= position) {
            return;
        }
        // The old index is notified before it is overwritten; reversing these steps would deselect
        // the wrong row.
        notifyItemChanged(selectedIndex, deselectPayload);
        selectedIndex = position;
        notifyItemChanged(position, selectPayload);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).bind(items.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(ImageEditLayouts.filterItem, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * selectedIndex is not reset here, so the same index stays selected in the new list.
     */
    public void setData(@NonNull List<VideoEffectData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read. If several payloads arrive together, the others are
            // ignored.
            int payload = (int)payloads.get(0);
            switch (payload){
                case deselectPayload:
                    ((FilterViewHolder)holder).hideIndicator();
                    break;
                case selectPayload:
                    ((FilterViewHolder)holder).showIndicator();
                    break;
            }
        }
    }

    public interface CategoryTabListener {
        void onPreviewFilter(int index);
    }



    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final View indicatorView;
        /**
         * Stored at bind time so that updateSelection can compare this row with selectedIndex.
         */
        public int position;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(EditViewIds.filterTitle);
            this.iconView = itemView.findViewById(EditViewIds.filterIcon);
            this.indicatorView = itemView.findViewById(EditViewIds.filterIndicator);
        }

        public void bind(VideoEffectData item, int position) {
            if (item == null) {
                return;
            }
            this.position = position;
            titleView.setText(item.getTitle());
            GlideUtils.with(iconView.getContext())
                    .load(item.getIconUrl())
                    .transform(new RoundedCornersTransformation(
                            iconView.getContext(),
                            iconView.getContext().getResources().getDimensionPixelSize(DimenIds.filterIconRadius),
                            0))
                    .build().into(iconView);
            updateSelection();
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is cleared through a payload rebind, but this row shows its
                    // indicator directly, so it is not rebound. The position used here is the one
                    // captured at bind time.
                    if (selectedIndex == position) {
                        return;
                    }
                    notifyItemChanged(selectedIndex, deselectPayload);
                    showIndicator();
                    selectedIndex = position;
                    listener.onPreviewFilter(position);
                }
            });
        }

        public final void updateSelection() {
            if (position == selectedIndex) {
                showIndicator();
            } else {
                hideIndicator();
            }
        }

        public void hideIndicator() {
            indicatorView.setVisibility(View.GONE);
        }

        public void showIndicator() {
            indicatorView.setVisibility(View.VISIBLE);
        }
    }
}
