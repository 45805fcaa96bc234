/*
 * Shows PickItem rows in a RecyclerView from the adapter's own list, which addList replaces
 * wholesale before redrawing. Each bound row receives its item and the adapter's current click
 * listener, so a listener set later reaches rows as they are rebound.
 */
package pickerlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.im.uikit.widget.holder.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class PickAdapter extends RecyclerView.Adapter<PickViewHolder> {

    public List<PickItem> items = new ArrayList<>();

    public OnClickListener<PickItem> listener;

    /**
     * Copies the entries into the adapter's own list; a null argument makes addAll throw
     * NullPointerException, unlike addList.
     */
    public PickAdapter (List<PickItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Replaces all rows rather than appending. A null list clears the rows, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void addList(List<PickItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PickViewHolder holder, int position) {
        holder.bindData(getItem(position));
        holder.setOnClickListener(listener);
    }

    @NonNull
    @Override
    public PickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(GroupBuyLayouts.item_pick, parent, false);
        return new PickViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PickItem getItem(int pos) {
        return items.get(pos);
    }

    public void setListener(OnClickListener<PickItem> listener) {
        this.listener = listener;
    }
}
