package app.callback

import android.net.Uri
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import me.ele.lancet.base.annotations.ProviderFor

/**
 * Opens the mini program through the WeChat API of [MiniProgramJumper].
 */
object MiniProgramLauncher : MiniProgramService {

    private const val ACTIVITY_PAGE = "packageMain/pages/index/index"

    @JvmStatic
    @ProviderFor
    fun getInstance(): MiniProgramService = this

    override fun openMiniProgram(userName: String, path: String, params: Map<String, String>?) {
        MiniProgramJumper.launchMiniProgram(userName, path, params, false)
    }

    override fun openMiniProgram(userName: String, path: String, params: Map<String, String>?, skipReplaceUserNo: Boolean) {
        MiniProgramJumper.launchMiniProgram(userName, path, params, skipReplaceUserNo)
    }

    override fun buildActivityPath(activityNo: String, proxyNo: String, referPage: String, referScene: String): String {
        return Uri.parse(ACTIVITY_PAGE).buildUpon()
            .appendQueryParameter("collection_activity_no", activityNo)
            .appendQueryParameter("replace_user_no", proxyNo)
            .appendQueryParameter("refer_page", referPage)
            .appendQueryParameter("refer_scene", referScene)
            .build()
            .toString()
    }
}
