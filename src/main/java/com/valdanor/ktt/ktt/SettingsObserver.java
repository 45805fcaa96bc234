/*
 * Listens for system settings changes on behalf of one KttInputGuideFragment and acts by which
 * watched URI changed. A change to the enabled input methods finishes the fragment once this
 * keyboard is enabled and, if the fragment is still added, reopens the guide route with
 * FLAG_ACTIVITY_CLEAR_TASK. A change to the default input method hands off to
 * checkIfImeIsSelected.
 */
package com.valdanor.ktt.ktt;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.router.Router;

import inputmethod.ImeStatusHelper;

/**
 * 用于检测输入法是否已经启用
 */
public class SettingsObserver extends ContentObserver {
    private final KttInputGuideFragment fragment;
    private final Uri enabledMethodsUri;
    private final Uri defaultMethodUri;

    public SettingsObserver(
            KttInputGuideFragment fragment,
            Handler handler,
            Uri enabledMethodsUri,
            Uri defaultMethodUri) {
        super(handler);
        this.fragment = fragment;
        this.enabledMethodsUri = enabledMethodsUri;
        this.defaultMethodUri = defaultMethodUri;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        PLog.i("input.KttInputGuideFragment", "onChange, selfChange:%b, uri:%s", selfChange, uri);
        // URIs are compared by their string form against the two stored URIs; a change to any
        // other URI does nothing.
        if (TextUtils.equals(uri.toString(), enabledMethodsUri.toString())) {
            if (ImeStatusHelper.INSTANCE.isImeEnabled(fragment.mContext)) {
                PLog.i("input.KttInputGuideFragment", "onChange, checkIfImeIsEnabled start go");
                fragment.finish();
                // finish runs first; the route opens only while still added, because
                // requireContext throws once the fragment is detached.
                if(fragment.isAdded()) {
                    Router
                            .build("input_method_guide")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .go(fragment.requireContext());
                }
            }
        } else if (TextUtils.equals(uri.toString(), defaultMethodUri.toString())) {
            PLog.i("input.KttInputGuideFragment", "onChange, checkIfImeIsSelected");
            // Uses the fragment's stored application context, which may then show the final
            // dialog.
            this.fragment.checkIfImeIsSelected(fragment.mContext);
        }
    }
}
