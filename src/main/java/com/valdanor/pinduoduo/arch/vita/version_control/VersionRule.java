package com.valdanor.pinduoduo.arch.vita.version_control;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Remote rule for one component: versions that must not be used, on any app version or on the
 * listed app versions.
 */
public class VersionRule {
    @SerializedName("forbidden_versions")
    public List<String> forbiddenVersions;

    @SerializedName("forbidden_app_versions")
    public List<String> forbiddenAppVersions;

    public boolean isVersionAllowed(@NonNull String version, @NonNull String appVersion) {
        if (forbiddenVersions == null || !forbiddenVersions.contains(version)) {
            return true;
        }
        // A listed version is forbidden everywhere unless the rule names the app versions it
        // applies to.
        return forbiddenAppVersions != null && !forbiddenAppVersions.isEmpty()
                && !forbiddenAppVersions.contains(appVersion);
    }
}
