/*
 * Binds a PickItem to one row view. initViews looks up the title, description and check icon
 * views. bindData shows the check icon only for selected items and writes the title and
 * description.
 */
package pickerlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;

public class PickViewHolder extends BaseViewHolder<PickItem> {

    public TextView titleView;

    public TextView descView;

    public ImageView checkIcon;

    @Override
    public void bindData(PickItem item) {
        super.bindData(item);
        // Both branches set visibility because recycled holders keep the previous row's state;
        // GONE also frees the icon's space.
        if (item.isSelected()) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
        titleView.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getDescription())) {
            descView.setText(item.getDescription());
        } else {
            // Clears text so a recycled view does not keep an earlier row's description when this
            // item's is null or empty.
            descView.setText("");
        }
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(GroupBuyIds.tv_title);
        descView  = (TextView) findViewById(GroupBuyIds.tv_desc);
        checkIcon = (ImageView) findViewById(GroupBuyIds.iv_check);
    }

    public PickViewHolder(@NonNull View view) {
        super(view);
    }
}
