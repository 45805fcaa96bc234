/*
 * Binds the list page views after the layout has been inflated into an existing parent. inflate
 * places the LayoutIds.listPage content into parent and binds parent itself, so rootView is the
 * caller's container. bind looks up seven children in a fixed order and throws with the resource
 * name of the first one missing. The fields are final and set once through the constructor.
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

public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final FrameLayout bottomRight;

    @NonNull
    public final FrameLayout bottomLeft;

    @NonNull
    public final LinearLayout detail;

    @NonNull
    public final DrawableSizeTextView footnote;

    @NonNull
    public final RecyclerView gridList;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatTextView tips;

    /**
     * Arguments follow bottomRight, bottomLeft, detail, gridList, footnote, subtitle, tips;
     * gridList comes before footnote here, although the fields declare footnote first.
     */
    public ListPageBinding(@NonNull View rootView, @NonNull FrameLayout bottomRight,
                           @NonNull FrameLayout bottomLeft, @NonNull LinearLayout detail,
                           @NonNull RecyclerView gridList, @NonNull DrawableSizeTextView footnote,
                           @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView tips) {
        this.rootView = rootView;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        this.detail = detail;
        this.gridList = gridList;
        this.footnote = footnote;
        this.subtitle = subtitle;
        this.tips = tips;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null. The explicit check throws NullPointerException with the message
     * parent, and the two-argument inflate attaches the content to parent, which bind then
     * searches.
     */
    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        if (parent == null) throw new NullPointerException("parent");
        inflater.inflate(LayoutIds.listPage, parent);
        return bind(parent);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, when one returns null, it still holds the ID
        // reported below.
        int id;
        missingId: {
            id = ViewIds.bottomRight;
            FrameLayout bottomRight = ViewBindings.findChildViewById(rootView, id);
            if (bottomRight != null) {
                id = ViewIds.bottomLeft;
                FrameLayout bottomLeft = ViewBindings.findChildViewById(rootView, id);
                if (bottomLeft != null) {
                    id = ViewIds.detail;
                    LinearLayout detail = ViewBindings.findChildViewById(rootView, id);
                    if (detail != null) {
                        id = ViewIds.gridList;
                        RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
                        if (gridList != null) {
                            // ViewIds.footnote is also the ID DetailPageBinding uses for its
                            // summary view.
                            id = ViewIds.footnote;
                            DrawableSizeTextView footnote = ViewBindings.findChildViewById(rootView, id);
                            if (footnote != null) {
                                id = ViewIds.listSubtitle;
                                AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
                                if (subtitle != null) {
                                    id = ViewIds.listTips;
                                    AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
                                    if (tips != null) {
                                        // Reached only when all seven lookups succeed; rootView is
                                        // stored uncast as a plain View.
                                        return new ListPageBinding(rootView, bottomRight, bottomLeft,
                                                detail, gridList, footnote, subtitle, tips);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing view is named. For example, with gridList and tips both absent
        // the message names ViewIds.gridList, the fourth lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
