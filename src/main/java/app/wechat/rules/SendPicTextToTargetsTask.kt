package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Sends pictures (the newest [images].size of the album, where they were saved) and [text] to
 * each chat of [targets]. With [isPartSuccess] a chat that is not found is passed over.
 */
open class SendPicTextToTargetsTask(
    targets: List<String>,
    private val images: List<String>,
    private val text: String,
    private val isPartSuccess: Boolean,
    private val accountType: Int,
    private val isShareToGroup: Boolean,
) : TargetsTask(targets) {

    override fun roundRules(round: List<String>): List<UINodeRule> = round.flatMap { target ->
        WechatSteps.openChat(target, isPartSuccess) + WechatSteps.sendInChat(images.size, text)
    }
}
