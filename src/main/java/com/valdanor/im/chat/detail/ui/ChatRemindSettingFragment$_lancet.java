/*
 * Builds a ChatRemindSettingFragment's view by calling its createContentView, and wraps the result
 * with setupFragmentDecoration only when the fragment's context is a NewPageActivity.
 */
package com.valdanor.im.chat.detail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

class ChatRemindSettingFragment$_lancet {
    private ChatRemindSettingFragment$_lancet() {
    }

    public static View com_valdanor_kuaituantuan_common_base_BaseFragmentWeaveIn_onCreateView(ChatRemindSettingFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = target.createContentView(inflater, container, savedInstanceState);
        if (target.getContext() instanceof NewPageActivity) {
            v = target.setupFragmentDecoration(v);
        }
        return v;
    }
}
