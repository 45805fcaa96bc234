package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;
import com.xm.kuaituantuan.groupbuy.R;

/**
 * Binds layout gb_group_buy_ranking_list: a header (back button, title, subtitle), the ranking
 * type tabs and the pages inside a pull-to-refresh layout.
 */
public final class GroupBuyRankingListBinding implements ViewBinding {

    /**
     * The header block above the tabs.
     */
    public static final class Header {
        @NonNull
        public final RelativeLayout root;
        @NonNull
        public final ImageView backButton;
        @NonNull
        public final TextView title;
        @NonNull
        public final TextView subtitle;

        Header(@NonNull RelativeLayout root, @NonNull ImageView backButton, @NonNull TextView title,
               @NonNull TextView subtitle) {
            this.root = root;
            this.backButton = backButton;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    @NonNull
    public final LinearLayout root;
    @NonNull
    public final Header header;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final KttSmartRefreshLayout refreshLayout;
    @NonNull
    public final ViewPager2 viewPager;

    private GroupBuyRankingListBinding(@NonNull LinearLayout root, @NonNull Header header,
                                       @NonNull TabLayout tabLayout,
                                       @NonNull KttSmartRefreshLayout refreshLayout,
                                       @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.header = header;
        this.tabLayout = tabLayout;
        this.refreshLayout = refreshLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyRankingListBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.gb_group_buy_ranking_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GroupBuyRankingListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ranking_header;
            RelativeLayout headerRoot = ViewBindings.findChildViewById(rootView, id);
            if (headerRoot == null) {
                break missingId;
            }
            id = R.id.ranking_back;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.ranking_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.ranking_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            KttSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            return new GroupBuyRankingListBinding((LinearLayout) rootView,
                    new Header(headerRoot, backButton, title, subtitle), tabLayout, refreshLayout, viewPager);
        }
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
