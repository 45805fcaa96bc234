/*
 * View binding for a list item with a LinearLayout root. The item holds a header divider, three
 * check boxes, a cover image, a title and nested layouts for tags, price, actions, footer, bottom
 * and badge. inflate builds the tree and passes it to bind. bind resolves the thirteen children
 * one after another and either returns a binding holding all of them or throws naming the first
 * one that is absent, so a caller never gets a binding with a missing field.
 */
package app.talvivex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once in the constructor; the binding only holds references to views
 * in the inflated tree.
 */
public final class TalviVexItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View headerDivider;
    @NonNull
    public final CheckBox firstCheckBox;
    @NonNull
    public final CheckBox secondCheckBox;
    @NonNull
    public final CheckBox thirdCheckBox;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final LinearLayout tagLayout;
    @NonNull
    public final LinearLayout priceLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RelativeLayout badgeLayout;
    @NonNull
    public final TextView titleText;

    /**
     * Stores the views without any checks; bind calls it only after all thirteen lookups have
     * succeeded.
     */
    public TalviVexItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull View headerDivider,
            @NonNull CheckBox firstCheckBox,
            @NonNull CheckBox secondCheckBox,
            @NonNull CheckBox thirdCheckBox,
            @NonNull LinearLayout leftLayout,
            @NonNull ImageView coverImage,
            @NonNull LinearLayout footerLayout,
            @NonNull LinearLayout actionLayout,
            @NonNull LinearLayout tagLayout,
            @NonNull LinearLayout priceLayout,
            @NonNull LinearLayout bottomLayout,
            @NonNull RelativeLayout badgeLayout,
            @NonNull TextView titleText
    ) {
        this.rootView = rootView;
        this.headerDivider = headerDivider;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.leftLayout = leftLayout;
        this.coverImage = coverImage;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.tagLayout = tagLayout;
        this.priceLayout = priceLayout;
        this.bottomLayout = bottomLayout;
        this.badgeLayout = badgeLayout;
        this.titleText = titleText;
    }

    /**
     * Returns the LinearLayout root that bind cast from its argument.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TalviVexItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToParent is passed as false here, parent, when given, only supplies layout
        // parameters; attaching happens on the next lines.
        View root = inflater.inflate(LayoutRes2.talviVexItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a missing child throws after the root
        // may already have been added to parent.
        return bind(root);
    }

    @NonNull
    public static TalviVexItemBinding bind(@NonNull View rootView) {
        // viewId is overwritten before each lookup, so when the chain stops it still holds the id
        // that came back null; the throw at the end relies on this.
        int viewId = ViewIds.headerDivider;
        View headerDivider = ViewBindings.findChildViewById(rootView, viewId);
        // Each nested check guards the next lookup, so the lookups stop at the first miss and
        // later ids are never searched.
        if (headerDivider != null) {
            viewId = ViewIds.firstCheckBox;
            CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, viewId);
            if (firstCheckBox != null) {
                viewId = ViewIds.secondCheckBox;
                CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, viewId);
                if (secondCheckBox != null) {
                    viewId = ViewIds.thirdCheckBox;
                    CheckBox thirdCheckBox = ViewBindings.findChildViewById(rootView, viewId);
                    if (thirdCheckBox != null) {
                        // This is the fifth lookup, so reaching it means the divider and all three
                        // check boxes were found. If leftLayout is absent, the message names
                        // leftLayout and no later view.
                        viewId = ViewIds.leftLayout;
                        LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, viewId);
                        if (leftLayout != null) {
                            viewId = ViewIds.coverImage;
                            ImageView coverImage = ViewBindings.findChildViewById(rootView, viewId);
                            if (coverImage != null) {
                                viewId = ViewIds.footerLayout;
                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, viewId);
                                if (footerLayout != null) {
                                    viewId = ViewIds.actionLayout;
                                    LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, viewId);
                                    if (actionLayout != null) {
                                        // Lookups follow the field order, so when both tagLayout
                                        // and titleText are absent only tagLayout is reported.
                                        viewId = ViewIds.tagLayout;
                                        LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, viewId);
                                        if (tagLayout != null) {
                                            viewId = ViewIds.priceLayout;
                                            LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, viewId);
                                            if (priceLayout != null) {
                                                viewId = ViewIds.bottomLayout;
                                                LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, viewId);
                                                if (bottomLayout != null) {
                                                    viewId = ViewIds.badgeLayout;
                                                    // badgeLayout is the only child typed as
                                                    // RelativeLayout. The generic findChildViewById
                                                    // takes that type from the assignment, so a view of
                                                    // another class with this id fails with
                                                    // ClassCastException.
                                                    RelativeLayout badgeLayout = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (badgeLayout != null) {
                                                        viewId = ViewIds.titleText;
                                                        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (titleText != null) {
                                                            // The argument is cast to LinearLayout only after
                                                            // every child is found, so a root of another type
                                                            // throws ClassCastException here rather than a
                                                            // missing-view error.
                                                            return new TalviVexItemBinding(
                                                                    (LinearLayout) rootView,
                                                                    headerDivider,
                                                                    firstCheckBox,
                                                                    secondCheckBox,
                                                                    thirdCheckBox,
                                                                    leftLayout,
                                                                    coverImage,
                                                                    footerLayout,
                                                                    actionLayout,
                                                                    tagLayout,
                                                                    priceLayout,
                                                                    bottomLayout,
                                                                    badgeLayout,
                                                                    titleText
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, when only titleText is missing, all twelve earlier lookups succeed and the
        // message ends with the resource name of titleText.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
