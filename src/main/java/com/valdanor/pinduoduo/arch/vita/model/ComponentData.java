package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.NonNull;

/**
 * What is known of one component for a caller that may read it from the built-in backup: whether
 * a backup exists, how it is packed, and whether its version is allowed.
 */
public class ComponentData {
    public enum BackupType {
        TYPE_INVALID(-1),
        TYPE_COMPRESS(1),
        TYPE_FLAT(2);

        private final int value;

        BackupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String compName;
    private boolean backup;
    private int backupType = BackupType.TYPE_INVALID.getValue();
    private boolean compValid;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    public boolean isCompValid() {
        return compValid;
    }

    public void setCompValid(boolean compValid) {
        this.compValid = compValid;
    }

    @NonNull
    @Override
    public String toString() {
        return "ComponentData{compName='" + compName + "', backup=" + backup + ", backupType=" + backupType
                + ", compValid=" + compValid + '}';
    }
}
