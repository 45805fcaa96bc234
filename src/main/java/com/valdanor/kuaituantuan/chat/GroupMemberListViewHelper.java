/*
 * Produces GroupMemberListFragment's view. The body is built by onCreateViewBody and then
 * decorated only when the fragment's context is a NewPageActivity; a missing or different context
 * leaves it plain.
 */
package com.valdanor.kuaituantuan.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class GroupMemberListViewHelper {

    public static View createFragmentView(GroupMemberListFragment instance, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = instance.onCreateViewBody(inflater, container, savedInstanceState);
        if (instance.getContext() instanceof NewPageActivity) {
            return instance.setupFragmentDecoration(fragmentView);
        } else {
            return fragmentView;
        }

    }

}
