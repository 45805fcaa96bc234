/*
 * Builds a bottom-sheet list menu of titles with optional subtitles and reports the chosen entry
 * to an IndexCallback. Entries live in three parallel lists (titles, subtitles and colors) that
 * each add method extends together, plus an optional map from title to a value the caller chooses.
 * When that map holds any entry, a tap reports the mapped value instead of the row position. The
 * constructor builds the sheet once, and a tap on an item, the cancel control or the root view
 * dismisses it.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.PLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KttPopupMenu {
    /**
     * Keyed by title, so two value items with the same title share the value put last.
     */
    public final Map<String, Integer> valueMap = new HashMap<>();
    /**
     * titles, subtitles and colors are indexed together by row position.
     */
    public final List<String> titles = new ArrayList<>();
    public final List<String> subtitles = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public IndexCallback listener;
    public Context context;
    public SafeBottomSheetDialog sheet;
    public RecyclerView recyclerView;

    public KttPopupMenu(Context context) {
        if (context == null) return;
        this.context = context;
        View root = LayoutInflater.from(context).inflate(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_popup_menu, null);
        root.setOnClickListener(this::onSheetClicked);
        root.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_cancel).setOnClickListener(this::onCancelClicked);
        recyclerView = root.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MenuAdapter menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
        sheet = new SafeBottomSheetDialog(this.context);
        sheet.setContentView(root);
        sheet.getWindow()
                .findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.bottom_sheet)
                .setBackgroundResource(com.valdanor.kuaituantuan.baseview.ColorRes2.bottom_sheet_background);
        sheet.setCancelable(true);
    }

    /**
     * Passes an all-null subtitle array, so every row added here hides its subtitle.
     */
    public void addTitles(String[] labels) {
        String[] hints = new String[labels.length];
        addItemsWithSubtitles(labels, hints);
    }

    public void addValueItem(int value, String title) {
        addValueItemWithSubtitle(value, title, "");
    }

    /**
     * Records the value under the title and appends a row with the default text color.
     */
    public void addValueItemWithSubtitle(int value, String title, String subtitle) {
        valueMap.put(title, value);
        titles.add(title);
        subtitles.add(subtitle);
        colors.add(com.valdanor.kuaituantuan.baseview.ColorRes2.popup_menu_text);
    }

    public void addTitleItem(String title) {
        addTitleItemWithSubtitle(title, "");
    }

    /**
     * Adds a row with no value mapping; a tap reports the row position only while valueMap stays
     * empty.
     */
    public void addTitleItemWithSubtitle(String title, String subtitle) {
        titles.add(title);
        subtitles.add(subtitle);
        colors.add(com.valdanor.kuaituantuan.baseview.ColorRes2.popup_menu_text);
    }

    public void addItemsWithSubtitles(String[] labels, String[] subtitles) {
        titles.addAll(Arrays.asList(labels));
        this.subtitles.addAll(Arrays.asList(subtitles));
        // Pads subtitles with nulls when there are fewer of them than labels, keeping the lists
        // aligned. For example, 3 labels and 1 subtitle add 2 nulls, and null subtitles are hidden
        // at bind time.
        if (subtitles.length < labels.length) {
            this.subtitles.addAll(Arrays.asList(new String[labels.length - subtitles.length]));
        }
        for (String ignored : labels) {
            colors.add(com.valdanor.kuaituantuan.baseview.ColorRes2.popup_menu_text);
        }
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
        try {
            sheet.show();
        } catch (Exception e) {
            // A failure to show is logged and swallowed rather than thrown to the caller.
            PLog.i("KttPopupWindow", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemHolder> {

        private void onItemPressed(int index, String label, View view) {
            if (listener == null) {
                Toast.makeText(context, "未设置底部菜单回调", Toast.LENGTH_SHORT).show();
            } else {

                int theIndex;
                // Value mode: once any value item exists, the tapped label is looked up in the
                // map. For example, after addValueItem(7, Share), tapping Share reports 7 whatever
                // its row.
                if (valueMap.size() != 0) {
                    theIndex = valueMap.get(label);
                } else {
                    theIndex = index;
                }
                listener.onIndex(theIndex);
            }
            sheet.dismiss();
        }

        @NonNull
        @Override
        public MenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuAdapter.MenuItemHolder(LayoutInflater.from(context).inflate(com.valdanor.kuaituantuan.baseview.LayoutRes2.ktt_popup_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MenuItemHolder holder, int position) {
            String label = titles.get(position);
            holder.titleView.setText(label);
            // colors holds resource ids, which are resolved to a color on each bind.
            holder.titleView.setTextColor(context.getResources().getColor(colors.get(position)));
            // An empty or null subtitle clears and hides the view, since a recycled holder may
            // still show an earlier row's subtitle.
            if (!TextUtils.isEmpty(subtitles.get(position))) {
                holder.subtitleView.setText(subtitles.get(position));
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setText("");
                holder.subtitleView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(view -> onItemPressed(position, label, view));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        public class MenuItemHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;

            public MenuItemHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_item_title);
                subtitleView = itemView.findViewById(com.valdanor.kuaituantuan.baseview.IdRes2.menu_item_subtitle);
            }
        }
    }
}
