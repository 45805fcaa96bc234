/*
 * Binds a FrameLayout root holding five AppCompatTextView labels. inflate builds
 * LayoutIds.textGroup detached, attaches it to parent only on request and passes the root to bind.
 * bind finds label1 through label5 in order and returns the binding, or throws naming the first
 * absent label.
 */
package ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextGroupBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView label1;

    @NonNull
    public final AppCompatTextView label2;

    @NonNull
    public final AppCompatTextView label3;

    @NonNull
    public final AppCompatTextView label4;

    @NonNull
    public final AppCompatTextView label5;

    public TextGroupBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView label1,
                            @NonNull AppCompatTextView label2, @NonNull AppCompatTextView label3,
                            @NonNull AppCompatTextView label4, @NonNull AppCompatTextView label5) {
        this.rootView = rootView;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextGroupBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false is passed so the inflater returns the group's root; with
        // attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.textGroup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextGroupBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a null result it names the label that was not
        // found.
        int id;
        missingId: {
            id = ViewIds.label1;
            AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 != null) {
                id = ViewIds.label2;
                AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);
                if (label2 != null) {
                    id = ViewIds.label3;
                    AppCompatTextView label3 = ViewBindings.findChildViewById(rootView, id);
                    if (label3 != null) {
                        id = ViewIds.label4;
                        AppCompatTextView label4 = ViewBindings.findChildViewById(rootView, id);
                        if (label4 != null) {
                            id = ViewIds.label5;
                            AppCompatTextView label5 = ViewBindings.findChildViewById(rootView, id);
                            if (label5 != null) {
                                // The root is cast only after all five labels are found; a root
                                // that is not a FrameLayout throws ClassCastException here.
                                return new TextGroupBinding((FrameLayout) rootView, label1, label2,
                                        label3, label4, label5);
                            }
                        }
                    }
                }
            }
        }
        // For example, if label3 and label5 are both missing, the message names ViewIds.label3,
        // and label4 and label5 are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
