package com.valdanor.pinduoduo.arch.vita.component;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.backup.BackupMonitor;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.vita.patch.inner.PatchApplier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.storage2.StorageUtils;

/**
 * Installs a downloaded package of one component: a full package is unpacked, a diff package is
 * applied to the installed version; the result is written beside the target directory first and
 * moved into place only when complete, then recorded as the installed version.
 */
public class ComponentPatcher {
    private static final String TAG = "Vita.ComponentPatcher";

    public interface PatchCallback {
        void onPatchStart(@NonNull PatchApplier patchApplier);

        void onPatchedToExtraDir();

        void onUpgradeSuccess();

        void onPatchFailed(@NonNull Exception e);
    }

    @NonNull
    private final String compId;

    public ComponentPatcher(@NonNull String compId) {
        this.compId = compId;
    }

    /**
     * Installs into the component's directory (its dirName under the component root); a diff is
     * applied when an installed version exists and the package is a diff for it.
     */
    public synchronized boolean patch(@NonNull String packagePath, @NonNull RemoteComponentInfo remoteInfo,
                                      @NonNull PatchCallback callback) {
        LocalComponentInfo installed = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        boolean diff = installed != null && remoteInfo.supportDiff;
        File targetDir = new File(VitaContext.getComponentDirOf(compId), remoteInfo.dirName);
        File oldDir = installed == null ? null : new File(VitaContext.getComponentDirOf(compId), installed.dirName);
        return install(packagePath, diff, oldDir, targetDir, remoteInfo, false, callback);
    }

    /**
     * Installs into a new directory (uniqueName/version under .vita), leaving the installed version
     * in place for readers still using it.
     */
    public synchronized boolean patchToNewDir(@NonNull String packagePath, boolean diff,
                                              @NonNull RemoteComponentInfo remoteInfo, @NonNull PatchCallback callback) {
        LocalComponentInfo installed = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        File targetDir = new File(VitaContext.getVitaDir(), remoteInfo.dirName);
        File oldDir = installed == null ? null : new File(VitaContext.getComponentDirOf(compId), installed.dirName);
        return install(packagePath, diff && oldDir != null, oldDir, targetDir, remoteInfo, true, callback);
    }

    /**
     * No component package ships inside the app, so there is nothing to restore.
     */
    public synchronized boolean restoreFromBackup(@NonNull LocalComponentInfo info, @NonNull BackupMonitor monitor) {
        monitor.onStart();
        Logger.w(TAG, "no built-in package of %s", compId);
        monitor.onFail("no built-in package");
        return false;
    }

    private boolean install(@NonNull String packagePath, boolean diff, File oldDir, @NonNull File targetDir,
                            @NonNull RemoteComponentInfo remoteInfo, boolean newDir, @NonNull PatchCallback callback) {
        File extraDir = new File(targetDir.getParentFile(), targetDir.getName() + ".patching");
        PatchApplier applier = new PatchApplier(VitaContext.getVitaCipher());
        callback.onPatchStart(applier);
        try {
            StorageUtils.deleteRecursively(extraDir, TAG);
            if (!extraDir.mkdirs() && !extraDir.isDirectory()) {
                throw new IOException("can not create " + extraDir.getAbsolutePath());
            }
            if (diff) {
                applier.applyZipPatch(oldDir.getAbsolutePath(), packagePath, extraDir.getAbsolutePath(),
                        remoteInfo.securityLevel, remoteInfo.securityKey);
            } else {
                unpack(applier, new File(packagePath), extraDir, remoteInfo);
            }
            callback.onPatchedToExtraDir();
            if (targetDir.exists()) {
                StorageUtils.deleteRecursively(targetDir, TAG);
            }
            File parent = targetDir.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!extraDir.renameTo(targetDir)) {
                throw new IOException("can not move " + extraDir.getAbsolutePath() + " to " + targetDir.getAbsolutePath());
            }
            LocalComponentInfo local = RemoteComponentInfo.toLocalComponentInfo(remoteInfo);
            local.useNewDir = newDir;
            local.setInstallTime(System.currentTimeMillis());
            VitaContext.getModuleProvider().localComponents().addComponent(local);
            VitaContext.getManifestCache().invalidate(compId);
            callback.onUpgradeSuccess();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "install " + compId + " failed", e);
            StorageUtils.deleteRecursively(extraDir, TAG);
            callback.onPatchFailed(e);
            return false;
        }
    }

    private void unpack(@NonNull PatchApplier applier, @NonNull File packageFile, @NonNull File destDir,
                        @NonNull RemoteComponentInfo remoteInfo) throws Exception {
        String destPath = destDir.getCanonicalPath() + File.separator;
        try (InputStream in = applier.buildInput(packageFile, remoteInfo.securityLevel, remoteInfo.securityKey);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entries may not leave the destination directory.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
