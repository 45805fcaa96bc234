package app.callback

/**
 * Opens pages of a WeChat mini program.
 */
interface MiniProgramService {

    /**
     * Opens [path] of the mini program [userName] with [params] as its query; the signed-in
     * seller's proxy number is added.
     */
    fun openMiniProgram(userName: String, path: String, params: Map<String, String>?)

    /**
     * As [openMiniProgram], leaving out the proxy number when [skipReplaceUserNo] is set.
     */
    fun openMiniProgram(userName: String, path: String, params: Map<String, String>?, skipReplaceUserNo: Boolean)

    /**
     * The mini-program path of a group-buy activity that a share card opens.
     */
    fun buildActivityPath(activityNo: String, proxyNo: String, referPage: String, referScene: String): String
}
