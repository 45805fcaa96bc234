package com.valdanor.kuaituantuan.user_center.group_share

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.router.Router

/**
 * One tab of the group share friends page: the text and QR code picture to send, and a button
 * that opens the target list (groups for position 0, friend labels for 1), which sends them.
 */
class GroupShareContentSettingFragment : BaseFragment() {

    private var position = 0
    private var sharePicPath = ""
    private var inputEdit: EditText? = null
    private var picCheck: CheckBox? = null

    override fun useToolbar(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupShareContentSettingViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_share_content_setting, container, false)
        val args = arguments ?: Bundle()
        position = args.getInt(KEY_POSITION, 0)
        // The code shown on the QR page when it opened this page: 0 the album code, 1 the mini
        // program code.
        if (args.getInt(KEY_FROM_TYPE, 0) != 0) {
            sharePicPath = if (args.getInt(KEY_PIC_CHOSEN, 0) == 0) {
                args.getString(KEY_PIC_QR_CODE, "") ?: ""
            } else {
                args.getString(KEY_PIC_MINI_CODE, "") ?: ""
            }
        }
        val edit = view.findViewById<EditText>(R.id.content_setting_input)
        edit.setText(args.getString(KEY_COPY_WRITER, "") ?: "")
        inputEdit = edit
        picCheck = view.findViewById(R.id.content_setting_pic_check)
        if (sharePicPath.isNotEmpty()) {
            view.findViewById<View>(R.id.content_setting_pic_layout).visibility = View.VISIBLE
            BitmapFactory.decodeFile(sharePicPath)?.let {
                view.findViewById<ImageView>(R.id.content_setting_pic).setImageBitmap(it)
            }
        }
        val partSwitch = view.findViewById<Switch>(R.id.content_setting_part_switch)
        view.findViewById<View>(R.id.content_setting_publish).setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            onPublish(partSwitch.isChecked)
        }
        return view
    }

    private fun chosenImages(): ArrayList<String> {
        val images = ArrayList<String>()
        if (sharePicPath.isNotEmpty() && picCheck?.isChecked == true) {
            images.add(sharePicPath)
        }
        return images
    }

    private fun content(): String = inputEdit?.text?.toString()?.trim() ?: ""

    /**
     * Nothing to send: no text and no picture chosen.
     */
    fun isEmptyContent(): Boolean = content().isEmpty() && chosenImages().isEmpty()

    private fun onPublish(partSuccess: Boolean) {
        if (isEmptyContent()) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(StringResExIds.emptyShareContentTip))
            return
        }
        val accountType = MMKV.getGlobalConfigForScene(MMKV.SCENE.GROUP_SHARE).readInt("group_share_account_type", 0)
        Router.build("group_share_choose_target_page").with(Bundle().apply {
            putInt("group_share_target_type", position)
            putInt("group_share_account_type", accountType)
            putStringArrayList("group_share_images", chosenImages())
            putString("group_share_content", content())
            putBoolean("group_share_play_sound", partSuccess)
        }).go(requireContext())
    }

    companion object {
        private const val KEY_POSITION = "group_share_target_type"
        private const val KEY_FROM_TYPE = "group_share_from_type"
        private const val KEY_PIC_QR_CODE = "album_code_path"
        private const val KEY_PIC_MINI_CODE = "mini_program_code_path"
        private const val KEY_PIC_CHOSEN = "code_position"
        private const val KEY_COPY_WRITER = "transfer_copywriter"

        @JvmStatic
        fun newInstance(position: Int): GroupShareContentSettingFragment {
            return GroupShareContentSettingFragment().apply {
                arguments = Bundle().apply { putInt(KEY_POSITION, position) }
            }
        }

        @JvmStatic
        fun newInstanceWithShareInfo(
            position: Int,
            fromType: Int,
            picQrCode: String,
            picMiniCode: String,
            picChosen: Int,
            copyWriter: String
        ): GroupShareContentSettingFragment {
            return GroupShareContentSettingFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_POSITION, position)
                    putInt(KEY_FROM_TYPE, fromType)
                    putString(KEY_PIC_QR_CODE, picQrCode)
                    putString(KEY_PIC_MINI_CODE, picMiniCode)
                    putInt(KEY_PIC_CHOSEN, picChosen)
                    putString(KEY_COPY_WRITER, copyWriter)
                }
            }
        }
    }
}
