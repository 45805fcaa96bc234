/*
 * View binding for the balloon text layout. inflate creates the view tree, and bind looks up five
 * required children by id under the FrameLayout root, exposing them as fields. Binding fails with
 * an exception naming the first child it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.skydoves.balloon.r_2;
import com.skydoves.balloon.radius.RadiusLayout;
import com.skydoves.balloon.s_2;
import com.skydoves.balloon.vectortext.VectorTextView;

public final class BalloonTextBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootAlias;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final FrameLayout innerFrame;

    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final RadiusLayout radiusLayout;

    @NonNull
    public final VectorTextView vectorTextView;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Parameter order differs from field order: the RadiusLayout comes before innerFrame here.
     * Callers must pass arguments in this order.
     */
    private BalloonTextBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout rootAlias, @NonNull AppCompatImageView imageView, @NonNull RadiusLayout radiusLayout, @NonNull FrameLayout innerFrame, @NonNull VectorTextView vectorTextView, @NonNull FrameLayout contentFrame) {
        this.rootLayout = rootLayout;
        this.rootAlias = rootAlias;
        this.imageView = imageView;
        this.radiusLayout = radiusLayout;
        this.innerFrame = innerFrame;
        this.vectorTextView = vectorTextView;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static BalloonTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and then added explicitly, so the view is attached once at most. A
        // null parent with attachToParent true throws.
        View root = inflater.inflate(s_2.a, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BalloonTextBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the most recently searched id. Any failed lookup leaves the block with
        // that id, so the error names exactly the child that was missing.
        missingId:
        {
            // The root must be a FrameLayout or this cast throws. The same object becomes both
            // rootLayout and rootAlias.
            FrameLayout rootLayoutSelf = (FrameLayout) rootView;
            id = r_2.a;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = r_2.b;
                RadiusLayout radiusLayout = ViewBindings.findChildViewById(rootView, id);
                if (radiusLayout != null) {
                    id = r_2.c;
                    FrameLayout innerFrame = ViewBindings.findChildViewById(rootView, id);
                    if (innerFrame != null) {
                        id = r_2.d;
                        VectorTextView vectorTextView = ViewBindings.findChildViewById(rootView, id);
                        if (vectorTextView != null) {
                            id = r_2.e;
                            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
                            if (contentFrame != null) {
                                // Reached only when all five lookups have succeeded, in the order
                                // r_2.a through r_2.e.
                                return new BalloonTextBinding((FrameLayout) rootView,
                                        rootLayoutSelf, imageView, radiusLayout, innerFrame, vectorTextView, contentFrame);
                            }
                            break missingId;
                        }
                    }
                }
            }
        }
        // getResourceName throws if the id has no resource entry; otherwise the message carries
        // the full resource name.
        String missingResId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResId));
    }
}
