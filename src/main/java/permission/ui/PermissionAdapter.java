/*
 * RecyclerView adapter that shows permission entries, each inflated from one item layout and bound
 * by PermissionViewHolder. setItems replaces the whole list and triggers a full refresh.
 */
package permission.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.permission.PermissionLayoutIds;
import com.valdanor.kuaituantuan.permission.settings.PermissionEntity;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<PermissionEntity> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        PermissionEntity entity = items.get(position);
        if (TextUtils.equals(entity.getKey(), PermissionType.GUIDE_MSG.getTypeKey())) {
            return 1;
        }
        return 2;
    }

    public void setItems(List<PermissionEntity> newItems) {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if (newItems == null) {
            return;
        }
        items.clear();
        items.addAll(newItems);
        // Full refresh: every row is rebound, with no item-level change notifications.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates PermissionViewHolder instances, so for this adapter the
        // check always passes.
        if (holder instanceof PermissionViewHolder) {
            PermissionEntity item = items.get(position);
            ((PermissionViewHolder) holder).bind(item);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vItem = LayoutInflater.from(parent.getContext()).inflate(PermissionLayoutIds.itemLayout, parent, false);
        return new PermissionViewHolder(vItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
