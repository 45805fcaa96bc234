/*
 * Fills one ship status row from an item, showing a check mark only when the item is selected.
 */
package com.xm.kuaituantuan.purchase.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class ShipStatusViewHolder  extends BaseViewHolder<PickShipStatusDialog.ShipStatusItem> {


    public TextView labelView;
    public TextView valueView;
    public ImageView checkIcon;

    @Override
    public void bindData(PickShipStatusDialog.ShipStatusItem data) {
        super.bindData(data);
        if (data.isSelected()) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
            checkIcon.setVisibility(View.GONE);
        }
        // By the code, labelView shows the item's value and valueView shows its label.
        labelView.setText(data.getValue());
        if (!TextUtils.isEmpty(data.getLabel())) {
            valueView.setText(data.getLabel());
        } else  {
            // Rows are recycled, so an empty or null label must clear the previous row's text.
            valueView.setText("");
        }
    }

    @Override
    public void initViews() {
        labelView = (TextView) findViewById(GroupBuyIds.item_label);
        valueView = (TextView) findViewById(GroupBuyIds.item_value);
        checkIcon = (ImageView) findViewById(GroupBuyIds.check_icon);
    }

    public ShipStatusViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
