/*
 * View binding for a FrameLayout root holding a FlexboxLayout of tags, a price text, an
 * original-price text and a sales text. It offers only bind, so the view tree has to be inflated
 * elsewhere and passed in. bind resolves the four children in turn and throws naming the first one
 * that is missing.
 */
package app.talvivex.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.talvivex.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TalviVexTagsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FlexboxLayout tagsLayout;
    /**
     * The view with this id must be a DrawableSizeTextView or a subclass of it; a plain TextView
     * would fail the implicit cast in bind.
     */
    @NonNull
    public final DrawableSizeTextView priceText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView originalPriceText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView salesText;

    public TalviVexTagsBinding(
            @NonNull FrameLayout rootView,
            @NonNull FlexboxLayout tagsLayout,
            @NonNull DrawableSizeTextView priceText,
            @NonNull androidx.appcompat.widget.AppCompatTextView originalPriceText,
            @NonNull androidx.appcompat.widget.AppCompatTextView salesText
    ) {
        this.rootView = rootView;
        this.tagsLayout = tagsLayout;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.salesText = salesText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TalviVexTagsBinding bind(@NonNull View rootView) {
        // Lookups run in the order tagsLayout, priceText, originalPriceText, salesText, and viewId
        // follows along. For example, a layout lacking only salesText reports salesText.
        int viewId = ViewIds.tagsLayout;
        FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (tagsLayout != null) {
            viewId = ViewIds.priceText;
            DrawableSizeTextView priceText = ViewBindings.findChildViewById(rootView, viewId);
            if (priceText != null) {
                viewId = ViewIds.originalPriceText;
                androidx.appcompat.widget.AppCompatTextView originalPriceText = ViewBindings.findChildViewById(rootView, viewId);
                if (originalPriceText != null) {
                    viewId = ViewIds.salesText;
                    androidx.appcompat.widget.AppCompatTextView salesText = ViewBindings.findChildViewById(rootView, viewId);
                    if (salesText != null) {
                        // The root is cast to FrameLayout only after all four children are found.
                        return new TalviVexTagsBinding((FrameLayout) rootView, tagsLayout, priceText, originalPriceText, salesText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
