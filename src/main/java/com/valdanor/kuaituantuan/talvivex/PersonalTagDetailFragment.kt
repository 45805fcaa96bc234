/*
 * Shows a pager of label-filtered pages, configured from a serialized category, a serialized
 * label, or loose id and name arguments. Owner mode applies when the argument uin equals the
 * logged-in uin. It decides the batch button's caption and route, and how tab positions map back
 * to label ids. Pages from LabelPagerAdapter get a receiver whose codes 0 and 1 slide the batch
 * button and cart icon out or back in. The cart badge follows the view model's cart count, and
 * single-label mode adds a toolbar share button that checks storage permission before calling
 * shareService.
 */
package com.valdanor.kuaituantuan.talvivex

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.CategoryVo
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.permission.AndroidPermission
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import app.callback.ShareService
import app.info.LoginSession

import kotlinx.coroutines.launch

import me.ele.lancet.base.annotations.Inject

@Route("label_detail_list")
class PersonalTagDetailFragment : BaseFragment() {

    /**
     * Used only by shareLabel, so it must be set before a share click reaches it.
     */
    @Inject
    lateinit var shareService: ShareService

    init {
        PersonalTagDetailFragmentHelper.initFragment(this)
    }

    /**
     * Created as a plain field, so each fragment instance gets its own view model that lives as
     * long as the fragment object.
     */
    private val viewModel = PersonalViewModel()
    /**
     * Holds label ids in labelVoList order and never gets the all-tab entry, so click handlers
     * subtract one from the pager position when the all tab is present.
     */
    private var chooseLabels = ArrayList<String>()
    private lateinit var viewPager: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return PersonalTagDetailFragmentHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }


    /**
     * The receiver is built before any adapter because both adapter branches take it, and
     * chooseLabels is refilled here on every view creation.
     */
    @SuppressLint("FragmentLiveDataObserve")
    fun onCreateViewTwin(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val layoutInflater =
            inflater.inflate(LayoutRes2.personalTagDetail, container, false)

        // Missing argument gives an empty uin, which is then compared against LoginSession.getUin() to
        // decide owner mode.
        val uin = arguments?.getString("FEEDS_MOMENT_POST_UIN", "") ?: ""

        PLog.i("personal label detail", "uin: $uin")
        viewPager = layoutInflater.findViewById(ViewIds.pager)
        val batchManager = layoutInflater.findViewById<TextView>(ViewIds.batchBtn)
        val cartIcon = layoutInflater.findViewById<FrameLayout>(ViewIds.cart)
        val cartNumBack = layoutInflater.findViewById<TextView>(ViewIds.cartNum)

        // 0 hides the floating buttons, 1 brings them back
        val callback = object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(code: Int, data: Bundle?) {
                when (code) {
                    0 -> {
                        batchManager.toggleCart(false)
                        cartIcon.toggleCart(false)
                    }

                    1 -> {
                        batchManager.toggleCart(true)
                        cartIcon.toggleCart(true)
                    }
                }
            }
        }
        val receiver = WeakMainResultReceiver(callback)


        // The fragment field outlives a destroyed view, so without clearing, a recreated view
        // would append duplicate ids and shift every index lookup.
        chooseLabels.clear()
        arguments?.getSerializable("tags")?.let {
            it as CategoryVo
            getToolbar().setTitle(it.categoryName)
            chooseLabels.addAll(it.labelVoList.map { it.labelId })
            // The casts let add(0, ...) prepend the all tab to both lists.
            val titles = it.labelVoList.map { it.labelName } as ArrayList<String>
            val labelsList = it.labelVoList.map { listOf(it.labelId) } as ArrayList<List<String>>
            // The all tab is prepended unless this is the uncategorized category (id -1 with that
            // name) viewed by its owner. For example, an owner sees tabs A, B for it, while
            // another user sees All, A, B.
            if (!(it.categoryId == -1L && it.categoryName == "未分类") || LoginSession.getUin() != uin) {
                titles.add(0, requireContext().getString(StringRes.tabAll))
                // The all tab's page queries every label id in the category at once.
                labelsList.add(0, it.labelVoList.map { it.labelId })
            }

            val tabLayout = layoutInflater.findViewById<TabLayout>(ViewIds.tabLayout)
            viewPager.adapter = LabelPagerAdapter(this, uin, labelsList, receiver)
            // titles and labelsList grow together, so each pager position has a title.
            TabLayoutMediator(tabLayout, viewPager) { ta, po ->
                ta.text = titles[po]
            }.attach()
        } ?: let {
            (arguments?.getSerializable("label") as Label? ?: let {
                val labelId = arguments?.getString("FEEDS_MOMENT_LABEL_ID", "")!!
                val labelName = arguments?.getString("FEED_MOMENT_LABEL_NAME", "")!!
                Label(labelId, labelName)
            }).apply {

                getToolbar().setTitle(this.labelName)
                chooseLabels.add(this.labelId)

                // Snapshots of the id and name are what the share click passes to shareLabel.
                val _labelId = this.labelId
                val _labelName = this.labelName

                // A single label means one page, so the tab strip is hidden.
                layoutInflater.findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.GONE
                viewPager.adapter =
                    LabelPagerAdapter(this@PersonalTagDetailFragment, uin, listOf(listOf(this.labelId)), receiver)

                val bt = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageDrawable(requireContext().getDrawable(DrawableRes.shareIcon))
                }

                val params = RelativeLayout.LayoutParams(dp2px(24f), dp2px(46f)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightMargin = dp2px(16f)
                }
                // With an empty id, the share button is added only when the name differs from the
                // emptyLabelName string. Any non-empty id always gets it.
                if (this.labelId == "") {
                    if (this.labelName != context?.getString(StringRes.emptyLabelName)) {
                        getToolbar().findViewById<RelativeLayout>(ViewIds.toolbarContent)
                            .addView(bt, params)
                    }
                } else {
                    getToolbar().findViewById<RelativeLayout>(ViewIds.toolbarContent)
                        .addView(bt, params)
                }
                // The impression is reported and the listener attached even when the button was
                // not added to the toolbar.
                reportElementImpr(4706071)
                bt.setOnClickListener {
                    // Rapid repeat clicks are dropped before the click is reported.
                    if (ClickThrottle.isRapidClick()) return@setOnClickListener
                    reportElementClick(4706071)
                    // Runs in lifecycleScope because requestPermissionsSuspend suspends. A refusal
                    // shows a toast and skips sharing.
                    lifecycleScope.launch {
                        val context = it.context

                        if (AndroidPermission.checkPermission(
                                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            shareLabel(uin, _labelId, _labelName)
                        } else {
                            if (!AndroidPermission.requestPermissionsSuspend(
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                ))
                            {
                                ToastUtils.showToastById(StringRes.permissionDenied)
                                return@launch
                            }
                            shareLabel(uin, _labelId, _labelName)
                        }
                    }
                }
            }
        }


        // The button is always shown; owner mode only changes its caption and destination.
        batchManager.visibility = View.VISIBLE
        if (uin == LoginSession.getUin()) {
            batchManager.text = "批量管理"

            batchManager.setOnClickListener {
                // Owner mapping example: chooseLabels [a, b, c] with an all tab, position 0 gives
                // all three and position 2 gives b. With one id, that id is used on any tab. If
                // any id is empty, the position indexes chooseLabels without the shift.
                val allLabel = if (chooseLabels.size == 1) {
                    chooseLabels
                } else if (chooseLabels.contains("")) {
                    listOf(chooseLabels[viewPager.currentItem])
                } else if (viewPager.currentItem == 0) {
                    chooseLabels
                } else {
                    listOf(chooseLabels[viewPager.currentItem - 1])
                }

                // Empty ids are dropped before building the query.
                val curLabel = mutableListOf<String>()
                allLabel.forEach {
                    if (it != "") {
                        curLabel.add(it)
                    }
                }

                PLog.i("personal label detail", "allLabel : $allLabel  curLabel : $curLabel")

                // At most the first 10 ids are sent, as a list string such as "[a, b]" in
                // labels_id.
                val labels = if (curLabel.size > 10) {
                    curLabel.subList(0, 10).toString()
                } else {
                    curLabel.toString()
                }

                // The owner route carries only labels_id.
                Router.build(
                    Uri.Builder().path("wsa_shop_batch_setting.html")
                        .appendQueryParameter("labels_id", labels).build().toString()
                ).go(context)
            }
        } else {
            batchManager.text = "批量转存"

            batchManager.setOnClickListener {
                // Unlike the owner mapping, there is no empty-id branch, so every tab after the
                // first shifts by one.
                val allLabel = if (chooseLabels.size == 1) {
                    chooseLabels
                } else if (viewPager.currentItem == 0) {
                    chooseLabels
                } else {
                    listOf(chooseLabels[viewPager.currentItem - 1])
                }

                val curLabel = mutableListOf<String>()
                allLabel.forEach {
                    if (it != "") {
                        curLabel.add(it)
                    }
                }

                PLog.i("personal label detail", "allLabel : $allLabel  curLabel : $curLabel")

                val labels = if (curLabel.size > 10) {
                    curLabel.subList(0, 10).toString()
                } else {
                    curLabel.toString()
                }

                // The non-owner route adds page=batch_save and the viewed uin alongside labels_id.
                Router.build(
                    Uri.Builder().path("/wsa_shop_batch_setting.html").appendQueryParameter("page", "batch_save").appendQueryParameter("uin", uin).appendQueryParameter("labels_id", labels).build().toString()
                ).go(context)
            }
        }

        cartIcon.setOnClickListener {
            Router.build("/wsa_my_shopping_cart.html").go(context)
        }

        viewModel.getCartCount().observe(viewLifecycleOwner) { num ->
            cartNumBack.let {
                val backLayoutParams = it.layoutParams as FrameLayout.LayoutParams
                // The badge widens with digit count: below 10 it is 16dp square, below 100 it is
                // 22dp wide, otherwise 28dp. For example, 150 gets 28dp and shows "99+".
                if (num < 10) {
                    backLayoutParams.width = TalviVexCommon.dpToPx(16f)
                    backLayoutParams.height = TalviVexCommon.dpToPx(16f)
                } else if (num < 100) {
                    backLayoutParams.width = TalviVexCommon.dpToPx(22f)
                    backLayoutParams.height = TalviVexCommon.dpToPx(16f)
                } else {
                    backLayoutParams.width = TalviVexCommon.dpToPx(28f)
                    backLayoutParams.height = TalviVexCommon.dpToPx(16f)
                }

                it.layoutParams = backLayoutParams

                it.text = if (num <= 99) num.toString() else "99+"

                // A zero count makes the cart INVISIBLE, keeping its layout space. This is
                // separate from the translation used by toggleCart.
                cartIcon.visibility = if (num > 0) View.VISIBLE else View.INVISIBLE
            }
        }
        return layoutInflater
    }

    /**
     * Reports two impressions, then formats the share text with the label name. requireActivity
     * and requireContext throw if the fragment is detached.
     */
    private fun shareLabel(uin: String, labelId: String, labelName: String) {
        reportElementImpr(4706072)
        reportElementImpr(4706073)

        val act = requireActivity()
        val operateName = requireContext().getString(StringRes.shareLabelText, labelName)

        shareService.shareLabelCard(act, operateName, uin, labelId, labelName, pageSn, pageID)
    }

    private fun View.toggleCart(show: Boolean) {
        // Parses as (translationY == 0f) == show, so it returns when the view is already in the
        // requested state. For example, show=true at translationY 0 does nothing.
        if (translationY == 0f == show) {
            return
        }

        // A view partway through its slide ignores new toggles, so a request during the 300ms
        // animation is dropped rather than reversing it.
        if (translationY > 0f && translationY < 500f) {
            return
        }

        // Hiding slides the view 500 pixels down and showing returns it to 0.
        val anmi = ObjectAnimator.ofFloat(this, "translationY", if (show) 0f else 500f)
        anmi.duration = 300
        anmi.start()
    }

    override fun onResume() {
        super.onResume()
        // Requests the cart count on every resume, so the badge can reflect changes made on other
        // pages.
        viewModel.getCartNum()
    }

    /**
     * Converts dp to whole pixels with the current display metrics, truncating any fraction.
     */
    private fun dp2px(dp: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context?.resources?.displayMetrics
    ).toInt()

}
