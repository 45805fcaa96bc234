/*
 * View binding for a layout whose root is a FrameLayout holding an icon, a label and an arrow
 * image. inflate creates the view tree and hands it to bind. bind looks up the three children by
 * id and throws with the resource name of the first one that is missing.
 */
package app.talvivex.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.talvivex.ViewIds;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TalviVexFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView arrowImage;

    public TalviVexFrameBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout contentFrame,
            @NonNull androidx.appcompat.widget.AppCompatImageView iconImage,
            @NonNull androidx.appcompat.widget.AppCompatTextView labelText,
            @NonNull androidx.appcompat.widget.AppCompatImageView arrowImage
    ) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.arrowImage = arrowImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TalviVexFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so parent only supplies layout parameters; the root
        // is added by hand afterwards, and bind runs in either case.
        View root = inflater.inflate(LayoutRes2.talviVexFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TalviVexFrameBinding bind(@NonNull View rootView) {
        // The root also serves as contentFrame, so rootView and contentFrame refer to the same
        // view. A root that is not a FrameLayout throws ClassCastException here.
        FrameLayout contentFrame = (FrameLayout) rootView;
        // viewId always holds the id of the lookup just made, so after a miss it names that view.
        // For example, a missing labelText leaves viewId at ViewIds.labelText.
        int viewId = ViewIds.iconImage;
        androidx.appcompat.widget.AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, viewId);
        if (iconImage != null) {
            viewId = ViewIds.labelText;
            androidx.appcompat.widget.AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, viewId);
            if (labelText != null) {
                viewId = ViewIds.arrowImage;
                androidx.appcompat.widget.AppCompatImageView arrowImage = ViewBindings.findChildViewById(rootView, viewId);
                if (arrowImage != null) {
                    return new TalviVexFrameBinding(contentFrame, contentFrame, iconImage, labelText, arrowImage);
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
