/*
 * Binds a group-detail layout whose root LinearLayout holds three included sub-layouts, each
 * wrapped in its own binding class. bind finds each include's root view by ID and passes it to
 * that class's bind, so a failure can come from this file or from inside a nested layout. The
 * three nested bindings are built in order: info, status, action. They are then stored with the
 * cast root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;

public final class GroupDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TabPagerBinding groupInfo;

    @NonNull
    public final EditInputBinding groupStatus;

    @NonNull
    public final FlexTagBinding groupAction;

    public GroupDetailBinding(@NonNull LinearLayout root, @NonNull TabPagerBinding groupInfo,
                              @NonNull EditInputBinding groupStatus,
                              @NonNull FlexTagBinding groupAction) {
        this.root = root;
        this.groupInfo = groupInfo;
        this.groupStatus = groupStatus;
        this.groupAction = groupAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the new root, not parent, is what bind receives; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(GroupBuyLayouts.group_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = GroupBuyIds.group_info;
            // Only the include's root is looked up here; its own children are checked by the
            // nested bind on the next step.
            View groupInfo = ViewBindings.findChildViewById(rootView, id);
            if (groupInfo == null) {
                break missingId;
            }
            // This nested bind runs before group_status is looked up, so a view missing inside the
            // info layout raises that layout's error first, even if later siblings here are also
            // absent.
            TabPagerBinding groupInfoBinding = TabPagerBinding.bind(groupInfo);

            id = GroupBuyIds.group_status;
            View groupStatus = ViewBindings.findChildViewById(rootView, id);
            if (groupStatus == null) {
                break missingId;
            }
            EditInputBinding groupStatusBinding = EditInputBinding.bind(groupStatus);

            id = GroupBuyIds.group_action;
            View groupAction = ViewBindings.findChildViewById(rootView, id);
            if (groupAction == null) {
                break missingId;
            }
            FlexTagBinding groupActionBinding = FlexTagBinding.bind(groupAction);

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException after
            // all three nested bindings were built.
            return new GroupDetailBinding((LinearLayout) rootView, groupInfoBinding, groupStatusBinding,
                    groupActionBinding);
        }
        // Reached only after a break, with id still set to the include that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
