/*
 * Keeps the expanded flag and the expanded component id for an ExpandableWidget view, and
 * round-trips both through a Bundle under the keys "expanded" and "expandedComponentIdHint".
 * restoreState reads them with defaults false and 0. If the view was expanded, it notifies the
 * CoordinatorLayout parent so that dependent views are updated.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableBehaviorState {

    @NonNull
    public final View view;

    public boolean expanded = false;
    @IdRes
    public int expandedComponentId = 0;

    public ExpandableBehaviorState(com.google.android.material.expandable.ExpandableWidget child) {
        // The cast requires the ExpandableWidget to be a View, otherwise the constructor throws
        // ClassCastException.
        this.view = (View) child;
    }
    public final void detachFromCoordinator() {
        ViewParent parent = view.getParent();
        // Only a CoordinatorLayout parent is notified; with any other parent, or none, nothing is
        // dispatched.
        if (parent instanceof CoordinatorLayout) {
            final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public void restoreState(@NonNull Bundle savedExpandableState) {
        expanded = savedExpandableState.getBoolean("expanded", false);
        expandedComponentId = savedExpandableState.getInt("expandedComponentIdHint", 0);
        // A collapsed restored state triggers no dispatch, so dependents keep their current
        // layout.
        if (expanded) {
            detachFromCoordinator();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }

    @IdRes
    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentId(@IdRes int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }
}
