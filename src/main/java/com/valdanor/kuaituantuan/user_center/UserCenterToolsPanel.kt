/*
 * Shows a four-column grid of tool tiles and turns each tap into navigation, a dialog, an upgrade
 * check or a mini program launch. setupView creates the RecyclerView and its adapter.
 * setupExtraView keeps the fragment, takes activity-scoped view models, registers this panel as
 * the click listener and observes the tool list. bindFragment asks for a fresh tool list and reads
 * a stored upgrade red-point flag. setupView must run before setupExtraView, or the null adapter
 * quietly skips the listener and the items, and setupExtraView must run before a tap that reads
 * fragment.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.KttAppInfo
import app.info.LoginSession
import callback.ResultCallback
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user.UserSession
import com.valdanor.kuaituantuan.user_center.service.SwitchType
import com.valdanor.kuaituantuan.user_center.tools.RecyclerViewType
import com.valdanor.kuaituantuan.user_center.tools.ToolItem
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import app.ui2.CompatState
import me.ele.lancet.base.annotations.Inject
import ui.AppUpgradeChecker
import ui.FirstLaunchDialog
import ui.ToolListAdapter
import ui.ToolViewModel

@Deprecated("我的页面重构,KTT-60867已废弃该面板")
class UserCenterToolsPanel : UserCenterBasePanel, ToolListAdapter.OnToolClickListener {

    private var photoAlbumViewModel: PhotoAlbumViewModel? = null
    private var toolViewModel: ToolViewModel? = null

    private var recyclerView: RecyclerView? = null
    private var toolAdapter: ToolListAdapter? = null
    /**
     * Assigned only in setupExtraView; reading it earlier, as the CreateKttGroup and
     * AppCheckUpgrade branches do, throws an UninitializedPropertyAccessException.
     */
    private lateinit var fragment: Fragment

    @Inject
    var userSession: UserSession? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        UserCenterToolsPanelInitializer.initPanel(this, context, attrs)
    }

    override val layoutId: Int
        get() = LayoutRes2.userCenterToolsPanel

    override val TAG: String
        get() = "UserCenterToolsPanel"

    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
        // The loaded list does not come back here; it arrives through the toolsLiveData observer
        // registered in setupExtraView.
        toolViewModel?.loadTools(CompatState.getInstance().isMatched)
        val mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        val upgradeInfoJson =
            mmkv.readString("upgrade_app_red_point_info", "")
        val gson = GsonBuilder().disableHtmlEscaping().create()
        // Malformed JSON throws, gets logged and leaves upgradeInfo null, so the red point stays
        // off.
        val upgradeInfo: UpgradeRedPointInfo? = try {
            gson.fromJson(upgradeInfoJson, object : TypeToken<UpgradeRedPointInfo>() {}.type)
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            null
        }
        // Either a null info object or a null field gives false.
        val showRedPoint = upgradeInfo?.albumSettingShowRedPoint ?: false
        // The flag lives on the shared ToolItem.AppCheckUpgrade object, so it outlives this panel
        // and the AppCheckUpgrade click branch reads it.
        ToolItem.AppCheckUpgrade.isShowRedPoint = showRedPoint
        if (showRedPoint) {
            // Only a true flag triggers a full redraw of the list.
            toolAdapter?.notifyDataSetChanged()
        }
    }

    override fun onToolClick(adapter: ToolListAdapter, item: ToolItem) {
        // Items are matched by identity against the ToolItem singletons, and any other item is
        // ignored.
        when (item) {
            ToolItem.AlbumMove -> {
                reportClick(5492187)
                toolViewModel?.markAlbumMoveRedDotShown() // 标记红点已显示
                // The page URL comes from remote config, falling back to the built-in page name
                // when the key is absent.
                Router.build("web_page")
                    .with(
                        "url",
                        RemoteConfig.getInstance()
                            .getString("ktt_path_config.ktt_move_path", "wsa_qr_upload.html")
                    )
                    .go(context)
            }

            ToolItem.CreateKttGroup -> {
                reportClick(5492188)
                // The flag is stored per user (keyed by uin) and defaults to true, so a user's
                // first tap shows the dialog.
                val firstLaunch = MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                    .readBoolean("first_launch_ktt_mini_program", true)
                if (firstLaunch) {
                    // The GOODS_MATERIAL switch is set to 1 only if the dialog invokes its
                    // callback.
                    FirstLaunchDialog(
                        fragment.requireContext(),
                        ResultCallback<Bundle> { _, _ ->
                            photoAlbumViewModel?.updateSwitch(
                                SwitchType.GOODS_MATERIAL, 1
                            )
                        }
                    ).show()
                    // The flag is cleared straight after show(), whatever the user does in the
                    // dialog, so each user sees it at most once.
                    MMKV.forScene(
                        LoginSession.getUin(),
                        MMKV.SCENE.SETTING
                    ).encodeBoolean("first_launch_ktt_mini_program", false)
                } else {
                    // Later taps enable the switch and then open the material library page without
                    // asking.
                    photoAlbumViewModel?.updateSwitch(
                        SwitchType.GOODS_MATERIAL, 1
                    )
                    MiniProgramJumper.launch(
                        KttAppInfo.getMainMiniProgramId(),
                        "packageCreateSub/pages/xcMaterialLibrary/xcMaterialLibrary",
                        null
                    )
                }
            }

            ToolItem.BatchWxCircle -> {
                Router.build("batch_share_task_info_page").go(context)
            }
            ToolItem.AppCheckUpgrade -> {
                // A tap that lands within the 500 gap of an earlier throttled tap is dropped.
                if (ClickThrottle.isWithinGap(500)) {
                    return
                }

                // The stored red point is cleared before the check starts, so it does not come
                // back after the visit.
                if (item.isShowRedPoint) {
                    AppUpgradeChecker.clearRedPoint()
                }

                AppUpgradeChecker.checkUpgrade(fragment)
            }

            ToolItem.AlbumCustomer -> {
                if (ClickThrottle.isWithinGap(500)) {
                    return
                }

                Router.build("wsa_chatroom_service.html").go(context)
            }

            ToolItem.AppSetting -> {
                if (ClickThrottle.isWithinGap(500)) {
                    return
                }

                // The setting page is opened with an empty Bundle.
                Router.build("photo_album_setting").with(Bundle()).go(context)
            }

            ToolItem.BatchWxFriend -> {
                reportClick(6479053)
                // Target type 1 is sent here, while the BatchWxGroup branch sends 0 to the same
                // page.
                Router.build("group_share_page")
                    .with(Bundle().apply { putInt("group_share_target_type", 1) })
                    .go(context)
            }

            ToolItem.BatchWxGroup -> {
                reportClick(6479054)
                toolViewModel?.markWxGroupRedDotShown() // 标记红点已显示
                // Reloading right after marking the dot lets the observer push a list that no
                // longer shows it.
                toolViewModel?.loadTools(CompatState.getInstance().isMatched)
                Router.build("group_share_page")
                    .with(Bundle().apply { putInt("group_share_target_type", 0) })
                    .go(context)
            }

            else -> {}
        }
    }

    override fun setupExtraView(fragment: Fragment) {
        Log.i(TAG, "setupExtraView")
        this.fragment = fragment
        // Both view models are scoped to the activity, so other fragments of the same activity
        // share them.
        photoAlbumViewModel = ViewModelProvider(fragment.requireActivity())[PhotoAlbumViewModel::class.java]
        toolViewModel = ViewModelProvider(fragment.requireActivity())[ToolViewModel::class.java]
        toolAdapter?.setListener(this)
        // 集合订阅 LiveData
        toolViewModel?.toolsLiveData?.observe(fragment) { tools ->
            toolAdapter?.setItems(tools)
            reportExpose(5495292)
            reportExpose(5495277)
            reportExpose(5495291)
        }
    }

    override fun setupView(view: View) {
        Log.i(TAG, "setupView")
        recyclerView = view.findViewById(ViewIds.toolRecyclerView)
        // Four tiles per row.
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView?.layoutManager = layoutManager
        toolAdapter = ToolListAdapter(context, RecyclerViewType.ADVANCED_TOOL)
        recyclerView?.adapter = toolAdapter
    }

    companion object {
        private const val TAG = "UserCenterToolsPanel"
    }
}
