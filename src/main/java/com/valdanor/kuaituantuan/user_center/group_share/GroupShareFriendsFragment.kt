/*
 * Hosts a two-tab page in which each tab shows a GroupShareContentSettingFragment inside a
 * ViewPager2. onCreateView passes the work to GroupShareFriendsViewHelper, which calls back into
 * createView. createView copies the launch arguments into fields and then installs
 * FriendsPagerAdapter, which reads those fields whenever it builds a page. setupTab links the tab
 * titles to the pager and reports tab clicks, while the lifecycle overrides report page load,
 * return, leave and element impressions. Back presses go through alertTips: if the current page is
 * empty the user exits directly, otherwise a confirmation dialog appears before the activity is
 * finished.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.kuaituantuan.user_center.ViewIds
import com.valdanor.router.annotation.Route

@Route("group_share_friends_page")
@StabilityInferred(parameters = 0)
class GroupShareFriendsFragment : BaseFragment() {
    /**
     * Zero means no share info came in the arguments; any other value makes every page receive the
     * share fields below.
     */
    private var fromType = 0
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var picQrCode: String = ""
    private var picMiniCode: String = ""
    private var picChosen: Int = 0
    private var copyWriter: String = ""

    companion object {
        const val TAG = "ktt.GroupShareFriendsFragment"
    }

    /**
     * Returns false, leaving the back press unhandled, when the current page reports empty content
     * or when anything throws. Otherwise it shows a dialog whose negative button finishes the
     * activity and whose positive button only closes the dialog, and returns true. If there is no
     * context, it still returns true but shows no dialog.
     */
    private fun alertTips(): Boolean {
        try {
            val currentItem = viewPager.currentItem
            val adapter: RecyclerView.Adapter<*>? = viewPager.adapter
            val itemId: Long? = adapter?.getItemId(currentItem)
            val childFragmentManager = try {
                this.childFragmentManager
            } catch (e: Exception) {
                GroupShareFriendsViewHelper.logError("Exception", "ignore exception", e)
                null
            }
            // FragmentStateAdapter tags each page fragment with "f" plus its item id, and the
            // default item id equals the position, so this finds the page at currentItem. A null
            // result skips the emptiness check and still leads to the dialog.
            val pageFragment = childFragmentManager?.findFragmentByTag("f$itemId") as GroupShareContentSettingFragment?
            if (pageFragment != null && pageFragment.isEmptyContent()) {
                return false
            }
            context?.let {
                val dialog = KttDialog(it)
                dialog.setNegativeButton("确认退出") {
                    dialog.dismiss()
                    requireActivity().finish()
                }
                dialog.setPositiveButton("返回编辑") {
                    dialog.dismiss()
                }
                dialog.setTitleAndMessage("确认退出？", "退出后本次设置不会保存")
                dialog.show()
            }
            return true
        } catch (ex: Exception) {
            PLog.i(TAG, ex.message ?: "")
        }
        return false
    }

    inner class FriendsPagerAdapter(fragment: BaseFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): BaseFragment {
            // Both tabs get the same fragment type; only the position passed in differs.
            return if (fromType == 0) {
                GroupShareContentSettingFragment.newInstance(position)
            } else {
                GroupShareContentSettingFragment.newInstanceWithShareInfo(position,fromType,picQrCode,picMiniCode,picChosen,copyWriter)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GroupShareFriendsViewHelper.createDecoratedView(
            this,
            inflater,
            container,
            savedInstanceState
        )

    }

    // Builds the page view; reached through GroupShareFriendsViewHelper from onCreateView.
    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(LayoutRes2.fragmentLayout, container, false)
        tabLayout = root.findViewById(ViewIds.groupShareTabLayout)
        viewPager = root.findViewById(ViewIds.groupShareViewPager)
        toolbar.setTitle(requireContext().getString(StringResExIds.pageTitle))
        // The arguments must be read before the adapter below is installed, because createFragment
        // reads these fields when it builds pages. Missing keys fall back to zero or to empty
        // strings.
        arguments?.let { it ->
            fromType = it.getInt("group_share_from_type",0)
            picQrCode = it.getString("album_code_path", "") ?: ""
            picMiniCode = it.getString("mini_program_code_path", "") ?: ""
            picChosen = it.getInt("code_position", 0)
            copyWriter = it.getString("transfer_copywriter", "") ?: ""
        }
        viewPager.adapter = FriendsPagerAdapter(this)
        // TabLayoutMediator.attach needs the pager's adapter to be set already, so this call must
        // come after the adapter assignment.
        setupTab(tabLayout, viewPager)
        setPageSn("103754")
        reportPageLoad()
        return root
    }

    private fun setupTab(tab: TabLayout, pager: ViewPager2) {
        // These two titles match getItemCount. Adding a page without also adding a title here
        // would make onConfigureTab index past the end of strTitles.
        val tabTitle = intArrayOf(StringResExIds.firstTabTitle, StringResExIds.secondTabTitle)
        val strTitles = ArrayList<String>(2)
        for (idx in 0..1) {
            val strTitle = getString(tabTitle[idx])
            strTitles.add(strTitle)
        }

        TabLayoutMediator(tab, pager, object :
            TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.setText(strTitles[position])
            }
        }).attach()

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> reportElementClick(5525464)
                    1 -> reportElementClick(5525465)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        reportPageLeave()
    }

    override fun onResume() {
        super.onResume()
        // Impressions for both tab elements are reported on every resume, not only the first one.
        reportElementImpr(5525464)
        reportElementImpr(5525465)
        reportPageBack()
    }

    override fun onBackPressed(): Boolean {
        return alertTips()
    }
}
