package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Posts to WeChat channels (视频号): the newest [picSize] pictures (or the video) of the album and
 * [caption] as the description; presses 发表 only with [autoPoster].
 */
class SendToChannelsTask(
    private val picSize: Int,
    private val caption: String,
    private val isVideo: Boolean,
    private val autoPoster: Boolean,
) : UIAutoTask<Unit>() {

    override fun buildRules(): List<UINodeRule> {
        val rules = arrayListOf(
            WechatSteps.click(text = "发现"),
            WechatSteps.click(text = "视频号"),
            WechatSteps.click(desc = "发表"),
            WechatSteps.click(text = "从相册选择"),
        )
        rules.addAll(WechatSteps.pickNewest(if (isVideo) 1 else picSize))
        rules.add(WechatSteps.click(text = "下一步"))
        if (caption.isNotEmpty()) {
            rules.add(WechatSteps.input(caption))
        }
        if (autoPoster) {
            rules.add(WechatSteps.click(text = "发表"))
        }
        return rules
    }
}
