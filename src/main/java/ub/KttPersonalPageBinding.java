package ub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.valdanor.im.uikit.widget.views.CommonEmptyView;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;
import com.xm.kuaituantuan.groupbuy.R;
import com.xm.kuaituantuan.groupbuy.widget.UserGroupBuyHeader;
import com.xm.kuaituantuan.groupbuy.widget.UserTitleBar;

/**
 * Binding of the group leader's personal page (gb_ktt_personal_page): header, apply-for-help-sell
 * button, the tabs and pager of group-buy lists, or (for a page opened from the goods square) the
 * data panel and the hot activity list.
 */
public final class KttPersonalPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final KttSmartRefreshLayout refreshLayout;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final UserGroupBuyHeader headerPersonalGroupBuyPage;
    @NonNull
    public final FrameLayout flApplyForIxviLin;
    @NonNull
    public final TextView tvApplyButton;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final FrameLayout flMainContent;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final NestedScrollView nsMainContent;
    @NonNull
    public final DataPanelBinding llDataPanel;
    @NonNull
    public final RecyclerView rvActivityList;
    @NonNull
    public final CommonEmptyView emptyActivityList;
    @NonNull
    public final UserTitleBar titleBar;

    private KttPersonalPageBinding(@NonNull View rootView) {
        root = (FrameLayout) rootView;
        refreshLayout = required(rootView, R.id.personal_refresh);
        appBarLayout = required(rootView, R.id.personal_app_bar);
        headerPersonalGroupBuyPage = required(rootView, R.id.personal_header);
        flApplyForIxviLin = required(rootView, R.id.personal_apply_help_sell);
        tvApplyButton = required(rootView, R.id.personal_apply_button);
        tabLayout = required(rootView, R.id.personal_tabs);
        flMainContent = required(rootView, R.id.personal_main_content);
        viewPager = required(rootView, R.id.personal_pager);
        nsMainContent = required(rootView, R.id.personal_square_content);
        llDataPanel = new DataPanelBinding(required(rootView, R.id.personal_data_panel));
        rvActivityList = required(rootView, R.id.personal_activity_list);
        emptyActivityList = required(rootView, R.id.personal_activity_empty);
        titleBar = required(rootView, R.id.personal_title_bar);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static KttPersonalPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View view = inflater.inflate(R.layout.gb_ktt_personal_page, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static KttPersonalPageBinding bind(@NonNull View rootView) {
        return new KttPersonalPageBinding(rootView);
    }

    @NonNull
    static <T extends View> T required(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }

    /**
     * The leader's business data: data items, main category and the entry to their explanation.
     */
    public static final class DataPanelBinding implements ViewBinding {
        @NonNull
        public final View root;
        @NonNull
        public final RecyclerView rvCaptDataList;
        @NonNull
        public final TextView tvMainCategory;
        @NonNull
        public final View infoEntry;

        DataPanelBinding(@NonNull View rootView) {
            root = rootView;
            rvCaptDataList = required(rootView, R.id.personal_data_list);
            tvMainCategory = required(rootView, R.id.personal_main_category);
            infoEntry = required(rootView, R.id.personal_data_info);
        }

        @Override
        @NonNull
        public View getRoot() {
            return root;
        }
    }
}
