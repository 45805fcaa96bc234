/*
 * Wraps an already inflated input bar layout: a LinearLayout root containing a Candidate view, a
 * RelativeLayout bottom bar, an ImageView icon, a KttInputBarView and a LinearLayout container.
 * Only bind is offered, so the caller supplies the inflated root. bind finds the five children in
 * that order and returns the binding, or throws naming the first one it could not find.
 */
package ui.binding5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valdanor.ktt.ime.text.Candidate;
import com.valdanor.ktt.ktt.KttInputBarView;

import app.res.ids.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Candidate candidate;

    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final KttInputBarView inputBar;

    @NonNull
    public final LinearLayout container;

    public InputBarBinding(@NonNull LinearLayout rootView, @NonNull Candidate candidate,
                           @NonNull RelativeLayout bottomBar, @NonNull ImageView icon,
                           @NonNull KttInputBarView inputBar, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.candidate = candidate;
        this.bottomBar = bottomBar;
        this.icon = icon;
        this.inputBar = inputBar;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InputBarBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so when a null result ends the nested checks it identifies
        // the missing child.
        int id;
        missingId: {
            id = ViewIds.candidate;
            Candidate candidate = ViewBindings.findChildViewById(rootView, id);
            if (candidate != null) {
                id = ViewIds.bottomBar;
                RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
                if (bottomBar != null) {
                    id = ViewIds.icon;
                    ImageView icon = ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = ViewIds.inputBar;
                        KttInputBarView inputBar = ViewBindings.findChildViewById(rootView, id);
                        if (inputBar != null) {
                            id = ViewIds.container;
                            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
                            if (container != null) {
                                // The root is cast only here, after every child is found, so a
                                // root that is not a LinearLayout passes the lookups and then
                                // throws ClassCastException.
                                return new InputBarBinding((LinearLayout) rootView, candidate, bottomBar,
                                        icon, inputBar, container);
                            }
                        }
                    }
                }
            }
        }
        // For example, if icon is absent the message names ViewIds.icon, and inputBar and
        // container are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
