/*
 * Shows PickItem rows with the simple pick layout and forwards row clicks to one shared listener.
 * Items live in the adapter's own list. addList swaps the whole content and redraws every row, and
 * the listener is handed to each holder when it is bound.
 */
package picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

public class PickAdapter extends RecyclerView.Adapter<PickSimpleViewHolder> {
    public List<PickItem> items = new ArrayList<>();
    public OnClickListener<PickItem> listener;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null list is not accepted here.
     */
    public PickAdapter(List<PickItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addList(List<PickItem> list) {

        // A null list clears the adapter rather than failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PickSimpleViewHolder holder, int i) {

        holder.bindData(getItem(i));
        // Set on every bind because holders are recycled; a listener given through setListener
        // after rows are bound reaches them only when they are bound again.
        holder.setOnClickListener(listener);
    }

    @Override
    @NonNull
    public PickSimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PickSimpleViewHolder holder = new PickSimpleViewHolder(
                inflater.inflate(LayoutRes2.pickSimpleItem, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PickItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(OnClickListener<PickItem> listener) {
        this.listener = listener;
    }
}
