package buildinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import app.info.AppBuildInfo2;

/**
 * Build facts that the patch and upgrade reports send: the git commit of this build.
 */
public class BuildInfo {

    private static volatile BuildInfo instance;

    @NonNull
    public final Context context;

    private BuildInfo(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static BuildInfo getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (BuildInfo.class) {
                if (instance == null) {
                    instance = new BuildInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    @NonNull
    public String getCommitId() {
        return AppBuildInfo2.gitCommit != null ? AppBuildInfo2.gitCommit : "";
    }
}
