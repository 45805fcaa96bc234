/*
 * Shows each DataItem of the public items list as a value text and a name text, inflating one item
 * layout per row. Callers fill items directly, because the list is final and never replaced. Every
 * row's item group sends its clicks to this adapter, which opens the data center page through
 * Router.
 */
package com.valdanor.kuaituantuan.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.router.Router;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
   public final List<DataItem> items = new ArrayList();
   public final Context context;

   public DataListAdapter(Context context) {
      this.context = context;
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      // Passing false for attachToRoot leaves adding the row to RecyclerView.
      View view = LayoutInflater.from(this.context).inflate(LayoutIds.dataListItem, viewGroup, false);
      return new DataViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      DataViewHolder holder = (DataViewHolder)viewHolder;
      // the sales amount is shown in yuan with two decimals
      if (i == 3 && ((DataItem)this.items.get(i)).getName().equals("销售额(元)")) {
         DecimalFormat df = new DecimalFormat("0.00");
         holder.valueView.setText(df.format(((DataItem)this.items.get(i)).getValue() * 1.0 / 100.0));
      } else {
         holder.valueView.setText(String.valueOf(((DataItem)this.items.get(i)).getValue()));
      }

      holder.nameView.setText(((DataItem)this.items.get(i)).getName());
   }

   @Override
   public int getItemCount() {
      return this.items != null ? this.items.size() : 0;
   }

   @Override
   public void onClick(View view) {
      // The item group is the only view given this listener, and the row position is not
      // consulted, so every row opens the same page.
      if (view.getId() == ViewIds.itemGroup) {
         Router.build("wsa_data_center.html").go(this.context);
      }

   }

   public class DataViewHolder extends RecyclerView.ViewHolder {
      public final LinearLayout itemGroup;
      public final TextView valueView;
      public final TextView nameView;

      public DataViewHolder(@NonNull View itemView) {
         super(itemView);
         this.itemGroup = itemView.findViewById(ViewIds.itemGroup);
         // DataListAdapter.this is the outer adapter, so all holders share one click listener.
         this.itemGroup.setOnClickListener(DataListAdapter.this);
         this.valueView = itemView.findViewById(ViewIds.valueText);
         this.nameView = itemView.findViewById(ViewIds.nameText);
      }
   }
}
