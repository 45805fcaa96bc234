package com.valdanor.kuaituantuan.wx_automator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import callback.ResultCallback
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import com.valdanor.kuaituantuan.wx_automator.js_auto.JSTaskParams

/**
 * Starts and stops the WeChat automation and keeps its two settings: text folding against the
 * moments' fold, and which WeChat (main or dual) the tasks open.
 */
object WxAutomatorUtils {
    private const val TAG = "WxAutomatorUtils"

    private fun settings(): MMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE)

    @JvmStatic
    fun isObfsText(): Boolean = settings().readBoolean("anti_circle_text_fold", true)

    @JvmStatic
    fun setObfsText(value: Boolean) {
        settings().encodeBoolean("anti_circle_text_fold", value)
    }

    /**
     * -1 when never chosen.
     */
    @JvmStatic
    fun getDualAppPref(): Int = settings().readInt("wx_dual_app", -1)

    @JvmStatic
    fun setDualAppPref(value: Int) {
        settings().encodeInt("wx_dual_app", value)
    }

    /**
     * Hands the task's rules to the accessibility service and starts it. Settings the task leaves
     * unset are taken from the stored ones.
     */
    @JvmStatic
    fun startTaskService(context: Context, task: UIAutoTask<*>) {
        val config = task.config
        if (config.dualAppPref == null) {
            config.dualAppPref = getDualAppPref()
        }
        if (config.obfsText == null) {
            config.obfsText = isObfsText()
        }
        val data = UIAutoTaskData.instance
        data.reset()
        data.config = config
        data.rules.addAll(task.buildRules())
        data.callback = task.callback
        data.appIndex = config.dualAppPref
        startService(context, WxAccessibilityService.ACTION_START, null)
    }

    /**
     * Starts a scripted task; the service reports to [callback] when it ends.
     */
    @JvmStatic
    fun startAutoTask(context: Context, params: JSTaskParams, callback: ResultCallback<Bundle>?) {
        val data = UIAutoTaskData.instance
        data.reset()
        data.config = UIAutoTaskConfig(dualAppPref = params.accountType, obfsText = params.antiCompressText)
        data.callback = callback
        data.appIndex = params.accountType
        startService(context, WxAccessibilityService.ACTION_START_SCRIPT, Bundle().apply {
            putSerializable(WxAccessibilityService.KEY_TASK_PARAMS, params)
        })
    }

    /**
     * A scripted share of pictures and text to chats or groups, or of a mini program card when
     * [miniProgramUserName] is given.
     */
    @JvmStatic
    fun startShareTask(
        context: Context,
        params: JSTaskParams,
        callback: ResultCallback<Bundle>?,
        isShareToGroup: Boolean,
        targets: Collection<String>?,
        imagePaths: List<String>?,
        content: String?,
        defaultTargetId: String?,
        miniProgramUserName: String?,
        miniProgramPath: String?,
        miniProgramQuery: Map<String, String>?,
    ) {
        val data = UIAutoTaskData.instance
        data.reset()
        data.config = UIAutoTaskConfig(dualAppPref = params.accountType, loadingMiniProgram = miniProgramUserName != null)
        data.callback = callback
        data.appIndex = params.accountType
        startService(context, WxAccessibilityService.ACTION_START_SCRIPT, Bundle().apply {
            putSerializable(WxAccessibilityService.KEY_TASK_PARAMS, params)
            putBoolean("share_to_group", isShareToGroup)
            putStringArrayList("share_targets", ArrayList(targets.orEmpty()))
            putStringArrayList("share_images", ArrayList(imagePaths.orEmpty()))
            putString("share_content", content)
            putString("default_target_id", defaultTargetId)
            putString("mini_program_user_name", miniProgramUserName)
            putString("mini_program_path", miniProgramPath)
            putSerializable("mini_program_query", miniProgramQuery?.let { HashMap(it) })
        })
    }

    @JvmStatic
    fun cancelTask(context: Context) {
        startService(context, WxAccessibilityService.ACTION_STOP, null)
    }

    private fun startService(context: Context, action: Int, extras: Bundle?) {
        val intent = Intent(context, SelectToSpeakService::class.java)
        intent.putExtra(WxAccessibilityService.KEY_TASK_ACTION, action)
        extras?.let { intent.putExtras(it) }
        try {
            context.startService(intent)
        } catch (e: Exception) {
            PLog.e(TAG, "startService failed: ${e.message}")
        }
    }
}
