/*
 * Shows a list of share-text templates and hands the chosen one back to the caller through a
 * ResultReceiver. onCreateView passes creation to GroupShareTextViewHelper, and onCreateViewBody
 * builds the content. That method inflates the list, wires the save button, and observes the view
 * model's text and error LiveData. It then asks for texts with scene mode+1. When texts arrive,
 * the holiday texts from remote config and the server texts are merged into one list for the
 * adapter.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.ViewIds
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.router.annotation.Route
import org.json.JSONArray

@Route("group_share_text")
class GroupShareTextFragment: BaseFragment() {

    private val viewModel = GroupShareViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GroupShareTextViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(LayoutRes2.fragmentGroupShareText, container, false)
        toolbar.setTitle("分享文案模版")

        // Falls back to 0 when there are no arguments or the key is missing.
        val mode = arguments?.getInt("KEY_GROUP_SHARE_MODE", 0) ?: 0

        val mRecyclerView = rootView.findViewById<RecyclerView>(ViewIds.shareTextList)
        // May be null. Save then closes the screen without reporting a choice.
        val mCallback = arguments?.getParcelable<ResultReceiver>(
            "KEY_TEXT_CHOOSE_CALLBACK"
        )
        val mSave = rootView.findViewById<View>(ViewIds.saveButton)
        val manager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager
        val adapter = GroupShareTextAdapter(requireContext())
        mRecyclerView.adapter = adapter

        // Sends result code 0 with the adapter's current selection under KEY_CHOSEN_TEXT, then
        // finishes the host activity whether or not a receiver was given.
        mSave.setOnClickListener {
            val result = Bundle()
            result.putString("KEY_CHOSEN_TEXT", adapter.getSelectedText())
            mCallback?.send(0, result)
            requireActivity().finish()
        }

        viewModel.shareTexts.observe(viewLifecycleOwner) { data ->
            // 远程配置的节日文案排在服务端文案之前
            val dataList: ArrayList<String> = ArrayList()
            // When the config key has no value, the inline default JSON array is used instead.
            val holidayConfig = RemoteConfig.instance.getString(
                "ktt_copywriter_config.group_share_holiday_copywriter",
                "[\"\uD83C\uDF89\uD83C\uDF89新年到，吉祥话必须到，微信带着问候到，心中祝福也送到。" +
                        "愿你：新年新气象，事业步步高，财神福神对你笑，生活顺利处处好。" +
                        "\uD83D\uDC2F[Rich]\",\"\uD83C\uDF88\uD83C\uDF88正逢新春之际，祝您位高权重责任轻，钱多事少离家近，" +
                        "每天睡到自然醒，工资数到手抽筋，奖金多到车来运，别人加班您加薪。\uD83C\uDF89\uD83C\uDF89" +
                        "\",\"\uD83C\uDF89\uD83C\uDF89新年快乐！祝你在新的一年里：事业正当午，身体壮如虎，金钱不胜数，干活不辛苦，" +
                        "悠闲像猴子，浪漫似乐谱，快乐非你莫属！\uD83C\uDF88[Blessing]新年到了，我托空气为邮差，把热腾腾的问候装订成包裹，" +
                        "印上真心为邮戳，37度恒温快递，收件人是你，真心祝你：新年好！\",\"\uD83C\uDF89\uD83C\uDF89鞭炮声声迎新年，" +
                        "妙联横生贴门前。笑声处处传入耳，美味佳肴上餐桌。谈天论地成一片，灯光通明照残夜。稚童新衣相夸耀，旧去新来气象清。" +
                        "\uD83C\uDF88\uD83C\uDF88\",\"一声声爆竹愿你健康幸福[Blessing]，一簇簇烟花要你辉煌永驻\uD83C\uDF88，一副副春联陪你富贵久远[Rich]，" +
                        "一桌桌佳肴伴你合家团圆\uD83D\uDC91，一条条短信传递美好祝愿\uD83C\uDF7B。祝你新春快乐！吉祥新年！\uD83C\uDF89\"]"
            )
            val array: JSONArray = JSONArray(holidayConfig)
            for (i in 0 until array.length()) {
                val txt: String? = array.getString(i)
                // Null and empty entries are skipped, so blank config items never become list
                // rows.
                if (txt?.isNotEmpty() == true) {
                    dataList.add(txt)
                }
            }
            // For example, 5 holiday texts plus 3 server texts give 8 rows, with the holiday texts
            // at positions 0–4. Each new emission rebuilds the list from scratch.
            dataList.addAll(data)
            adapter.setTexts(dataList)
        }

        viewModel.shareError.observe(viewLifecycleOwner) { error ->
            if (error) {
                ToastUtils.showToastMessage("获取分享文案失败")
            }
        }

        // The scene is offset by one from the mode argument, so the default mode 0 requests scene
        // 1.
        viewModel.getShareTexts(mode+1)

        return rootView
    }
}
