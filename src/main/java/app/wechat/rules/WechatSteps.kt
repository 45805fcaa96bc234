package app.wechat.rules

import com.valdanor.kuaituantuan.wx_automator.ActionType
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * The WeChat screen steps that the tasks of this package are made of, as rules for
 * WxAccessibilityService.
 */
internal object WechatSteps {
    const val EDIT_TEXT = "android.widget.EditText"
    const val CHECK_BOX = "android.widget.CheckBox"

    /**
     * Tasks that send to several targets report progress in rounds of this many targets, the
     * number of chats WeChat lets one pick at once.
     */
    const val TARGETS_PER_ROUND = 9

    fun click(text: String = "", desc: String = "", index: Int = 0, skip: Boolean = false) =
        UINodeRule(text = text, desc = desc, index = index, action = ActionType.CLICK, skip = skip)

    fun input(content: String, index: Int = 0) =
        UINodeRule(clazz = EDIT_TEXT, index = index, action = ActionType.INPUT, content = content)

    fun back() = UINodeRule(action = ActionType.BACK)

    /**
     * Opens the chat named [target] through the search on WeChat's home screen. The search field
     * itself holds the same text, so the first result is the second node that shows it. With
     * [skipMissing] a target that is not found is passed over instead of ending the task.
     */
    fun openChat(target: String, skipMissing: Boolean): List<UINodeRule> = listOf(
        click(desc = "搜索"),
        input(target),
        click(text = target, index = 1, skip = skipMissing),
    )

    /**
     * Picks the newest [count] pictures or videos of the album from the opened picker.
     */
    fun pickNewest(count: Int): List<UINodeRule> = (0 until count).map {
        UINodeRule(clazz = CHECK_BOX, index = it, checked = false, action = ActionType.CLICK)
    }

    /**
     * In an open chat: sends the newest [imageCount] album pictures, then [text] when it is not
     * empty, and goes back to the home screen.
     */
    fun sendInChat(imageCount: Int, text: String?): List<UINodeRule> {
        val rules = ArrayList<UINodeRule>()
        if (imageCount > 0) {
            rules.add(click(desc = "更多功能按钮，已折叠"))
            rules.add(click(text = "相册"))
            rules.addAll(pickNewest(imageCount))
            rules.add(click(text = "发送"))
        }
        if (!text.isNullOrEmpty()) {
            rules.add(input(text))
            rules.add(click(text = "发送"))
        }
        rules.add(back())
        rules.add(back())
        return rules
    }
}
