/*
 * Shows a group's announcement, with the author's avatar, nickname, text and publish time, inside
 * a white frame built by onCreateViewBody and wrapped by GroupAnnounceViewHelper. The group id,
 * display mode and optional group info come from the arguments in onCreate. onViewCreated observes
 * the ViewModel's group info and fetches it by id when none was passed in. Each result that
 * arrives, or the passed-in info, goes to updateContent, which picks the renderer by mode.
 */
package com.valdanor.kuaituantuan.chat

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.data.service.KttGroupInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import ui.binding4.RoundImageItemBinding
import java.text.SimpleDateFormat
import java.util.Date

@Route("group_announce_page")
class GroupAnnounceFragment : BaseFragment() {

    private var kttGroupInfo: KttGroupInfo? = null
    /**
     * viewModels() scopes this to the fragment, so its group info belongs to this screen alone.
     */
    private val viewModel: ChatSettingModel by viewModels()

    private var mode = GROUP_ANNOUNCE_MODE_PREVIEW
    private var groupId: String? = null

    private fun updateContent() {
        if (mode == GROUP_ANNOUNCE_MODE_EDIT) {
            setEditContent()
        } else {
            setPreviewContent()
        }
    }


    private fun setPreviewContent() {
        // Draws nothing until both the frame from onCreateViewBody and the group info exist.
        val root = root ?: return
        val kttGroupInfo = kttGroupInfo
        if (kttGroupInfo == null) {
            return
        }
        // Clears the previous render so a repeated update replaces the item instead of stacking a
        // second one; the new item is then inflated straight into root.
        root.removeAllViews()
        val binding = RoundImageItemBinding.inflate(LayoutInflater.from(root.context), root, true)

        toolbar.setTitle(getString(R.string.announce))

        GlideUtils.with(this)
            .load(kttGroupInfo.announcementInfo?.avatar ?: "")
            .into(binding.avatarView)
        binding.nameView.text = kttGroupInfo.announcementInfo?.nickName
        binding.contentView.text = kttGroupInfo.announcementInfo?.groupAnnouncement
        kttGroupInfo.announcementInfo?.publishAt?.let {
            // publishAt is used as epoch milliseconds, which is the unit Date(Long) takes, and is
            // formatted in the device's default time zone.
            binding.timeView.text = SimpleDateFormat("yyyy.MM.dd HH:mm").format(Date(it))
        }
    }

    private fun setEditContent() {

    }

    private var root: FrameLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GroupAnnounceViewHelper.createFragmentView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = FrameLayout(requireContext())
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.setBackgroundColor(Color.WHITE)
        root = layout
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getString("key_group_id")
        // Falls back to preview both when the key is missing and when there are no arguments.
        mode = arguments?.getInt("key_show_announce_mode", GROUP_ANNOUNCE_MODE_PREVIEW)
            ?: GROUP_ANNOUNCE_MODE_PREVIEW
        kttGroupInfo = arguments?.getSerializable("key_ktt_group_info") as KttGroupInfo?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to viewLifecycleOwner, so results are delivered only while this
        // view is active.
        viewModel.groupInfoLiveData.observe(viewLifecycleOwner) {
            kttGroupInfo = it
            updateContent()
        }

        if (kttGroupInfo == null) {
            viewModel.getKttGroupInfo(groupId ?: "")
        } else {
            updateContent()
        }

    }

    companion object {
        const val GROUP_ANNOUNCE_MODE_PREVIEW = 0
        const val GROUP_ANNOUNCE_MODE_EDIT = 1
    }

}
