/*
 * Binds the main pager screen, whose root is a smart refresh layout wrapping an app bar, two
 * frames, an avatar image, an included header, a tab bar and a ViewPager2. inflate builds the tree
 * and calls bind. bind resolves children by ID in a fixed order and binds the included header
 * through its own class. It reuses the root for two fields, so both refresh fields always hold one
 * object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;

public final class MainPagerBinding implements ViewBinding {
    /**
     * Same object as refreshLayout below; getRoot returns this one.
     */
    @NonNull
    public final KttSmartRefreshLayout refreshRoot;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final AppCompatImageView avatarImage;

    @NonNull
    public final EmptyStarListBinding header;

    /**
     * Not looked up by ID: bind fills it from the root view, so changes through either field
     * affect the same view.
     */
    @NonNull
    public final KttSmartRefreshLayout refreshLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public MainPagerBinding(@NonNull KttSmartRefreshLayout refreshRoot, @NonNull AppBarLayout appBar,
                            @NonNull FrameLayout frameOne, @NonNull FrameLayout frameTwo,
                            @NonNull AppCompatImageView avatarImage, @NonNull EmptyStarListBinding header,
                            @NonNull KttSmartRefreshLayout refreshLayout, @NonNull TabLayout tabLayout,
                            @NonNull ViewPager2 viewPager) {
        this.refreshRoot = refreshRoot;
        this.appBar = appBar;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.avatarImage = avatarImage;
        this.header = header;
        this.refreshLayout = refreshLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public KttSmartRefreshLayout getRoot() {
        return refreshRoot;
    }

    @NonNull
    public static MainPagerBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps rootView equal to the layout's own root, which
        // bind casts to the refresh layout type.
        View root = inflater.inflate(GroupBuyLayouts.main_pager, parent, false);
        // A true flag with a null parent makes addView throw.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = GroupBuyIds.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = GroupBuyIds.frame_one;
            FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
            if (frameOne == null) {
                break missingId;
            }

            id = GroupBuyIds.frame_two;
            FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
            if (frameTwo == null) {
                break missingId;
            }

            id = GroupBuyIds.avatar_image;
            AppCompatImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            // Only the header include's root is found here; the nested bind on the next step
            // checks its inner views and throws its own error if one is absent.
            id = GroupBuyIds.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            EmptyStarListBinding headerBinding = EmptyStarListBinding.bind(header);

            // The root is cast, not searched for, because child lookup never matches the root
            // itself; a root of another type throws ClassCastException here, before the tab and
            // pager lookups run.
            KttSmartRefreshLayout refreshLayout = (KttSmartRefreshLayout) rootView;

            // Uses main_tab_layout rather than a shared tab ID, so this lookup matches only the
            // tab bar declared for this layout.
            id = GroupBuyIds.main_tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast a second time for the first field, yielding the same instance
            // stored as refreshLayout.
            return new MainPagerBinding((KttSmartRefreshLayout) rootView, appBar, frameOne, frameTwo,
                    avatarImage, headerBinding, refreshLayout, tabLayout, viewPager);
        }
        // id holds whichever of the seven ID lookups broke the block; a miss inside the nested
        // header is reported by that binding, not here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
