package appinfo

import app.info.AppBuildInfo2

/**
 * The build's facts, read from AppBuildInfo2 once the build info is set up.
 */
object AppBuildInfo {

    val DEBUG: Boolean
        get() = AppBuildInfo2.debugEnabled

    val VERSION_NAME: String
        get() = AppBuildInfo2.versionName.orEmpty()

    val gitCommit: String
        get() = AppBuildInfo2.gitCommit.orEmpty()

    val COMMIT_ID: String
        get() = AppBuildInfo2.gitCommitHash.orEmpty()

    @JvmStatic
    fun getRealVersionCode(): Int = AppBuildInfo2.getRealVersionCode()

    @JvmStatic
    fun getRealVersionName(): String = AppBuildInfo2.getRealVersionName().orEmpty()
}
