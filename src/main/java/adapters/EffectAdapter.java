/*
 * Lists CropKey entries as effect tiles, each drawn one of three ways: a scaled box when scale is
 * positive, a badge image when index is 0, or an icon otherwise. setData replaces the list and
 * picks the initial selection. Selection is a reference comparison against selectedItem and
 * chooses between the start and end drawables and among three text colors. A click on an entry
 * whose index is not 0 makes it the selection and rebinds every row, and every click, including on
 * index 0 entries, is passed to the listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.image_edit.kit.DimenIds;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditResIds;

import image.crop.CropKey;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final OnEffectClickListener listener;
    public final List<CropKey> items = new ArrayList<>();
    public final LayoutInflater inflater;
    public final int thumbSize;
    public CropKey selectedItem;

    public EffectAdapter(Context context, OnEffectClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // thumbSize is the longer side of the scaled box drawn for entries with a positive scale.
        this.thumbSize = context.getResources().getDimensionPixelSize(DimenIds.effectThumbSize);
    }


    public void setData(List<CropKey> items) {
        this.items.clear();
        if (items != null) {
            for (CropKey k : items) {
                // There is no break, so the last entry with index 1 wins; if none has index 1, the
                // previous selectedItem is kept.
                if (k.index == 1) {
                    selectedItem = k;
                }
            }
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(inflater.inflate(ImageEditLayouts.effectItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EffectViewHolder) {
            ((EffectViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnEffectClickListener {
        void onEffectClick(@NonNull CropKey item);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ImageView badgeView;
        public final View container;
        public TextView textView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(EditViewIds.effectImage);
            textView = itemView.findViewById(EditViewIds.effectText);
            container = itemView.findViewById(EditViewIds.effectContainer);
            badgeView = itemView.findViewById(EditViewIds.effectBadge);
        }

        public void bind(CropKey item) {
            if (item == null) {
                return;
            }

            bindTextColor(item);
            // scale acts as width over height. Example: with thumbSize 60, scale 1.5 gives a 60 by
            // 40 box, scale 0.75 gives 45 by 60, and scale 1 gives 60 by 60.
            if (item.scale > 0) {
                // The cast requires the container's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                if (item.scale > 1) {
                    layoutParams.width = thumbSize;
                    layoutParams.height = (int) (thumbSize / item.scale);
                } else if (item.scale < 1) {
                    layoutParams.height = thumbSize;
                    layoutParams.width = (int) (thumbSize * item.scale);
                } else {
                    layoutParams.width = thumbSize;
                    layoutParams.height = thumbSize;
                }
                container.setLayoutParams(layoutParams);
                container.setSelected(item == selectedItem);
                imageView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            } else {
                // Index 0 entries show only the badge: the start drawable when selected, the end
                // drawable otherwise.
                if (item.index == 0){
                    imageView.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                    badgeView.setVisibility(View.VISIBLE);
                    if (item == selectedItem) {
                        badgeView.setImageResource(item.start);
                    } else {
                        badgeView.setImageResource(item.end);
                    }
                }else {
                    if (item == selectedItem) {
                        imageView.setImageResource(item.start);
                    } else {
                        imageView.setImageResource(item.end);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    badgeView.setVisibility(View.GONE);
                }

            }
            // The handler is set again on every bind and captures the current item. The listener
            // is called without a null check, so the adapter needs a non-null listener.
            itemView.findViewById(EditViewIds.effectClickArea).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 entries never become the selection; a click on one only notifies the
                    // listener.
                    if (item.index != 0) {
                        selectedItem = item;
                        notifyDataSetChanged();
                    }
                    listener.onEffectClick(item);
                }
            });
        }

        public void bindTextColor(CropKey item) {
            // Selected entries whose index is not 0 use editToolIconId, index 0 entries use the
            // editToolDisabledIconId color state list, and all others use editToolSelectedIconId.
            boolean isChecked = item == selectedItem;
            textView.setText(item.kind);
            if (isChecked && item.index != 0) {
                textView.setTextColor(context.getResources().getColor(ImageEditResIds.editToolIconId));
            } else if (item.index == 0) {
                textView.setTextColor(context.getResources().getColorStateList(ImageEditResIds.editToolDisabledIconId));
            } else {
                textView.setTextColor(context.getResources().getColor(ImageEditResIds.editToolSelectedIconId));
            }
        }
    }
}
