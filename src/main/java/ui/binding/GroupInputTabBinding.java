/*
 * Binds the group buy input layout, whose LinearLayout root holds an input container, an icon, a
 * tab strip and a ViewPager2. inflate builds the view from GroupBuyLayouts.groupInputTab and
 * passes it to bind. bind finds the four children in order and throws NullPointerException naming
 * the first absent id. The tabs and the pager are only stored side by side; nothing in this class
 * links the tabs to the pager's pages.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.xm.kuaituantuan.groupbuy.widget.KttGroupInputContainer;

/**
 * Group buy input panel that hosts a view pager and tabs.
 */
public final class GroupInputTabBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout; getRoot returns it unchanged.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final KttGroupInputContainer inputContainer;

    /**
     * Found under the inputIcon id, not under an id named after the field.
     */
    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public GroupInputTabBinding(
            @NonNull LinearLayout root,
            @NonNull KttGroupInputContainer inputContainer,
            @NonNull AppCompatImageView iconView,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.inputContainer = inputContainer;
        this.iconView = iconView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupInputTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToRoot false so that bind always receives the layout's
        // own root; attaching, when requested, is done by the addView call below and needs a
        // non-null parent.
        View view = inflater.inflate(GroupBuyLayouts.groupInputTab, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GroupInputTabBinding bind(@NonNull View rootView) {
        // Used only to name the missing view in the exception message.
        int id;
        // findChildViewById is generic, so the cast to KttGroupInputContainer happens at this
        // assignment: a view of another type under this id throws ClassCastException here, while
        // an absent one yields null for the check below.
        KttGroupInputContainer inputContainer = ViewBindings.findChildViewById(rootView, GroupBuyIds.inputContainer);
        if (inputContainer == null) {
            id = GroupBuyIds.inputContainer;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, GroupBuyIds.inputIcon);
        if (iconView == null) {
            id = GroupBuyIds.inputIcon;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, GroupBuyIds.inputTabs);
        if (tabLayout == null) {
            id = GroupBuyIds.inputTabs;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // Found under inputPager; this is the last lookup, so the pager is reported missing only
        // when the container, icon and tabs were all found.
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, GroupBuyIds.inputPager);
        if (viewPager == null) {
            id = GroupBuyIds.inputPager;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The root is cast to LinearLayout only after all four children are found.
        return new GroupInputTabBinding(
                (LinearLayout) rootView,
                inputContainer,
                iconView,
                tabLayout,
                viewPager);
    }
}
