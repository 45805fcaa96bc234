package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Posts to WeChat moments: the newest [picSize] pictures (or the video) of the album, where the
 * share saved them, and [desc] as the text; presses 发表 only with [autoPoster].
 */
class MomentsPostTask(
    private val picSize: Int,
    private val desc: String,
    private val isVideo: Boolean,
    private val autoPoster: Boolean,
) : UIAutoTask<Unit>() {

    override fun buildRules(): List<UINodeRule> {
        val rules = arrayListOf(
            WechatSteps.click(text = "发现"),
            WechatSteps.click(text = "朋友圈"),
            WechatSteps.click(desc = "拍照分享"),
            WechatSteps.click(text = "从相册选择"),
        )
        rules.addAll(WechatSteps.pickNewest(if (isVideo) 1 else picSize))
        rules.add(WechatSteps.click(text = "完成"))
        if (desc.isNotEmpty()) {
            rules.add(WechatSteps.input(desc))
        }
        if (autoPoster) {
            rules.add(WechatSteps.click(text = "发表"))
        }
        return rules
    }
}
