/*
 * Builds a BatchShareTaskInfoFragment's view through onCreateViewTwin and passes it to
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity; any other
 * context, null included, gets the plain view.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class BatchShareTaskInfoFragmentHelper {
    public static View createDecoratedView(BatchShareTaskInfoFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = target.onCreateViewTwin(inflater, container, savedInstanceState);
        Context context = target.getContext();
        return context instanceof NewPageActivity ? target.setupFragmentDecoration(view) : view;

    }
}
