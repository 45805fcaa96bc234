/*
 * Binds a FrameLayout root holding a checkbox, a footer, two RecyclerViews and two text views. The
 * root is also exposed as contentLayout. bind checks the six children in a fixed order and throws
 * on the first one that is absent. TabbedPagerBinding reuses this bind for its body section, so a
 * missing child here surfaces from that outer bind call.
 */
package viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

public final class DualListBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final RecyclerView primaryList;

    @NonNull
    public final RecyclerView secondaryList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public DualListBinding(@NonNull FrameLayout rootLayout, @NonNull CheckBox checkBox,
            @NonNull FrameLayout contentLayout, @NonNull LinearLayout footer,
            @NonNull RecyclerView primaryList, @NonNull RecyclerView secondaryList,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.footer = footer;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DualListBinding bind(@NonNull View rootView) {
        // Any lookup that fails breaks out to report the missing view id.
        int id;
        missingId: {
            // The order of checks is checkbox, footer, primary list, secondary list, title,
            // subtitle. The first absent view ends the block and is the only id reported.
            id = ShareViewIds.dualListCheckBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // contentLayout is not searched for. It is the root cast to FrameLayout, so it and
            // rootLayout are the same object. The cast comes after the checkbox check, so a wrong
            // root type with no checkbox still reports the checkbox id first.
            FrameLayout contentLayout = (FrameLayout) rootView;

            id = ShareViewIds.footer;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = ShareViewIds.primaryList;
            RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
            if (primaryList == null) {
                break missingId;
            }

            id = ShareViewIds.secondaryList;
            RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
            if (secondaryList == null) {
                break missingId;
            }

            id = ShareViewIds.dualListTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ShareViewIds.dualListSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Reached only when all six lookups returned views. The root is cast again here for
            // rootLayout.
            return new DualListBinding((FrameLayout) rootView, checkBox, contentLayout, footer,
                    primaryList, secondaryList, titleText, subtitleText);
        }
        // getResourceName gives the readable name of whichever id was set last before the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
