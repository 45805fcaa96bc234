/*
 * Offers a log helper that does nothing, one that logs through PLog, and fragment view setup.
 */
package com.valdanor.kuaituantuan.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class OrderViewHelper {
    public static int logNoop(String tag, String msg) {
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

    /**
     * Builds the view through onCreateViewTwin and replaces it with the result of
     * setupFragmentDecoration only when the fragment's context is a NewPageActivity; a null
     * context leaves it undecorated.
     */
    public static View createFragmentView(LogisticInfoEditFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        Context context = fragment.getContext();
        if (context instanceof NewPageActivity) {
            view = fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
