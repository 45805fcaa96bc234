/*
 * View binding for a LinearLayout root holding a TabLayout and a ViewPager2. inflate creates the
 * tree, and bind requires both children before building the binding.
 */
package app.talvivex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TalviVexTabBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    public TalviVexTabBinding(
            @NonNull LinearLayout rootView,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager
    ) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TalviVexTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, with parent used only for layout parameters; the addView below
        // attaches the root when requested.
        View root = inflater.inflate(LayoutRes2.talviVexTab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TalviVexTabBinding bind(@NonNull View rootView) {
        // tabLayout is looked up first, so when both children are missing the error names
        // tabLayout. viewId switches to ViewIds.viewPager only after the tab layout is found.
        int viewId = ViewIds.tabLayout;
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (tabLayout != null) {
            viewId = ViewIds.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, viewId);
            if (viewPager != null) {
                // Both children are present; only now is the root cast, so a root that is not a
                // LinearLayout throws ClassCastException here.
                return new TalviVexTabBinding((LinearLayout) rootView, tabLayout, viewPager);
            }
        }
        // Reached when either lookup fails, with viewId still holding the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
