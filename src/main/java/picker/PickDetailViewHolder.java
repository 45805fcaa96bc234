/*
 * Binds one PickItem to a detail row: a check icon shown only for selected items, a title greyed
 * out when the item is disabled, and an optional description. initViews fills the view fields that
 * bindData uses, so it has to run before any bind.
 */
package picker;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.baseview.ColorRes2;
import com.valdanor.kuaituantuan.baseview.IdRes2;

public class PickDetailViewHolder extends BaseViewHolder<PickItem> {


    public TextView titleView;
    public TextView descView;
    public ImageView iconView;

    @Override
    public void bindData(PickItem item) {
        super.bindData(item);
        if (item.isSelected()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        titleView.setText(item.getTitle());
        // Both branches set a color explicitly, so a recycled row that showed a disabled item does
        // not keep the grey text.
        if (item.isDisabled()) {
            titleView.setTextColor(ResourceUtils.getColor(ColorRes2.disabledTextColor));
        } else {
            titleView.setTextColor(ResourceUtils.getColor(ColorRes2.normalTextColor));
        }

        if (!TextUtils.isEmpty(item.getDescription())) {
            descView.setText(item.getDescription());
        } else {
            // Null or empty descriptions clear the text, so a recycled row does not show the
            // previous item's description.
            descView.setText("");
        }
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(IdRes2.title);
        descView = (TextView) findViewById(IdRes2.description);
        iconView = (ImageView) findViewById(IdRes2.selectedIcon);
    }

    public PickDetailViewHolder(@NonNull View view) {
        super(view);
    }
}
