/*
 * Builds the view for ChatSettingFragment. The fragment's body view is created first. It is
 * wrapped by setupFragmentDecoration only when the hosting context is a NewPageActivity; otherwise
 * it is returned as is.
 */
package com.valdanor.kuaituantuan.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class ChatSettingViewHelper {

    public static View createFragmentView(ChatSettingFragment chatSettingFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = chatSettingFragment.onCreateViewBody(inflater, container, savedInstanceState);
        // A detached fragment has no context, so it fails this check and gets the bare body.
        if (chatSettingFragment.getContext() instanceof NewPageActivity) {
            return chatSettingFragment.setupFragmentDecoration(fragmentView);
        } else {
            return fragmentView;
        }

    }

}
