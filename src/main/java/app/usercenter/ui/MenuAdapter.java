/*
 * RecyclerView adapter over a list of panel entries: each mutation edits the list and then
 * notifies the view, binding inflates a menu item row and hands it the entry plus the shared click
 * listener, and drag moves swap entries in place. Drag mode is a flag exposed through
 * ItemMoveListener.
 */
package app.usercenter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.baseview.util.ItemMoveListener;
import com.valdanor.kuaituantuan.user_center.LayoutRes2;
import com.valdanor.kuaituantuan.user_center.PanelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> implements ItemMoveListener {
    public boolean dragEnabled = false;

    public MenuAdapter(List<PanelEntry> datas) {
        // The items field initializer runs before this body, so the list exists here; entries are
        // copied in and the given list is not kept.
        items.clear();
        items.addAll(datas);
    }

    public final List<PanelEntry> items = new ArrayList<>();

    public OnClickListener<PanelEntry> itemClickListener;

    public void addList(List<PanelEntry> datas) {
        // A null argument empties the adapter instead of failing.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public void addItem(@NonNull PanelEntry data) {
        items.add(data);
        notifyDataSetChanged();
    }

    public void removeItem(@NonNull PanelEntry data) {
        // Removes the first equal entry and notifies even when nothing matched.
        items.remove(data);
        notifyDataSetChanged();
    }

    public List<PanelEntry> getData() {
        // Returns the backing list itself, so edits through it skip notification.
        return items;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isDragEnabled() {
        return getDragEnabled();
    }

    public PanelEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onItemMove(int fromPos, int toPos) {
        // Moving row 1 to 2 in [A, B, C] gives [A, C, B], matching the move the view is told
        // about.
        Collections.swap(items, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);

    }


    public boolean getDragEnabled() {
        return dragEnabled;
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes2.menu_item, viewGroup, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder viewHolder, int itemPosition) {
        viewHolder.bindData(getItem(itemPosition));
        // Set on every bind because holders are reused across rows.
        viewHolder.setOnClickListener(itemClickListener);
    }

    public void setListener(OnClickListener<PanelEntry> clickListener) {
        this.itemClickListener = clickListener;
    }
}
