/*
 * Shows a titled list of choices in a bottom sheet and hands the picked item's title to a
 * callback, then closes. The constructor stores the inputs, inflates the layout and reshapes the
 * sheet container. onCreate then looks up the child views and wires their listeners. The close
 * view, the outside view and an item tap all dismiss the dialog, but only an item tap calls the
 * callback.
 */
package com.valdanor.im.chat.detail.ui.transfer;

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
import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;

import java.util.List;

public class PickTransferAutoConfigDialog extends SafeBottomSheetDialog {
    private static final String TAG = "PickTransferAutoConfigDialog";
    protected Activity mActivity;
    protected TextView mTitleTv;
    protected View mCloseIv;
    protected RecyclerView mListRv;
    protected View mOutSideView;
    protected String mTitle;
    protected CustomerTransferAutoListAdapter mAdapter;
    protected List<Item> mItemList;
    protected PickCallback mResultCallback;

    /**
     * The layout must be set before design_bottom_sheet can be found. That container is then made
     * transparent, stretched to full height and forced into the expanded state, so the sheet opens
     * at full size.
     */
    public PickTransferAutoConfigDialog(@NonNull Activity context, String title, List<Item> itemList, PickCallback resultCallback) {
        super(context);
        this.mActivity = context;
        this.mResultCallback = resultCallback;
        this.mItemList = itemList;
        this.mTitle = title;
        setContentView(R.layout.chat_customer_transfer_auto_dialog);
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.color.transparent);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must run before setupView, which dereferences every field assigned here; onCreate keeps that
     * order.
     */
    public void initView() {
        mTitleTv = findViewById(R.id.title_tv);
        mCloseIv = findViewById(R.id.close_chosen_dlg);
        mListRv = findViewById(R.id.rv_item_list);
        mOutSideView = findViewById(R.id.v_outside_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupView();
    }

    /**
     * mResultCallback is called without a null check, so the constructor must be given a non-null
     * callback.
     */
    public void setupView() {
        mCloseIv.setOnClickListener(v -> {
            dismiss();
        });
        mTitleTv.setText(mTitle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mListRv.setLayoutManager(linearLayoutManager);
        mAdapter = new CustomerTransferAutoListAdapter(mItemList);
        mListRv.setAdapter(mAdapter);
        // Only the item's title is passed on; its description and selected flag are not reported.
        mAdapter.setListener(item -> {
            mResultCallback.onDataReceived(item.getTitle());
            dismiss();
        });
        // Dismisses the dialog like the close view, without calling the callback.
        mOutSideView.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Mutable row model for the list; the selected flag is carried to the adapter as given and is
     * not changed by this dialog.
     */
    public static class Item {
        String title;
        String desc;
        boolean selected;

        public Item(String title, String desc, boolean selected) {
            this.title = title;
            this.desc = desc;
            this.selected = selected;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Receives the title of the tapped item.
     */
    public interface PickCallback {
        void onDataReceived(String data);
    }

}
