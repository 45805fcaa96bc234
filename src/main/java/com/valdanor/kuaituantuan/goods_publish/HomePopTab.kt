/*
 * Adds a home tab-bar button that opens a publish panel when tapped instead of being selected as a
 * tab, and hands the panel's share result to ShareManager. The init block fills homeApi from
 * ServiceLocator when the object is built, so it is set before any tap can read it. onCreateTab
 * inflates a custom view whose root click goes through a throttle to performPopClick.
 * performPopClick wraps a receiver tied to the activity's lifecycle in a WeakMainResultReceiver,
 * opens the panel with it, and reports an event carrying the same page value and token.
 */
package com.valdanor.kuaituantuan.goods_publish

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.xm.ktt.share.model.ActionItem
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.MomentContentInfo
import com.valdanor.kuaituantuan.home.api.MainTabItem
import com.valdanor.pinduoduo.tiny.share.ShareManager
import hometab.TabPlugin
import me.ele.lancet.base.annotations.Inject
import account.session.SessionManager
import app.registry.ServiceLocator
import poptab.PopTabBinding
import tracker.EventBuilder

/**
 * 首页底部栏按钮
 */
class HomePopTab @MainTabItem constructor() : TabPlugin {
    @JvmField
    var binding: PopTabBinding? = null

    @Inject
    lateinit var homeApi: SessionManager

    override fun priority() = 110

    override fun onCreateTab(tab: TabLayout.Tab, context: Context, lifecycle: LifecycleOwner) {
        binding = PopTabBinding.inflate(LayoutInflater.from(context), tab.view, false).apply {
            icon.setImageResource(R.drawable.ic_tab_pop)
            badge.visibility = View.GONE
            // Taps are handled by this root view, not by TabLayout's own tab click, which would
            // select the tab.
            root.setOnClickListener(::onPopClick)
        }
        // The tab view is made non-clickable so that only the custom root reacts to taps.
        tab.view.isClickable = false
        // binding is assigned just above, so the non-null assertion holds here.
        tab.customView = binding!!.root
        (tab.view).clipChildren = false
        (tab.view).clipToPadding = false
    }

    fun onPopClick(view: View) {
        // Repeated quick taps are dropped, so the panel is not opened twice.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        // With no top activity the tap is ignored.
        val activity = homeApi.topActivity ?: return
        performPopClick(activity)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onBindTab(tab: TabLayout.Tab) {}

    override fun onDestroy() {}

    fun resetState() {
    }

    fun performPopClick(activity: Activity) {
        // Stays null when the activity is not a FragmentActivity: the cast throws, and the catch
        // below leaves it unset.
        var lifecycle: Lifecycle? = null
        try {
            lifecycle = (activity as FragmentActivity).lifecycle
        } catch (e: Exception) {
            // not a FragmentActivity: the receiver is left without a lifecycle
        }
        val receiver = WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, data: Bundle?) {
                // result 3 carries the content to share
                if (resultCode == 3) {
                    // A result with no bundle is ignored.
                    data ?: return
                    // The casts allow null, so a missing key passes null on to
                    // shareMomentWithItems rather than throwing.
                    val momentContentInfo = data.get("KEY_SHARE_MOMENT_CONTENT_INFO") as MomentContentInfo?
                    val actionItem = data.get("KEY_SHARE_TYPE_INFO") as ActionItem?
                    val picIds = data.getParcelableArrayList<Uri>("KEY_SHARE_PICS_CHOSEN")
                    ShareManager.getInstance(activity).shareMomentWithItems(momentContentInfo, actionItem, picIds)
                }
            }
        })
        // The literal page value and homeApi.token used here are sent again in the event reported
        // below.
        KttPublishService.instance.popPublishPanel(activity, "82627", homeApi.token, receiver)

        EventBuilder.create()
            .put("page_sn", "82627")
            .put("page_id", homeApi.token)
            .setEventId(6004120)
            .build()
            .report()
    }

    companion object {
        @JvmStatic
        fun resetTab(tab: HomePopTab) {
            tab.resetState()
        }

        @JvmStatic
        fun setHomeApi(tab: HomePopTab, homeApi: SessionManager) {
            tab.homeApi = homeApi
        }
    }

    init {
        // Runs at construction, before onCreateTab or onPopClick can read the lateinit homeApi.
        setHomeApi(this, ServiceLocator.getHomeApi())
    }
}
