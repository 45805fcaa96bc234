/*
 * A RecyclerView adapter listing ProxyInfo entries. It copies the list once at construction, with
 * null giving an empty list. Each row loads the avatar with Glide and shows the nickname. A check
 * mark appears when the entry's userNo equals the fixed selectedKey, and a status badge shows
 * active or inactive from isTypeOne. Row clicks go to an optional listener with the row's layout
 * position.
 */
package com.valdanor.ktt.ktt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ColorIds;
import res.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes2;
import app.res.ids.ViewIds;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.pinduoduo.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * Holds its own copy, so later changes to the caller's list are not shown.
     */
    public final List<ProxyInfo> themes = new ArrayList<>();
    /**
     * Compared with each entry's getUserNo, not with a list index.
     */
    public final String selectedKey;
    public OnItemClickListener2 itemClickListener;

    public ThemeAdapter(List<ProxyInfo> themes, String selectedKey) {
        this.themes.clear();
        if (themes != null) {
            this.themes.addAll(themes);
        }
        this.selectedKey = selectedKey;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        // Position comes from RecyclerView and indexes the copied list.
        holder.bind(themes.get(position), selectedKey);
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.input_proxy_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void setItemClickListener(OnItemClickListener2 itemListener) {
        this.itemClickListener = itemListener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView avatarView;

        public final ImageView checkIcon;

        public final TextView nameText;

        public final TextView statusText;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(ViewIds.proxy_avatar);
            checkIcon = itemView.findViewById(ViewIds.check_icon);
            nameText = itemView.findViewById(ViewIds.proxy_name);
            statusText = itemView.findViewById(ViewIds.proxy_status);
        }

        public void bind(@NonNull ProxyInfo proxyInfo, String selectedUserNo) {
            // The avatar is requested again on every bind, so a recycled holder shows the new
            // entry's image.
            GlideUtils.with(itemView.getContext())
                    .load(proxyInfo.getAvatar())
                    .into(avatarView);
            nameText.setText(proxyInfo.getNickName());
            // For example, with selectedKey "u1" only the row whose userNo is "u1" shows the
            // check. Every other row sets it to GONE, so a recycled row loses an old check.
            if (TextUtils.equals(selectedUserNo, proxyInfo.getUserNo())) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            // Both branches set the text, color and background, so a recycled row never mixes
            // active and inactive styles.
            if (proxyInfo.isTypeOne()) {
                statusText.setText(ResourceUtils.getString(StringRes2.status_active));
                statusText.setTextColor(ResourceUtils.getColor(ColorIds.status_active_text));
                statusText.setBackground(ResourceUtils.getDrawable(DrawableIds.status_active_bg));
            } else {
                statusText.setTextColor(ResourceUtils.getColor(ColorIds.status_inactive_text));
                statusText.setBackground(ResourceUtils.getDrawable(DrawableIds.status_inactive_bg));
                statusText.setText(ResourceUtils.getString(StringRes2.status_inactive));
            }
            // Rebinding replaces the click listener on the row.
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                // Reports itemView together with the layout position read at click time, not the
                // position given to bind.
                itemClickListener.onItemClick(itemView, getLayoutPosition());
            }
        }
    }
}
