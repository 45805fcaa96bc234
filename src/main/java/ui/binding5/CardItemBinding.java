/*
 * Gives typed access to the card item layout: a FrameLayout root, a RoundImageView avatar and
 * seven AppCompatTextView children. inflate creates the layout from LayoutIds.cardItem and passes
 * its root to bind. bind finds each child by its ViewIds entry and builds the binding, or throws
 * if any child is absent. Every field is final and set only by the constructor, so one binding
 * stays tied to one inflated view tree.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.kuaituantuan.baseview.RoundImageView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RoundImageView avatar;

    @NonNull
    public final AppCompatTextView badge;

    @NonNull
    public final AppCompatTextView discount;

    @NonNull
    public final AppCompatTextView price;

    @NonNull
    public final AppCompatTextView stock;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView tag;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Arguments are positional in the order title, subtitle, price, tag, badge, stock, discount,
     * which is not the order the fields are declared in; bind passes them in this constructor
     * order.
     */
    public CardItemBinding(@NonNull FrameLayout rootView, @NonNull RoundImageView avatar,
                           @NonNull AppCompatTextView title, @NonNull AppCompatTextView subtitle,
                           @NonNull AppCompatTextView price, @NonNull AppCompatTextView tag,
                           @NonNull AppCompatTextView badge, @NonNull AppCompatTextView stock,
                           @NonNull AppCompatTextView discount) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.tag = tag;
        this.badge = badge;
        this.stock = stock;
        this.discount = discount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached so the call returns the card's own root, then adds it to parent only when
     * attachToParent is true; a true flag with a null parent throws a NullPointerException from
     * addView.
     */
    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.cardItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup returns null and control drops
        // out of the nested ifs, id names the view that was missing.
        int id;
        missingId: {
            id = ViewIds.avatar;
            RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar != null) {
                id = ViewIds.cardTitle;
                AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    id = ViewIds.cardSubtitle;
                    AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
                    if (subtitle != null) {
                        id = ViewIds.cardPrice;
                        AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
                        if (price != null) {
                            id = ViewIds.cardTag;
                            AppCompatTextView tag = ViewBindings.findChildViewById(rootView, id);
                            if (tag != null) {
                                id = ViewIds.cardBadge;
                                AppCompatTextView badge = ViewBindings.findChildViewById(rootView, id);
                                if (badge != null) {
                                    id = ViewIds.cardStock;
                                    AppCompatTextView stock = ViewBindings.findChildViewById(rootView, id);
                                    if (stock != null) {
                                        id = ViewIds.cardDiscount;
                                        AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
                                        if (discount != null) {
                                            // Reached only after all eight lookups succeed; the
                                            // cast throws ClassCastException if the bound root is
                                            // not a FrameLayout.
                                            return new CardItemBinding((FrameLayout) rootView, avatar,
                                                    title, subtitle, price, tag, badge, stock, discount);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Lookups run in a fixed order and stop at the first null, so only one missing view is
        // reported. For example, with both price and stock absent the message names
        // ViewIds.cardPrice, because price is checked before stock.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
