package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Sends [content] and the pictures of [images] to each chat of [targets], passing over chats that
 * are not found when [playSound] (partial success allowed) is set.
 */
class GroupBroadcastTask(
    targets: List<String>,
    private val content: String?,
    private val images: List<String>,
    private val playSound: Boolean,
    private val accountType: Int,
) : TargetsTask(targets) {

    override fun roundRules(round: List<String>): List<UINodeRule> = round.flatMap { target ->
        WechatSteps.openChat(target, playSound) + WechatSteps.sendInChat(images.size, content)
    }
}
