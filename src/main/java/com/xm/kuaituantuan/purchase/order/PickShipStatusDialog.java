/*
 * Shows a full-height bottom sheet with a single-choice list of ship statuses and reports the
 * chosen value on confirm. Tapping a row records its value in selectedValue. updateSelection then
 * marks the matching items and refreshes the adapter, which shares the same item objects. Reset
 * clears the choice, and confirm hands selectedValue to the listener and closes. selectedValue
 * starts empty and changes only through a tap or a reset, so items passed in as already selected
 * do not count as the reported choice until one is tapped.
 */
package com.xm.kuaituantuan.purchase.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xm.kuaituantuan.groupbuy.ColorRes;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;

import java.util.List;

public class PickShipStatusDialog extends SafeBottomSheetDialog {

    public interface ShipStatusListener {
        void onDataReceived(@NonNull String status);
    }

    /**
     * One row: value is the key used for matching and reporting, label is the secondary text, and
     * selected drives the check mark.
     */
    public static class ShipStatusItem {
        public String value;
        public boolean selected;
        public String label;


        public ShipStatusItem(String value, String label, boolean selected) {
            super();
            this.value = value;
            this.label = label;
            this.selected = selected;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public List<ShipStatusItem> items;
    public ShipStatusListener listener;
    public ShipStatusAdapter adapter;
    public Activity activity;
    public String title;
    public TextView titleView;
    public View closeButton;
    public RecyclerView recyclerView;
    public View cancelButton;
    public TextView resetButton;
    public TextView confirmButton;
    /**
     * Empty string means no status is chosen; this is what confirm reports when nothing was tapped
     * or after a reset.
     */
    public String selectedValue = "";

    public PickShipStatusDialog(@NonNull Activity activity, String title, List<ShipStatusItem> items, ShipStatusListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.title = title;
        setContentView(GroupBuyLayouts.dialog_pick_ship_status);
        FrameLayout frameLayout = findViewById(com.xm.kuaituantuan.groupbuy.R.id.design_bottom_sheet);
        frameLayout.setBackgroundResource(ColorRes.bottom_sheet_background);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(layoutParams);
        BottomSheetBehavior.from(frameLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void initView() {
        titleView = findViewById(GroupBuyIds.title);
        closeButton = findViewById(GroupBuyIds.close);
        recyclerView = findViewById(GroupBuyIds.recycler_view);
        cancelButton = findViewById(GroupBuyIds.back);
        resetButton = findViewById(GroupBuyIds.reset);
        confirmButton = findViewById(GroupBuyIds.confirm);
    }

    /**
     * Marks every item whose value equals the given one, compared with TextUtils.equals, and
     * clears all others; duplicate values are all marked. It needs the adapter, which only exists
     * after setupView.
     */
    public final void updateSelection(String value) {
        for(ShipStatusItem item : items) {
            if (TextUtils.equals(item.value, value)) {
                item.selected = true;
            } else  {
                item.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView has to come before setupView, which dereferences the views and creates the
        // adapter.
        setupView();
    }

    private void onItemClick(ShipStatusItem item) {
        selectedValue = item.getValue();
        updateSelection(selectedValue);
    }

    public void setupView() {
        closeButton.setOnClickListener((view) -> {
            dismiss();
        });
        titleView.setText(title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter copies the list but keeps the same item objects, so selection flags changed
        // here show up on the next rebind.
        adapter = new ShipStatusAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::onItemClick);
        cancelButton.setOnClickListener(view -> {
            dismiss();
        });
        resetButton.setOnClickListener(this::onResetClick);
        confirmButton.setOnClickListener(view -> {
            // The listener always receives a non-null value, empty when nothing is chosen.
            listener.onDataReceived(selectedValue);
            dismiss();
        });
    }

    /**
     * Only clears the choice in place; the listener is not told until confirm is tapped.
     */
    private void onResetClick(View view) {
        selectedValue = "";
        updateSelection(selectedValue);
    }


}
