/*
 * Shows a bottom panel of publishing actions and routes the chosen one: to the create-chain page,
 * to a media picker and then the publish page, to a web page whose path comes from remote config,
 * or to a mini program shop page. The companion holds one shared instance, which createInstance or
 * init must assign before provideService or the panel's click handlers read it. For media,
 * pickMediaAndPublish splits the picked paths into images and videos. navigateGoPublish then
 * passes them to goPublish, which opens publish_page with a receiver that forwards results to the
 * caller's receiver.
 */
package com.valdanor.kuaituantuan.goods_publish

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.info.KttAppInfo
import app.callback.MiniProgramService
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.goods_publish.ui.PublishBottomDialog
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.ImagePickerState
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.kuaituantuan.user_center.MineViewModel
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import me.ele.lancet.base.annotations.ProviderFor
import publishapi.PublishApi

/**
 * Publish service; the shared [instance] is handed out through [provideService].
 */
class KttPublishService : PublishApi {

    companion object {
        /**
         * Runs once, when the companion is first initialized, so the starter is called before any
         * companion member is first used.
         */
        init {
            PublishServiceStarter.startPublishService()
        }

        /**
         * Reading this before createInstance or init assigns it throws
         * UninitializedPropertyAccessException, and every click handler below reads it.
         */
        lateinit var instance: KttPublishService

        /**
         * Only setService can assign this, because the setter is private. Reading it before that
         * throws, as with instance.
         */
        @Inject
        lateinit var service: MiniProgramService
            private set

        @JvmStatic
        fun createInstance() {
            instance = KttPublishService()
        }

        @JvmStatic
        @ProviderFor
        fun provideService(): PublishApi {
            // Hands back the same shared object on every call rather than building a new one.
            return instance
        }

        @JvmStatic
        fun navigateGoPublish(
            service: KttPublishService,
            activity: FragmentActivity,
            imageList: List<String>?,
            videoList: List<String>?,
            selectionState: ImagePickerState,
            isOriginal: Boolean,
            receiver: ResultReceiver?
        ) {
            service.goPublish(activity, imageList, videoList, selectionState, isOriginal, receiver)
        }

        @JvmStatic
        fun navigateCreateChain(service: KttPublishService, activity: Activity) {
            service.openCreateChainPage(activity)
        }

        @JvmStatic
        fun navigatePickMedia(service: KttPublishService, activity: FragmentActivity, receiver: ResultReceiver?) {
            service.pickMediaAndPublish(activity, receiver)
        }

        @JvmStatic
        fun init() {
            createInstance()
        }

        @JvmStatic
        fun setService(miniProgramService: MiniProgramService) {
            service = miniProgramService
        }
    }

