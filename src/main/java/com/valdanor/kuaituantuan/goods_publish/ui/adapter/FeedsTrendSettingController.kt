/*
 * Shows and changes which of two feed-trend publish modes is selected, on a settings row that is
 * visible only while the view model reports isModeOne. bind restores the last saved position from
 * MMKV into stepState the first time, builds the two option labels and puts the selected label on
 * the row. A row click only sends an event to eventHandle. showSelectDialog opens the choice
 * dialog at the current stepState, and its result is saved to MMKV and written back to stepState.
 * options holds its labels only after bind has run.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.ui.FeedsTrendSelectDialog
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.kuaituantuan.mmkv.MMKV

import event.EventHandler
import event.KeyValue

internal class FeedsTrendSettingController(
    private val rootView: View,
    private val viewModel: PublishDataViewModel,
    private val eventHandle: EventHandler?
) {
    private val settingView: View
    private val statusText: TextView
    /**
     * Stays empty until bind fills it with the two labels, so showOption indexes into it only
     * after bind.
     */
    private var options: ArrayList<String> = java.util.ArrayList<String>()
    private var selectedPosition = 0

    fun showSelectDialog() {
        // Falls back to the first option while stepState.value holds nothing.
        val pos: Int = viewModel.stepState.value ?: 0
        // The callback's own pos argument is not used: onSelectModeResult reads the chosen mode
        // from the bundle instead.
        FeedsTrendSelectDialog(rootView.context, options, pos) { pos, bundle ->
            onSelectModeResult(this, pos, bundle)
        }.show()
    }

    init {
        settingView = rootView
        statusText = rootView.findViewById(R.id.tv_status)
    }

    fun bind(context: Context) {
        PLog.i("FeedsTrendSetting", "show, viewModel.mode:%s", viewModel.mode)
        if (viewModel.isModeOne) {
            settingView.visibility = View.VISIBLE
            //初始状态
            if (viewModel.stepState.value == null) {
                // Only on the first bind, while stepState is unset: the saved choice is restored,
                // or 0 if nothing was saved.
                val pos: Int = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    .readInt(
                        "key_select_trend_publish_mode", 0
                    )
                viewModel.stepState.value = pos
            }
            val selectPos: Int? = viewModel.stepState.value
            PLog.i("FeedsTrendSetting", "show, selectPos:%s", selectPos)
            val options = java.util.ArrayList<String>()
            options.add(context.getString(R.string.publish_feeds_trend_choice_select_1))
            options.add(context.getString(R.string.publish_feeds_trend_choice_select_2))
            // stepState.value was just set if it was null, so selectPos is the stored or restored
            // index: 0 shows the first label and 1 the second.
            statusText.text = options[if (selectPos == null) 0 else selectPos]


            selectedPosition = selectPos ?: 0
            this.options = options
            // The click does not open the dialog here; it only sends EVENT_SETTING_SET_TREND, and
            // nothing happens if eventHandle is null.
            settingView.setOnClickListener { v: View -> onSettingClick(this, v) }
        } else {
            settingView.visibility = View.GONE
        }
    }

    fun showOption(selectedPosition: Int) {
        statusText.text = options[selectedPosition]
    }

    private fun onSelectModeResult(
        controller: FeedsTrendSettingController,
        pos: Int,
        bundle: Bundle?
    ) {
        // Without a bundle, pos is null: 0 is saved to MMKV but stepState receives null.
        val pos: Int? = bundle?.getInt("key_select_trend_publish_mode")
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .encodeInt(
                "key_select_trend_publish_mode", pos ?: 0
            )
        PLog.i("FeedsTrendSetting", "handleClickEvent, pos:%s", pos)
        // The value is set at once for synchronous readers, and postValue queues the same value to
        // be delivered again on the main thread.
        controller.viewModel.stepState.value = pos
        controller.viewModel.stepState.postValue(pos)
    }

    private fun onSettingClick(controller: FeedsTrendSettingController, view: View?) {
        controller.eventHandle?.handleEvent(KeyValue("EVENT_SETTING_SET_TREND", null))
    }
}
