/*
 * Binds a RelativeLayout made of six included sections, turning each one into its own child
 * binding instead of storing raw views. bind walks the header, filter, sort, list, check box and
 * footer sections in that order. For each one it finds the included view, throws
 * NullPointerException naming the id if the view is absent, and right away binds the section's
 * children through the matching binding class. inflate builds the layout from
 * GroupBuyLayouts.pagerContent before calling bind.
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

/**
 * Container layout made of six included sections.
 */
public final class PagerContentBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * Field names follow the section ids, but the binding types do not: filterSection holds a
     * PanelBodyBinding, sortSection a PanelFooterBinding and listSection a SearchBarBinding.
     */
    @NonNull
    public final PanelHeaderBinding headerSection;

    @NonNull
    public final PanelBodyBinding filterSection;

    @NonNull
    public final PanelFooterBinding sortSection;

    @NonNull
    public final SearchBarBinding listSection;

    /**
     * CheckBoxPanelBinding.bind casts its root to LinearLayout, so the view under the checkBoxes
     * id must be one.
     */
    @NonNull
    public final CheckBoxPanelBinding checkBoxes;

    @NonNull
    public final SimpleLayoutBinding footerSection;

    public PagerContentBinding(
            @NonNull RelativeLayout root,
            @NonNull PanelHeaderBinding headerSection,
            @NonNull PanelBodyBinding filterSection,
            @NonNull PanelFooterBinding sortSection,
            @NonNull SearchBarBinding listSection,
            @NonNull CheckBoxPanelBinding checkBoxes,
            @NonNull SimpleLayoutBinding footerSection) {
        this.root = root;
        this.headerSection = headerSection;
        this.filterSection = filterSection;
        this.sortSection = sortSection;
        this.listSection = listSection;
        this.checkBoxes = checkBoxes;
        this.footerSection = footerSection;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagerContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the layout's own RelativeLayout root; when
        // attachToParent is true, parent must be non-null for the addView call.
        View view = inflater.inflate(GroupBuyLayouts.pagerContent, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PagerContentBinding bind(@NonNull View rootView) {
        // Used only to name the missing section in the exception message.
        int id;
        // Looked up as a plain View because it is only handed on to the section's bind method.
        View headerSection = ViewBindings.findChildViewById(rootView, GroupBuyIds.headerSection);
        if (headerSection == null) {
            id = GroupBuyIds.headerSection;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        // Each section is bound before the next id is looked up, so sections are checked strictly
        // one after another, and whatever a section's bind throws stops the whole bind.
        PanelHeaderBinding headerBinding = PanelHeaderBinding.bind(headerSection);

        View filterSection = ViewBindings.findChildViewById(rootView, GroupBuyIds.filterSection);
        if (filterSection == null) {
            id = GroupBuyIds.filterSection;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        PanelBodyBinding filterBinding = PanelBodyBinding.bind(filterSection);

        View sortSection = ViewBindings.findChildViewById(rootView, GroupBuyIds.sortSection);
        if (sortSection == null) {
            id = GroupBuyIds.sortSection;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        PanelFooterBinding sortBinding = PanelFooterBinding.bind(sortSection);

        View listSection = ViewBindings.findChildViewById(rootView, GroupBuyIds.listSection);
        if (listSection == null) {
            id = GroupBuyIds.listSection;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        SearchBarBinding listBinding = SearchBarBinding.bind(listSection);

        View checkBoxes = ViewBindings.findChildViewById(rootView, GroupBuyIds.checkBoxes);
        if (checkBoxes == null) {
            id = GroupBuyIds.checkBoxes;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        // Throws NullPointerException naming selectAllBox, agreeBox, firstPanel or secondPanel if
        // one is absent inside this section, and ClassCastException if the section is not a
        // LinearLayout.
        CheckBoxPanelBinding checkBoxBinding = CheckBoxPanelBinding.bind(checkBoxes);

        View footerSection = ViewBindings.findChildViewById(rootView, GroupBuyIds.footerSection);
        if (footerSection == null) {
            id = GroupBuyIds.footerSection;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        SimpleLayoutBinding footerBinding = SimpleLayoutBinding.bind(footerSection);

        // The root cast to RelativeLayout comes only after all six sections are bound.
        return new PagerContentBinding(
                (RelativeLayout) rootView,
                headerBinding,
                filterBinding,
                sortBinding,
                listBinding,
                checkBoxBinding,
                footerBinding);
    }
}
