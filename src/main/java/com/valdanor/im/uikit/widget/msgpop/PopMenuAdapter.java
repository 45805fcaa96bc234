/*
 * Adapter that binds MenuItem entries into the long-press menu grid and reports taps through its
 * own OnIconClickListener. It keeps its own ArrayList of item references, and addAll replaces that
 * list wholesale. updateSelected flips isSelected on the shared MenuItem object and rebinds only
 * that row.
 */
package com.valdanor.im.uikit.widget.msgpop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends RecyclerView.Adapter<PopMenuAdapter.MenuViewHolder> {
    List<MenuItem> mIcons;//图标+title
    OnIconClickListener mItemClickListener;

    public PopMenuAdapter(List<MenuItem> item, OnIconClickListener onIconClickListener) {
        mIcons = new ArrayList<>();
        // Copies the references, so the adapter does not hold the caller's list, such as a subList
        // view; the MenuItem objects themselves stay shared.
        mIcons.addAll(item);
        mItemClickListener = onIconClickListener;
    }

    /**
     * Replaces all content and redraws every row; ChatLongPressMenu.updateFold uses it to show the
     * full list.
     */
    public void addAll(List<MenuItem> list) {
        mIcons.clear();
        mIcons.addAll(list);
        notifyDataSetChanged();
    }

    public void updateSelected(int position) {
        // Position -1, as sent for a tap outside the items, and any index past the end are
        // ignored.
        if (position == -1 || position >= mIcons.size()) {
            return;
        }
        MenuItem menuItem = mIcons.get(position);
        menuItem.isSelected = !menuItem.isSelected;
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull PopMenuAdapter.MenuViewHolder holder, int position) {
        holder.bind(mIcons.get(position), mItemClickListener, position);
    }

    @NonNull
    @Override
    public PopMenuAdapter.MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_long_press_menu_item, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mIcons.size();
    }

    public interface OnIconClickListener {
        void onIconClick(MenuItem item, int position);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgIcon;
        private final TextView txtTitle;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_chat_press_menu_icon);
            txtTitle = itemView.findViewById(R.id.txt_chat_press_menu_title);
        }

        public void bind(MenuItem item, OnIconClickListener onIconClickListener, int position) {
            imgIcon.setImageResource(item.iconRes);
            if (!TextUtils.isEmpty(item.title)) {
                txtTitle.setText(item.title);
            }

            // The selected state decides the final icon and title, overriding the values set
            // above.
            if (item.isSelected) {
                imgIcon.setImageResource(item.selectedIconRes);
                txtTitle.setText(item.selectedTitle);
            } else {
                imgIcon.setImageResource(item.iconRes);
                txtTitle.setText(item.title);
            }

            // The position is captured at bind time; notifyDataSetChanged and notifyItemChanged
            // rebind the row and so refresh it.
            itemView.setOnClickListener(v -> {
                if (onIconClickListener != null) {
                    onIconClickListener.onIconClick(item, position);
                }
            });
        }
    }
}
