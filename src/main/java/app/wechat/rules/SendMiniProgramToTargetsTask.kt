package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Forwards the open mini program page to [targets], up to nine chats at a time through WeChat's
 * multiple choice, with [content] as the message beside the card; then sends the pictures of
 * [imagePaths] to each chat.
 */
open class SendMiniProgramToTargetsTask(
    private val wxInfo: String,
    private val content: String,
    private val imagePaths: List<String>,
    targets: List<String>,
    private val isPartSuccess: Boolean,
    private val accountType: Int,
    private val isShareToGroup: Boolean,
) : TargetsTask(targets) {

    override fun roundRules(round: List<String>): List<UINodeRule> {
        val rules = ArrayList<UINodeRule>()
        rules.add(WechatSteps.click(desc = "更多"))
        rules.add(WechatSteps.click(text = "发送给朋友"))
        rules.add(WechatSteps.click(text = "多选"))
        for (target in round) {
            rules.add(WechatSteps.input(target))
            rules.add(WechatSteps.click(text = target, index = 1, skip = isPartSuccess))
        }
        rules.add(WechatSteps.click(text = "完成"))
        if (content.isNotEmpty()) {
            rules.add(WechatSteps.input(content))
        }
        rules.add(WechatSteps.click(text = "发送"))
        if (imagePaths.isNotEmpty()) {
            rules.add(WechatSteps.back())
            for (target in round) {
                rules.addAll(WechatSteps.openChat(target, isPartSuccess))
                rules.addAll(WechatSteps.sendInChat(imagePaths.size, null))
            }
        }
        return rules
    }
}
