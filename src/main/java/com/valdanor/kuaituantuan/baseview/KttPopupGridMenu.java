/*
 * Builds a bottom-sheet menu that lays out icon-and-label items in a five-column grid and reports
 * the tapped position to an IndexCallback. The constructor inflates the sheet and its RecyclerView
 * once. addItems appends to two parallel lists, which the adapter reads at bind time. Tapping an
 * item, the cancel control or the root view dismisses the sheet.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.pinduoduo.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KttPopupGridMenu {
    /**
     * Runs parallel to icons: position i in both lists describes one cell, so both lists must grow
     * by the same count.
     */
    public final List<String> items = new ArrayList<>();
    public final List<Integer> icons = new ArrayList<>();
    public IndexCallback listener;
    public Context context;
    public SafeBottomSheetDialog sheet;
    public RecyclerView recyclerView;

    public KttPopupGridMenu(Context context) {
        // With a null context the constructor returns before creating the sheet and the list,
        // leaving those fields null.
        if (context == null) return;
        this.context = context;
        View root = LayoutInflater.from(context).inflate(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_popup_grid_menu,
                null);
        root.setOnClickListener(this::onSheetClicked);
        root.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_cancel).setOnClickListener(this::onCancelClicked);
        recyclerView = root.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_list);
        // Five cells per row; eleven items, for example, fill two full rows and one cell of a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        GridAdapter gridAdapter = new GridAdapter();
        recyclerView.setAdapter(gridAdapter);
        sheet = new SafeBottomSheetDialog(this.context);
        sheet.setContentView(root);
        sheet.getWindow()
                .findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.bottom_sheet)
                .setBackgroundResource(com.valdanor.kuaituantuan.baseview.ColorRes2.bottom_sheet_background);
        sheet.setCancelable(true);
    }

    /**
     * Appends labels and icon resource ids position by position. The adapter counts only items, so
     * iconIds needs at least as many entries as labels.
     */
    public void addItems(String[] labels, Integer[] iconIds) {
        items.addAll(Arrays.asList(labels));
        icons.addAll(Arrays.asList(iconIds));
    }

    private void onSheetClicked(View view) {
        sheet.dismiss();
    }

    private void onCancelClicked(View view) {
        sheet.dismiss();
    }

    public void setListener(IndexCallback callback) {
        this.listener = callback;
    }

    public void show() {
        sheet.show();
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridItemHolder> {

        /**
         * With no listener set, a toast is shown instead; the sheet is dismissed either way.
         */
        private void onItemPressed(int index, View view) {
            if (listener == null) {
                Toast.makeText(context, "未设置底部菜单回调", Toast.LENGTH_SHORT).show();
            } else {
                listener.onIndex(index);
            }
            sheet.dismiss();
        }

        @NonNull
        @Override
        public GridItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GridAdapter.GridItemHolder(LayoutInflater.from(context).inflate(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_popup_grid_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GridItemHolder holder, int position) {
            String item = items.get(position);
            int icon = icons.get(position);
            holder.labelView.setText(item);
            GlideUtils.with(context)
                    .load(icon)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(holder.iconView);
            // The click captures the bound position, which becomes the index passed to the
            // listener.
            holder.itemView.setOnClickListener(view -> onItemPressed(position, view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class GridItemHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView labelView;

            public GridItemHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.grid_item_icon);
                labelView = itemView.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.grid_item_label);
            }
        }
    }
}