    override fun popPublishPanel(act: Activity, pageSn: String?, pageId: String?, resultReceiver: ResultReceiver?) {
        // Each call creates a new MainScope and builds and shows the dialog on the main
        // dispatcher.
        MainScope().launch(Dispatchers.Main) {
            PublishBottomDialog(act)
                .setActionListener(
                    View.OnClickListener {
                        PublishLogger.logDisabled("KttPublishService", "on pup item click ${it.id}")
                        // Each branch reports a page view with its own fixed id. An id matching no
                        // branch does nothing.
                        when (it.id) {
                            PublishViewIds.createChainItem -> {
                                navigateCreateChain(instance, act)
                                ReportUtils.reportPageView(pageSn, pageId, 6871621)
                            }
                            // If act is not a FragmentActivity, the elvis returns from the
                            // listener, so no picker opens and the report below is skipped.
                            PublishViewIds.publishItem -> {
                                (act as? FragmentActivity)?.apply {
                                    navigatePickMedia(instance, this, resultReceiver)
                                } ?: return@OnClickListener
                                ReportUtils.reportPageView(pageSn, pageId, 6871620)
                            }
                            PublishViewIds.moveItem -> {
                                // The URL falls back to "wsa_qr_upload.html" when the remote
                                // config has no value for the key.
                                Router.build("web_page").with(
                                    "url",
                                    RemoteConfig.getInstance().getString("ktt_path_config.ktt_move_path", "wsa_qr_upload.html")
                                ).go(
                                    act
                                )
                                ReportUtils.reportPageView(pageSn, pageId, 6871622)
                            }
                            PublishViewIds.createShopItem -> {
                                // As with the publish item, a non-FragmentActivity ends the
                                // handler before anything is reported.
                                val fragmentActivity = act as? FragmentActivity ?: return@OnClickListener
                                // Takes the LiveData's current value once, without observing. It
                                // is null if nothing has been posted, and that leads to the
                                // mall-home branch.
                                val statisticResp = ViewModelProvider(fragmentActivity).get(MineViewModel::class.java).shopStatisticLive.value
                                PublishLogger.logInfo("KttPublishService", "fl_create_ktt_shop, resp:$statisticResp")

                                ReportUtils.reportPageView(pageSn, pageId, 7426128)

                                val shopId = statisticResp?.shopId
                                // A null or blank shop id counts as no account. For example, "  "
                                // opens mall home, and a null activityNo is passed there as an
                                // empty string.
                                val hasAccount = shopId != null && shopId.isNotBlank()

                                if (hasAccount) {
                                    MiniProgramJumper.openMallSetting(KttAppInfo.getMainMiniProgramId())
                                } else {
                                    MiniProgramJumper.openMallHome(
                                        KttAppInfo.getMainMiniProgramId(),
                                        statisticResp?.activityNo ?: ""
                                    )
                                }
                            }
                        }

                    }
                )
                .show()
        }
    }

    private fun openCreateChainPage(activity: Activity) {
        Router.build("/create_chain_main_page").go(activity)
    }

    private fun goPublish(
        activity: FragmentActivity,
        imageList: List<String>?,
        videoList: List<String>?,
        selectionState: ImagePickerState,
        isOriginal: Boolean,
        receiver: ResultReceiver?
    ) {
        val owner = activity.lifecycle

        // Created with the activity's lifecycle. It forwards each result to the caller's receiver,
        // and drops results when that receiver is null.
        val mResultReceiver = object : LifecycleReceiver(owner) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                receiver?.send(resultCode, resultData)
            }
        }

        // The wrapper, not mResultReceiver itself, travels to the publish page as the "callback"
        // extra.
        var userPickReceiver: ResultReceiver? = WeakMainResultReceiver(mResultReceiver)

        // KEY_MOMENT_SINGLE_PIC is always true here. The lists may be null when a caller passes
        // null.
        Router.build("publish_page")
            .with("IMAGE_LIST", imageList)
            .with("VIDEO_LIST", videoList)
            .with("KEY_MOMENT_SINGLE_PIC", true)
            .with("KEY_SELECTION_STATE", selectionState)
            .with("KEY_ORIGINAL_IMAGE", isOriginal)
            .with("callback", userPickReceiver)
            .go(activity)
    }

    private fun pickMediaAndPublish(activity: FragmentActivity, receiver: ResultReceiver?) {
        val imagePicker = ImagePickerFactory.ofActivity(activity)

        // Allows capture, counting, previews and both media types, with at most 21 items selected.
        imagePicker
            .withCapture(true)
            .withCountable(true)
            .withMediaType(MediaType.ALL)
            .withShowPreview(true)
            .withMaxSelectable(21)
            .withGridWidth(20)
            .withGridHeight(1)
            .withSelectionCallback { localPathList, original ->
                val imageList = ArrayList<String>()
                // Any path for which isVideoUrl returns false counts as an image, including types
                // it does not recognize.
                val videoList = ArrayList<String>()
                localPathList.forEach {
                    if (MimeTypeUtils.isVideoUrl(it)) {
                        videoList.add(it)
                    } else {
                        imageList.add(it)
                    }
                }
                // A null original flag becomes false. The selection state is read from the same
                // picker that delivered the paths.
                navigateGoPublish(instance, activity, imageList, videoList, imagePicker.getSelectionState(), original ?: false, receiver)
            }
        // The with-calls above only set options, so nothing is shown until this call.
        imagePicker.requestPermissionAndStart()
    }

}
