/*
 * Gives typed access to the group_buy_list layout, which has a title, subtitle, image, content
 * layout, two RecyclerViews and a footer under a RelativeLayout root. inflate creates that layout
 * and delegates to bind. bind resolves each id in order and stops at the first absent one with a
 * NullPointerException naming it. The constructor only stores what bind found, so the fields are
 * guaranteed non-null only for bindings that come through bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupBuyListBinding2 implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * listView and gridView are both RecyclerView, so bind tells them apart only by id
     * (list_recycler_view and list_grid_view). Swapping them in the constructor call would still
     * compile.
     */
    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final RecyclerView gridView;

    @NonNull
    public final TextView footerText;

    public GroupBuyListBinding2(@NonNull RelativeLayout root, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull ImageView imageView,
            @NonNull LinearLayout contentLayout, @NonNull RecyclerView listView,
            @NonNull RecyclerView gridView, @NonNull TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.gridView = gridView;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyListBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, with parent used for layout parameters; addView then attaches the
        // root when requested, which requires a non-null parent.
        View root = inflater.inflate(GroupBuyLayouts.group_buy_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupBuyListBinding2 bind(@NonNull View rootView) {
        // After a break, this holds the id whose lookup returned null, and the message below
        // reports it.
        int id;
        missingId: {
            // titleText is resolved from top_text, the same id GroupBuyFormBinding binds as its
            // subtitleText.
            id = GroupBuyIds.top_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = GroupBuyIds.list_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = GroupBuyIds.list_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = GroupBuyIds.list_content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The two RecyclerView lookups use the same cast. If the ids were exchanged in the
            // layout, the binding would still succeed with the fields reversed.
            id = GroupBuyIds.list_recycler_view;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = GroupBuyIds.list_grid_view;
            RecyclerView gridView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (gridView == null) {
                break missingId;
            }

            id = GroupBuyIds.list_footer_text;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Every lookup passed. The root must itself be a RelativeLayout for this cast to
            // succeed.
            return new GroupBuyListBinding2((RelativeLayout) rootView, titleText, subtitleText,
                    imageView, contentLayout, listView, gridView, footerText);
        }
        // Example: if list_image is missing, the title and subtitle lookups have succeeded, the
        // remaining four are skipped, and the message names list_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
