/*
 * Shows a list of ActionItem entries as cells with an icon, a label and a red dot, and forwards
 * taps to a listener. Each holder makes the adapter itself the click listener of its container.
 * Binding stores the row position in the container's tag, so onClick gets the position back from
 * the tapped view. The red dot shows only on type 103 items, and only while the stored
 * "share_setting_show_red_point" flag (default true) is set and the scene equals the logged-in
 * uin. Tapping such an item clears the flag and rebinds that row. The item whose type equals the
 * stored "action_item_latest_click" value gets a badge drawn over its icon.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ktt.share.model.ActionItem;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.tiny.share.DrawableIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import java.util.List;

import app.info.LoginSession;
import ui.DpUtils;

public class ActionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public ActionItemClickListener clickListener;

    public final Context context;
    public final MMKV prefs;
    public final List<ActionItem> items;
    public ActionItemViewHolder lastViewHolder;
    /**
     * Compared with LoginSession.getUin() to decide the red dot. The constructor puts the uin here
     * when given a null or empty scene, so in that case only the stored flag decides.
     */
    public String scene = "";

    public ActionItemAdapter(Context context, List<ActionItem> items, String scene) {
        this.context = context;
        this.items = items;
        prefs = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
        if (TextUtils.isEmpty(scene)) {
            this.scene = LoginSession.getUin();
        } else {
            this.scene = scene;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActionItem item = items.get(position);
        ActionItemViewHolder viewHolder = (ActionItemViewHolder) holder;
        ActionItemViewHolder.getIcon(viewHolder).setImageResource(item.iconRes);
        ActionItemViewHolder.getLabel(viewHolder).setText(item.title);
        // Rewritten on every bind, so a recycled container always carries the position of the row
        // it now shows.
        ActionItemViewHolder.getContainer(viewHolder).setTag(position);
        if (item.type == 103) {
            if (prefs.readBoolean("share_setting_show_red_point", true) && scene.equals(LoginSession.getUin())) {
                ActionItemViewHolder.getRedDot(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ActionItemViewHolder.getRedDot(viewHolder).setVisibility(View.GONE);
            }
        } else {
            ActionItemViewHolder.getRedDot(viewHolder).setVisibility(View.GONE);
        }
        // Holders are reused, so a badge left by a previous row is removed before deciding whether
        // this row gets one.
        ActionItemViewHolder.getIcon(viewHolder).getOverlay().clear();
        // With no stored value the default 0 is compared, so in that case only an item of type 0
        // would be marked.
        if (item.type == prefs.getInt("action_item_latest_click", 0)) {
            Drawable drawable = ActionItemViewHolder.getIcon(viewHolder).getContext().getDrawable(DrawableIds.latestClickMark);
            // The badge is a square of 59 dp converted to pixels, anchored at the icon's top-left
            // corner.
            int padding = DpUtils.dpToPx(59.0F);
            drawable.setBounds(0, 0, padding, padding);
            ActionItemViewHolder.getIcon(viewHolder).getOverlay().add(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Without a listener a tap does nothing, and the red-dot flag stays set.
        if (null != clickListener) {
            // Same test as in binding, so the flag is written only when the dot was visible.
            // notifyItemChanged rebinds the row, which hides the dot.
            if (items.get(position).type == 103 && prefs.readBoolean("share_setting_show_red_point", true) && scene.equals(
                    LoginSession.getUin())) {
                prefs.encodeBoolean("share_setting_show_red_point", false);
                ActionItemAdapter.this.notifyItemChanged(position);
            }
            clickListener.onItemClick(v, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(LayoutIds.shareItem, parent, false);
        lastViewHolder = new ActionItemViewHolder(v);
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(ActionItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface ActionItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner class, so each holder can hand the enclosing adapter to its container as click
     * listener.
     */
    public class ActionItemViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final ImageView icon;
        public final TextView label;
        public final ImageView redDot;

        public ActionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(ShareViewIds.itemContainer);
            container.setOnClickListener(ActionItemAdapter.this);
            icon = itemView.findViewById(ShareViewIds.itemIcon);
            label = itemView.findViewById(ShareViewIds.itemLabel);
            redDot = itemView.findViewById(ShareViewIds.itemRedPoint);
        }

        public static ImageView getIcon(ActionItemViewHolder holder) {
            return holder.icon;
        }

        public static TextView getLabel(ActionItemViewHolder holder) {
            return holder.label;
        }

        public static FrameLayout getContainer(ActionItemViewHolder holder) {
            return holder.container;
        }

        public static ImageView getRedDot(ActionItemViewHolder holder) {
            return holder.redDot;
        }
    }
}
