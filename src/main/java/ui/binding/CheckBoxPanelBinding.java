/*
 * Wraps an already inflated panel view by finding two check boxes and two inner linear layouts
 * beneath it and keeping them in final fields. bind is the only factory here. It checks each id in
 * turn and throws on the first one that is missing; only after that does it cast the root to
 * LinearLayout. PagerContentBinding.bind calls it for its included check box section, passing the
 * included view as the root.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;

/**
 * Layout for a panel with two check boxes and two inner panels.
 */
public final class CheckBoxPanelBinding implements ViewBinding {
    /**
     * The view passed to bind. bind casts it to LinearLayout, so a root of any other type fails
     * with ClassCastException.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final CheckBox selectAllBox;

    @NonNull
    public final CheckBox agreeBox;

    @NonNull
    public final LinearLayout firstPanel;

    @NonNull
    public final LinearLayout secondPanel;

    public CheckBoxPanelBinding(
            @NonNull LinearLayout root,
            @NonNull CheckBox selectAllBox,
            @NonNull CheckBox agreeBox,
            @NonNull LinearLayout firstPanel,
            @NonNull LinearLayout secondPanel) {
        this.root = root;
        this.selectAllBox = selectAllBox;
        this.agreeBox = agreeBox;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckBoxPanelBinding bind(@NonNull View rootView) {
        // Holds the id of the missing view only for building the error message; it is assigned
        // just before each throw.
        int id;
        // Lookups run in a fixed order, so when several ids are absent the message names only the
        // first; for example, it names selectAllBox rather than agreeBox when both are gone.
        CheckBox selectAllBox = ViewBindings.findChildViewById(rootView, GroupBuyIds.selectAllBox);
        if (selectAllBox == null) {
            id = GroupBuyIds.selectAllBox;
            // getResourceName turns the numeric id into its full name, in the form
            // package:id/entry, so the message is readable; it throws Resources.NotFoundException
            // if the id itself is unknown to the resources.
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        CheckBox agreeBox = ViewBindings.findChildViewById(rootView, GroupBuyIds.agreeBox);
        if (agreeBox == null) {
            id = GroupBuyIds.agreeBox;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, GroupBuyIds.firstPanel);
        if (firstPanel == null) {
            id = GroupBuyIds.firstPanel;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, GroupBuyIds.secondPanel);
        if (secondPanel == null) {
            id = GroupBuyIds.secondPanel;
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + name);
        }

        // The cast comes after all four lookups, so a missing child is reported before a wrong
        // root type.
        return new CheckBoxPanelBinding(
                (LinearLayout) rootView,
                selectAllBox,
                agreeBox,
                firstPanel,
                secondPanel);
    }
}
