package com.valdanor.pinduoduo.arch.vita.backup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;

import java.util.List;
import java.util.Map;

/**
 * The components shipped inside the app (built-in backups): which there are, their files, and
 * restoring one into the component store.
 */
public interface BackupManager {
    @NonNull
    Map<String, IVitaComponent> getBackupCompMap();

    @NonNull
    Map<String, List<String>> getBackupCompResourcesMap();

    @Nullable
    IVitaComponent getBackupComponent(@NonNull String compId);

    /**
     * True when the built-in copy is newer than the installed one (or nothing is installed).
     */
    boolean needsUpdate(@NonNull String compId);

    @NonNull
    String getBackupVersion(@NonNull String compId);

    boolean restoreComponent(@NonNull IVitaComponent vitaComponent, @NonNull BackupMonitor backupMonitor);

    boolean hasBackup(@NonNull String compId);
}
