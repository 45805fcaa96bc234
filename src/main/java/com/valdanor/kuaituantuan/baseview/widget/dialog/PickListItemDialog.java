/*
 * Shows a full-height bottom sheet listing PickItem rows vertically, in a single-select or
 * multi-select mode fixed at construction. The constructor sets the layout and the sheet behavior.
 * onCreate runs initView, which binds views and shows the multi-select bar only in multi mode,
 * then setupView, which wires the adapter, the optional about link and the buttons. In single
 * mode, tapping an enabled item reports it and closes the sheet. In multi mode, taps only update
 * the flags and selectedItem, and the confirm button reports selectedItem and closes. Disabled
 * items show their toast and change nothing.
 */
package com.valdanor.kuaituantuan.baseview.widget.dialog;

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
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.baseview.ColorRes2;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.router.Router;

import java.util.List;

import picker.PickDetailAdapter;
import picker.PickItem;

/**
 * 列表选择底部弹窗
 */
public class PickListItemDialog extends SafeBottomSheetDialog {
    public Activity activity;
    public PickItemListener listener;
    public List<PickItem> items;
    public String title;
    public PickItem selectedItem;
    /**
     * Null or empty hides the about icon; otherwise tapping the icon opens the "web_page" route
     * with this value as "url".
     */
    public String aboutUrl;
    /**
     * Even when true, selectItem clears all flags before marking one, so at most one item is
     * flagged at a time.
     */
    public final boolean multiSelect;

    public TextView titleView;
    public View aboutView;
    public View closeView;
    public RecyclerView recyclerView;
    public View cancelView;
    public View tipContainer;
    public TextView clearButton;
    public TextView confirmButton;

    public PickDetailAdapter adapter;

    public PickListItemDialog(@NonNull Activity activity,
                              @NonNull String title,
                              @NonNull List<PickItem> items,
                              @NonNull PickItemListener listener) {
        // Single-select with no about link, so a tap reports the item and closes, and the about
        // icon is hidden.
        this(activity, title, items, false, null, listener);
    }

    public PickListItemDialog(@NonNull Activity activity,
                              @NonNull String title,
                              @NonNull List<PickItem> items,
                              boolean multiSelect,
                              String aboutUrl,
                              @NonNull PickItemListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.title = title;
        this.multiSelect = multiSelect;
        this.aboutUrl = aboutUrl;
        setContentView(LayoutRes2.dialog_pick_list_item);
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
     * The disabled check comes first so tapping a disabled row leaves the current choice
     * untouched.
     */
    private void selectItem(PickItem item) {
        if (item.isDisabled()) {
            ToastUtils.showToastMessage(item.getDisableToast());
            return;
        }
        deselectAll();
        this.selectedItem = item;
        item.setSelected(true);
        // In single mode there is no redraw because the sheet is dismissed right after the
        // listener runs.
        if (multiSelect) {
            adapter.notifyDataSetChanged();
        } else {
            listener.onItemSelected(selectedItem);
            dismiss();
        }
    }

    public void initView() {
        titleView = findViewById(IdRes2.tv_title);
        aboutView = findViewById(IdRes2.iv_about);
        closeView = findViewById(IdRes2.iv_close);
        recyclerView = findViewById(IdRes2.recycler_view);
        cancelView = findViewById(IdRes2.dismiss_area);
        tipContainer = findViewById(IdRes2.multi_select_bar);
        clearButton = findViewById(IdRes2.tv_clear);
        confirmButton = findViewById(IdRes2.tv_confirm);
        // The clear and confirm bar only matters in multi mode; in single mode a tap already
        // reports the item.
        if (multiSelect) {
            tipContainer.setVisibility(View.VISIBLE);
        } else {
            tipContainer.setVisibility(View.GONE);
        }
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
        closeView.setOnClickListener(v -> PickListItemDialog.this.dismiss());
        titleView.setText(title);
        // TextUtils.isEmpty treats both null and "" as no link.
        if (TextUtils.isEmpty(aboutUrl)) {
            aboutView.setVisibility(View.GONE);
        } else {
            aboutView.setVisibility(View.VISIBLE);
            aboutView.setOnClickListener(v -> {
                Log.i("PickListItemDialog", "mAboutFeatureIv clicked, go path:%s", aboutUrl);
                Router.build("web_page").with("url", aboutUrl).go(activity);
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PickDetailAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::selectItem);
        cancelView.setOnClickListener(this::onCancelClicked);
        // Clearing drops the stored choice as well as the item flags, so a later confirm does not
        // pass the old item.
        clearButton.setOnClickListener(v -> {
            selectedItem = null;
            deselectAll();
            adapter.notifyDataSetChanged();
        });
        confirmButton.setOnClickListener(this::confirmSelection);
    }

    /**
     * Dismisses without calling the listener, so any pending multi-mode choice is discarded.
     */
    private void onCancelClicked(View view) {
        PickListItemDialog.this.dismiss();
    }

    /**
     * If nothing was tapped, or the choice was cleared, the sheet closes without notifying the
     * listener.
     */
    private void confirmSelection(View view) {
        if (selectedItem != null) {
            listener.onItemSelected(selectedItem);
        }
        PickListItemDialog.this.dismiss();
    }

    public interface PickItemListener {
        void onItemSelected(@NonNull PickItem item);
    }
}
