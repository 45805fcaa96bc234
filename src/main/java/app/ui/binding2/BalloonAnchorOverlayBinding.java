/*
 * View binding for a layout whose root view is itself a BalloonAnchorOverlayView. It exposes that
 * one view as both the root and anchorView.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.skydoves.balloon.overlay.BalloonAnchorOverlayView;
import com.skydoves.balloon.s_2;

public final class BalloonAnchorOverlayBinding implements ViewBinding {
    @NonNull
    private final BalloonAnchorOverlayView rootView;

    @NonNull
    public final BalloonAnchorOverlayView anchorView;

    private BalloonAnchorOverlayBinding(@NonNull final BalloonAnchorOverlayView rootView,
                                        @NonNull final BalloonAnchorOverlayView anchorView) {
        this.rootView = rootView;
        this.anchorView = anchorView;
    }

    @Override
    @NonNull
    public BalloonAnchorOverlayView getRoot() {
        return rootView;
    }

    @NonNull
    public static BalloonAnchorOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Always inflated with attachToParent false; when attaching is requested, the view is
        // added to the parent explicitly. A null parent with attachToParent true throws.
        View root = inflater.inflate(s_2.b, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BalloonAnchorOverlayBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup takes place: the root itself is the anchor. A root of any other type
        // fails this cast with ClassCastException.
        BalloonAnchorOverlayView anchorView = (BalloonAnchorOverlayView) rootView;

        return new BalloonAnchorOverlayBinding((BalloonAnchorOverlayView) rootView, anchorView);
    }
}
