package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

/**
 * Binding of the empty star-group list (layout gb_empty_star_list): title, tip and the two
 * action texts.
 */
public final class EmptyStarListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvEmptyTitle;

    @NonNull
    public final TextView tvEmptyTip;

    @NonNull
    public final TextView tvGetStar;

    @NonNull
    public final TextView tvMoney;

    public EmptyStarListBinding(@NonNull LinearLayout root, @NonNull TextView tvEmptyTitle,
                                @NonNull TextView tvEmptyTip, @NonNull TextView tvGetStar,
                                @NonNull TextView tvMoney) {
        this.root = root;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvEmptyTip = tvEmptyTip;
        this.tvGetStar = tvGetStar;
        this.tvMoney = tvMoney;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Throws NullPointerException naming the first view the layout lacks.
     */
    @NonNull
    public static EmptyStarListBinding bind(@NonNull View rootView) {
        TextView tvEmptyTitle = required(rootView, GroupBuyIds.tv_empty_title);
        TextView tvEmptyTip = required(rootView, GroupBuyIds.tv_empty_tip);
        TextView tvGetStar = required(rootView, GroupBuyIds.tv_get_star);
        TextView tvMoney = required(rootView, GroupBuyIds.tv_money);
        return new EmptyStarListBinding((LinearLayout) rootView, tvEmptyTitle, tvEmptyTip, tvGetStar, tvMoney);
    }

    @NonNull
    private static <T extends View> T required(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
