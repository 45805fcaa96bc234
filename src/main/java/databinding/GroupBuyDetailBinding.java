package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;
import com.valdanor.kuaituantuan.talvivex.R;

/**
 * Binds layout feeds_group_buy_detail: the list of a group-buy activity inside a pull-to-refresh
 * layout, and the edit-material and share buttons below it.
 */
public final class GroupBuyDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final KttSmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView editMaterialBtn;
    @NonNull
    public final TextView shareBtn;

    private GroupBuyDetailBinding(@NonNull LinearLayout root, @NonNull KttSmartRefreshLayout refreshLayout,
                                  @NonNull RecyclerView recyclerView, @NonNull TextView editMaterialBtn,
                                  @NonNull TextView shareBtn) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.editMaterialBtn = editMaterialBtn;
        this.shareBtn = shareBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.feeds_group_buy_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GroupBuyDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.group_buy_detail_refresh;
            KttSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.group_buy_detail_list;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.group_buy_edit_material;
            TextView editMaterialBtn = ViewBindings.findChildViewById(rootView, id);
            if (editMaterialBtn == null) {
                break missingId;
            }
            id = R.id.group_buy_share;
            TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
            if (shareBtn == null) {
                break missingId;
            }
            return new GroupBuyDetailBinding((LinearLayout) rootView, refreshLayout, recyclerView,
                    editMaterialBtn, shareBtn);
        }
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
