package com.xm.kuaituantuan.groupbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registry.ServiceLocator;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class KttSupplierHomePageFragmentInjector {
    /**
     * Called from the constructor, so the services are set before any lifecycle callback.
     */
    public static void inject(KttSupplierHomePageFragment target) {
        target.shareService = ServiceLocator.getShareService();
        target.miniProgramService = ServiceLocator.getTinyShareService();
    }

    // Wraps the created view with the fragment decoration when hosted by a NewPageActivity
    public static View onCreateViewWithDecoration(KttSupplierHomePageFragment fragment,
                                                   LayoutInflater inflater,
                                                   ViewGroup container,
                                                   Bundle savedInstanceState) {
        // Builds the view as the fragment normally would. Decoration is applied only afterwards,
        // to the finished view.
        View result = fragment.createFragmentView(inflater, container, savedInstanceState);
        // A null or non-NewPageActivity context fails instanceof, so the undecorated view is
        // returned.
        if (fragment.getContext() instanceof NewPageActivity) {
            result = fragment.setupFragmentDecoration(result);
        }
        return result;
    }
}
