/*
 * Screen, reached by the upload_log_info route, for uploading the app's logs and copying the
 * user's build and account details. The upload button hands the injected XlogUploader a single
 * XlogUploadListener, which drives this fragment's progressDialog field as each upload starts and
 * ends. Three extra debug buttons are shown only in debug builds or when logging to logcat is
 * enabled.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.router.annotation.Route;

import logging2.XlogUploadCallback;
import logging2.XlogUploader;

import java.util.UUID;

import me.ele.lancet.base.annotations.Inject;

import tellevik.XCrashMain;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

@Route("upload_log_info")
public class UploadLogInfoFragment extends BaseFragment {
    private static final String TAG = "UserCenter.UploadLogInfoFragment";
    /**
     * The uploader must be non-null by the time the upload button is clicked.
     */
    @Inject
    XlogUploader logUploader;

    private Button uploadLogBtn;
    private Button copyUserInfoBtn;

    //上传日志进度框
    KttProgressDialog progressDialog = null;
    /**
     * One listener is reused for every upload, so all uploads share the same progressDialog field.
     */
    private final XlogUploadCallback listener = new XlogUploadListener(this);

    public UploadLogInfoFragment() {
        UploadLogInfoFragmentHelper.initLogUploader(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return UploadLogInfoFragmentHelper.onCreateView(this, inflater, container, savedInstanceState);
    }

    /**
     * Inflates the layout, wires each button and sets the debug buttons' visibility, then returns
     * the root view.
     */
    View onCreateView$___twin___(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_upload_log_info, container, false);
        uploadLogBtn = (Button)v.findViewById(R.id.btn_upload_log);
        uploadLogBtn.setOnClickListener(view -> {
            // Presses closer together than the 500 ms gap are dropped, so a quick double tap does
            // not start two uploads.
            if (ClickThrottle.isWithinGap(500L)){
                return;
            }
            // Logs the app version, the commit and the version code of the com.tencent.mm package
            // before the upload begins.
            PLog.i(TAG, "app_version : " + AppBuildInfo2.getRealVersionName() + " commit_id : " + AppBuildInfo2.gitCommit +
                    " wxVersionCode : " + ApplicationUtils.INSTANCE.getVersionCode(requireContext(),"com.tencent.mm"));
            // Each upload gets a fresh random UUID alongside the user number.
            logUploader.upload(3, LoginSession.getKttUserNo(), UUID.randomUUID().toString(), listener);
        });
        copyUserInfoBtn = (Button)v.findViewById(R.id.btn_copy_user_info);
        copyUserInfoBtn.setOnClickListener(view -> {
            if (ClickThrottle.isWithinGap(500L)){
                return;
            }
            // One line per field, in this order: uid, pddid, version name and code, commit_id,
            // tinker_id and p_rev, copied as plain text.
            String info = "uid: " + LoginSession.getKttUserNo() + "\npddid: " + KttAppInfo.getPddId() +
                    "\nversion: " + AppBuildInfo2.getRealVersionName() + " " + AppBuildInfo2.getRealVersionCode() +
                    "\ncommit_id: " + AppBuildInfo2.gitCommit + "\ntinker_id: " + AppBuildInfo2.gitCommitHash +
                    "\np_rev: " + AppBuildInfo2.buildTime;
            ClipboardUtils.copyToClipboard(requireContext(), info);
            ToastUtils.showToastMessage(getResources().getString(R.string.ktt_user_info_copy_success));
        });
        View uploadDebugDumpBtn = v.findViewById(R.id.btn_upload_debug_dump);
        View dumpForUploadDebugBtn = v.findViewById(R.id.btn_dump_for_upload_debug);
        View noCrashBtn = v.findViewById(R.id.btn_no_crash);
        // Either flag shows all three debug buttons; otherwise all three are hidden.
        if (AppBuildInfo2.debugEnabled || KttAppInfo.isLog2Logcat()) {
            uploadDebugDumpBtn.setVisibility(View.VISIBLE);
            dumpForUploadDebugBtn.setVisibility(View.VISIBLE);
            noCrashBtn.setVisibility(View.VISIBLE);
        } else {
            uploadDebugDumpBtn.setVisibility(View.GONE);
            dumpForUploadDebugBtn.setVisibility(View.GONE);
            noCrashBtn.setVisibility(View.GONE);
        }

        uploadDebugDumpBtn.setOnClickListener((view)->{
            throw new RuntimeException("post java crash for test");
        });

        noCrashBtn.setOnClickListener((view)->{
            // Turns off native crash handling in XCrashMain.
            XCrashMain.setNativeEnabled(false);
        });

        dumpForUploadDebugBtn.setOnClickListener((view)->{
            _leak = view.getContext();
            ToastUtils.showToastMessage("泄漏已生成");
        });

        return v;
    }

    private static Object _leak;

    @Override
    public void onStart() {
        super.onStart();
        // Toolbar setup runs on each start, so the title and colors are set again whenever the
        // screen comes back into view.
        getToolbar()
                .setBackgroundColorRes(R.color.toolbar_background)
                .setLeftVisible(true)
                .setTitle(getResources().getString(R.string.ktt_about));
    }

    /**
     * Clears progressDialog.
     */
    void __init$___twin___() {
        progressDialog = null;
    }

}
