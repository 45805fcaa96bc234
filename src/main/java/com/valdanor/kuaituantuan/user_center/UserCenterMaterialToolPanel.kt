/*
 * Renders a five-column grid of material tool entries and routes taps on them to the album, an
 * app-upgrade check or the album settings. setupView must run before bindFragment, because
 * bindFragment may notify the adapter. setupExtraView must run before an upgrade tap, because that
 * tap passes on the fragment it stores. bindFragment copies a saved red-point record into the
 * shared AppCheckUpgrade item, which the adapter draws. setupExtraView derives a VIP level from
 * the activity-scoped MineViewModel and keeps it in vipLevel.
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
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.material_tool.MaterialToolItem
import com.valdanor.router.Router
import app.ui2.CompatState
import adapter.MaterialToolAdapter
import ui.AppUpgradeChecker

class UserCenterMaterialToolPanel(context: Context, attrs: AttributeSet?) : UserCenterBasePanel(context, attrs),
    OnClickListener<MaterialToolItem> {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MaterialToolAdapter

    private lateinit var fragment: Fragment
    private lateinit var mineViewModel: MineViewModel

    override val TAG: String
        get() = "UserCenterMaterialToolPanel"

    override val layoutId: Int
        get() = R.layout.uc_material_tool_layout

    /**
     * Decodes the JSON saved in the setting scene into UpgradeRedPointInfo. A missing value,
     * malformed JSON or an absent field all leave showRedPoint false, because parse errors are
     * caught and logged. The flag lives on the shared item object, so every holder of that item
     * sees it. The grid is redrawn only when the flag is on.
     */
    override fun bindFragment(fragment: Fragment) {
        Log.i(TAG, "refreshExtraView")
        val sp = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        val upgradedJson = sp.readString("upgrade_app_red_point_info", "")
        var upgradedInfo: UpgradeRedPointInfo? = null
        val gson = GsonBuilder().disableHtmlEscaping().create()
        try {
            val typeToken = object : TypeToken<UpgradeRedPointInfo>() {}
            upgradedInfo = gson.fromJson(upgradedJson, typeToken.type)
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
        MaterialToolItem.AppCheckUpgrade.showRedPoint = upgradedInfo?.albumSettingShowRedPoint ?: false
        if (MaterialToolItem.AppCheckUpgrade.showRedPoint) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun setupExtraView(fragment: Fragment) {
        this.fragment = fragment
        mineViewModel = ViewModelProvider(fragment.requireActivity()).get(MineViewModel::class.java)
        mineViewModel.userInfoLive?.observe(fragment, {
            var level = VipLevel.NONE
            // The last recognised tag wins. For example, tags of type 1 then 0 give NORMAL. Tags
            // of any other type leave the level unchanged, and a null list keeps NONE.
            it.tagList?.forEach { tagItem ->
                when (tagItem.type) {
                    0 -> {
                        level = VipLevel.NORMAL
                    }
                    1 -> {
                        level = VipLevel.PERMANENT
                    }
                }
            }
            refreshVipView(level)
        })
    }

    private fun refreshVipView(level: VipLevel) {
        Log.i(TAG, "refreshVipView: vipLevel:$level, isReviewing:${CompatState.getInstance().isMatched}")
        this.vipLevel = level
    }

    override fun setupView(view: View) {
        recyclerView = view.findViewById(R.id.rv_material_list)
        val layoutManager = GridLayoutManager(context, 5)
        recyclerView.layoutManager = layoutManager
        // The items are copied into a new list so the adapter does not hold the list returned by
        // getAll.
        var list = arrayListOf<MaterialToolItem>()
        list.addAll(MaterialToolItem.getAll())
        adapter = MaterialToolAdapter(list, this)
        recyclerView.adapter = adapter
    }

    override fun onClick(item: MaterialToolItem?) {
        Log.i(TAG, "onClick, item:$item")
        when (item) {
            MaterialToolItem.MyAlbum->{
                // This entry is reported and not throttled. The other two entries first pass
                // through ClickThrottle with a 500 ms window.
                reportClick(6671772)
                Router.build("album_main").go(context)
            }
            MaterialToolItem.AppCheckUpgrade -> {
                if (ClickThrottle.isRapidClick(500L)) return
                // The red point is cleared only when the shared flag is on, and before the upgrade
                // check starts.
                if (item.showRedPoint) {
                    AppUpgradeChecker.clearRedPoint()
                }
                AppUpgradeChecker.checkUpgrade(fragment)
            }
            MaterialToolItem.AppSetting -> {
                if (ClickThrottle.isRapidClick(500L)) return
                val bundle = Bundle()
                Router.build("photo_album_setting").with(bundle).go(context)
            }
            else -> {

            }
        }
    }

    /**
     * Written only by refreshVipView from the user-info observer. It stays NONE until user info
     * arrives.
     */
    private var vipLevel = VipLevel.NONE
}
