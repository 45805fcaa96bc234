package com.valdanor.kuaituantuan.wx_automator.wx_moments

/**
 * What the running moments capture has gathered so far: the moments, the media files saved for
 * them, and the folder name WeChat saves the media under.
 */
object MomentsCaptureState {
    val processedIds: MutableList<MomentsInfoReq> = ArrayList()
    val mediaPaths: MutableList<String> = ArrayList()
    var groupName: String = ""
}
