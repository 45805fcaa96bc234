package app.wechat.rules

import android.os.Bundle
import android.os.ResultReceiver
import callback.ResultCallback
import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * Copies the link of the open mini program page to the clipboard through its menu, then goes
 * back; [receiver] gets the task's result code.
 */
class ExtractLinkTask(private val receiver: ResultReceiver) : UIAutoTask<Unit>() {

    init {
        config.backToCaller = true
    }

    override val callback: ResultCallback<Bundle>? = ResultCallback { code, data -> receiver.send(code, data) }

    override fun buildRules(): List<UINodeRule> = listOf(
        WechatSteps.click(desc = "更多"),
        WechatSteps.click(text = "复制链接"),
        WechatSteps.back(),
    )
}
