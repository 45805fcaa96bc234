/*
 * Binds a LinearLayout root holding a ViewPager2 and a footer LinearLayout, each found by id. bind
 * throws on the first one missing. Callers pass a view that already exists.
 */
package viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class PagerFooterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final LinearLayout footerLayout;

    public PagerFooterBinding(@NonNull LinearLayout rootLayout, @NonNull ViewPager2 pager,
            @NonNull LinearLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.pager = pager;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PagerFooterBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // The pager is looked up first, so a root lacking both children reports only the pager
            // id.
            id = ShareViewIds.footerPager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = ShareViewIds.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // The root must be a LinearLayout. The cast runs only after both lookups succeed.
            return new PagerFooterBinding((LinearLayout) rootView, pager, footerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
