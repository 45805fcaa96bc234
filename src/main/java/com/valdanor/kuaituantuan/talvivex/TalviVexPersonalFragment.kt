package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.callback.ShareService
import app.info.LoginSession
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.FilterConditions
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import publishapi.PublishApi

/**
 * Album page of a user (route album_main, argument "uin"; empty means the logged-in user): the
 * header with avatar, name and counts, follow or publish, then the tabs all moments, group buys
 * (own album only), labels and gallery. The tabs talk back through [resultReceiver].
 */
@Route("album_main")
class TalviVexPersonalFragment : BaseFragment() {

    lateinit var shareService: ShareService
    lateinit var publishApi: PublishApi

    val viewModel: PersonalViewModel by viewModels(ownerProducer = { requireActivity() })

    var personalCurUin: String = ""
    var filterConditions: FilterConditions? = null
    var abbBarLayoutOffset: Int = 0

    lateinit var viewPager: ViewPager2
    lateinit var adapter: PersonalPagerAdapter
    lateinit var swipeRefreshLayout: KttSmartRefreshLayout
    lateinit var cartBtn: View
    var flControlPanel: View? = null

    private val resultReceiver: ResultReceiver by lazy { TalviVexPersonalResultReceiver(this) }

    init {
        TalviVexPersonalFragmentHelper.initPersonalFragment(this)
    }

    fun initPage() {
        setPageSn("82630")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TalviVexPersonalFragmentHelper.createPersonalView(this, inflater, container, savedInstanceState)
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        personalCurUin = arguments?.getString("uin").takeUnless { it.isNullOrEmpty() } ?: LoginSession.getUin()
        val isOwner = personalCurUin == LoginSession.getUin()
        val root = inflater.inflate(R.layout.fragment_talvivex_personal, container, false)

        swipeRefreshLayout = root.findViewById(R.id.personal_swipe_refresh)
        cartBtn = root.findViewById(R.id.personal_cart)
        flControlPanel = root.findViewById(R.id.personal_control_panel)
        viewPager = root.findViewById(R.id.personal_view_pager)
        val tabLayout = root.findViewById<TabLayout>(R.id.personal_tabs)
        val appBarLayout = root.findViewById<AppBarLayout>(R.id.personal_app_bar)

        adapter = PersonalPagerAdapter(this, if (isOwner) 4 else 3, personalCurUin, getPageSn(), getPageID(), resultReceiver)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(PersonalPageChangeListener(this))
        val titles = if (isOwner) arrayOf("全部", "团购", "标签", "相册") else arrayOf("全部", "标签", "相册")
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = titles[position] }.attach()

        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            abbBarLayoutOffset = verticalOffset
            swipeRefreshLayout.setRefreshEnable(verticalOffset >= 0)
        }
        swipeRefreshLayout.setEnableLoadMore(false)
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.getHomePageInfo(personalCurUin)
            viewModel.refresh(personalCurUin, 0)
        }
        viewModel.getRefreshing().observe(viewLifecycleOwner) {
            if (!it) swipeRefreshLayout.finishRefresh()
        }

        bindHeader(root, isOwner)
        cartBtn.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                Router.build("/wsa_my_shopping_cart.html").go(it.context)
            }
        }
        viewModel.getCartCount().observe(viewLifecycleOwner) {
            cartBtn.visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
        }
        viewModel.getHomePageInfo(personalCurUin)
        viewModel.getCartNum()
        return root
    }

    private fun bindHeader(root: View, isOwner: Boolean) {
        val avatar = root.findViewById<ImageView>(R.id.personal_avatar)
        val name = root.findViewById<TextView>(R.id.personal_name)
        val counts = root.findViewById<TextView>(R.id.personal_counts)
        val intro = root.findViewById<TextView>(R.id.personal_intro)
        val action = root.findViewById<TextView>(R.id.personal_action)
        viewModel.getPersonalInfo().observe(viewLifecycleOwner) { info ->
            info ?: return@observe
            GlideUtils.with(requireContext()).load(info.avatar).into(avatar)
            name.text = info.remark.takeUnless { it.isNullOrBlank() } ?: info.nickname
            counts.text = "商品 ${info.goodsCnt}  关注 ${info.followCnt}  粉丝 ${info.fansCnt}"
            intro.text = info.introduction ?: ""
            action.text = when {
                isOwner -> "发布"
                info.isFollow -> "已关注"
                else -> "关注"
            }
            action.setOnClickListener {
                if (ClickThrottle.isRapidClick()) return@setOnClickListener
                when {
                    isOwner -> publishApi.popPublishPanel(requireActivity(), getPageSn(), getPageID(), null)
                    !info.isFollow -> viewModel.follow(personalCurUin)
                }
            }
        }
    }

    /**
     * Shows or hides the cart button; it is shown only while the cart holds goods.
     */
    fun toggleCart(view: View, show: Boolean) {
        val count = viewModel.getCartCount().value ?: 0
        view.visibility = if (show && count > 0) View.VISIBLE else View.INVISIBLE
    }
}
