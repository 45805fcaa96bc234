/*
 * Shows the chain home screen, where each clickable view opens a guide or rule page, a mini
 * program page, the chain creation flow, or a media picker that leads to publishing. The creation
 * flow goes either through native router pages or through the mini program, depending on the
 * remote flag ab_ktt_create_chain. The media path runs from pickMediaAndPublish to its selection
 * callback and then to goPublish. A share request then comes back through lifecycle-bound result
 * receivers. mBinding is set in createView and must exist before onViewCreated wires the
 * listeners, and onResume uses isFirstLoad to tell a first load from a return to the page.
 */
package com.valdanor.kuaituantuan.goods_publish

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.callback.MiniProgramService
import app.info.KttAppInfo
import app.ui2.DisplayAdapter
import account.session.FrameRefreshCallback
import account.session.SessionManager
import com.xm.ktt.share.model.ActionItem
import com.quadafen.kuaituantuan.platform.route.CreateChainMainPageStatusType
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.ImagePickerState
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import goods.publish.binding.FenveToItemBinding
import me.ele.lancet.base.annotations.Inject
import urls.RouteUrls

@Route("chain_home")
class ChainHomeFragment : BaseFragment(), FrameRefreshCallback {
    @Inject
    lateinit var miniProgramService: MiniProgramService

    @Inject
    lateinit var homeApi: SessionManager

    /**
     * True until the first onResume of this instance. A recreated fragment starts at true again,
     * so its first resume reports a load rather than a return.
     */
    private var isFirstLoad = true

    companion object {
        const val TAG = "ChainHomeFragment"
    }

    init {
        // Runs during construction, before any lifecycle callback, so whatever it sets is in place
        // by the time onCreateView runs.
        ChainHomeFragmentInjector.injectFragmentServices(this)
    }

    /**
     * With the flag on, true opens the copy-select page with need_auto_go_to_edit_after_copy set
     * to 1, and false opens the create page in fromNew status. With the flag off, which is the
     * default when it is unset, both values open the mini program's createGroup page with no extra
     * data.
     */
    private fun goKttPublish(activity: Activity, needAutoEdit: Boolean) {
        if (RemoteConfigUtils.getBooleanConfig("ab_ktt_create_chain", false)) {
            if (needAutoEdit) {
                Router.build("/can_copy_activity_select")
                        .with("need_auto_go_to_edit_after_copy", 1)
                        .go(activity)
            } else {
                Router.build("/create_chain_main_page")
                        .with("page_status", CreateChainMainPageStatusType.fromNew.status)
                        .go(activity)
            }
        } else {
            if (needAutoEdit) {
                miniProgramService.openMiniProgram(
                        KttAppInfo.getMainMiniProgramId(),
                        "packageMain/pages/createGroup/createGroup",
                        null
                )
            } else {
                miniProgramService.openMiniProgram(
                        KttAppInfo.getMainMiniProgramId(),
                        "packageMain/pages/createGroup/createGroup",
                        null
                )
            }
        }
    }

    private fun goPublish(
            activity: FragmentActivity,
            imageList: List<String>,
            videoList: List<String>,
            selectionState: ImagePickerState,
            isOriginalImageChosen: Boolean,
            resultReceiver: ResultReceiver?
    ) {
        // Forwards every result code and bundle to the caller's receiver, and drops them when that
        // receiver is null. This forwarder is bound to the activity lifecycle, and its weak
        // wrapper is what the route carries as callback.
        val callback = object : LifecycleReceiver(activity.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                resultReceiver?.send(resultCode, resultData)
            }
        }
        val weakResultReceiver = WeakMainResultReceiver(callback)

