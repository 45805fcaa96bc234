/*
 * View holder for one menu row: initViews looks up the icon, badge and title, and bindData fills
 * them from a panel entry and decides whether tapping the icon reaches the listener.
 */
package app.usercenter.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.user_center.PanelEntry;
import com.valdanor.kuaituantuan.user_center.ViewIds;

public class MenuItemViewHolder extends BaseViewHolder<PanelEntry> {
    public ImageView iconView;
    public ImageView badgeView;
    public TextView titleView;


    @Override
    public void bindData(PanelEntry data) {
        final PanelEntry entry = data;

        iconView.setImageResource(data.getStatus().getIconId());
        titleView.setText(data.getDesc().getStrId());
        // The badge shows only for entries that can be dragged.
        if (data.canDrag()){
            badgeView.setVisibility(View.VISIBLE);
        }else {
            badgeView.setVisibility(View.GONE);
        }
        // The click handler is cleared for entries that can be neither added nor deleted, so a
        // reused holder keeps no stale handler.
        if (!data.canAdd() && !data.canDelete()){
            iconView.setOnClickListener(null);
        }else {
            iconView.setOnClickListener(view -> onItemClicked(entry,view));
        }

    }

    @Override
    public void initViews() {
        iconView = findViewById(ViewIds.menu_item_icon);
        badgeView = findViewById(ViewIds.menu_item_badge);
        titleView = findViewById(ViewIds.menu_item_title);
    }

    private void onItemClicked(PanelEntry data, View source) {
        // The tapped view is not used; only the entry is passed on.
        invokeListener(data);
    }

    public MenuItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
