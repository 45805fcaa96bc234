/*
 * Upload callbacks that show a progress dialog on the given fragment when a log upload starts,
 * remove it when the upload ends, and show a toast on success.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

import logging2.XlogUploadCallback;

public class XlogUploadListener implements XlogUploadCallback {
    private static final String TAG = "UserCenter.UploadLogInfoFragment";

    /**
     * This is the fragment whose progressDialog field is read and replaced here.
     */
    private final UploadLogInfoFragment fragment;

    public XlogUploadListener(UploadLogInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd(boolean success) {
        PLog.i(TAG, "XlogUpload onEnd");
        PLog.i(TAG, "sucFileDownLoadUrls : " );
        PLog.i(TAG, "failFileErrorMsgs : " );
        if (fragment.progressDialog != null){
            fragment.progressDialog.dismiss();
        }
        // The toast needs the fragment attached, since requireContext throws otherwise; the dialog
        // is dismissed either way.
        if (success && fragment.isAdded()){
            ToastUtils.showToastMessage(fragment.requireContext().getResources().getString(R.string.ktt_upload_xlog_info));
        }
    }

    @Override
    public void onStart() {
        PLog.i(TAG, "XlogUpload onStart");
        // Any earlier dialog is dismissed before it is replaced, so it does not stay on screen.
        if (fragment.progressDialog != null){
            fragment.progressDialog.dismiss();
        }
        // requireContext needs the fragment attached when the upload starts.
        fragment.progressDialog = new KttProgressDialog(fragment.requireContext());
        fragment.progressDialog.show();
    }
}
