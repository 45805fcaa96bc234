package com.valdanor.kuaituantuan.wx_automator

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.tencent.mars.xlog.PLog

/**
 * Plays the current task's rules (UIAutoTaskData) on WeChat's screens: for each rule it waits for
 * a matching node, acts on it and moves to the next. Error codes: 0 done, 1 a step timed out or
 * the task cannot run, 2 stopped by the user. The manifest declares it as SelectToSpeakService.
 */
open class WxAccessibilityService : AccessibilityService() {

    private val handler = Handler(Looper.getMainLooper())
    private val stepRunner = Runnable { runStep() }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra(KEY_TASK_ACTION, 0) ?: 0) {
            ACTION_START -> startTask()
            ACTION_START_SCRIPT -> {
                PLog.i(TAG, "script task requested, no script runner in this build")
                finishTask(1)
            }
            ACTION_STOP -> finishTask(2)
        }
        return START_NOT_STICKY
    }

    private fun startTask() {
        val data = UIAutoTaskData.instance
        data.state = 1
        data.step = 0
        data.ruleIndex = -1
        data.retryCount = 0
        data.errorCode = 0
        data.isFinished = false
        data.startTime = System.currentTimeMillis()
        data.lastEventTime = data.startTime
        packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
        handler.removeCallbacks(stepRunner)
        handler.postDelayed(stepRunner, STEP_INTERVAL)
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        connected = true
    }

    override fun onDestroy() {
        connected = false
        handler.removeCallbacks(stepRunner)
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val data = UIAutoTaskData.instance
        if (data.state == 1 && !data.isFinished) {
            data.lastEventTime = System.currentTimeMillis()
        }
    }

    override fun onInterrupt() {
        finishTask(2)
    }

    private fun runStep() {
        val data = UIAutoTaskData.instance
        if (data.state != 1 || data.isFinished) {
            return
        }
        if (data.step >= data.rules.size) {
            finishTask(0)
            return
        }
        val rule = data.rules[data.step]
        val node = rootInActiveWindow?.let { findNode(it, rule) }
        if (node != null || rule.skip) {
            if (node != null) {
                perform(node, rule)
            }
            data.step++
            data.ruleIndex = data.step - 1
            data.retryCount = 0
            data.lastEventTime = System.currentTimeMillis()
            handler.postDelayed(stepRunner, rule.delay)
            return
        }
        if (System.currentTimeMillis() - data.lastEventTime > rule.timeout) {
            if (data.retryCount < rule.retry) {
                data.retryCount++
                data.lastEventTime = System.currentTimeMillis()
            } else {
                finishTask(1)
                return
            }
        }
        handler.postDelayed(stepRunner, STEP_INTERVAL)
    }

    private fun matches(node: AccessibilityNodeInfo, rule: UINodeRule): Boolean {
        if (rule.text.isNotEmpty() && node.text?.toString() != rule.text) return false
        if (rule.desc.isNotEmpty() && node.contentDescription?.toString() != rule.desc) return false
        if (rule.clazz.isNotEmpty() && node.className?.toString() != rule.clazz) return false
        rule.clickable?.let { if (node.isClickable != it) return false }
        rule.checked?.let { if (node.isChecked != it) return false }
        rule.selected?.let { if (node.isSelected != it) return false }
        return true
    }

    private fun findNode(root: AccessibilityNodeInfo, rule: UINodeRule): AccessibilityNodeInfo? {
        val found = ArrayList<AccessibilityNodeInfo>()
        collect(root, rule, found)
        val node = found.getOrNull(rule.index) ?: return null
        return rule.childRule?.let { findNode(node, it) } ?: node
    }

    private fun collect(node: AccessibilityNodeInfo, rule: UINodeRule, out: MutableList<AccessibilityNodeInfo>) {
        if (matches(node, rule)) {
            out.add(node)
        }
        for (i in 0 until node.childCount) {
            node.getChild(i)?.let { collect(it, rule, out) }
        }
    }

    private fun perform(node: AccessibilityNodeInfo, rule: UINodeRule) {
        var target: AccessibilityNodeInfo? = node
        if (rule.action == ActionType.CLICK || rule.action == ActionType.LONG_CLICK) {
            while (target != null && !target.isClickable) {
                target = target.parent
            }
        }
        when (rule.action) {
            ActionType.CLICK -> target?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
            ActionType.LONG_CLICK -> target?.performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK)
            ActionType.INPUT -> node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, Bundle().apply {
                putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, rule.content)
            })
            ActionType.SCROLL -> node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
            ActionType.BACK -> performGlobalAction(GLOBAL_ACTION_BACK)
            ActionType.NONE -> Unit
        }
    }

    private fun finishTask(errorCode: Int) {
        handler.removeCallbacks(stepRunner)
        val data = UIAutoTaskData.instance
        data.errorCode = errorCode
        data.isFinished = true
        data.state = 0
        data.endTime = System.currentTimeMillis()
        val callback = data.callback
        val backToCaller = data.config.backToCaller
        data.reset()
        callback?.onResult(errorCode, Bundle().apply { putInt("error_code", errorCode) })
        if (backToCaller) {
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(it)
            }
        }
    }

    companion object {
        /**
         * Whether the system has bound the service, i.e. the user has it switched on.
         */
        @JvmStatic
        var connected = false
            private set

        private const val TAG = "WxAccessibilityService"
        private const val WECHAT_PACKAGE = "com.tencent.mm"
        private const val STEP_INTERVAL = 300L
        const val KEY_TASK_ACTION = "KEY_TASK_ACTION"
        const val KEY_TASK_PARAMS = "KEY_TASK_PARAMS"
        const val ACTION_START = 1
        const val ACTION_STOP = 2
        const val ACTION_START_SCRIPT = 3
    }
}
