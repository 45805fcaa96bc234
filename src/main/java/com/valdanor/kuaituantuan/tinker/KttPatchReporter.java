/*
 * Extends the default patch reporter so that each overridden callback runs the base class handling
 * first and then calls one TinkerReportHooks method. Some callbacks pass one of their values to
 * the hook and others pass nothing. The success, error, result, upgrade step, progress, load
 * success and load start callbacks each map to their own hook.
 */
package com.valdanor.kuaituantuan.tinker;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import xmg.mobilebase.kenit.lib.reporter.DefaultPatchReporter;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * patch事件回调
 */
public class KttPatchReporter extends DefaultPatchReporter {

    public KttPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void d(File patchDirFile, String oldPatchFile, String newpatchFile) {
        super.d(patchDirFile, oldPatchFile, newpatchFile);
        TinkerReportHooks.reportPatchSuccess();
    }

    @Override
    public void e(File patchFile, Throwable t) {
        super.e(patchFile, t);
        TinkerReportHooks.reportPatchError(t);
    }

    @Override
    public void f(File patchFile, boolean success, long cost) {
        super.f(patchFile, success, cost);
        // The argument order is swapped here: the hook takes cost first, then success.
        TinkerReportHooks.reportPatchResult(cost, success);
    }

    @Override
    public void b(File oldFile, File newFile, String patchfileMD5, int patchType) {
        super.b(oldFile, newFile, patchfileMD5, patchType);
        TinkerReportHooks.reportUpgradeStep(patchType);

    }

    @Override
    public void c(File patchDirFile, int progress) {
        super.c(patchDirFile, progress);
        // Only the progress value is forwarded; the patch directory is dropped.
        TinkerReportHooks.reportPatchProgress(progress);
    }

    @Override
    public void a(File patchDirFile, SharePatchInfo info, String patchName) {
        super.a(patchDirFile, info, patchName);
        TinkerReportHooks.reportLoadSuccess();
    }

    @Override
    public void g(Intent resultIntent) {
        super.g(resultIntent);
        TinkerReportHooks.reportLoadStart();
    }

}
