/*
 * Holds typed references to a follow-content layout whose KttOrderFollowContentWrapper root
 * contains a text view and a tag view. The inflate methods build the layout and hand its root to
 * bind. bind casts the root, looks up both children by id and throws if either is absent, so a
 * returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView;
import com.valdanor.kuaituantuan.order.OrderViewIds;
import com.valdanor.kuaituantuan.order.OrderLayoutIds;
import com.valdanor.kuaituantuan.order.view.KttOrderFollowContentWrapper;

public final class FollowContentBinding implements ViewBinding {

    @NonNull
    public final KttOrderFollowContentWrapper rootView;

    /**
     * Same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final KttOrderFollowContentWrapper contentViewWrapper;

    @NonNull
    public final AppCompatTextView followContentText;

    @NonNull
    public final DrawableSizeTextView followTagText;

    public FollowContentBinding(@NonNull KttOrderFollowContentWrapper rootView,
            @NonNull KttOrderFollowContentWrapper contentViewWrapper,
            @NonNull AppCompatTextView followContentText,
            @NonNull DrawableSizeTextView followTagText) {
        this.rootView = rootView;
        this.contentViewWrapper = contentViewWrapper;
        this.followContentText = followContentText;
        this.followTagText = followTagText;
    }

    @Override
    @NonNull
    public KttOrderFollowContentWrapper getRoot() {
        return rootView;
    }

    /**
     * Looks up the children in order and stops at the first one that is missing. id is reassigned
     * before each lookup, so on failure it still holds the id that was not found.
     */
    @NonNull
    public static FollowContentBinding bind(@NonNull View view) {
        // The root is cast rather than looked up, since the child search only inspects
        // descendants. A root of another type throws ClassCastException here, before any lookup
        // runs.
        KttOrderFollowContentWrapper contentViewWrapper = (KttOrderFollowContentWrapper) view;

        int id;
        id = OrderViewIds.followContentText;
        AppCompatTextView followContentText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (followContentText != null) {
            id = OrderViewIds.followTagText;
            DrawableSizeTextView followTagText = (DrawableSizeTextView) ViewBindings.findChildViewById(view, id);
            if (followTagText != null) {
                return new FollowContentBinding(contentViewWrapper, contentViewWrapper,
                        followContentText, followTagText);
            }
        }

        // Turns the numeric id into its resource name for the message, so a missing followTagText
        // is reported by that name rather than by an integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FollowContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets the root's layout parameters be built for that
        // parent, and it makes inflate return the layout's own root, which is what bind needs. If
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(OrderLayoutIds.followContent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
