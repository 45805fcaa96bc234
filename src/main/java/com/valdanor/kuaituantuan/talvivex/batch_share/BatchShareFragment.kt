package com.valdanor.kuaituantuan.talvivex.batch_share

import android.Manifest
import android.app.TimePickerDialog
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.MomentApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.wechat.rules.MomentsPostTask
import callback.ResultCallback
import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import com.tencent.mars.xlog.PLog
import app.info.LoginSession
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.permission.AndroidPermission
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.wx_automator.UIAutoTask
import com.valdanor.kuaituantuan.wx_automator.UINodeRule
import com.valdanor.kuaituantuan.wx_automator.WxAutomatorUtils
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.pinduoduo.tiny.share.auto.guide.NormalPerSettingDialog
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Shares a list of moments one by one to WeChat Moments through the accessibility service, or
 * stores them as a task that an alarm starts later. Opened with KEY_MOMENTS_LIST (moment ids) for a
 * new task, or with KEY_TIMER_TASK_ID for a stored one; KEY_ORIGIN_PAGE_TYPE 1 (alarm or push)
 * starts the stored task at once, 2 shows it, 3 sends its failed moments again.
 */
@Route("feeds_flow_batch_share")
class BatchShareFragment : BaseFragment() {

    lateinit var mDBHelper: AutoTaskDBHelper
    lateinit var startBtn: View
    val kv: MMKV = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE)

    /** 0 new task, 2 stored normal task, 3 failed moments of a normal task, 4 and 6 timer task. */
    var curTaskOriginType = 0
    var accountType = WxAutomatorUtils.getDualAppPref()
    var delayType = kv.readInt("batch_share_speed_type_index", 1)
    var batchShareDelay = kv.readLong("batch_share_speed_type_value", 25000L)
    var playSound = kv.readBoolean("batch_share_play_sound", false)
    var momentsId = ArrayList<String>()
    var momentsList: List<MomentInfo> = emptyList()

    private var attachCodeType = 2
    private var sendTime: Long? = null
    private var curTask: AutoTaskInfo? = null
    private val adapter by lazy {
        BatchShareAdapter(requireContext(), AdapterType.FIXED_MOMENTS, ResultCallback { _, _ -> })
    }
    private lateinit var countText: TextView
    private lateinit var speedView: PreferenceEntryView
    private lateinit var timerView: PreferenceEntryView

    private val speedOptions = arrayOf("快速", "正常", "慢速", "自定义(%d秒)")
    private val attachCodeOptions = arrayOf("附带活动码", "附带相册码", "不附带")
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDBHelper = AutoTaskDBHelper.getInstance(
            AppContextHolder.getContext(), LoginSession.getUin(),
            AutoTaskDBInfo.instance.migrationSql.size
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return BatchShareFragmentHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        getToolbar().setTitle("批量分享朋友圈")
        val view = inflater.inflate(R.layout.talvivex_fragment_batch_share, container, false)
        countText = view.findViewById(R.id.batch_share_count)
        view.findViewById<RecyclerView>(R.id.batch_share_moments).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@BatchShareFragment.adapter
        }
        val accountView = view.findViewById<PreferenceEntryView>(R.id.batch_share_account)
        accountView.setTitle2(accountName())
        accountView.setOnClickListener {
            // Main WeChat (0) and its dual copy (1) take turns.
            accountType = if (accountType == 1) 0 else 1
            WxAutomatorUtils.setDualAppPref(accountType)
            accountView.setTitle2(accountName())
        }
        speedView = view.findViewById(R.id.batch_share_speed)
        speedView.setTitle2(speedText())
        speedView.setOnClickListener {
            SetShareSpeedDialog.newInstance(
                delayType, batchShareDelay,
                WeakMainResultReceiver(ShareSpeedDialogReceiver(this, speedOptions, speedView, lifecycle))
            ).show(childFragmentManager, "SetShareSpeedDialog")
        }
        val attachView = view.findViewById<PreferenceEntryView>(R.id.batch_share_attach_code)
        attachView.setTitle2(attachCodeOptions[attachCodeType])
        attachView.setOnClickListener {
            SetAttachCodeDialog.newInstance(attachCodeType, WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == 4) {
                        attachCodeType = resultData?.getInt("BATCH_SHARE_ATTACH_QRCODE_TYPE", 2) ?: 2
                        attachView.setTitle2(attachCodeOptions[attachCodeType])
                    }
                }
            })).show(childFragmentManager, "SetAttachCodeDialog")
        }
        timerView = view.findViewById(R.id.batch_share_timer)
        timerView.setTitle2("立即分享")
        timerView.setOnClickListener { chooseSendTime() }
        val soundView = view.findViewById<PreferenceEntryView>(R.id.batch_share_sound)
        if (soundView.getSwitcherEnable() != playSound) soundView.toggleSwitcher()
        soundView.setOnClickListener {
            soundView.toggleSwitcher()
            playSound = soundView.getSwitcherEnable()
            kv.encodeBoolean("batch_share_play_sound", playSound)
        }
        startBtn = view.findViewById(R.id.batch_share_start)
        startBtn.setOnClickListener { onStartClick() }
        loadTask()
        return view
    }

    private fun accountName() = if (accountType == 1) "微信分身" else "微信主号"

    private fun speedText() = if (delayType == speedOptions.size - 1) {
        String.format(speedOptions[delayType], batchShareDelay / 1000)
    } else {
        speedOptions[delayType.coerceIn(0, speedOptions.size - 1)]
    }

    private fun loadTask() = lifecycleScope.launch {
        val taskId = arguments?.getInt("KEY_TIMER_TASK_ID", -1) ?: -1
        val originPage = arguments?.getInt("KEY_ORIGIN_PAGE_TYPE", 0) ?: 0
        if (taskId >= 0) {
            val task = mDBHelper.queryTasks(null, "_id = ?", arrayOf(taskId.toString()), null, null, null)
                .firstOrNull()
            if (task == null) {
                ToastUtils.showToastMessage("任务不存在或已删除")
                requireActivity().finish()
                return@launch
            }
            curTask = task
            val timer = task.isTimerTask == true
            curTaskOriginType = when (originPage) {
                1 -> if (timer) 4 else 2
                3 -> if (timer) 6 else 3
                else -> if (timer) 6 else 2
            }
            momentsId = if (originPage == 3 && !task.failedMomentsIdList.isNullOrEmpty()) {
                ArrayList(task.failedMomentsIdList!!)
            } else {
                ArrayList(task.momentsIdList.orEmpty())
            }
            accountType = task.accountType ?: accountType
            delayType = task.shareSpeedType ?: delayType
            batchShareDelay = task.shareSpeedValue ?: batchShareDelay
            attachCodeType = task.firstPicAddQrcodeType ?: attachCodeType
            playSound = task.finishPlaySounds ?: playSound
            speedView.setTitle2(speedText())
        } else {
            curTaskOriginType = 0
            momentsId = arguments?.getStringArrayList("KEY_MOMENTS_LIST") ?: ArrayList()
        }
        momentsList = momentsId.mapNotNull { id ->
            RetrofitManager.getInstance().createService(MomentApi::class.java)
                .queryMomentDetail(GetMomentDetailReq(id)).awaitBody()
        }
        adapter.setMoments(momentsList.toMutableList())
        countText.text = "已选 ${momentsList.size} 条动态"
        if (originPage == 1) {
            startBatchShare(accountType)
        }
    }

    private fun chooseSendTime() {
        val now = Calendar.getInstance()
        TimePickerDialog(requireContext(), { _, hour, minute ->
            val time = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                // A time already past today is meant for tomorrow.
                if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
            }
            sendTime = time.timeInMillis
            timerView.setTitle2(dateFormat.format(Date(time.timeInMillis)))
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }

    private fun onStartClick() {
        if (momentsList.isEmpty()) {
            ToastUtils.showToastMessage("无可分享动态，请检查动态是否正常")
            return
        }
        val time = sendTime
        val task = curTask
        lifecycleScope.launch {
            when {
                time != null -> createTimerTask(time)
                // Sending a waiting timer task now drops its alarm; the run is stored as a new task.
                task?._id != null && task.isTimerTask == true && task.status == 0 -> deleteTask(task._id.toString())
                else -> startBatchShare(accountType)
            }
        }
    }

    private fun newTaskInfo(timer: Boolean, time: Long) = AutoTaskInfo(
        uuid = UUID.randomUUID().toString(),
        momentsIdList = ArrayList(momentsId),
        status = 0,
        isTimerTask = timer,
        sendTime = time,
        createTime = System.currentTimeMillis(),
        accountName = accountName(),
        accountType = accountType,
        shareSpeedType = delayType,
        shareSpeedValue = batchShareDelay,
        textAntiFold = WxAutomatorUtils.isObfsText(),
        firstPicAddQrcodeType = attachCodeType,
        finishPlaySounds = playSound
    )

    private suspend fun createTimerTask(time: Long) {
        val task = newTaskInfo(true, time)
        val id = mDBHelper.insertTask(task)
        if (id < 0) {
            ToastUtils.showToastMessage("操作失败，请重试")
            return
        }
        task._id = id.toInt()
        TimerTaskManager.INSTANCE.setAutoTask(listOf(task), mDBHelper)
        ToastUtils.showToastMessage("已设置定时分享：${dateFormat.format(Date(time))}")
    }

    fun startBatchShare(accountType: Int) {
        this.accountType = accountType
        WxAutomatorUtils.setDualAppPref(accountType)
        if (!SelectToSpeakService.isRunning()) {
            NormalPerSettingDialog.newInstance(WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // 3: every permission the automation needs is granted.
                    if (resultCode == 3) {
                        AndroidPermission.requestPermissionAsync(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PermissionResultCallback(this@BatchShareFragment)
                        )
                    }
                }
            }), false).show(childFragmentManager, "perSettingDialog")
            return
        }
        AndroidPermission.requestPermissionAsync(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PermissionResultCallback(this)
        )
    }

    fun doShareAction() {
        lifecycleScope.launch {
            disableStartButton()
            val count = Ref.IntRef()
            val failed = Ref.ObjectRef<ArrayList<String>>().apply { element = ArrayList() }
            val errorMsg = Ref.ObjectRef<String>().apply { element = "" }
            val dialog = Ref.ObjectRef<KttProgressDialog?>()
            for ((index, moment) in momentsList.withIndex()) {
                showProgressDialog(index, dialog)
                val code = shareMoment(moment, dialog)
                val id = moment.contentInfo?.momentId ?: ""
                if (code == 0) {
                    count.element++
                } else {
                    failed.element.add(id)
                    errorMsg.element = "moment $id error $code"
                    // 0 and 2 let the next moment go on; any other code stops the whole run.
                    if (code != 2) break
                }
                if (index < momentsList.size - 1) delay(batchShareDelay)
            }
            startShare3(count, failed, errorMsg, dialog)
            enableStartButton(dialog)
        }
    }

    /**
     * Saves the moment's pictures (or its video) to the gallery, then lets the automation post the
     * newest of them with the text. Returns the automation's result code; -1 when saving failed.
     */
    private suspend fun shareMoment(moment: MomentInfo, dialog: Ref.ObjectRef<KttProgressDialog?>): Int {
        val resources = moment.contentInfo?.resources.orEmpty()
        val video = resources.firstOrNull { it.type == 1 }
        val urls = if (video != null) listOf(video.url) else resources.filter { it.type == 0 }.map { it.url }
        val ctx = requireContext()
        val saved = if (urls.isEmpty()) emptyList() else withContext(Dispatchers.IO) {
            ImageSaver.newBuilder(ctx)
                .setRequestId(moment.contentInfo?.momentId ?: UUID.randomUUID().toString())
                .addUrls(urls)
                .startSync()
        }
        dismissProgressDialog(0, dialog)
        if (urls.isNotEmpty() && saved.isEmpty()) {
            return -1
        }
        val desc = moment.contentInfo?.momentDescInfo?.content ?: ""
        val post = MomentsPostTask(saved.size, desc, video != null, true)
        return suspendCancellableCoroutine { cont ->
            val task = object : UIAutoTask<Unit>() {
                override val callback = ResultCallback<Bundle> { code, _ ->
                    if (cont.isActive) cont.resume(code)
                }

                override fun buildRules(): List<UINodeRule> = post.buildRules()
            }
            task.config.backToCaller = true
            WxAutomatorUtils.startTaskService(requireContext(), task)
        }
    }

    fun showCompleteDialog(successCount: Int, sumCount: Int, accessibilityEnabled: Boolean) {
        val message = StringBuilder("成功分享 $successCount/$sumCount 条动态")
        if (!accessibilityEnabled) {
            message.append("\n无障碍服务已关闭，请开启后重试")
        }
        KttDialog.builder(requireContext())
            .withTitle("分享完成")
            .withMessage(message.toString())
            .withPositiveText("知道了")
            .show()
    }

    fun playSound() {
        try {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(requireContext(), uri)?.play()
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
    }

    fun reportTaskStatus(event: String, success: Boolean) {
        PLog.i(TAG, "$event : $success")
    }

    suspend fun storageNormalTask(ids: ArrayList<String>, failedIds: ArrayList<String>) {
        val task = curTask
        if (curTaskOriginType == 0 || task == null) {
            val info = newTaskInfo(false, System.currentTimeMillis())
            info.momentsIdList = ArrayList(ids)
            info.failedMomentsIdList = failedIds
            info.status = if (failedIds.isEmpty()) 2 else 1
            val id = mDBHelper.insertTask(info)
            if (id >= 0) {
                info._id = id.toInt()
                curTask = info
            }
        } else {
            task.failedMomentsIdList = failedIds
            task.status = if (failedIds.isEmpty()) 2 else 1
            updateTaskInfoList(arrayListOf(task))
        }
    }

    suspend fun storageTimerTask(ids: ArrayList<String>, failedIds: ArrayList<String>) {
        val task = curTask ?: return storageNormalTask(ids, failedIds)
        task.failedMomentsIdList = failedIds
        task.status = if (failedIds.isEmpty()) 2 else 1
        updateTaskInfoList(arrayListOf(task))
        AlarmManagerUtils.getOrCreate(AppContextHolder.getContext()).cancelAutoTaskAlarm(task._id ?: return)
    }

    companion object {
        private const val TAG = "BatchShareFragment"
    }
}
