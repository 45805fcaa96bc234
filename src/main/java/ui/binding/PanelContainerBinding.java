/*
 * Binds a panel container whose RelativeLayout root holds five included panels: header, body,
 * footer, search bar and content. Each is stored as the binding built by its own class. bind finds
 * each panel's root view by ID, then passes it to that class's bind before moving on. Errors can
 * thus come from this class or from any panel's own checks. The container is built only after all
 * five nested bindings succeed.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

public final class PanelContainerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final PanelHeaderBinding headerPanel;

    @NonNull
    public final PanelBodyBinding bodyPanel;

    @NonNull
    public final PanelFooterBinding footerPanel;

    @NonNull
    public final SearchBarBinding searchPanel;

    @NonNull
    public final SimpleLayoutBinding contentPanel;

    public PanelContainerBinding(@NonNull RelativeLayout root, @NonNull PanelHeaderBinding headerPanel,
                                 @NonNull PanelBodyBinding bodyPanel, @NonNull PanelFooterBinding footerPanel,
                                 @NonNull SearchBarBinding searchPanel,
                                 @NonNull SimpleLayoutBinding contentPanel) {
        this.root = root;
        this.headerPanel = headerPanel;
        this.bodyPanel = bodyPanel;
        this.footerPanel = footerPanel;
        this.searchPanel = searchPanel;
        this.contentPanel = contentPanel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Creates a fresh container tree and binds it in one step; parent must be non-null when
     * attachToParent is true, since addView is called on it.
     */
    @NonNull
    public static PanelContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps the inflated root separate from parent, so bind casts the panel
        // container's own root.
        View root = inflater.inflate(GroupBuyLayouts.panel_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelContainerBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order header, body, footer, search, content; the first missing include
        // ends the search.
        missingId: {
            id = GroupBuyIds.header_panel;
            View headerPanel = ViewBindings.findChildViewById(rootView, id);
            if (headerPanel == null) {
                break missingId;
            }
            // The nested bind may throw its own missing-view error, which passes straight out of
            // this method and is not caught by the labeled block.
            PanelHeaderBinding headerPanelBinding = PanelHeaderBinding.bind(headerPanel);

            id = GroupBuyIds.body_panel;
            View bodyPanel = ViewBindings.findChildViewById(rootView, id);
            if (bodyPanel == null) {
                break missingId;
            }
            PanelBodyBinding bodyPanelBinding = PanelBodyBinding.bind(bodyPanel);

            id = GroupBuyIds.footer_panel;
            View footerPanel = ViewBindings.findChildViewById(rootView, id);
            if (footerPanel == null) {
                break missingId;
            }
            PanelFooterBinding footerPanelBinding = PanelFooterBinding.bind(footerPanel);

            id = GroupBuyIds.search_panel;
            View searchPanel = ViewBindings.findChildViewById(rootView, id);
            if (searchPanel == null) {
                break missingId;
            }
            // SearchBarBinding.bind casts this view to LinearLayout, so the included search
            // panel's root must be one.
            SearchBarBinding searchPanelBinding = SearchBarBinding.bind(searchPanel);

            id = GroupBuyIds.content_panel;
            View contentPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentPanel == null) {
                break missingId;
            }
            // SimpleLayoutBinding.bind casts this view to LinearLayout and uses it for both of its
            // fields.
            SimpleLayoutBinding contentPanelBinding = SimpleLayoutBinding.bind(contentPanel);

            // The root must be a RelativeLayout; the cast runs last, after every nested binding
            // was built.
            return new PanelContainerBinding((RelativeLayout) rootView, headerPanelBinding, bodyPanelBinding,
                    footerPanelBinding, searchPanelBinding, contentPanelBinding);
        }
        // Names only an include missing at this level; a view missing inside a panel was already
        // reported by that panel's bind.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
