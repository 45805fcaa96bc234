/*
 * Static helpers for a web fragment. Two log-shaped methods each return zero, and one of them
 * ignores its arguments. The view builder first calls the fragment's own onCreateViewTwin. It
 * wraps that view in setupFragmentDecoration only when the fragment's context is a
 * NewPageActivity; otherwise it returns the view unchanged.
 */
package com.valdanor.kuaituantuan.web_ant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class WebAntFragmentHelper {

    public static int doNothing(String tag, String msg) {
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

    public static View createFragmentView(WebAntWebViewFragment webAntWebViewFragment, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = webAntWebViewFragment.onCreateViewTwin(layoutInflater, viewGroup, bundle);
        if (webAntWebViewFragment.getContext() instanceof NewPageActivity) {
            return webAntWebViewFragment.setupFragmentDecoration(onCreateView);
        }
        return onCreateView;
    }
}
