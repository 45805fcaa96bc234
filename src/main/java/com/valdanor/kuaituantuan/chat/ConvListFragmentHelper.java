/*
 * Static hooks for ConvListFragmentV2. initialize fills the fragment's noticeService field from
 * ServiceLocator. createFragmentView builds the body through onCreateView$___twin___ and decorates
 * it only inside a NewPageActivity.
 */
package com.valdanor.kuaituantuan.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class ConvListFragmentHelper {

    public static void initialize(ConvListFragmentV2 convListFragmentV2) {
        // noticeService is assigned when the fragment is constructed.
        convListFragmentV2.noticeService = ServiceLocator.getNoticeService();
    }

    public static View createFragmentView(ConvListFragmentV2 instance, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = instance.onCreateView$___twin___(inflater, container, savedInstanceState);
        // Any other host, or no context at all, receives the undecorated body view.
        if (instance.getContext() instanceof NewPageActivity) {
            return instance.setupFragmentDecoration(fragmentView);
        } else {
            return fragmentView;
        }

    }

}
