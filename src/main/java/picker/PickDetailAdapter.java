/*
 * Uses the same pattern as the simple pick adapter but with the detail row layout and holder.
 * After construction the list can be replaced only through the public items field.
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

public class PickDetailAdapter extends RecyclerView.Adapter<PickDetailViewHolder> {

    public List<PickItem> items = new ArrayList<>();
    public OnClickListener<PickItem> listener;

    /**
     * Copies the given items into the adapter's own list; passing null fails with a
     * NullPointerException from addAll.
     */
    public PickDetailAdapter(List<PickItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }


    @Override
    public void onBindViewHolder(@NonNull PickDetailViewHolder holder, int i) {

        holder.bindData(getItem(i));
        // The listener is still null if setListener was never called, and it is passed to the
        // holder as is.
        holder.setOnClickListener(listener);
    }

    @Override
    @NonNull
    public PickDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PickDetailViewHolder holder = new PickDetailViewHolder(
                inflater.inflate(LayoutRes2.pickDetailItem, parent, false));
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
