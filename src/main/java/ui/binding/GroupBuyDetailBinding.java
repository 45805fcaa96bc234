/*
 * Holds typed references to the required children of the group_buy_detail layout, so callers use
 * fields instead of repeated id lookups. inflate builds the layout from
 * GroupBuyLayouts.group_buy_detail and hands the root to bind. bind looks up each id under that
 * root in a fixed order, then either builds the binding or throws. The included bar is wrapped in
 * its own ItemActionBinding rather than stored as a raw View. All fields are final and set once by
 * the constructor, and getRoot returns the same RelativeLayout the lookups ran against.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class GroupBuyDetailBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    /**
     * Holds the binding that ItemActionBinding.bind made for the included view, not the included
     * view itself.
     */
    @NonNull
    public final ItemActionBinding includedBar;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView textView;

    public GroupBuyDetailBinding(@NonNull RelativeLayout root, @NonNull TextView subtitleText,
            @NonNull TextView priceText, @NonNull TextView titleText, @NonNull CheckBox checkBox,
            @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
            @NonNull ItemActionBinding includedBar, @NonNull LinearLayout thirdLayout,
            @NonNull RecyclerView recyclerView, @NonNull TextView subtitleView,
            @NonNull TextView textView) {
        this.root = root;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.titleText = titleText;
        this.checkBox = checkBox;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.includedBar = includedBar;
        this.thirdLayout = thirdLayout;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupBuyDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach fixed to false, so parent only supplies layout parameters.
        // Attaching, when asked, is done by addView below, and the same root reaches bind either
        // way. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(GroupBuyLayouts.group_buy_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupBuyDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; a break leaves it set to the id that failed,
        // which the throw after the block reports.
        int id;
        // Any break out of this labeled block skips the constructor call and falls through to the
        // exception. The method therefore returns a binding with every field set, or it ends in an
        // exception.
        missingId: {
            // Lookups run in this fixed order and stop at the first miss. For example, if
            // detail_price_text and detail_title_text are both absent, id still equals
            // detail_price_text at the break, and only that one is reported.
            id = GroupBuyIds.detail_subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_price_text;
            TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_check_box;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_first_layout;
            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_second_layout;
            LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.included_bar;
            View includedBar = ViewBindings.findChildViewById(rootView, id);
            if (includedBar == null) {
                break missingId;
            }
            // Reached only once the included view has been found; the nested binding is built
            // before the remaining lookups run.
            ItemActionBinding bindIncludedBar = ItemActionBinding.bind(includedBar);

            id = GroupBuyIds.detail_third_layout;
            LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_subtitle_view;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = GroupBuyIds.detail_text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The cast needs the layout root itself to be a RelativeLayout. A root of another type
            // raises ClassCastException here even when every child was found.
            return new GroupBuyDetailBinding((RelativeLayout) rootView, subtitleText, priceText,
                    titleText, checkBox, firstLayout, secondLayout, bindIncludedBar, thirdLayout,
                    recyclerView, subtitleView, textView);
        }
        // getResourceName turns the failed id into its full resource name for the message. For
        // example, a miss on detail_check_box gives a message that ends with that entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
