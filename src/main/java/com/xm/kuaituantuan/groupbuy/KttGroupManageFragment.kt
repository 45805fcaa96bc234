/*
 * Shows the group-purchase management screen: a tab pager of activity lists filtered by status, a
 * keyword search box and a more-options menu. The tabs list gives each page a title and a
 * dataType, GroupManagePagerAdapter builds the pages, and TabLayoutMediator labels them. A search
 * and a tab switch both go through refreshCurrList, which passes the current keyword to the
 * selected page and, only for a search, also refreshes that page. mBinding and mAdapter are set
 * while the view is built and mBinding is cleared in onDestroyView, so the handlers stop early
 * when it is null. Page load, back and leave are tracked from view creation, onBackPressed and
 * onDestroy.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import ui.binding.GroupInputTabBinding
import app.callback.MiniProgramService
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xm.ktt.dialog.SimpleTextBottomSheetSelectionDialog
import com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.router.annotation.Route
import dialog.DataHolder
import dialog.DialogActionCallback
import user.UserInfo
import me.ele.lancet.base.annotations.Inject
import event.tracking.EventTracker
import app.ui2.Refreshable

@Route("my_ktt_group_management_page")
internal class KttGroupManageFragment : BaseFragment() {

    companion object {
        const val TAG = "KttGroupManageFragment"
    }

    @Inject
    lateinit var miniProgramService: MiniProgramService

    /**
     * Runs during construction, before any lifecycle callback, and is what assigns
     * miniProgramService; onMoreClick reads that lateinit field, so it throws if the field was
     * never assigned.
     */
    init {
        KttGroupManageFragmentInjector.inject(this)
    }

    /**
     * The only option in the more-options dialog; onAction compares each row's DataHolder against
     * this instance.
     */
    private val moreOptData = DataHolder("\u524d\u5f80\u56de\u6536\u7ad9")

    private var mBinding: GroupInputTabBinding? = null

    private var mAdapter: GroupManagePagerAdapter? = null

    /**
     * One instance is kept so that onDestroyView removes the same listener that initPager added.
     */
    private val tabSelectListener = createTabSelectListener()

    /**
     * Tab list
     */
    private val tabs = ArrayList<TabInfo>().apply {
        // Uses the application context because the list is filled while the fragment is
        // constructed. Tab order sets the pager position: position 0 has dataType -1, positions 1
        // to 4 have dataTypes 1 to 4.
        val context = AppContextHolder.getContext()
        add(TabInfo(context.getString(R.string.ktt_act_manage_all), -1))
        add(TabInfo(context.getString(R.string.ktt_act_manage_grouping), 1))
        add(TabInfo(context.getString(R.string.ktt_act_manage_preview), 2))
        add(TabInfo(context.getString(R.string.ktt_act_manage_no_start), 3))
        add(TabInfo(context.getString(R.string.ktt_act_manage_end), 4))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) StatusBarUtils.setStatusBarColorAlpha(activity!!, 0, 0)
        KttUserServiceImpl.updateKttUserPermission()
        // pageSn is sent as "page_sn" in the tab-switch tracking event.
        pageSn = "116040"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // View creation goes through KttGroupManageFragmentInjector rather than building the view
        // here.
        return KttGroupManageFragmentInjector.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        getToolbar().setTitle(getString(R.string.ktt_group_manage_title))
        // mBinding must be set before the listeners below run, because search() and getKeyword()
        // read it.
        mBinding = GroupInputTabBinding.inflate(inflater, container, false)
        mBinding!!.inputContainer.setSearchActionListener {
            search()
        }
        mBinding!!.iconView.setOnClickListener {
            // A rapid repeat tap is dropped, so the options dialog does not open twice.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            onMoreClick()
        }
        val binding = mBinding
        initPager(binding!!)
        reportPageLoad()
        return mBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding?.let {
            // Both listeners are detached so the input and tabs stop calling into this fragment
            // after its view is gone.
            it.inputContainer.setSearchActionListener(null)
            it.tabLayout.removeOnTabSelectedListener(tabSelectListener)
        }
        mBinding = null
    }

    override fun onBackPressed(): Boolean {
        reportPageBack()
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        reportPageLeave()
    }

    private fun initPager(binding: GroupInputTabBinding) {
        val adapter = GroupManagePagerAdapter(tabs, this@KttGroupManageFragment)
        binding.viewPager.adapter = adapter
        // Swiping is disabled, so the page changes only when a tab is selected.
        binding.viewPager.isUserInputEnabled = false
        mAdapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()
        // The listener is added only after attach, so the first selection does not trigger
        // onTabSelected, with its list update and tracking; the first tab is bolded by hand here
        // instead.
        val firstTab = binding.tabLayout.getTabAt(0)
        // The first TextView child of the tab view is taken as its label; if there is none, the
        // style stays unchanged.
        val tv = firstTab?.view?.children?.firstOrNull { it is TextView } as? TextView
        tv?.setTypeface(null, Typeface.BOLD)
        binding.tabLayout.addOnTabSelectedListener(tabSelectListener)
    }

    /**
     * A tab switch calls this with refresh=false, which only pushes the keyword; search() passes
     * true, which also calls refresh() on a Refreshable page.
     */
    private fun refreshCurrList(refresh: Boolean = false) {
        val adapter = mAdapter ?: return
        val binding = mBinding ?: return
        // A page that is neither KeywordSearchable nor Refreshable, or a null result, is skipped
        // by the type checks.
        val fragment = adapter.findFragmentAt(binding.tabLayout.selectedTabPosition)
        if (fragment is KeywordSearchable) {
            val keyword = getKeyword()
            fragment.searchInKeyword(keyword)
            // The search click is tracked only when the keyword is not empty.
            if (TextUtils.isEmpty(keyword).not()) {
                reportElementClick(6952767)
            }
        }
        if (refresh && fragment is Refreshable) {
            fragment.refresh()
        }
    }

    /**
     * create tab select listener
     */
    private fun createTabSelectListener(): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tv = tab?.view?.children?.firstOrNull { it is TextView } as? TextView
                tv?.setTypeface(null, Typeface.BOLD)
                // 切换状态时, 不刷新
                refreshCurrList()

                val tabLayout = mBinding?.tabLayout
                // Falls back to 0 when the binding is gone. The index check maps a position such
                // as -1 to null, and then "grouptype" is sent as "null".
                val tabPosition = tabLayout?.selectedTabPosition ?: 0

                val currTab = if (tabPosition in tabs.indices) {
                    tabs[tabPosition]
                } else {
                    null
                }
                EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .pageElementSn(6961191)
                    .putParam("grouptype", "${currTab?.dataType}")
                    .opClick()
                    .track()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.view?.children?.firstOrNull { it is TextView } as? TextView
                tv?.setTypeface(null, Typeface.NORMAL)
            }

            /**
             * Reselecting the current tab neither reloads nor tracks.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }
    }

    private fun search() {
        refreshCurrList(true)
    }

    fun getKeyword(): String {
        // Returns an empty string when the view is destroyed or the input returns null.
        return mBinding?.inputContainer?.getKeyWord() ?: ""
    }

    private fun onMoreClick() {
        SimpleTextBottomSheetSelectionDialog.create(
            requireContext(),
            listOf(moreOptData),
            object : DialogActionCallback {
                override fun onAction(text: TextView, data: DataHolder, dialogInterface: DialogInterface) {
                    // Rows other than moreOptData keep their default content.
                    if (data != moreOptData) return
                    // The cast holds because moreOptData was built from a String.
                    text.text = data.data as String
                    reportElementImpr(6952776)
                    // The row becomes clickable only once the dialog calls onAction for it.
                    text.setOnClickListener {
                        if (ClickThrottle.isRapidClick()) {
                            return@setOnClickListener
                        }
                        dialogInterface.dismiss()
                        val userName = UserInfo.getKttUserName()
                        // Opens the given mini-program page for the current user's name.
                        miniProgramService.openMiniProgram(userName, "packageCenter/pages/recycleBin/recycleBin", null)
                        reportElementClick(6952776)
                    }
                }
            }
        ).show()
    }

    override fun autoReportPageStartUp(): Boolean {
        return true
    }
}
