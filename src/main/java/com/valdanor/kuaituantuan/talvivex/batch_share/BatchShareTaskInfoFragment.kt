package com.valdanor.kuaituantuan.talvivex.batch_share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.LoginSession
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch

/**
 * The stored batch share tasks, newest first: open one, send it (or its failed moments) again,
 * or delete it together with its alarm.
 */
@Route("batch_share_task_info_page")
class BatchShareTaskInfoFragment : BaseFragment() {

    private lateinit var dbHelper: AutoTaskDBHelper
    private lateinit var adapter: TaskInfoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dbHelper = AutoTaskDBHelper.getInstance(
            AppContextHolder.getContext(), LoginSession.getUin(),
            AutoTaskDBInfo.instance.migrationSql.size
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return BatchShareTaskInfoFragmentHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        getToolbar().setTitle("分享任务")
        val view = inflater.inflate(R.layout.talvivex_fragment_batch_share_task_info, container, false)
        adapter = TaskInfoAdapter(requireContext())
        adapter.setCallback(WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode == 12) onOperate(resultData)
            }
        }))
        view.findViewById<RecyclerView>(R.id.batch_share_task_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BatchShareTaskInfoFragment.adapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        loadTasks()
    }

    private fun loadTasks() = lifecycleScope.launch {
        adapter.setTaskInfoList(dbHelper.queryTasks(null, null, null, null, null, "create_time DESC"))
    }

    private fun onOperate(data: Bundle?) {
        val type = data?.getInt("CALLBACK_OPERATE_TYPE", -1) ?: -1
        if (type == 3) {
            // Nothing stored yet: moments are picked in the own album.
            Router.build("album_main").go(requireContext())
            return
        }
        val task = adapter.getTaskInfo(data?.getInt("OPERATE_ITEM_POSITION", -1) ?: -1) ?: return
        val id = task._id ?: return
        when (type) {
            // 1 opens the task, 0 sends it again (only the failed moments when some failed).
            1, 0 -> Router.build("feeds_flow_batch_share")
                .with(bundleOf("KEY_TIMER_TASK_ID" to id, "KEY_ORIGIN_PAGE_TYPE" to if (type == 0) 3 else 2))
                .go(requireContext())
            2 -> lifecycleScope.launch {
                if (dbHelper.deleteTasks("_id=?", arrayOf(id.toString())) != 0) {
                    AlarmManagerUtils.getOrCreate(AppContextHolder.getContext()).cancelAutoTaskAlarm(id)
                    loadTasks()
                } else {
                    ToastUtils.showToastMessage("操作失败，请重试")
                }
            }
        }
    }
}
