/*
 * Binds the group_buy_search layout: a RelativeLayout root with two text views, a text input, an
 * icon, two LinearLayouts, an included bar, a RecyclerView and a label. inflate creates the layout
 * and delegates to bind. bind resolves each id in a fixed order and throws on the first one with
 * no view. The included bar is wrapped by ItemActionBinding.bind, the same way
 * GroupBuyDetailBinding handles the included_bar id. The finished binding exposes the results as
 * public final fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class GroupBuySearchBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout firstLayout;

    /**
     * Stores the nested ItemActionBinding built from the included_bar view, not the view itself.
     */
    @NonNull
    public final ItemActionBinding includedBar;

    @NonNull
    public final LinearLayout thirdLayout;

    /**
     * Typed RecyclerView and bound to search_recycler_view, so callers must use it as a
     * RecyclerView, not a TextView.
     */
    @NonNull
    public final RecyclerView subtitleView;

    @NonNull
    public final TextView labelText;

    /**
     * Positional order matters: titleText and labelText share TextView with subtitleText, and
     * firstLayout shares LinearLayout with thirdLayout, so a swap between same-typed parameters
     * compiles silently.
     */
    public GroupBuySearchBinding(@NonNull RelativeLayout root,
            @NonNull TextView subtitleText, @NonNull TextView titleText,
            @NonNull EditText nameInput, @NonNull ImageView iconImage,
            @NonNull LinearLayout firstLayout, @NonNull ItemActionBinding includedBar,
            @NonNull LinearLayout thirdLayout, @NonNull RecyclerView subtitleView,
            @NonNull TextView labelText) {
        this.root = root;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.iconImage = iconImage;
        this.firstLayout = firstLayout;
        this.includedBar = includedBar;
        this.thirdLayout = thirdLayout;
        this.subtitleView = subtitleView;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; addView below attaches only when asked, and in that case
        // parent must not be null.
        View root = inflater.inflate(GroupBuyLayouts.group_buy_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupBuySearchBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup that returns null breaks to the code after this block, with id still set to
        // the failed lookup.
        missingId: {
            id = GroupBuyIds.search_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = GroupBuyIds.search_title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = GroupBuyIds.search_name_input;
            EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = GroupBuyIds.search_icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = GroupBuyIds.search_first_layout;
            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            // This is the same included_bar id used by GroupBuyDetailBinding; only its presence is
            // checked before it is wrapped.
            id = GroupBuyIds.included_bar;
            View includedBar = ViewBindings.findChildViewById(rootView, id);
            if (includedBar == null) {
                break missingId;
            }
            // The nested binding is created before the remaining lookups. A later miss discards it
            // along with everything else found so far.
            ItemActionBinding bindIncludedBar = ItemActionBinding.bind(includedBar);

            id = GroupBuyIds.search_third_layout;
            LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.search_recycler_view;
            RecyclerView subtitleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = GroupBuyIds.search_label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // All nine lookups succeeded. The root must be a RelativeLayout for this cast, or it
            // throws ClassCastException.
            return new GroupBuySearchBinding((RelativeLayout) rootView, subtitleText, titleText,
                    nameInput, iconImage, firstLayout, bindIncludedBar, thirdLayout, subtitleView,
                    labelText);
        }
        // For example, if search_third_layout is absent, everything up to the included bar has
        // been bound, the last two lookups are skipped, and the message names search_third_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
