/*
 * Binds the views of the map_view layout: inflate creates the layout and bind looks up five
 * required children by ID, returning a binding that holds the root FrameLayout and those children.
 * Lookup stops at the first missing child and throws NullPointerException naming that ID.
 */
package app.mapview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.map.HomeId;
import com.valdanor.kuaituantuan.map.HomeLayout;

/**
 * All fields are set once in the constructor and never reassigned, so a binding always reflects
 * the views found at bind time.
 */
public final class MapViewBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout container;
    public final AppCompatImageView iconPrimary;
    public final AppCompatImageView iconSecondary;
    public final AppCompatTextView titlePrimary;
    public final AppCompatTextView titleSecondary;

    public MapViewBinding(FrameLayout rootView, FrameLayout container,
            AppCompatImageView iconPrimary, AppCompatImageView iconSecondary,
            AppCompatTextView titlePrimary, AppCompatTextView titleSecondary) {
        this.rootView = rootView;
        this.container = container;
        this.iconPrimary = iconPrimary;
        this.iconSecondary = iconSecondary;
        this.titlePrimary = titlePrimary;
        this.titleSecondary = titleSecondary;
    }

    @NonNull
    public static MapViewBinding bind(@NonNull View view) {
        // The id variable is updated before each lookup so that, on failure, it still holds the ID
        // that was not found; for example, if icon_secondary is missing, the error names
        // icon_secondary and later IDs are never looked up.
        int id = HomeId.container;
        FrameLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = HomeId.icon_primary;
            AppCompatImageView iconPrimary = ViewBindings.findChildViewById(view, id);
            if (iconPrimary != null) {
                id = HomeId.icon_secondary;
                AppCompatImageView iconSecondary = ViewBindings.findChildViewById(view, id);
                if (iconSecondary != null) {
                    id = HomeId.title_primary;
                    AppCompatTextView titlePrimary = ViewBindings.findChildViewById(view, id);
                    if (titlePrimary != null) {
                        id = HomeId.title_secondary;
                        AppCompatTextView titleSecondary = ViewBindings.findChildViewById(view, id);
                        if (titleSecondary != null) {
                            // The root view is cast to FrameLayout, so binding a layout with any
                            // other root type throws ClassCastException.
                            return new MapViewBinding((FrameLayout) view, container, iconPrimary, iconSecondary, titlePrimary, titleSecondary);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the resource name of that ID goes into the
        // exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MapViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        int layout = HomeLayout.map_view;
        // Always inflated with attach false and added manually below, so parent must be non-null
        // when attachToParent is true or addView throws NullPointerException.
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull @Override public FrameLayout getRoot() {
        return rootView;
    }
}