        // KEY_MOMENT_SINGLE_PIC is always true on this path, and the picker state and
        // original-image choice travel with the lists.
        Router.build("publish_page")
                .with("IMAGE_LIST", imageList)
                .with("VIDEO_LIST", videoList)
                .with("KEY_MOMENT_SINGLE_PIC", true)
                .with("KEY_SELECTION_STATE", selectionState)
                .with("KEY_ORIGINAL_IMAGE", isOriginalImageChosen)
                .with("callback", weakResultReceiver)
                .go(activity)
    }

    private fun pickMediaAndPublish(activity: FragmentActivity, resultReceiver: ResultReceiver?) {
        // The selection callback reads builder.getSelectionState(), so it depends on this same
        // builder instance.
        val builder = ImagePickerFactory.ofActivity(activity)
        builder.withCapture(true)
                .withCountable(true)
                .withMediaType(MediaType.ALL)
                .withShowPreview(true)
                .withMaxSelectable(21)
                .withGridWidth(20)
                .withGridHeight(1)
                .withSelectionCallback { selectedList: List<String>, isOriginal: Boolean? ->
                    val imageList = arrayListOf<String>()
                    val videoList = arrayListOf<String>()
                    // Splits the URLs in selection order. If isVideoUrl is true for b.mp4 and
                    // false for a.jpg, then [a.jpg, b.mp4] gives imageList [a.jpg] and videoList
                    // [b.mp4].
                    for (url in selectedList) {
                        if (MimeTypeUtils.isVideoUrl(url)) {
                            videoList += url
                        } else {
                            imageList += url
                        }
                    }
                    // A null original-image flag is passed as false.
                    goPublish(activity, imageList, videoList, builder.getSelectionState(), isOriginal
                            ?: false, resultReceiver)
                }

        builder.requestPermissionAndStart()
    }

    private lateinit var mBinding: FenveToItemBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // View creation is handed to ChainHomeFragmentInjector. Because mBinding is only assigned
        // in createView, onViewCreated throws an uninitialized-lateinit error if createView has
        // not run first.
        return ChainHomeFragmentInjector.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        setPageSn("82627")
        // The page ID is the token from homeApi, and the click handlers pass pageSn and pageID to
        // ReportUtils.
        setPageID(homeApi.getToken())
        mBinding = FenveToItemBinding.inflate(inflater, container, false)
        // Top padding equal to the status bar height keeps the content below the status bar.
        mBinding.root.setPadding(0, DisplayAdapter.getStatusBarHeight(), 0, 0)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The first resume reports a page load and clears the first-show state, and every later
        // resume reports a return to the page.
        if (isFirstLoad) {
            isFirstLoad = false
            reportPageLoad()
            setFirstShowState(false)
        } else {
            reportPageBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.firstDrawableTextView.setOnClickListener {
            Router.build(RouteUrls.getUrl("ktt_chain_create_guide"))
                    .go(requireActivity())
        }
        mBinding.itemTextView.setOnClickListener {
            Router.build(RouteUrls.getUrl("ktt_create_chain_ban_rule"))
                    .go(requireActivity())
        }
        mBinding.secondDrawableTextView.setOnClickListener {
            miniProgramService.openMiniProgram(
                    KttAppInfo.getMainMiniProgramId(),
                    "packageActivity/pages/newcomerStrategy/newcomerStrategy",
                    null
            )
        }
        mBinding.firstItemLayout.setOnClickListener {
            // The first item asks for the copy-then-edit route and the second for a new chain, and
            // only the second reports a page view after navigating.
            goKttPublish(requireActivity(), true)
        }
        mBinding.secondItemLayout.setOnClickListener {
            goKttPublish(requireActivity(), false)
            ReportUtils.reportPageView(pageSn, pageID, 6871621)
        }
        mBinding.thirdItemLayout.setOnClickListener {
            val activity = requireActivity()
            // This receiver is bound to the view lifecycle, while goPublish wraps it in a second
            // forwarder bound to the activity lifecycle.
            pickMediaAndPublish(activity, WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // Result code 3 carries the published content to share
                    if (resultCode != 3 || resultData == null) return
                    // Any of the three extras may be absent and is then passed as null, but a
                    // value of another type makes the cast throw. The share uses the fragment's
                    // activity as it stands when the result arrives.
                    ShareManager.getInstance(this@ChainHomeFragment.activity).shareMomentWithItems(
                            resultData.get("KEY_SHARE_MOMENT_CONTENT_INFO") as MomentContentInfo?,
                            resultData.get("KEY_SHARE_TYPE_INFO") as ActionItem?,
                            resultData.getParcelableArrayList("KEY_SHARE_PICS_CHOSEN"))
                }
            }))
            ReportUtils.reportPageView(pageSn, pageID, 6871620)
        }
    }

    /**
     * A frame refresh does nothing here, and swiping is always reported as disabled for this page.
     */
    override fun refreshFrame() {}

    override fun swipeEnabled(): Boolean {
        return false
    }
}
