/*
 * Binds a LinearLayout root, which also serves as secondaryLayout, to its two text-view children,
 * which bind looks up by id. No inflate helper is offered here, so callers pass an already
 * inflated view.
 */
package ui.binding4;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.chat.IdRes;

public final class LinearLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout secondaryLayout;
    @NonNull
    public final AppCompatTextView firstTextView;
    @NonNull
    public final AppCompatTextView secondTextView;

    public LinearLayoutBinding(@NonNull LinearLayout rootView,
                               @NonNull LinearLayout secondaryLayout,
                               @NonNull AppCompatTextView firstTextView,
                               @NonNull AppCompatTextView secondTextView) {
        this.rootView = rootView;
        this.secondaryLayout = secondaryLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root is reused as secondaryLayout. A root that is not a LinearLayout throws
            // ClassCastException here.
            LinearLayout secondaryLayout = (LinearLayout) rootView;
            // id always holds the last id looked up, so a failed lookup is named in the error. If
            // the first view is missing it reports firstTextViewId, and if the second is missing
            // it reports secondTextViewId.
            id = IdRes.firstTextViewId;
            AppCompatTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView != null) {
                id = IdRes.secondTextViewId;
                AppCompatTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
                if (secondTextView!= null) {
                    return new LinearLayoutBinding((LinearLayout) rootView, secondaryLayout, firstTextView, secondTextView);
                }
            }
        }
        // Reached only when a lookup returned null, since a successful bind returns inside the
        // block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
