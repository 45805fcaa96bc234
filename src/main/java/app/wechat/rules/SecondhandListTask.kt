package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Lists the goods on the second-hand market app: the newest [picSize] pictures (or the video) of
 * the album, [desc] as the description and [price] (yuan, empty for none); presses 发布 only with
 * [autoPoster].
 */
class SecondhandListTask(
    private val picSize: Int,
    private val desc: String,
    private val price: String,
    private val isVideo: Boolean,
    private val autoPoster: Boolean,
) : UIAutoTask<Unit>() {

    override fun buildRules(): List<UINodeRule> {
        val rules = arrayListOf(
            WechatSteps.click(text = "卖闲置"),
            WechatSteps.click(text = "相册"),
        )
        rules.addAll(WechatSteps.pickNewest(if (isVideo) 1 else picSize))
        rules.add(WechatSteps.click(text = "下一步"))
        if (desc.isNotEmpty()) {
            rules.add(WechatSteps.input(desc))
        }
        if (price.isNotEmpty()) {
            rules.add(WechatSteps.click(text = "价格"))
            rules.add(WechatSteps.input(price, index = 0))
            rules.add(WechatSteps.click(text = "确定"))
        }
        if (autoPoster) {
            rules.add(WechatSteps.click(text = "发布"))
        }
        return rules
    }
}
