/*
 * Binds the composition layout, a LinearLayout root holding one Composition view. inflate builds
 * the layout from LayoutIds.composition and hands the root to bind. bind looks up
 * ViewIds.composition and fails with the missing resource name if it is absent.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.ktt.ime.text.Composition;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CompositionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Composition composition;

    public CompositionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
                              @NonNull Composition composition) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.composition = composition;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static CompositionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CompositionBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.composition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CompositionBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even if the child exists.
        LinearLayout rootLayout = (LinearLayout) rootView;
        int id = ViewIds.composition;
        Composition composition = ViewBindings.findChildViewById(rootView, id);
        if (composition == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView and rootLayout receive the same object.
        return new CompositionBinding(rootLayout, rootLayout, composition);
    }
}
