/*
 * Shows a native alert dialog built from the request's title, text and two button labels, and
 * reports back to the script once the user taps either button.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;

import app.callback2.ResultListener;

@JsGlobalModule("JSAlert")
public class AlertModule {
    /**
     * Runs on the UI thread because it builds and shows a dialog.
     */
    @JsInterface(threadMode = JsThreadMode.UI)
    public void showAlert(BridgeRequest request, ResultListener resultListener) {
        final Context context = request.getContext();
        // Without a context no dialog can be built, so the call fails with code 60000 at once.
        if (context == null) {
            resultListener.onResult(60000, null);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(request.optString("title"));
        builder.setMessage(request.optString("text"));
        // The dialog is not cancelable, so the listener is called only from a button tap and never
        // from back or an outside tap.
        builder.setCancelable(false);
        builder.setPositiveButton(request.optString("ok_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons send the same code 0 with no data, so the script learns only that
                // the dialog was closed, not which button was pressed.
                resultListener.onResult(0, null);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(request.optString("cancel_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resultListener.onResult(0, null);
                dialog.cancel();
            }
        });

        builder.show();
    }
}
