/*
 * Binds a screen root holding a container, a progress bar, a tab strip, a pager and two sections.
 * The sections are wrapped as a ContainerBinding for the header and a DualListBinding for the
 * body. bind searches this root for each id in turn, and hands each section view to that class's
 * own bind, so one call yields a tree of bindings. A missing id at this level is reported here. A
 * missing view inside a section is thrown by the nested bind before this one finishes.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class TabbedPagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final ContainerBinding header;

    @NonNull
    public final DualListBinding body;

    @NonNull
    public final ViewPager2 pager;

    public TabbedPagerBinding(@NonNull FrameLayout rootLayout,
            @NonNull LinearLayout container,
            @NonNull FrameLayout content,
            @NonNull ProgressBar progress,
            @NonNull TabLayout tabs,
            @NonNull ContainerBinding header,
            @NonNull DualListBinding body,
            @NonNull ViewPager2 pager) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.content = content;
        this.progress = progress;
        this.tabs = tabs;
        this.header = header;
        this.body = body;
        this.pager = pager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TabbedPagerBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            id = ShareViewIds.pagerContainer;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // content is the root cast to FrameLayout, so it and rootLayout are one object. The
            // cast follows the container check, so a wrong root type with no container still
            // reports the container id.
            FrameLayout content = (FrameLayout) rootView;

            id = ShareViewIds.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ShareViewIds.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // The header is found as a plain View and only then typed by ContainerBinding.bind.
            // That call casts it to FrameLayout and searches it for its list container, and it
            // throws its own exception if that inner view is absent.
            id = ShareViewIds.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            ContainerBinding header = ContainerBinding.bind(headerView);

            id = ShareViewIds.body;
            View bodyView = ViewBindings.findChildViewById(rootView, id);
            if (bodyView == null) {
                break missingId;
            }
            // The body is bound before the pager is searched. If the body lacks one of its six
            // children and the pager is also absent, the nested body failure is reported, not the
            // pager.
            DualListBinding body = DualListBinding.bind(bodyView);

            id = ShareViewIds.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // Reached only when all five direct lookups and both nested binds have succeeded.
            return new TabbedPagerBinding((FrameLayout) rootView, container, content, progress, tabs, header, body, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
