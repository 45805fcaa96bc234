/*
 * Pluggable hook, registered through UpgradeManager.setInstallStarter, that receives the context,
 * intent, authority and APK file for starting installation, plus a newTask flag.
 */
package com.valdanor.app_upgrade;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.io.File;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface InstallStarter {

    void start(@NonNull Context context, @NonNull Intent intent, @NonNull String authority, @NonNull File apkFile, boolean newTask);
}
