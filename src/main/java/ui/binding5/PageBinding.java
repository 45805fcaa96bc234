/*
 * Binds a page layout whose LinearLayout root holds a header and a footer, each bound through its
 * own binding class. inflate builds LayoutIds.page and passes the root to bind. bind finds the
 * header view and binds it with HeaderBinding.bind, then does the same for the footer with
 * FooterBinding.bind.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FooterBinding footer;

    @NonNull
    public final HeaderBinding header;

    /**
     * rootView and rootLayout are the same object when built by bind.
     */
    public PageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
                       @NonNull HeaderBinding header, @NonNull FooterBinding footer) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.header = header;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageBinding bind(@NonNull View rootView) {
        // The root is cast first, so a root that is not a LinearLayout throws ClassCastException
        // before any lookup.
        LinearLayout rootLayout = (LinearLayout) rootView;
        int id;
        missingId: {
            id = ViewIds.pageHeader;
            View _header = ViewBindings.findChildViewById(rootView, id);
            if (_header != null) {
                // The header is bound before the footer is looked up, so an exception from
                // HeaderBinding.bind stops the method without checking the footer.
                HeaderBinding header = HeaderBinding.bind(_header);
                id = ViewIds.pageFooter;
                View _footer = ViewBindings.findChildViewById(rootView, id);
                if (_footer != null) {
                    FooterBinding footer = FooterBinding.bind(_footer);
                    return new PageBinding(rootLayout, rootLayout, header, footer);
                }
            }
        }
        // Reached when the pageHeader or pageFooter view is absent; id holds whichever lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
