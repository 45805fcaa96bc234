/*
 * Binds a layout whose root FrameLayout doubles as the content layout and holds a NestedScrollView
 * child. inflate loads the layout unattached, optionally adds it to the parent, then hands the
 * root to bind. bind looks the scroll view up and throws if it is absent.
 */
package ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.chat.ChatLayoutIds;
import com.valdanor.kuaituantuan.chat.IdRes;

public final class FrameLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final NestedScrollView scrollView;

    public FrameLayoutBinding(@NonNull FrameLayout rootView,
                              @NonNull FrameLayout contentLayout,
                              @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated with attach set to false and added by hand afterwards, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(ChatLayoutIds.frameLayoutRes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root itself is the content layout. A root that is not a FrameLayout fails this
            // cast with ClassCastException.
            FrameLayout contentLayout = (FrameLayout) rootView;
            id = IdRes.scrollViewId;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            // Breaking out skips the return and reaches the throw, with id still naming the
            // missing view.
            if (scrollView == null) break missingId;

            return new FrameLayoutBinding((FrameLayout) rootView, contentLayout,
                    scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
