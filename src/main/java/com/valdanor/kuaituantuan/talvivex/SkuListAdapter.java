/*
 * Drives a RecyclerView list where each row shows a SKU's joined spec names and a quantity
 * stepper. updateSkus replaces the rows from a map of selection to quantity, storing each quantity
 * through setSelectedIndex. bindData shows that quantity capped at the smaller of getMinValue and
 * 1000. Button clicks and focus loss compute a clamped quantity, write it into the field and
 * report it to the listener, without calling setSelectedIndex themselves.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list of rows in display order; the positions handed to the listener index into it.
     */
    public final List<SkuSpecSelection> items = new ArrayList<>();

    public final Context context;

    /**
     * Left null until setListener is called; while it is null, quantity changes only update this
     * row's views.
     */
    public OnQuantityChangeListener listener;



    public interface OnQuantityChangeListener {
        void onQuantityChanged(SkuSpecSelection item, int quantity, int position);
    }

    public SkuListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 删除指定位置的一行商品
     */
    public void removeSkuItem( int position){
        PLog.i("SkuListAdapter", "removeSkuItem position : "+ position + " size : "+items.size());
        // Throws IndexOutOfBoundsException when position is outside 0..size-1, before any notify
        // call runs.
        items.remove(position);
        notifyItemRemoved(position);
        // The full rebind after the removal lets every remaining row recapture its new position in
        // its click handlers, and lets the new last row show the footer.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SkuViewHolder) holder).bindData(items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sku_list_item, parent, false);
        return new SkuViewHolder(view);
    }

    public void updateSkus(Map<SkuSpecSelection, Integer> skus) {
        items.clear();
        items.addAll(skus.keySet());
        for (SkuSpecSelection sku : items) {
            // Copies each map value into its item; for example, {A=2, B=0} leaves A at 2 and B at
            // 0.
            sku.setSelectedIndex(skus.get(sku));
        }

        notifyDataSetChanged();
    }

    public class SkuViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView specText;

        public final ImageButton decreaseButton;
        public final CustomEditText quantityEdit;
        public final ImageButton increaseButton;
        public final View separator;
        public final View footer;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sku_item_container);
            specText = itemView.findViewById(R.id.sku_spec_text);
            decreaseButton = itemView.findViewById(R.id.sku_decrease_button);
            quantityEdit = itemView.findViewById(R.id.sku_quantity_edit);
            increaseButton = itemView.findViewById(R.id.sku_increase_button);
            separator = itemView.findViewById(R.id.sku_separator);
            footer = itemView.findViewById(R.id.sku_footer);
        }

        /**
         * Example: specs named Red and XL give the text Red,XL, while an empty spec list leaves
         * the text empty.
         */
        public void bindData(final SkuSpecSelection itemData, final int pos) {
            List<GoodsSkuSpecInfo> spec = itemData.getSpecs();

            StringBuffer specTextBuf = new StringBuffer();

            for (int i = 0; i < spec.size(); i++) {
                if (i == spec.size() - 1) {
                    specTextBuf.append(spec.get(i).getName());
                } else {
                    specTextBuf.append(spec.get(i).getName() + ",");
                }
            }

            // Tapping the row removes focus from the field; if the field had focus, this triggers
            // onQuantityFocusChanged, which commits the typed text.
            container.setOnClickListener(v -> quantityEdit.clearFocus());

            specText.setText(specTextBuf.toString());

            decreaseButton.setEnabled(itemData.getSelectedIndex() > 0);
            // With getMinValue 5, stored 3 shows 3 with increase enabled, while stored 5 or 8
            // shows 5 with increase disabled. With getMinValue 2000, stored 1000 shows 1000 with
            // increase disabled.
            if(itemData.getSelectedIndex() < itemData.getMinValue() && itemData.getSelectedIndex() < 1000) {
                increaseButton.setEnabled(true);
                quantityEdit.setText(String.valueOf(itemData.getSelectedIndex()));
            }else{
                // The display cap is the smaller of getMinValue and 1000, narrowed to int.
                int num = itemData.getMinValue() <= 1000 ? (int)itemData.getMinValue(): 1000;
                increaseButton.setEnabled(false);
                quantityEdit.setText(String.valueOf(num));
            }


            decreaseButton.setOnClickListener((v) -> onDecreaseClick(itemData, pos, v));

            // connect the increase button
            increaseButton.setOnClickListener((v) -> onIncreaseClick(itemData, pos, v));

            // connect the edit field
            quantityEdit.setOnFocusChangeListener((v, hasFocus) -> onQuantityFocusChanged(itemData, pos, v, hasFocus));

            // Only the last row hides its separator and shows the footer.
            if (pos == items.size() - 1) {
                separator.setVisibility(View.GONE);
                footer.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
            }
        }

        /**
         * Starts from the stored quantity, not the field text. For example, stored 1 becomes 0 and
         * disables decrease, while stored 0 does nothing.
         */
        private void onDecreaseClick(SkuSpecSelection itemData, int pos, View v) {
            int quantity = itemData.getSelectedIndex();
            if (quantity > 0) {
                if (--quantity <= 0) {
                    decreaseButton.setEnabled(false);
                }

                quantityEdit.setText(String.valueOf(quantity));

                if (listener != null) {
                    increaseButton.setEnabled(true);
                    listener.onQuantityChanged(itemData, quantity, pos);
                }
            }
        }

        /**
         * Caps at the smaller of getMinValue and 1000. With getMinValue 5, stored 4 gives 5,
         * stored 5 stays 5 with no toast, and stored 7 shows the out-of-stock toast and becomes 5.
         * With getMinValue 2000, stored 1001 shows the exceed-limit toast and becomes 1000.
         */
        private void onIncreaseClick(SkuSpecSelection itemData, int pos, View v) {
            int quantity = itemData.getSelectedIndex();
            long storage = itemData.getMinValue();
            int maxStroage = itemData.getMinValue() > 1000 ? 1000: (int)itemData.getMinValue();
            if (quantity < maxStroage) {
                quantity += 1;
            } else {
                if(quantity > storage || quantity > 1000){
                    if(1000 < itemData.getMinValue()){
                        // Posted to the main looper, so the toast appears after this click handler
                        // returns.
                        new Handler(Looper.getMainLooper()).post(() -> showExceedStockToast());
                    }else{
                        new Handler(Looper.getMainLooper()).post(() -> showOutOfStockToast());
                    }
                }
                quantity = maxStroage;
                increaseButton.setEnabled(false);
            }


            quantityEdit.setText(String.valueOf(quantity));

            if (listener != null) listener.onQuantityChanged(itemData, quantity, pos);

        }

        /**
         * Commits the typed quantity on focus loss only; gaining focus is ignored.
         */
        private void onQuantityFocusChanged(SkuSpecSelection itemData, int pos, View v, boolean hasFocus) {
            // when the quantity edit field loses focus, we need to get its value and update the item
            if (!hasFocus) {
                String quantityText = quantityEdit.getText().toString();
                // Empty text counts as 0; Integer.parseInt throws NumberFormatException for text
                // that is not an int.
                int quantity = TextUtils.isEmpty(quantityText)? 0 : Integer.parseInt(quantityText);
                if(quantity < 0){
                    decreaseButton.setEnabled(false);
                    quantity = 0;
                }else{
                    decreaseButton.setEnabled(quantity == 0 ? false: true);
                }
                long storage = itemData.getMinValue();
                int maxStroage = itemData.getMinValue() > 1000 ? 1000: (int)itemData.getMinValue();
                // With getMinValue 5, typed 9 shows the out-of-stock toast and becomes 5, typed 5
                // becomes 5 silently, and typed 3 stays 3. With getMinValue 3000, typed 1500 shows
                // the exceed-limit toast and becomes 1000.
                if(quantity >= maxStroage){
                    if(quantity > storage || quantity > 1000){
                        if(1000 < itemData.getMinValue()){
                            new Handler(Looper.getMainLooper()).post(() -> showExceedStockToastDelayed());
                        }else{
                            new Handler(Looper.getMainLooper()).post(() -> showOutOfStockToastDelayed());
                        }
                    }
                    // A negative getMinValue gives a negative cap, which is raised to 0 here.
                    quantity = maxStroage >= 0? maxStroage : 0;
                    increaseButton.setEnabled(false);
                }else{
                    increaseButton.setEnabled(true);
                }
                // Writes back the clamped value so the field matches what the listener receives.
                quantityEdit.setText(String.valueOf(quantity));

                PLog.i("SkuListAdapter", "updateInfo : "+ quantityText + " num = " + quantity + " storage = " + itemData.getMinValue());

                if (listener != null) {
                    listener.onQuantityChanged(itemData, quantity, pos);
                }
            }
        }

        public static void showExceedStockToast(){
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_exceed_limit));
        }

        public static void showOutOfStockToast(){
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_out_of_stock));
        }

        public static void showExceedStockToastDelayed(){
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_exceed_limit));
        }

        public static void showOutOfStockToastDelayed(){
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_out_of_stock));
        }
    }

    public void setListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    private void refreshItem(int pos, SkuSpecSelection spec){
        // This adapter's two-argument onBindViewHolder ignores the payload, so the row is fully
        // rebound.
        notifyItemChanged(pos, spec);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void postRefreshItem(int pos, SkuSpecSelection spec){
        // Posts to the main looper so callers on any thread can request a row refresh; the refresh
        // runs later, not immediately.
        new Handler(Looper.getMainLooper()).post(() -> refreshItem(pos, spec));
    }


}
