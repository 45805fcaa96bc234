/*
 * Binds the detail page views to typed fields after the layout has been inflated into an existing
 * parent. inflate adds the content of LayoutIds.detailPage straight into parent and then binds
 * parent itself, so rootView is the caller's container rather than a view created here. bind looks
 * up ten children in a fixed order, stops at the first absent one and throws with that view's
 * resource name. Fields are final and assigned once in the constructor.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailPageBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final FrameLayout bottom;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final LinearLayout left;

    @NonNull
    public final LinearLayout right;

    @NonNull
    public final LinearLayout right3;

    @NonNull
    public final RecyclerView rightList;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final DrawableSizeTextView summary;

    @NonNull
    public final DrawableSizeTextView title;

    @NonNull
    public final AppCompatTextView tips;

    /**
     * Arguments follow header, bottom, left, right, right3, rightList, subtitle, summary, title,
     * tips, which differs from the field declaration order; bind passes them in this order.
     */
    public DetailPageBinding(@NonNull View rootView, @NonNull LinearLayout header,
                             @NonNull FrameLayout bottom, @NonNull LinearLayout left,
                             @NonNull LinearLayout right, @NonNull LinearLayout right3,
                             @NonNull RecyclerView rightList,
                             @NonNull AppCompatTextView subtitle,
                             @NonNull DrawableSizeTextView summary,
                             @NonNull DrawableSizeTextView title, @NonNull AppCompatTextView tips) {
        this.rootView = rootView;
        this.header = header;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.right3 = right3;
        this.rightList = rightList;
        this.subtitle = subtitle;
        this.summary = summary;
        this.title = title;
        this.tips = tips;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate attaches the inflated content to the non-null parent, which is why
     * parent itself, not a separate inflated root, is passed to bind.
     */
    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // parent is checked explicitly despite @NonNull, so a null parent fails here with the
        // message parent before inflation starts.
        if (parent == null) throw new NullPointerException("parent");
        inflater.inflate(LayoutIds.detailPage, parent);
        return bind(parent);
    }

    @NonNull
    public static DetailPageBinding bind(@NonNull View rootView) {
        // id always holds the ID being searched, so after a failed lookup it names the missing
        // view for the message built below.
        int id;
        missingId: {
            id = ViewIds.detailHeader;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                id = ViewIds.detailBottom;
                FrameLayout bottom = ViewBindings.findChildViewById(rootView, id);
                if (bottom != null) {
                    id = ViewIds.detailLeft;
                    LinearLayout left = ViewBindings.findChildViewById(rootView, id);
                    if (left != null) {
                        // The field right is filled from ViewIds.detail, and the next lookup fills
                        // right3 from ViewIds.detailRight.
                        id = ViewIds.detail;
                        LinearLayout right = ViewBindings.findChildViewById(rootView, id);
                        if (right != null) {
                            id = ViewIds.detailRight;
                            LinearLayout right3 = ViewBindings.findChildViewById(rootView, id);
                            if (right3 != null) {
                                id = ViewIds.detailList;
                                RecyclerView rightList = ViewBindings.findChildViewById(rootView, id);
                                if (rightList != null) {
                                    id = ViewIds.detailSubtitle;
                                    AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
                                    if (subtitle != null) {
                                        id = ViewIds.footnote;
                                        // summary is looked up under ViewIds.footnote.
                                        DrawableSizeTextView summary = ViewBindings.findChildViewById(rootView, id);
                                        if (summary != null) {
                                            id = ViewIds.detailTitle;
                                            DrawableSizeTextView title = ViewBindings.findChildViewById(rootView, id);
                                            if (title != null) {
                                                id = ViewIds.detailTips;
                                                AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
                                                if (tips != null) {
                                                    // All ten lookups succeeded; rootView is stored as
                                                    // given, with no cast, because the field is typed as
                                                    // a plain View.
                                                    return new DetailPageBinding(rootView, header,
                                                            bottom, left, right, right3,
                                                            rightList, subtitle, summary, title,
                                                            tips);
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
        // Only the first absent view in lookup order is reported. For example, with left and tips
        // both absent the message names ViewIds.detailLeft, since left is checked third and tips
        // last.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
