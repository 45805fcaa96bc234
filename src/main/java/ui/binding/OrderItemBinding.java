/*
 * Binds an order item row: five sized-drawable text views, two frames, two icons, an included
 * drawable-text layout, a body container and four plain text views. Only bind is offered, so
 * callers supply an existing view, for example one inflated elsewhere for a list row. bind
 * resolves sixteen fields through fifteen ID lookups in a fixed order and binds the include
 * through its own class. It keeps rootView as a plain View with no cast. The first absent view
 * ends the lookups, and its resource name goes into the thrown exception.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import ui.binding3.DrawableTextBinding;

public final class OrderItemBinding implements ViewBinding {
    /**
     * Typed as View, so bind accepts any root type without a cast and cannot fail with
     * ClassCastException on the root.
     */
    @NonNull
    public final View root;

    @NonNull
    public final DrawableSizeTextView drawableText1;

    @NonNull
    public final FrameLayout frame1;

    @NonNull
    public final FrameLayout frame2;

    @NonNull
    public final AppCompatImageView icon1;

    @NonNull
    public final AppCompatImageView icon2;

    /**
     * Binding of the included layout, not the view itself; its own fields give access to the
     * include's children.
     */
    @NonNull
    public final DrawableTextBinding includeBody;

    @NonNull
    public final LinearLayout bodyLayout;

    @NonNull
    public final AppCompatTextView text1;

    @NonNull
    public final AppCompatTextView text2;

    @NonNull
    public final DrawableSizeTextView drawableText2;

    @NonNull
    public final AppCompatTextView text3;

    @NonNull
    public final AppCompatTextView text4;

    @NonNull
    public final DrawableSizeTextView drawableText3;

    @NonNull
    public final DrawableSizeTextView drawableText4;

    @NonNull
    public final DrawableSizeTextView drawableText5;

    public OrderItemBinding(@NonNull View root, @NonNull DrawableSizeTextView drawableText1,
                            @NonNull FrameLayout frame1, @NonNull FrameLayout frame2,
                            @NonNull AppCompatImageView icon1, @NonNull AppCompatImageView icon2,
                            @NonNull DrawableTextBinding includeBody, @NonNull LinearLayout bodyLayout,
                            @NonNull AppCompatTextView text1, @NonNull AppCompatTextView text2,
                            @NonNull DrawableSizeTextView drawableText2, @NonNull AppCompatTextView text3,
                            @NonNull AppCompatTextView text4, @NonNull DrawableSizeTextView drawableText3,
                            @NonNull DrawableSizeTextView drawableText4,
                            @NonNull DrawableSizeTextView drawableText5) {
        this.root = root;
        this.drawableText1 = drawableText1;
        this.frame1 = frame1;
        this.frame2 = frame2;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.includeBody = includeBody;
        this.bodyLayout = bodyLayout;
        this.text1 = text1;
        this.text2 = text2;
        this.drawableText2 = drawableText2;
        this.text3 = text3;
        this.text4 = text4;
        this.drawableText3 = drawableText3;
        this.drawableText4 = drawableText4;
        this.drawableText5 = drawableText5;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Every lookup searches below rootView, so rootView must be the layout's root, not one of its
     * children, or the first lookup already fails.
     */
    @NonNull
    public static OrderItemBinding bind(@NonNull View rootView) {
        int id;
        // For example, if frame2 is absent, id is set to frame2, its lookup returns null and the
        // break lands at the error path with that ID; later views such as icon1 are never
        // searched.
        missingId: {
            id = GroupBuyIds.drawable_text1;
            DrawableSizeTextView drawableText1 = ViewBindings.findChildViewById(rootView, id);
            if (drawableText1 == null) {
                break missingId;
            }

            id = GroupBuyIds.frame1;
            FrameLayout frame1 = ViewBindings.findChildViewById(rootView, id);
            if (frame1 == null) {
                break missingId;
            }

            id = GroupBuyIds.frame2;
            FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
            if (frame2 == null) {
                break missingId;
            }

            id = GroupBuyIds.icon1;
            AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = GroupBuyIds.icon2;
            AppCompatImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = GroupBuyIds.include_body;
            // Found as a plain View because only the include's root is needed; its own children
            // are checked by the nested bind next.
            View includeBody = ViewBindings.findChildViewById(rootView, id);
            if (includeBody == null) {
                break missingId;
            }
            // Runs before body_layout and the later views are looked up, so a failure inside the
            // include is reported ahead of any later missing sibling in this row.
            DrawableTextBinding includeBodyBinding = DrawableTextBinding.bind(includeBody);

            // The body container is looked up separately from the text views after it; their
            // fields do not say whether those views sit inside this container.
            id = GroupBuyIds.body_layout;
            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = GroupBuyIds.text1;
            AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            id = GroupBuyIds.text2;
            AppCompatTextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = GroupBuyIds.drawable_text2;
            DrawableSizeTextView drawableText2 = ViewBindings.findChildViewById(rootView, id);
            if (drawableText2 == null) {
                break missingId;
            }

            id = GroupBuyIds.text3;
            AppCompatTextView text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }

            id = GroupBuyIds.text4;
            AppCompatTextView text4 = ViewBindings.findChildViewById(rootView, id);
            if (text4 == null) {
                break missingId;
            }

            id = GroupBuyIds.drawable_text3;
            DrawableSizeTextView drawableText3 = ViewBindings.findChildViewById(rootView, id);
            if (drawableText3 == null) {
                break missingId;
            }

            id = GroupBuyIds.drawable_text4;
            DrawableSizeTextView drawableText4 = ViewBindings.findChildViewById(rootView, id);
            if (drawableText4 == null) {
                break missingId;
            }

            id = GroupBuyIds.drawable_text5;
            DrawableSizeTextView drawableText5 = ViewBindings.findChildViewById(rootView, id);
            if (drawableText5 == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order exactly; the types
            // repeat, so swapping two text or drawable-text arguments still compiles but binds the
            // wrong views.
            return new OrderItemBinding(rootView, drawableText1, frame1, frame2, icon1, icon2, includeBodyBinding,
                    bodyLayout, text1, text2, drawableText2, text3, text4, drawableText3,
                    drawableText4, drawableText5);
        }
        // id is still the value set before the failing lookup, so the message names the first
        // missing view; an ID unknown to these resources makes getResourceName throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
