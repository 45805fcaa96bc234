/*
 * Builds the "me" tab of a tab bar and drives the red badge on it. setupTab inflates a custom tab
 * view whose badge starts hidden, then, when the top activity is a ViewModelStoreOwner, lets
 * MineViewModel's boolean LiveData show or hide that badge. The badge also follows an upgrade
 * record stored as JSON under "upgrade_app_red_point_info" in the MMKV setting scene:
 * refreshUpgradeRedPoint, run on page creation, rewrites that record and sets the badge from it,
 * and selecting the tab clears the record's me-tab flag. Only setupTab assigns binding, so every
 * badge method checks it first.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.UiThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import account.session.FrameRefreshCallback
import account.session.RouterFragmentTab
import account.session.SessionManager
import app.info.AppBuildInfo2
import app.info.WifiInfoHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.skydoves.balloon.Balloon
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo
import com.valdanor.kuaituantuan.home.api.MainTabItem
import com.valdanor.kuaituantuan.mmkv.MMKV
import me.ele.lancet.base.annotations.Inject
import upgrade.UpgradeManager
import userbinding.FrameLayoutBinding

class MineHomePage @MainTabItem constructor() : RouterFragmentTab() {

    /**
     * Assigned only in setupTab; methods that run before it return early through isInitialized
     * checks.
     */
    private lateinit var binding: FrameLayoutBinding

    /**
     * Stays null when the top activity is not a ViewModelStoreOwner, and then no badge observer is
     * registered.
     */
    private var viewModel: MineViewModel? = null

    /**
     * Only read in onTabSelected, where a null value skips the dismiss.
     */
    private var balloon: Balloon? = null

    @Inject
    lateinit var homeApi: SessionManager

    override val routePath: String
        get() = "user_center"

    override val tabPosition: Int
        get() = R.id.action_me

    override fun priority(): Int {
        return 5
    }

    override fun setupTab(
        tab: TabLayout.Tab,
        context: Context,
        owner: LifecycleOwner,
    ) {
        // attachToRoot is false because setCustomView attaches the root to the tab.
        binding = FrameLayoutBinding.inflate(LayoutInflater.from(context), tab.view, false)
        binding.labelText.setText(R.string.action_me)
        binding.iconImage.setImageResource(R.drawable.action_me)
        // Hidden until the view model or the upgrade check turns it on.
        binding.badgeImage.visibility = View.GONE
        tab.setCustomView(binding.root)
        // With clipping off on the tab view, children such as the badge can draw past its bounds.
        tab.view.clipChildren = false
        tab.view.clipToPadding = false

        // A provider on the activity returns the activity-scoped instance, the same one
        // onPageDestroy looks up; with no owner the method returns before observing.
        viewModel =
            (homeApi.topActivity as? ViewModelStoreOwner)?.let {
                ViewModelProvider(it).get(MineViewModel::class.java)
            } ?: return

        // Bound to owner, so updates are only delivered while that lifecycle is active.
        viewModel?.booleanStateLive?.observe(owner) { showRedPoint ->
            LogHelper.logInfo(TAG, "showMineTabRedPoint:$showRedPoint")
            setMeTabRedPointVisible(showRedPoint)
        }
    }

    override fun initTab() {
        (fragment as? FrameRefreshCallback)?.refreshFrame()
    }

    override fun onPageCreate() {
        refreshUpgradeRedPoint()
    }

    override fun onPagePause() {
    }

    override fun onPageResume() {
    }

    override fun onPageStop() {
        homeApi.topActivity?.let {
            UpgradeManager.getInstance(it).resumeUpgrade()
        }
    }

    /**
     * Fetches the same activity-scoped MineViewModel and starts its account-list and
     * shop-statistic queries.
     */
    override fun onPageDestroy() {
        MineHomeHelper.logInfo(TAG, "onMainCreate")
        homeApi.topActivity?.let { activity ->
            (activity as? ViewModelStoreOwner)?.let {
                val viewModel = ViewModelProvider(it).get(MineViewModel::class.java)
                viewModel.queryOwnerAccountList()
                viewModel.queryShopStatistic()
            }
        }
    }

    override fun onTabRecycled(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Selecting the tab dismisses any balloon and consumes the upgrade badge through
     * updateRedPoint.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        PLog.d(TAG, "onTabSelected")
        balloon?.dismiss()
        updateRedPoint()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Only acts while the badge is visible: if the stored record has meTabShowRedPoint set, that
     * one flag is cleared and saved back and the badge hidden; the other flags stay untouched, and
     * an empty or unparsable string leaves the record null so nothing changes.
     */
    private fun updateRedPoint() {
        val settingInstance =
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        if (!this::binding.isInitialized) return
        if (binding.badgeImage.visibility == View.VISIBLE) {
            val redPointInfoStr = settingInstance.readString(
                "upgrade_app_red_point_info", ""
            )
            val gson = GsonBuilder().disableHtmlEscaping().create()
            var redPointInfo: UpgradeRedPointInfo? = null
            try {
                redPointInfo = gson.fromJson(redPointInfoStr, object :
                    TypeToken<UpgradeRedPointInfo?>() {}.type
                )
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
            redPointInfo?.let {
                if (it.meTabShowRedPoint) {
                    it.meTabShowRedPoint = false
                    settingInstance.encodeString(
                        "upgrade_app_red_point_info", gson.toJson(it)
                    )
                    binding.badgeImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * If the running version code differs from the record's lastAppVersion, the record is rebuilt:
     * for example, running 120 with stored 110, an upgrade allowed and a latest code of 130 sets
     * every flag, stores 120 and saves it. A later call with 120 skips this and uses the saved
     * flags.
     */
    private fun refreshUpgradeRedPoint() {
        // Without a top activity nothing is checked and the badge keeps its current state.
        val activity = homeApi.topActivity ?: return
        val canUpgrade = UpgradeManager.getInstance(activity).tryShowUpgrade(activity, null)
        PLog.d(TAG, "canUpgrade : $canUpgrade")

        val settingInstance =
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        val redPointInfoStr = settingInstance.readString(
            "upgrade_app_red_point_info", ""
        )
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var redPointInfo: UpgradeRedPointInfo? = null
        try {
            redPointInfo = gson.fromJson(redPointInfoStr, object :
                TypeToken<UpgradeRedPointInfo?>() {}.type
            )
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }

        val realVersionCode = AppBuildInfo2.getRealVersionCode()
        val latestVersionCode = WifiInfoHolder.getInstance().linkSpeed

        if (redPointInfo == null) {
            // A fresh default record covers both an empty key and a parse failure.
            redPointInfo = UpgradeRedPointInfo()
        }

        if (realVersionCode != redPointInfo.lastAppVersion) {
            if (canUpgrade && realVersionCode < latestVersionCode) {
                redPointInfo.canUpgradeApp = true
                redPointInfo.lastAppVersion = realVersionCode
                redPointInfo.meTabShowRedPoint = true
                redPointInfo.albumSettingShowRedPoint = true
                redPointInfo.aboutAlbumShowRedPoint = true
                redPointInfo.checkUpdateShowRedPoint = true
                settingInstance.encodeString(
                    "upgrade_app_red_point_info", gson.toJson(
                        redPointInfo
                    )
                )
            } else {
                // The key is emptied, yet the badge below still reads the in-memory record.
                settingInstance.encodeString(
                    "upgrade_app_red_point_info", ""
                )
            }
        }

        PLog.d(TAG, "canUpgrade : $canUpgrade info : $redPointInfo")
        // Checked after saving, so the stored record is updated even before setupTab has run.
        if (!this::binding.isInitialized) return
        if (redPointInfo.canUpgradeApp && redPointInfo.meTabShowRedPoint) {
            binding.badgeImage.visibility = View.VISIBLE
        } else {
            binding.badgeImage.visibility = View.GONE
        }
    }

    /**
     * LiveData delivers observer callbacks on the main thread, which is where this is called from.
     */
    @UiThread
    private fun setMeTabRedPointVisible(showRedPoint: Boolean) {
        if (!this::binding.isInitialized) return
        if (showRedPoint) {
            binding.badgeImage.visibility = View.VISIBLE
        } else {
            binding.badgeImage.visibility = View.GONE
        }
    }

    fun refresh() {
    }

    companion object {
        private const val TAG = "MineHomePage"
    }

    init {
        // Runs when the tab is constructed, after the property initializers above.
        MineHomeHelper.initHomePage(this)
    }
}
