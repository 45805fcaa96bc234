/*
 * Public entry point for the upgrade flow. Callers first set its behaviour (auto download, silent
 * mode, version range, custom handler and install starter), then call checkUpgrade with an
 * Activity and optional params; dismiss and reportStatus act alongside it.
 */
package com.valdanor.app_upgrade;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface UpgradeManager {
    void setAutoDownload(boolean autoDownload);

    void setInstallStarter(@NonNull InstallStarter starter);

    void setUpgradeRange(@Nullable UpgradeRange upgradeRange);

    /**
     * Null is accepted here; a handler whose handleUpgrade returns true takes over the popup
     * instead of the SDK.
     */
    void setUpgradeHandler(@Nullable UpgradeHandler upgradeHandler);

    void reportStatus(@NonNull AlertAnchor anchor, @Nullable Map<String, String> params);

    void dismiss();

    boolean checkUpgrade(@NonNull Activity activity, @Nullable final Map<String, String> params);

    void setSilentMode(boolean isSilentMode);
}
