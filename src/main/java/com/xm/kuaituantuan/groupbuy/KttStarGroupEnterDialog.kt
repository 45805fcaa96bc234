/*
 * Shows a prompt that invites the user into a group chat, built from a join-group response. The
 * constructor sets the layout. onCreate binds the card view, maps its generic views to named
 * fields and fills them with the caller's title, the group avatar, a description holding the group
 * name, and the group name itself. Tapping the close image dismisses. Tapping the action text
 * launches openChatRoom on an IO coroutine in the app-wide scope and dismisses at once, without
 * waiting for the navigation.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils
import com.valdanor.im.sdk.pdd_main.model.UserV2
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.data.service.ApplyToJoinGroupResp
import com.valdanor.pinduoduo.glide.GlideUtils
import coroutine.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.binding.CardBinding

/**
 * 入群引导弹窗
 */
class KttStarGroupEnterDialog(
    context: Context,
    private val title: String,
    private val resp: ApplyToJoinGroupResp
) : SafeDialog(context) {

    /**
     * Stays null if the layout has no card_view; the lateinit fields below are assigned only from
     * a non-null binding, and setupView reads all of them.
     */
    private var binding: CardBinding? = null
    private lateinit var mCloseIv: ImageView
    private lateinit var mAvatarIv: ImageView
    private lateinit var mTitleTv: TextView
    private lateinit var mDescTv: TextView
    private lateinit var mSubTitleTv: TextView
    private lateinit var mSubDescTv: TextView
    private lateinit var mActionTv: TextView


    init {
        setContentView(R.layout.ktt_dialog_star_group_enter)
    }

    private fun openChatRoom() {
        // group_id is turned into a string and then into a group unique id, and that id is the key
        // used to query the group conversation service.
        val conv = PddImSdkUtils.getGroupConvService().getConversation(UserV2.getGroupUniqueId(resp.group_id.toString()))
        Log.i(TAG, "goChatRoom, group_id:${resp.group_id}, conv:${conv}")
        ChatApi.getApiImpl().navToChatDetailPage(context, conv)
    }

    private fun initView() {
        findViewById<View>(R.id.card_view)?.let {
            binding = CardBinding.bind(it)
        }
        // Gives the card's generic views their roles: the top image closes, the price row holds
        // the avatar, the group-name title and the subtitle, and textThree is the action button.
        binding?.also {
            mCloseIv = it.image
            mAvatarIv = it.priceRow.image
            mTitleTv = it.textOne
            mDescTv = it.textTwo
            mSubTitleTv = it.priceRow.title
            mSubDescTv = it.priceRow.subtitle
            mActionTv = it.textThree
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setupView()
    }

    private fun setupView() {
        // 关闭
        mCloseIv.setOnClickListener {
            dismiss()
        }
        // 头像
        GlideUtils.with(context).load(resp.group_avatar).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
            .into(mAvatarIv)
        // 标题
        mTitleTv.text = title
        // 描述
        mDescTv.text = ResourceUtils.getString(R.string.ktt_star_group_enter_desc, resp.group_name)
        // 群名称
        mSubTitleTv.text = resp.group_name

        mActionTv.setOnClickListener {
            Log.i(TAG, "mActionTv clicked")
            AppScope.get().launch(Dispatchers.IO) {
                openChatRoom()
            }
            dismiss()
        }
    }

    companion object {
        private const val TAG = "KttStarGroupEnterDialog"
    }

}
