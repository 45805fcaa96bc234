/*
 * Binds a PickItem to a one-line row whose title is bold when the item is selected; initViews must
 * run before bindData because bindData uses titleView.
 */
package picker;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.baseview.IdRes2;

public class PickSimpleViewHolder extends BaseViewHolder<PickItem> {

    public TextView titleView;

    @Override
    public void bindData(PickItem item) {
        super.bindData(item);

        // Marks the whole row selected, so state-dependent backgrounds on the row view can reflect
        // the choice.
        mItemView.setSelected(item.isSelected());
        if (item.isSelected()) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setTypeface(Typeface.DEFAULT);
        }
        titleView.setText(item.getTitle());
    }

    public PickSimpleViewHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(IdRes2.title);
    }
}
