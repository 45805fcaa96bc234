/*
 * Binds ship status items to rows built from the item layout, with a shared click listener. It
 * copies the item references into its own list at construction, so later adds to or removals from
 * the caller's list are not seen. Changes to the item objects themselves do show after a rebind.
 */
package com.xm.kuaituantuan.purchase.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.im.uikit.widget.holder.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShipStatusAdapter extends RecyclerView.Adapter<ShipStatusViewHolder> {

    public List<PickShipStatusDialog.ShipStatusItem> items;
    public OnClickListener<PickShipStatusDialog.ShipStatusItem> listener;

    public ShipStatusAdapter(List<PickShipStatusDialog.ShipStatusItem> items) {
        this.items = new ArrayList<>();
        this.items.clear();
        // Any null element is kept, and getItem returns it unchanged.
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ShipStatusViewHolder holder, int position) {
        holder.bindData(getItem(position));
        // The listener is re-attached on every bind, so a recycled row always reports its current
        // item; it stays null until setListener is called.
        holder.setOnClickListener(listener);
    }

    @NonNull
    @Override
    public ShipStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(GroupBuyLayouts.item_ship_status, parent, false);
        return new ShipStatusViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PickShipStatusDialog.ShipStatusItem getItem(int position) {
        return items.get(position);
    }

    public void setListener(OnClickListener<PickShipStatusDialog.ShipStatusItem> listener) {
        this.listener = listener;
    }
}
