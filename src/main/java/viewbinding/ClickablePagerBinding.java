/*
 * Binds a FrameLayout root that holds a ClickableViewPager. It exposes the root twice, as
 * rootLayout and as contentLayout, with the pager found by id. There is no inflate here, so
 * callers bind a view that already exists.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.ui.view.ClickableViewPager;

public final class ClickablePagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final ClickableViewPager clickablePager;

    public ClickablePagerBinding(@NonNull FrameLayout rootLayout,
            @NonNull FrameLayout contentLayout, @NonNull ClickableViewPager clickablePager) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.clickablePager = clickablePager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ClickablePagerBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // contentLayout is the root under a second name, so both fields hold one object. This
            // cast runs before the pager is searched, so a root that is not a FrameLayout throws a
            // ClassCastException before any lookup.
            FrameLayout contentLayout = (FrameLayout) rootView;

            id = ShareViewIds.clickablePager;
            ClickableViewPager clickablePager = ViewBindings.findChildViewById(rootView, id);
            if (clickablePager == null) {
                break missingId;
            }

            return new ClickablePagerBinding((FrameLayout) rootView, contentLayout, clickablePager);
        }
        // Only the pager lookup can break out, so this message can only name the pager id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
