/*
 * Full-height bottom-sheet picker that lists the user's suppliers from an activity-scoped
 * PurchaseViewModel and lets the user search them. The chosen supplier goes back through
 * SupplierPickListener before the dialog is dismissed. Queries go out through
 * queryMySupplierSimple with page 1 and size 10, and results arrive asynchronously through the
 * getMySupplierSimple LiveData, observed from onCreate and onStart until onStop. The stored search
 * text tells the response handler whether a search is active, and the item passed to the
 * constructor decides which row shows as selected.
 */
package com.xm.kuaituantuan.purchase.supplier;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xm.kuaituantuan.groupbuy.ColorRes;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.xm.kuaituantuan.purchase.MySupplierVolistItem;
import com.xm.kuaituantuan.purchase.PurchaseViewModel;
import com.xm.kuaituantuan.purchase.QueryMySupplierResp;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import pickerlist.PickAdapter;
import pickerlist.PickItem;

public class PickSupplierDialog extends SafeBottomSheetDialog {

    /**
     * Taken from the activity's ViewModelProvider, so the dialog shares this PurchaseViewModel,
     * and its supplier LiveData, with anything else scoped to that activity.
     */
    public final PurchaseViewModel viewModel;
    public final int startPage = 1;
    public FragmentActivity activity;
    public PickAdapter adapter;
    public PickSupplierDialog.SupplierPickListener listener;
    /**
     * Backing list handed to the adapter; handleSupplierResp clears and refills it, so each
     * response replaces the rows instead of appending to them.
     */
    public List<PickItem> items = new ArrayList<>();
    public PickItem selectedItem;
    public String title;
    public TextView titleView;
    public View closeButton;
    public RecyclerView recyclerView;
    public ComposeSearchBar searchBar;
    public View backButton;

    /**
     * Starts empty, which handleSupplierResp treats as the first, unsearched load.
     */
    public String searchText = "";

    /**
     * Kept in a field so that onStop removes exactly the instance loadSuppliers registered.
     */
    private final Observer<QueryMySupplierResp> supplierObserver = this::handleSupplierResp;

    public PickSupplierDialog(
        @NonNull FragmentActivity context, String title,
        PickItem pickItem, PickSupplierDialog.SupplierPickListener listener
    ) {
        super(context);
        activity = context;
        this.listener = listener;
        this.selectedItem = pickItem;
        this.title = title;
        viewModel = new ViewModelProvider(context).get(PurchaseViewModel.class);
        setContentView(GroupBuyLayouts.dialog_pick_supplier);
        // Stretching the sheet container to MATCH_PARENT and forcing STATE_EXPANDED opens the
        // dialog at full height instead of peeking.
        FrameLayout bottomSheet = findViewById(com.xm.kuaituantuan.groupbuy.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(ColorRes.bottom_sheet_background);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(params);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    private void onSupplierSelected(PickItem pickItem) {
        listener.onSupplierPicked(pickItem);
        dismiss();
    }

    /**
     * searchText must change before the query, because the response handler reads it; search
     * results again start at page 1 with 10 rows.
     */
    private void performSearch(String text) {
        Log.i("PickSupplierDialog", "setSearchListener, searchText:%s", text);
        searchText = text;

        viewModel.queryMySupplierSimple(
            startPage, 10, text
        );
    }

    private void handleSupplierResp(QueryMySupplierResp resp) {
        if (resp == null) {
            return;
        }
        // An empty search text passes true to fromSupplierList, which separates the initial load
        // from search results.
        boolean first = TextUtils.isEmpty(searchText);
        List<PickItem> newItems = PickItem.fromSupplierList(resp.getMy_supplier_volist(), first);
        for (PickItem item : newItems) {
            // A row is marked selected when its supplier user_no equals that of the preselected
            // item; selectedItem must be non-null here, and rows whose extra is not a
            // MySupplierVolistItem keep their default state.
            if (item.getExtra() instanceof MySupplierVolistItem
                && selectedItem.getExtra() instanceof MySupplierVolistItem) {
                MySupplierVolistItem supplierItem = (MySupplierVolistItem) item.getExtra();
                MySupplierVolistItem selectedSupplier = (MySupplierVolistItem) selectedItem.getExtra();
                item.setSelected(TextUtils.equals(supplierItem.getUser_no(), selectedSupplier.getUser_no()));
            }
        }
        this.items.clear();
        this.items.addAll(newItems);
        adapter.addList(items);
    }

    public void initView() {
        titleView = findViewById(GroupBuyIds.title);
        closeButton = findViewById(GroupBuyIds.close);
        recyclerView = findViewById(GroupBuyIds.list);
        searchBar = findViewById(GroupBuyIds.search_bar);
        backButton = findViewById(GroupBuyIds.cancel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found first because setupView uses them; loadSuppliers then attaches the
        // observer that receives the answer to setupView's initial query.
        initView();
        setupView();
        loadSuppliers();
    }

    public void setupView() {
        closeButton.setOnClickListener(v -> dismiss());

        titleView.setText(this.title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PickAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(pickItem -> {
            onSupplierSelected(pickItem);
        });

        backButton.setOnClickListener(this::onCancelClick);
        // search suppliers with the entered text
        searchBar.setSearchListener(this::performSearch);
        // Initial query with the stored search text, which is still empty at this point.
        viewModel.queryMySupplierSimple(startPage, 10, searchText);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again after onCreate; LiveData ignores a repeat registration of the same observer
        // with the same owner, and this call re-attaches the observer after onStop removed it.
        loadSuppliers();
    }

    @Override
    public void onStop() {
        // While the dialog is stopped, responses no longer reach the list.
        viewModel.getMySupplierSimple().removeObserver(supplierObserver);
        super.onStop();
    }

    public final void loadSuppliers() {
        viewModel.getMySupplierSimple().observe(activity, supplierObserver);
    }

    public interface SupplierPickListener {
        void onSupplierPicked(PickItem item);
    }

}
