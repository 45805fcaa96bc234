/*
 * Builds the search-list fragment's view through onCreateViewTwin and adds the fragment decoration
 * only when the fragment's context is a NewPageActivity.
 */
package com.xm.kuaituantuan.groupbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class GroupBuySearchListFragmentInjector {
    // Wraps the created view with the fragment decoration when hosted by a NewPageActivity
    public static View onCreateViewWithDecoration(GroupBuySearchListFragment fragment,
                                                   LayoutInflater inflater,
                                                   ViewGroup container,
                                                   Bundle savedInstanceState) {
        // The plain view is built first so that the decoration can wrap it, and the decorated view
        // then replaces it as the result.
        View result = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        // Any other host fails the instanceof check and gets the undecorated view, as does a null
        // context from a detached fragment.
        if (fragment.getContext() instanceof NewPageActivity) {
            result = fragment.setupFragmentDecoration(result);
        }
        return result;
    }
}
