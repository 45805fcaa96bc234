/*
 * Shows a full-height bottom sheet that cannot be dragged away and lays out PickItem entries in a
 * grid with spanCount columns, reporting each tap to a PickCategoryItemListener. The constructor
 * sets the layout and the sheet behavior. onCreate then binds views in initView and builds the
 * grid and PickAdapter in setupView, so adapter stays null until the dialog is created. A tap goes
 * from the adapter to selectItem, which clears every flag in items, marks the tapped item, redraws
 * and notifies the listener without closing. The close and bottom views only dismiss.
 */
package com.valdanor.kuaituantuan.baseview.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.baseview.ColorRes2;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;

import java.util.List;

import picker.PickAdapter;
import picker.PickItem;

/**
 * 分类选择弹窗
 */
public class PickCategoryListItemDialog extends SafeBottomSheetDialog {
    public Activity activity;
    public PickCategoryItemListener listener;
    /**
     * The same list object is handed to the adapter and changed in place by updateItems and
     * deselectAll, so the caller's list is shared and mutated.
     */
    public List<PickItem> items;
    public String title;
    public PickItem selectedItem;
    /**
     * Number of grid columns; with 3, items 0 to 2 fill the first row and item 3 starts the
     * second.
     */
    public final int spanCount;

    public TextView titleView;
    public View closeView;
    public RecyclerView recyclerView;
    public TextView subtitleView;
    public View confirmView;

    public PickAdapter adapter;



    public PickCategoryListItemDialog(@NonNull Activity activity,
                                      @NonNull String title,
                                      @NonNull List<PickItem> items,
                                      int spanCount,
                                      @NonNull PickCategoryItemListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.title = title;
        this.spanCount = spanCount;
        setContentView(LayoutRes2.dialog_pick_category_list_item);
        // The sheet container is looked up only after setContentView so it exists. It is then
        // forced to full height, expanded and made not hideable, so dragging cannot hide it while
        // outside taps and back still cancel.
        FrameLayout bottomSheet = findViewById(IdRes2.bottom_sheet);
        bottomSheet.setBackgroundResource(ColorRes2.bottom_sheet_bg);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setHideable(false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    /**
     * Flags are cleared first so at most one item in items is marked. The whole list is redrawn
     * because both the old and the new row change. The listener fires on every tap, including a
     * repeat tap on the same item, and the dialog stays open.
     */
    private void selectItem(PickItem item) {

        deselectAll();
        this.selectedItem = item;
        item.setSelected(true);
        adapter.notifyDataSetChanged();
        listener.onItemSelected(selectedItem);

    }

    public void initView() {
        titleView = findViewById(IdRes2.tv_title);
        closeView = findViewById(IdRes2.iv_close);
        recyclerView = findViewById(IdRes2.recycler_view);
        confirmView = findViewById(IdRes2.dismiss_area);
        subtitleView = findViewById(IdRes2.tv_confirm);
    }

    /**
     * Contents are replaced in place so the adapter keeps the same list reference. adapter only
     * exists after onCreate ran setupView, so call this after the dialog is created. selectedItem
     * is not reset here.
     */
    public void updateItems(@NonNull List<PickItem> newItems) {
        items.clear();
        items.addAll(newItems);
        adapter.addList(items);
    }

    public final void deselectAll() {
        for (PickItem item : items) {
            item.setSelected(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupView();
    }

    public void setupView() {
        closeView.setOnClickListener(v -> PickCategoryListItemDialog.this.dismiss());
        titleView.setText(title);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // Adds 8 dp to the right and bottom of every cell, including cells in the last column and
        // last row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.right = ScreenUtils.dip2px(8.0F);
                outRect.bottom = ScreenUtils.dip2px(8.0F);

            }
        });

        // The adapter is created here, so selectItem and updateItems depend on onCreate having
        // run.
        adapter = new PickAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::selectItem);
        confirmView.setOnClickListener(v -> PickCategoryListItemDialog.this.dismiss());
    }



    public interface PickCategoryItemListener {
        void onItemSelected(@NonNull PickItem item);
    }
}
