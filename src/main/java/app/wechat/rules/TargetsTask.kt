package app.wechat.rules

import android.os.Bundle
import callback.ResultCallback
import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UIAutoTaskData
import com.valdanor.kuaituantuan.wx_automator.UINodeRule

/**
 * A task that sends to a list of chats in rounds of [WechatSteps.TARGETS_PER_ROUND]. When a step
 * times out, UIAutoTaskData.curIndex holds the rounds that were done and [onTimeout] is called.
 */
abstract class TargetsTask(private val targets: List<String>) : UIAutoTask<Unit>() {

    private val roundEnds = ArrayList<Int>()

    override val callback: ResultCallback<Bundle>? = ResultCallback { code, data ->
        val taskData = UIAutoTaskData.instance
        taskData.curIndex = roundEnds.count { it <= taskData.step }
        if (code == 1) {
            onTimeout(data)
        }
    }

    /**
     * The rules that send to the chats of one round.
     */
    protected abstract fun roundRules(round: List<String>): List<UINodeRule>

    override fun buildRules(): List<UINodeRule> {
        val rules = ArrayList<UINodeRule>()
        roundEnds.clear()
        for (round in targets.chunked(WechatSteps.TARGETS_PER_ROUND)) {
            rules.addAll(roundRules(round))
            roundEnds.add(rules.size)
        }
        val taskData = UIAutoTaskData.instance
        taskData.curIndex = 0
        taskData.allTargetsNum = targets.size
        return rules
    }

    open fun onTimeout(data: Bundle?) {
    }
}
