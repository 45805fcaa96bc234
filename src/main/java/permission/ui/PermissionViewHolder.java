/*
 * Binds one permission entry to a row: a title, an optional description, an optional icon loaded
 * with Glide from a URL, and an action button that opens the matching settings page. The button is
 * shown only when PermissionSettingsManager reports that setting type as supported.
 */
package permission.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.permission.PermissionGuideIds;
import com.valdanor.kuaituantuan.permission.settings.PermissionEntity;
import com.valdanor.kuaituantuan.permission.settings.PermissionSettingsManager;
import com.valdanor.kuaituantuan.permission.settings.SettingType;

public class PermissionViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView titleView;
    public final TextView descView;
    public final TextView actionView;

    /**
     * The item view's context, used for Glide loads; the support check and the click use the
     * Application context instead.
     */
    public Context context;

    public PermissionViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(PermissionGuideIds.iconId);
        titleView = itemView.findViewById(PermissionGuideIds.titleId);
        descView = itemView.findViewById(PermissionGuideIds.descId);
        actionView = itemView.findViewById(PermissionGuideIds.actionId);

        context = itemView.getContext();
    }

    public void bind(PermissionEntity item) {
        // A null entry hides the whole row; because rows are recycled, the next non-null bind
        // makes it visible again.
        if (item == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        titleView.setText(item.getTitle());

        // desc text
        if (TextUtils.isEmpty(item.getDesc())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(item.getDesc());
        }

        // Passes the Application context, not the view context, to the support check and to
        // opening the settings page.
        setupAction(AppContextHolder.getApplication(), item);

        // icon
        String iconUrl = item.getImageUrl();
        // With no URL, the icon view is hidden.
        if (!TextUtils.isEmpty(iconUrl)) {
            // Load image using Glide
            Glide.with(context)
                    .load(iconUrl)
                    .into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public final void setupAction(Context context, @NonNull PermissionEntity item) {
        // The item's setting type key is turned into a SettingType here and again on click.
        SettingType typeKey = SettingType.fromKey(item.getSettingType());
        // Check if setting is supported
        boolean supported = PermissionSettingsManager.getInstance().isSettingSupported(context, typeKey);

        // An unsupported setting hides the button; a listener from an earlier bind stays attached
        // but cannot be tapped while the button is gone.
        if (!supported) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            // The listener captures this item, so each re-bind replaces it with a listener for the
            // new item.
            actionView.setOnClickListener(v -> onActionClick(context, item, v));
        }
    }

    public static void onActionClick(Context context, PermissionEntity item, View v) {
        PermissionSettingsManager.getInstance().openSettingPage(context, SettingType.fromKey(item.getSettingType()));
    }
}
