/*
 * Full-height bottom-sheet picker over a fixed list of pay-type items that the caller supplies.
 * Choosing a row passes that item's title string to PayTypeSelectListener and dismisses the
 * dialog. It loads nothing itself: the list given to the constructor becomes the adapter's data in
 * setupView, which onCreate runs after initView has found the views.
 */
package com.xm.kuaituantuan.purchase.supplier;

import android.app.Activity;
import android.os.Bundle;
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

import pickerlist.PickAdapter;
import pickerlist.PickItem;

public class PickSupplierPayTypeDialog extends SafeBottomSheetDialog {

    public Activity activity;
    public PickAdapter adapter;
    public PickSupplierPayTypeDialog.PayTypeSelectListener listener;
    public List<PickItem> payTypes;
    public String title;
    public TextView titleView;
    public View closeButton;
    public RecyclerView listView;
    public View backButton;

    public PickSupplierPayTypeDialog(
        @NonNull Activity context, String title,
        List<PickItem> items,
        PickSupplierPayTypeDialog.PayTypeSelectListener listener
    ) {
        super(context);
        activity = context;
        this.listener = listener;
        // Stored as given and handed to the adapter in setupView; the dialog itself never modifies
        // it.
        this.payTypes = items;
        this.title = title;
        setContentView(GroupBuyLayouts.dialog_pick_supplier_pay_type);
        // Stretching the sheet container to MATCH_PARENT and forcing STATE_EXPANDED opens the
        // dialog fully expanded instead of at peek height.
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

    private void onPayTypeSelected(PickItem pickItem) {
        // Only the title leaves the dialog, so the listener receives the displayed text rather
        // than the PickItem.
        listener.onDataReceived(pickItem.getTitle());
        dismiss();
    }

    public void initView() {
        titleView = findViewById(GroupBuyIds.title);
        closeButton = findViewById(GroupBuyIds.close);
        listView = findViewById(GroupBuyIds.list);
        backButton = findViewById(GroupBuyIds.cancel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setupView sets listeners and text on the views it
        // finds.
        initView();
        setupView();
    }

    public void setupView() {
        closeButton.setOnClickListener(v -> dismiss());

        titleView.setText(this.title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);

        adapter = new PickAdapter(payTypes);
        listView.setAdapter(adapter);
        adapter.setListener(pickItem -> {
            onPayTypeSelected(pickItem);
        });

        // The back button, like the close button, dismisses without calling the listener.
        backButton.setOnClickListener(view -> dismiss());
    }

    public interface PayTypeSelectListener {
        void onDataReceived(String payType);
    }
}
