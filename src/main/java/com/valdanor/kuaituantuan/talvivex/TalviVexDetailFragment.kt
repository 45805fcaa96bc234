/*
 * Shows the detail page of one moment. It resolves the moment id from the arguments or from the
 * hosting activity's intent, registers LiveData observers on TalviVexDetailViewModel, and only
 * then fires the first moment and cart queries. Each observer rebuilds part of the page: the user
 * or relation card, the header, the content and images, the buy and share buttons, the open group
 * list, the share records and the cart badge. The fields curMomentInfo, showCart and firstOnResume
 * carry state between those observers, the scroll listener and later lifecycle callbacks. Results
 * from pages opened here are forwarded to the caller's ResultReceiver and then trigger a re-query.
 */
package com.valdanor.kuaituantuan.talvivex

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.talvivex.ui.TalviVexTagsBinding

import com.google.android.flexbox.FlexboxLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.DetailUserInfo
import com.valdanor.kuaituantuan.data.service.GroupInfo
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.MomentUserInfo
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import groupbuy.GroupBuyHelper

import app.callback.ShareService

import app.ui2.DisplayAdapter
import app.util.bundle.createBundle
import compat.ColorCompat

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

import me.ele.lancet.base.annotations.Inject

import io.reactivex.schedulers.Schedulers

import app.info.LoginSession

import io.reactivex.Completable

/**
 * fragment that display detail page of moment
 */
@Route("moment_detail")
class TalviVexDetailFragment : BaseFragment() {

    /**
     * TAG is used as the log tag when the resolved moment id is logged in onViewCreated.
     */
    companion object {
        const val TAG = "feeds detail"
    }

    /**
     * Set in onViewCreated and passed to every moment-scoped query and action. It stays an empty
     * string if neither the arguments nor the intent carry an id.
     */
    var momentId: String = ""
    /**
     * The caller's receiver, read from the "callback" argument. Result codes from the publish page
     * and the image viewer are forwarded to it; when it is null the safe calls simply skip
     * forwarding.
     */
    var callback: ResultReceiver? = null
    /**
     * Created in onViewCreated. It is kept as a field so that onDestroy can cancel its timer and
     * the goodsGroupInfo observer can feed it.
     */
    private var groupUserInfoAdapter: GroupInfoAdapter? = null
    /**
     * Built lazily by getOrCreatePurchaseWindow, so setMoment in setupButtons and show in the buy
     * click act on the same instance.
     */
    private var buyWin: PurchaseWindow? = null
    /**
     * Built lazily by getOrCreateGroupBuyWin and shared the same way as buyWin.
     */
    private var groupBuyWin: GroupPurchaseWindow? = null
    /**
     * Scoped to this fragment through viewModels(), so it outlives view recreation but not the
     * fragment.
     */
    val viewModel: TalviVexDetailViewModel by viewModels()

    /**
     * True until the first onResume. It lets onResume skip a duplicate query, because
     * onViewCreated has already queried at that point.
     */
    private val firstOnResume = AtomicBoolean(true)

    /**
     * Set to true when a downward scroll hides the cart and to false when an upward scroll shows
     * it again. Because getAndSet is used, each change of direction calls toggleCart only once.
     */
    private var showCart = AtomicBoolean(false)

    /**
     * The latest moment delivered by the momentInfo observer. The group adapter's callback ignores
     * events while this is still null.
     */
    private var curMomentInfo: MomentInfo? = null

    @Inject
    lateinit var groupBuyHelper: GroupBuyHelper

    /**
     * A lateinit field: reading it before it is assigned throws
     * UninitializedPropertyAccessException. It is read by the share button and by shareGroupToWX.
     */
    @Inject
    lateinit var shareService: ShareService

    /**
     * Runs during construction, before any lifecycle callback, and hands this instance to
     * TalviVexDetailFragmentHelper.
     */
    init {
        TalviVexDetailFragmentHelper.initDetailFragment(this)
    }

    override fun autoReportPageStartUp(): Boolean {
        return true
    }

    /**
     * Reports the page leave and stops the group list's remaining-time timer. If the view was
     * never created the adapter is null, and the safe call skips the cancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        reportPageLeave()
        groupUserInfoAdapter?.cancelRemainTimer()
    }

    /**
     * Every resume except the first one refreshes the moment and the cart count. This covers
     * returning from pages opened here, such as the cart or the publish page.
     */
    override fun onResume() {
        super.onResume()
        reportPageBack()
        if (!firstOnResume.getAndSet(false)) {
            viewModel.queryMomentInfo(momentId)
            viewModel.queryCartAmount()
        }
    }

    /**
     * Creates the window on first use and reuses it afterwards. requireActivity throws if the
     * fragment is not attached at that moment.
     */
    private fun getOrCreatePurchaseWindow(): PurchaseWindow {
        return buyWin ?: let {
            PurchaseWindow(requireActivity()).also { buyWin = it }
        }
    }

    /**
     * Same lazy, reuse-once pattern as getOrCreatePurchaseWindow, for the group-buy window.
     */
    private fun getOrCreateGroupBuyWin(): GroupPurchaseWindow {
        return groupBuyWin ?: let {
            GroupPurchaseWindow(requireActivity()).also { groupBuyWin = it }
        }
    }

    /**
     * Fills the relation card for a viewer who does not follow the author. needAudit chooses
     * between a direct follow button and an apply/cancel audit flow.
     */
    private fun setNoFollowLayout(view: View, userInfo: DetailUserInfo) {
        view.findViewById<ImageView>(R.id.relation_icon)
            .setImageDrawable(
                requireContext().getDrawable(
                    R.drawable.ic_no_follow
                )
            )
        val tv_description = view.findViewById<TextView>(R.id.relation_desc)
        val tv_follow = view.findViewById<TextView>(R.id.relation_action)
        val tv_report = view.findViewById<TextView>(R.id.relation_secondary_action)
        tv_follow.visibility = View.VISIBLE
        tv_report.visibility = View.VISIBLE
        // Only an explicit false takes the direct-follow branch; a null needAudit falls into the
        // audit branch.
        if (userInfo.userInfo.needAudit == false) {
            tv_description.text = getString(R.string.no_follow_desc)
            tv_follow.text = getString(R.string.no_follow_hint)
            tv_report.text = getString(R.string.follow)
            // The block flags are checked in a fixed order: having blocked the author wins over
            // being blocked. A follow request is sent only when neither flag is true.
            tv_report.setOnClickListener {
                if (userInfo.setBlack == true) {
                    ToastUtils.showToastMessage(
                        ResourceUtils.getString(
                            R.string.toast_set_black
                        )
                    )
                } else if (userInfo.beSetBlack == true) {
                    ToastUtils.showToastMessage(
                        ResourceUtils.getString(
                            R.string.toast_be_set_black
                        )
                    )
                } else {
                    viewModel.follow(userInfo.userInfo.uin, momentId)
                }
            }
        } else {
            tv_description.text = getString(R.string.need_audit_desc)
            tv_follow.text = getString(R.string.need_audit_hint)
            // Only an auditStatus of exactly 0 gets the gray cancel-apply button. A null or any
            // other value falls through to the apply-to-follow button.
            if (null != userInfo.auditStatus && userInfo.auditStatus == 0) {
                tv_report.text = getString(R.string.cancel_apply)
                tv_report.setTextColor(
                    ColorCompat.getColor(
                        requireContext(),
                        R.color.text_gray
                    )
                )
                tv_report.background =
                    requireContext().getDrawable(R.drawable.bg_button_gray)
                tv_report.setOnClickListener {
                    // Sends the author's uin together with the current momentId, the same pair
                    // that follow uses.
                    viewModel.cancelAudit(
                        userInfo.userInfo.uin,
                        momentId
                    )
                }
            } else {
                tv_report.text = getString(R.string.apply_follow)
                tv_report.setTextColor(
                    ColorCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_report.background =
                    requireContext().getDrawable(R.drawable.bg_button_primary)
                // Repeats the block checks of the direct-follow branch before a follow request is
                // sent.
                tv_report.setOnClickListener {
                    if (userInfo.setBlack == true) {
                        ToastUtils.showToastMessage(
                            ResourceUtils.getString(
                                R.string.toast_set_black
                            )
                        )
                    } else if (userInfo.beSetBlack == true) {
                        ToastUtils.showToastMessage(
                            ResourceUtils.getString(
                                R.string.toast_be_set_black
                            )
                        )
                    } else {
                        viewModel.follow(userInfo.userInfo.uin, momentId)
                    }
                }
            }
        }
    }

    /**
     * Fills the relation card when either side has blocked the other or the author is banned. A
     * ban with no block flags shows the no-auth text and hides the action.
     */
    private fun setNoAuthLayout(view: View, userInfo: DetailUserInfo) {
        view.findViewById<ImageView>(R.id.relation_icon)
            .setImageDrawable(
                requireContext().getDrawable(
                    R.drawable.ic_no_auth
                )
            )
        if (userInfo.setBlack == true || userInfo.beSetBlack == true) {
            view.findViewById<TextView>(R.id.relation_desc)
                .text = getString(R.string.relation_black)
            val relieveBlackButton =
                view.findViewById<TextView>(R.id.relation_action)
            relieveBlackButton.visibility = View.VISIBLE
            // Shows the remove-block text when this user set the block. Otherwise, only beSetBlack
            // can be true here, so the be-blocked text is shown.
            relieveBlackButton.text =
                if (userInfo.setBlack == true) {
                    getText(R.string.relation_remove_black)
                } else {
                    getString(
                        R.string.relation_be_black
                    )
                }
        } else {
            view.findViewById<TextView>(R.id.relation_desc)
                .text = getString(R.string.relation_no_auth)
            val relieveBlackButton =
                view.findViewById<TextView>(R.id.relation_action)
            relieveBlackButton.visibility = View.GONE
        }
        // The secondary action never appears in this state, whatever branch ran above.
        view.findViewById<TextView>(R.id.relation_secondary_action).visibility =
            View.GONE
    }

    /**
     * Slides the cart view between translationY 0 (shown) and 500 px (hidden). For example, with
     * isShow=true and translationY=0, (0f==0f)==true, so the view is already shown and the method
     * returns.
     */
    private fun toggleCart(llCart: View, isShow: Boolean) {
        if ((llCart.translationY == 0f) == isShow) return
        // an animation is still running
        if (llCart.translationY > 0f && llCart.translationY < 500f) return
        // The target is 500f when hiding and 0f when showing, animated over 300 ms.
        val animator = ObjectAnimator.ofFloat(llCart, "translationY", if (!isShow) 500f else 0f)
        animator.duration = 300L
        animator.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // View creation is handed to TalviVexDetailFragmentHelper together with the original
        // arguments.
        return TalviVexDetailFragmentHelper.createDetailView(this, inflater, container, savedInstanceState)
    }


    /**
     * Inflates the detail layout, sets the toolbar title and page sn, then reports the page load.
     * pageSn is assigned before reportPageLoad runs, so the report is made with it already set.
     */
    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(
                R.layout.fragment_feeds_flow_detail,
                container,
                false
            )
        toolbar.setTitle(getString(R.string.moment_detail_title))
        pageSn = "82563"
        reportPageLoad()
        return view
    }

    /**
     * Resolves momentId and callback, wires every observer and listener, and only at the end
     * issues the first moment and cart queries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The "moment_id" argument is tried first. If it is empty, the query parameter of the
        // activity intent's data URI is used, and the id ends as "" if both are absent.
        momentId = arguments?.getString("moment_id", "") ?: ""
        if (TextUtils.isEmpty(momentId)) {
            momentId =
                activity?.intent?.data?.getQueryParameter("moment_id")
                    ?: ""
        }
        PLog.i(TAG, "detail moment id: $momentId")
        callback =
            arguments?.getParcelable<ResultReceiver>("callback")
        // The userInfo result switches to the no-moment layout. The viewer's own uin shows the
        // user card. For others, follow==false shows the no-follow card, block or ban shows the
        // no-auth card, and anything else shows the user card.
        viewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
            setUser(view, userInfo.userInfo)
            view.findViewById<View>(R.id.moment_layout).visibility =
                View.GONE
            view.findViewById<View>(R.id.no_moment_layout).visibility =
                View.VISIBLE
            if (userInfo.userInfo.uin == LoginSession.getUin()) {
                view.findViewById<View>(R.id.user_layout).visibility =
                    View.VISIBLE
                view.findViewById<View>(R.id.relation_layout).visibility =
                    View.GONE
            } else {
                view.findViewById<View>(R.id.user_layout).visibility =
                    View.GONE
                view.findViewById<View>(R.id.relation_layout).visibility =
                    View.VISIBLE
                // A null follow is not treated as not-following and moves on to the block checks.
                if (userInfo.follow != null && userInfo.follow == false) {
                    setNoFollowLayout(view, userInfo)
                } else if (userInfo.beSetBlack == true || userInfo.setBlack == true || userInfo.beBanned == true) {
                    setNoAuthLayout(view, userInfo)
                } else {
                    view.findViewById<View>(R.id.user_layout)
                        .visibility = View.VISIBLE
                    view.findViewById<View>(R.id.relation_layout)
                        .visibility = View.GONE
                }
            }
        }
        // Stores the moment, fills the header, then shows either the content or the empty layout.
        // For other users' moments it also asks for the open groups of the first goods.
        viewModel.momentInfo.observe(viewLifecycleOwner) { info ->
            curMomentInfo = info
            GlideUtils.with(context)
                .load(info.userInfo?.avatar ?: "")
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .into(view.findViewById<ImageView>(R.id.header_avatar))
            val uin = info.userInfo?.uin
            view.findViewById<ImageView>(R.id.header_avatar)
                .setOnClickListener {
                    Router.build("album_main")
                        .with(createBundle("uin" to uin))
                        .go(context)
                }
            // Share records are loaded only when the viewer is the author.
            if (uin == LoginSession.getUin()) {
                viewModel.queryShareRecord(momentId)
            }
            view.findViewById<TextView>(R.id.header_name).text =
                if (info.userInfo?.remarkName.isNullOrBlank()) info.userInfo?.name else info.userInfo?.remarkName
            view.findViewById<TextView>(R.id.header_name).setOnClickListener {
                Router.build("album_main")
                    .with(createBundle("uin" to uin))
                    .go(context)
            }
            // Any tag of type 100 turns the header tag icon on; more than one such tag changes
            // nothing.
            var showAdjust = false
            info.userInfo?.userTags?.forEach {
                if (it.type == 100) {
                    showAdjust = true
                }
            }
            view.findViewById<ImageView>(R.id.header_tag_icon).let {
                it.visibility = if (showAdjust) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // A moment without contentInfo falls back to the empty layout with the user card,
            // built from the moment's own user info.
            if (info.contentInfo == null) {
                view.findViewById<RelativeLayout>(R.id.no_moment_layout).visibility =
                    View.VISIBLE
                view.findViewById<LinearLayout>(R.id.moment_layout).visibility =
                    View.GONE
                view.findViewById<View>(R.id.user_layout).visibility =
                    View.VISIBLE
                view.findViewById<View>(R.id.relation_layout).visibility =
                    View.GONE
                info.userInfo?.let { setUser(view, it) }
            } else {
                view.findViewById<LinearLayout>(R.id.moment_layout).visibility =
                    View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.no_moment_layout).visibility =
                    View.GONE
                setupButtons(view, info)
                setupInfo(view, info)
                setupMenu(info)
            }
            // Uses the first goods entry's id. A null goods list or a null id skips the query.
            if (info.contentInfo != null && uin != LoginSession.getUin()) {
                val goodsId = info.contentInfo?.goods?.get(0)?.goodsId
                if (goodsId != null) {
                    viewModel.queryOrderGroupInGoods(
                        momentId,
                        goodsId
                    )
                }
            }
        }

        val cartCount = view.findViewById<TextView>(R.id.cart_count)
        val cartView =
            view.findViewById<View>(R.id.cart_view)
        // The badge is shown with the number only for a positive amount; null or 0 hides it.
        viewModel.cartAmount.observe(viewLifecycleOwner) { amount ->
            if (amount != null && amount > 0) {
                cartCount.visibility = View.VISIBLE
                cartCount.text = amount.toString()
            } else {
                cartCount.visibility = View.GONE
            }
        }
        cartView.setOnClickListener {
            Router.build("/wsa_my_shopping_cart.html").go(context)
        }

        val rv = view.findViewById<RecyclerView>(R.id.share_record_list)
        rv.layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        rv.adapter =
            ShareRecordAdapter(
                requireContext()
            )
        // A null or empty record list hides the list and gives the adapter an empty list.
        viewModel.shareRecord.observe(viewLifecycleOwner) { records ->
            rv.visibility = if (records?.list.isNullOrEmpty()) View.GONE else View.VISIBLE
            (rv.adapter as? ShareRecordAdapter)?.setData(records?.list ?: emptyList())
        }
        // Types 4, 5 and 6 open the "web_page" route and every other type opens "ant_helper_view",
        // both with the content as url. A null result shows a failure toast.
        viewModel.imageSourceUrl.observe(viewLifecycleOwner) { imageSourceUrl ->
            if (null != imageSourceUrl) {
                if (imageSourceUrl.type != 4 && imageSourceUrl.type != 5 && imageSourceUrl.type != 6) {
                    Router.build("ant_helper_view")
                        .with("url", imageSourceUrl.content)
                        .go(requireContext())
                } else {
                    Router.build("web_page")
                        .with("url", imageSourceUrl.content)
                        .go(requireContext())
                }
            } else {
                ToastUtils.showToastMessage("获取图片来源失败")
            }
        }
        val groupRv = view.findViewById<RecyclerView>(R.id.group_user_list)
        groupRv.layoutManager = LinearLayoutManager(requireContext())
        // The callback handles codes 3 and 4 alike and ignores all other codes. It needs both a
        // data bundle and a loaded curMomentInfo before it reads "group_info" and passes the group
        // on.
        groupUserInfoAdapter = GroupInfoAdapter(
            requireContext(),
            viewModel
        ) { code, data ->
            when (code) {
                3, 4 -> {
                    if (data != null && curMomentInfo != null) {
                        val groupInfo = data.get("group_info") as GroupInfo
                        handleGroupCallback(curMomentInfo, groupInfo)
                    }
                }
            }
        }

        groupRv.adapter = groupUserInfoAdapter
        groupUserInfoAdapter?.setRecyclerView(groupRv)
        // Keeps only groups with status 1 and a positive countdown, puts the viewer's own groups
        // first, and shows at most three.
        viewModel.goodsGroupInfo.observe(viewLifecycleOwner) { goodsGroupInfo ->
            if (goodsGroupInfo != null) {
                val groupList = mutableListOf<GroupInfo>()
                // The server time is used when present; otherwise the device clock is used.
                val curTime = goodsGroupInfo.serverTime ?: Calendar.getInstance().timeInMillis
                goodsGroupInfo.orderGroupInfoList.forEachIndexed { _, goodsOrderGroup ->
                    val countdown = (goodsOrderGroup.expireTime ?: 0L) - curTime
                    if (goodsOrderGroup.groupStatus == 1 && countdown > 0) {
                        val groupInfo = GroupInfo(
                            goodsOrderGroup.orderGroupSn,
                            goodsOrderGroup.momentsId,
                            goodsOrderGroup.goodsId,
                            goodsOrderGroup.groupStatus,
                            goodsOrderGroup.totalGroupNum,
                            goodsOrderGroup.remainGroupNum,
                            countdown,
                            goodsOrderGroup.initiatorInfo,
                            goodsOrderGroup.joinGroupUsers
                        )
                        if (goodsOrderGroup.initiatorInfo?.userNo == LoginSession.getUin()) {
                            // Inserting at index 0 puts the viewer's groups ahead of the others.
                            // Among the viewer's own groups the order is reversed: A then B ends
                            // up as B, A.
                            groupList.add(0, groupInfo)
                        } else {
                            groupList.add(groupInfo)
                        }
                    }
                }
                // subList returns a view of the first three entries, not a copy.
                if (groupList.size > 3) {
                    groupUserInfoAdapter?.setData(groupList.subList(0, 3))
                } else {
                    groupUserInfoAdapter?.setData(groupList)
                }
            }
        }

        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        // Moves of 5 px or less in either direction are ignored. A larger downward move hides the
        // cart and a larger upward move shows it, each only once per change of direction.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (scrollY > oldScrollY && scrollY - oldScrollY > 5) {
                if (!showCart.getAndSet(true)) {
                    toggleCart(cartView, false)
                }
            } else if (scrollY < oldScrollY && oldScrollY - scrollY > 5) {
                if (showCart.getAndSet(false)) {
                    toggleCart(cartView, true)
                }
            }
        }
        // On success, opens a new detail page for the first returned moment's id. A null response
        // shows a failure toast.
        viewModel.queryFeedsMoments.observe(viewLifecycleOwner) { resp ->
            if (null != resp) {
                Router.build("moment_detail")
                    .with(createBundle("moment_id" to resp.moments?.get(0)?.contentInfo?.momentId))
                    .go(requireContext())
            } else {
                ToastUtils.showToastMessage("获取转存信息失败")
            }
        }
        // Issued only after every observer above is registered.
        viewModel.queryMomentInfo(momentId)
        viewModel.queryCartAmount()
    }

    /**
     * Shows the toolbar's right icon. Each time the moment is refreshed, the click listener is
     * replaced, so the menu always receives the latest info.
     */
    private fun setupMenu(info: MomentInfo) {
        toolbar.setRightImageVisible(true)
        toolbar.setRightClickListener {
            TalviVexCommon.showOptionMenu(
                requireContext(),
                info,
                DetailActionCallback(this)
            )
        }
    }

    /**
     * Binds everything in the content area except the buttons: price, cost, source, market tag,
     * description, times, visibility, tags, images and labels. It ends with an impression report.
     */
    private fun setupInfo(
        view: View,
        info: MomentInfo
    ) {
        val llCartContainer = view.findViewById<View>(R.id.price_container)
        val layoutFlex = view.findViewById<FlexboxLayout>(R.id.feeds_item_img_container)
        layoutFlex.setDividerDrawable(
            ColorBlockDrawable(
                DisplayAdapter.dpToPx(6f),
                DisplayAdapter.dpToPx(6f)
            )
        )
        layoutFlex.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)

        // Moments with a market activity show the group price range and others show the goods
        // price range. The container is hidden when the range is blank or showPrice is explicitly
        // false; a null showPrice still shows it.
        val priceRange = if (TalviVexCommon.hasMarketActivity(info)) {
            TalviVexCommon.getGroupPriceRange(info)
        } else {
            TalviVexCommon.getGoodsPriceRange(info)
        }
        llCartContainer.visibility = if (priceRange.isBlank() || info.contentInfo?.showPrice == false) {
            View.GONE
        } else {
            View.VISIBLE
        }
        view.findViewById<TextView>(R.id.price_text).typeface = TalviVexTypefaceProvider.getTypeface()
        view.findViewById<TextView>(R.id.price_text).text = priceRange

        val priceTypeLabel = TalviVexCommon.getPriceTypeLabel(requireContext(), info)
        val priceType = view.findViewById<TextView>(R.id.price_type_label)
        priceType.visibility = if (priceTypeLabel.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        priceType.text = priceTypeLabel

        val llCost = view.findViewById<View>(R.id.cost_container)
        // Cost is shown only to the poster, and only when the cost range is not blank.
        if (info.contentInfo?.postUin == LoginSession.getUin()) {
            val costPrice = TalviVexCommon.getGoodsCostRange(info)
            llCost.visibility = if (costPrice.isBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            view.findViewById<TextView>(R.id.cost_text).typeface = TalviVexTypefaceProvider.getTypeface()
            view.findViewById<TextView>(R.id.cost_text).text = costPrice
        } else {
            llCost.visibility = View.GONE
        }

        val llSourceContainer = view.findViewById<View>(R.id.source_container)
        // The container is shown only when source is exactly true. The click listener is set
        // either way.
        if (info.extraInfo?.source == true) {
            llSourceContainer.visibility = View.VISIBLE
        } else {
            llSourceContainer.visibility = View.GONE
        }
        llSourceContainer.setOnClickListener {
            // Source types 2, 4, 5 and 6 ask for the image source URL, type 1 opens the parent
            // moment, and any other type does nothing.
            if (info.extraInfo?.sourceType == 2 || info.extraInfo?.sourceType == 4 || info.extraInfo?.sourceType == 5 || info.extraInfo?.sourceType == 6) {
                viewModel.queryImageSourceUrl(
                    info.contentInfo?.momentId ?: ""
                )
            } else if (info.extraInfo?.sourceType == 1) {
                Router.build("moment_detail")
                    .with(createBundle("moment_id" to info.contentInfo?.parentMomentId))
                    .go(context)
            }
        }
        // The tag starts hidden. Each activity with marketType 1 and a positive groupNum sets it,
        // unless canBuy is explicitly false, so the last matching activity wins. For example,
        // groupNum 3 gives "3人团".
        val marketTag = view.findViewById<TextView>(R.id.market_tag)
        marketTag.visibility = View.GONE
        info.contentInfo?.activityConfigInfoList?.forEach { activityConfigInfo ->
            val groupNum = activityConfigInfo.groupNum ?: 0
            if ((activityConfigInfo.marketType ?: 0) == 1 && groupNum > 0) {
                if (info.contentInfo?.canBuy != false) {
                    marketTag.text = "${groupNum}人团"
                    marketTag.visibility = View.VISIBLE
                }
            }
        }

        val tvContent = view.findViewById<TextView>(R.id.goods_desc)
        // With blank content, a market activity still shows the two-character prefix as an icon.
        // The long-press listener is cleared because there is no text to copy.
        if (info.contentInfo?.momentDescInfo?.content.isNullOrBlank()) {
            if (TalviVexCommon.hasMarketActivity(info)) {
                tvContent.visibility = View.VISIBLE
                SpannableStringBuilder().let {
                    val drawable = CenteredDrawableSpan(requireContext(), R.drawable.ic_group_buy_tag)
                    it.append("拼团 ")
                    // The span covers characters 0 to 2, the two-character prefix, so the icon
                    // replaces them and the trailing space stays as a gap before the content.
                    it.setSpan(drawable, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvContent.text = it
                }
            } else {
                tvContent.visibility = View.GONE
            }
            tvContent.setOnLongClickListener(null)
        } else {
            tvContent.visibility = View.VISIBLE
            if (TalviVexCommon.hasMarketActivity(info)) {
                SpannableStringBuilder().let {
                    val drawable = CenteredDrawableSpan(requireContext(), R.drawable.ic_group_buy_tag)
                    it.append("拼团 ${info.contentInfo?.momentDescInfo?.content}")
                    it.setSpan(drawable, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvContent.text = it
                }
            } else {
                tvContent.text = info.contentInfo?.momentDescInfo?.content
            }
            // Only the raw content is copied, without the icon prefix. Returning true consumes the
            // long press.
            tvContent.setOnLongClickListener {
                if (ClipboardUtils.copyToClipboard(tvContent.context, info.contentInfo?.momentDescInfo?.content)) {
                    ToastUtils.showToastMessage("文本复制成功")
                }
                true
            }
        }
        val tvGoodsLabel = view.findViewById<TextView>(R.id.extra_info)
        TalviVexCommon.bindGoodsInfo(tvGoodsLabel, info)

        // A null publishTime counts as 0 and hides the time row.
        val publishTime: Long = info.contentInfo?.publishTime ?: 0
        val tvPublishTime = view.findViewById<TextView>(R.id.publish_time)
        if (publishTime == 0L) {
            tvPublishTime.visibility = View.GONE
        } else {
            tvPublishTime.text = TalviVexCommon.formatRelativeTime(requireContext(), publishTime)
        }

        val authorityView = view.findViewById<View>(R.id.visibility_container)
        // Shown only on the poster's own moment when the visibility type is not 1; a null type
        // also counts as not 1. Types 2 and 3 open the member-list route with the moment id and
        // type, and other types clear the click listener.
        if (info.contentInfo?.visibility == null) {
            authorityView.visibility = View.GONE
        } else if (info.contentInfo?.postUin == LoginSession.getUin() && !(info.contentInfo?.visibility?.type == 1)) {
            authorityView.visibility = View.VISIBLE
            val tvAuthority = view.findViewById<TextView>(R.id.visibility_name)
            tvAuthority.text = info.contentInfo?.visibility?.name
            if (info.contentInfo?.visibility?.type == 2 || info.contentInfo?.visibility?.type == 3) {
                authorityView.setOnClickListener {
                    Router.build("wsa_visible_group_members.html?moments_id=${info.contentInfo!!.momentId}&type=${info.contentInfo!!.visibility!!.type}").go(requireContext())
                }
            } else {
                authorityView.setOnClickListener(null)
            }
        } else {
            authorityView.visibility = View.GONE
        }

        val tv_label_time = view.findViewById<TextView>(R.id.share_time)
        // The share time row appears only when shareTime is present.
        if (info.extraInfo?.shareTime != null) {
            tv_label_time.visibility = View.VISIBLE
            tv_label_time.text = requireContext().getString(
                R.string.share_time_format,
                TalviVexCommon.formatDate(requireContext(), info.extraInfo?.shareTime!!)
            )
        } else {
            tv_label_time.visibility = View.GONE
        }

        // Binds the included tags layout and gives it 4 dp spacing between items.
        val tagsBinding = TalviVexTagsBinding.bind(view.findViewById<View>(R.id.activity_tags))
        tagsBinding.tagsLayout.setDividerDrawable(
            ColorBlockDrawable(
                DisplayAdapter.dpToPx(4f),
                DisplayAdapter.dpToPx(4f)
            )
        )
        tagsBinding.tagsLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
        TalviVexCommon.bindKttActivity(
            this@TalviVexDetailFragment,
            tagsBinding,
            info
        )

        // Handles results from the image viewer. Code 1 forwards and refreshes. Code 2 forwards,
        // deletes the moment and closes the page. Code 3 forwards as code 1 with no data. Codes 5
        // and 6 forward, refresh and close. Other codes are ignored.
        val receiver = object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                when (resultCode) {
                    1 -> {
                        this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                        info.contentInfo?.momentId?.let {
                            viewModel.queryMomentInfo(it)
                        }
                    }
                    2 -> {
                        this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                        info.contentInfo?.momentId?.let {
                            viewModel.deleteMoment(it)
                            // Waits 500 ms before finishing. isAdded is checked first because
                            // requireActivity throws once the fragment is detached.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (isAdded && !requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            }, 500)
                        }
                    }
                    3 -> {
                        // Forwards a fixed code 1 with null data instead of the received code and
                        // bundle.
                        this@TalviVexDetailFragment.callback?.send(1, null)
                    }
                    5 -> {
                        this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                        info.contentInfo?.momentId?.let {
                            viewModel.queryMomentInfo(it)
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (isAdded && !requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            }, 500)
                        }
                    }
                    6 -> {
                        this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                        info.contentInfo?.momentId?.let {
                            viewModel.queryMomentInfo(it)
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (isAdded && !requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            }, 500)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // This wrapper, not the raw receiver, is what the image viewer receives for each image.
        val imageCallback = WeakMainResultReceiver(
            receiver
        )
        val imgCount = info.contentInfo?.resources?.size ?: 0
        val imgCache = ArrayList<View>()
        imgCache.addAll(layoutFlex.children)
        // The momentInfo observer runs again on every refresh, so the old image views are removed
        // before rebuilding to keep them from piling up.
        layoutFlex.removeAllViews()
        // A single image is shown at 194 dp. Any other count, including 0, builds a grid of 94 dp
        // cells; with 0 images bindRemainMask receives an empty array.
        if (imgCount == 1) {
            val img = FeedsItemHelper.getOrCreateGridImg(
                layoutFlex.context,
                ArrayList()
            )
            TalviVexCommon.bindGridImages(layoutFlex.context, info, img, emptyArray())
            img.setOnClickListener {
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                TalviVexCommon.openImageViewerSingle(
                    it.context,
                    info,
                    0,
                    imageCallback
                )
            }
            val imgLp = FlexboxLayout.LayoutParams(
                DisplayAdapter.dpToPx(194f),
                DisplayAdapter.dpToPx(194f)
            )
            layoutFlex.addView(img, imgLp)
        } else {
            val gridImages = ArrayList<FeedsListGridImage>()
            for (i in 0 until imgCount) {
                gridImages.add(
                    FeedsItemHelper.getOrCreateGridImg(
                        layoutFlex.context,
                        ArrayList()
                    )
                )
            }
            val targetImgs = gridImages.toTypedArray()
            TalviVexCommon.bindGridImages(layoutFlex.context, info, null, targetImgs)

            // True only for exactly four images. For example, with 4 images, indices 0 and 1 stay
            // on the first row and a wrap before index 2 puts 2 and 3 on a second row.
            val drawTriangle = imgCount == 4
            gridImages.forEachIndexed { index, img ->
                val imgLp = FlexboxLayout.LayoutParams(
                    DisplayAdapter.dpToPx(94f),
                    DisplayAdapter.dpToPx(94f)
                )
                imgLp.isWrapBefore = index == 2 && drawTriangle
                layoutFlex.addView(img, imgLp)
                img.setOnClickListener {
                    // Rapid repeat taps are dropped so the viewer is not opened twice.
                    if (ClickThrottle.isRapidClick()) {
                        return@setOnClickListener
                    }
                    TalviVexCommon.openImageViewerSingle(
                        it.context,
                        info,
                        index,
                        imageCallback
                    )
                }
            }
            TalviVexCommon.bindRemainMask(info, targetImgs)
        }
        val labelLayout = view.findViewById<ViewGroup>(R.id.goods_labels)
        TalviVexCommon.bindLabels(labelLayout, info, true)

        // Reports "0" for moments with a market activity and "1" for the others.
        reportElementImpr(
            5442582,
            "is_group",
            if (TalviVexCommon.hasMarketActivity(info)) "0" else "1"
        )
    }

    /**
     * The owner sees edit and share buttons. Other viewers see the business-card entry, a transfer
     * button, and buy windows prepared with the moment.
     */
    private fun setupButtons(
        view: View,
        info: MomentInfo
    ) {
        val btnLeft =
            view.findViewById<TextView>(
                R.id.left_button
            )
        val btnRight =
            view.findViewById<TextView>(
                R.id.right_button
            )
        val btnShare = view.findViewById<View>(R.id.biz_card_entry)
        if (info.extraInfo?.owner == true) {
            btnLeft.text = getString(R.string.edit)
            reportElementImpr(4265074)
            btnRight.text = getString(R.string.share)
            reportElementImpr(4265075)
            btnShare.visibility = View.GONE
            btnLeft.setOnClickListener {
                reportElementClick(4265074)
                // The publish page gets the moment id and a receiver that forwards its result to
                // this page's callback and re-queries the current momentId.
                Router.build("publish_page")
                    .with(
                        createBundle(
                            "moment_id" to info.contentInfo?.momentId,
                            "callback" to WeakMainResultReceiver(
                                object : LifecycleReceiver(lifecycle) {
                                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                        this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                                        viewModel.queryMomentInfo(momentId)
                                    }
                                }
                            )
                        )
                    )
                    .go(context)
            }
            btnRight.setOnClickListener {
                if (ClickThrottle.isWithinGap(500L)) {
                    return@setOnClickListener
                }
                reportElementClick(4265075)
                // The share uses the current pageSn and pageID.
                shareService.shareMomentPage(requireContext(), info.contentInfo, null, pageSn, pageID, null, 0, null, null, null, null, null)
            }
        } else {
            btnShare.visibility = View.VISIBLE

            btnShare.setOnClickListener {
                // Prefers name and falls back to remarkName only when name is null, the opposite
                // of the header, which prefers the remark name.
                val dialogFragment = BizCardDialog(
                    requireContext(), info.userInfo?.avatar ?: "",
                    info.userInfo?.name ?: info.userInfo?.remarkName ?: ""
                )
                dialogFragment.setUin(info.userInfo?.uin ?: "").show()
            }
            // The windows receive the moment now, so a later buy click shows current data without
            // another setMoment call.
            getOrCreatePurchaseWindow().setMoment(info)
            getOrCreateGroupBuyWin().setMoment(info)
            btnLeft.text = getString(R.string.buy)
            // Untransferred moments get an active primary-style transfer button; transferred ones
            // get a gray one.
            if (!info.extraInfo!!.transferred) {
                btnRight.text = getString(R.string.transfer)
                btnRight.background = requireContext().getDrawable(R.drawable.bg_button_primary)
                btnRight.setTextColor(
                    ColorCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                reportElementImpr(4265068)
            } else {
                btnRight.text = getString(R.string.transferred)
                btnRight.background = requireContext().getDrawable(R.drawable.bg_button_gray)
                btnRight.setTextColor(
                    ColorCompat.getColor(
                        requireContext(),
                        R.color.text_gray
                    )
                )
            }
            btnLeft.visibility = View.GONE
            if (btnLeft.visibility == View.VISIBLE) {
                reportElementImpr(4265067)
            }
            btnLeft.setOnClickListener {
                reportElementClick(4265067)
                // The other window is hidden first, so only one purchase window is open at a time.
                // Market-activity moments use the group-buy window.
                if (TalviVexCommon.hasMarketActivity(info)) {
                    getOrCreatePurchaseWindow().hide()
                    getOrCreateGroupBuyWin().show()
                } else {
                    getOrCreateGroupBuyWin().hide()
                    getOrCreatePurchaseWindow().show()
                }
            }
            btnRight.setOnClickListener {
                // Only an explicit false opens the publish page with a forwarding receiver. A
                // transferred or null state calls queryTransMoment with the moment id, or "" when
                // it is missing.
                if (info.extraInfo?.transferred == false) {
                    reportElementClick(4265068)
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "moment_id",
                        info.contentInfo?.momentId
                    )
                    bundle.putParcelable(
                        "callback",
                        WeakMainResultReceiver(
                            object : LifecycleReceiver(lifecycle) {
                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    this@TalviVexDetailFragment.callback?.send(resultCode, resultData)
                                    viewModel.queryMomentInfo(momentId)
                                }
                            }
                        )
                    )
                    Router.build("publish_page").with(bundle).go(this)
                } else {
                    viewModel.queryTransMoment(info.contentInfo?.momentId ?: "")
                }
            }
        }
    }

    /**
     * Fills the user card on the no-moment layout. The container, the avatar and the name all open
     * the same album route for this uin.
     */
    private fun setUser(
        view: View,
        userInfo: MomentUserInfo
    ) {
        GlideUtils.with(requireContext())
            .load(userInfo.avatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(view.findViewById<ImageView>(R.id.user_avatar))
        view.findViewById<TextView>(R.id.user_name).text =
            if (userInfo.remarkName.isNullOrBlank()) userInfo.name else userInfo.remarkName
        view.findViewById<View>(R.id.user_container).setOnClickListener {
            Router.build("album_main")
                .with(createBundle("uin" to userInfo.uin))
                .go(context)
        }
        view.findViewById<ImageView>(R.id.user_avatar)
            .setOnClickListener {
                Router.build("album_main")
                    .with(createBundle("uin" to userInfo.uin))
                    .go(context)
            }
        view.findViewById<TextView>(R.id.user_name)
            .setOnClickListener {
                Router.build("album_main")
                    .with(createBundle("uin" to userInfo.uin))
                    .go(context)
            }
        // As in the header, any tag of type 100 turns the tag icon on.
        var showAdjust = false
        userInfo.userTags?.forEach {
            if (it.type == 100) {
                showAdjust = true
            }
        }
        view.findViewById<ImageView>(R.id.user_tag_icon)
            .let {
            it.visibility = if (showAdjust) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * If any joined user is flagged isSelf, the group is shared. Otherwise a new group-buy window
     * is opened for that group's sn. A null user list counts as not self.
     */
    private fun handleGroupCallback(
        moment: MomentInfo?,
        groupInfo: GroupInfo
    ) {
        val groupCreatedBySelf: Boolean =
            groupInfo.joinGroupUsers?.any { joinGroupUserInfo -> joinGroupUserInfo.isSelf }
                ?: false
        if (groupCreatedBySelf) {
            shareGroupToWX(moment, groupInfo)
        } else {
            val groupWin = GroupPurchaseWindow(
                requireContext(),
                groupInfo.orderGroupSn
            )
            groupWin.setMoment(moment)
            groupWin.show()
        }
    }

    /**
     * Builds a mini-program path and a cover thumbnail, then shares them. The cover is inflated on
     * the calling thread, filled and rendered on the io scheduler, and the share call is posted
     * back to the main looper.
     */
    private fun shareGroupToWX(
        moment: MomentInfo?,
        groupInfo: GroupInfo
    ) {
        var momentContent = moment?.contentInfo?.momentDescInfo?.content
        // A null or empty description falls back to the default group share title.
        if (TextUtils.isEmpty(momentContent)) {
            momentContent = requireContext().getString(R.string.group_share_default_title)
        }
        // With moments_id m1 and group_sn g1 this gives
        // "packageMain/pages/goodsDetail/goodsDetail?moments_id=m1&group_sn=g1&from=app".
        // Uri.Builder encodes the values.
        val path =
            Uri.parse("packageMain/pages/goodsDetail/goodsDetail").buildUpon()
                .appendQueryParameter("moments_id", groupInfo.momentsId)
                .appendQueryParameter("group_sn", groupInfo.orderGroupSn)
                .appendQueryParameter("from", "app").build().toString()

        var coverView = LayoutInflater.from(context)
            .inflate(R.layout.layout_group_share_cover, null)
        // The work runs on Schedulers.io because initCoverView downloads the avatar and cover
        // images before rendering.
        Completable.fromAction {
            initCoverView(moment!!, coverView)
            val thumbData = ImageHelper.compressToJpeg(
                com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2.renderViewToBitmap(
                    coverView
                ), ImageHelper.shareImageSize
            )
            Handler(Looper.getMainLooper()).post {
                // The fragment may have been detached by the time this runs, so the application
                // context is used when context is null.
                val ctx = context ?: AppContextHolder.getContext()
                shareService.shareMiniProgramPath(
                    ctx, momentContent, null, "", thumbData, "", "", path, null, false
                )
            }
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Runs on the io thread from shareGroupToWX. It downloads and decodes images synchronously,
     * then fills the cover's avatar, name, image, group tag and price button.
     */
    private fun initCoverView(momentInfo: MomentInfo, view: View) {
        val avatarImageFile =
            BitmapUtils2.downloadImageFile(
                context,
                momentInfo.userInfo?.avatar
            )
        view.findViewById<RoundedImageView>(R.id.cover_avatar)
            .setImageBitmap(
                BitmapFactory.decodeFile(
                    avatarImageFile.absolutePath
                )
            )
        val name = momentInfo.userInfo?.name
        view.findViewById<TextView>(R.id.cover_name).text =
            if (!TextUtils.isEmpty(name) && (name?.length ?: 0) > 10) {
                name?.substring(0, 9) + "..."
            } else {
                name
            }
        val resource = momentInfo.contentInfo?.resources?.get(0)
        // Resource type 0 uses its url and type 1 uses its cover. Any other type, or no resource,
        // gives "".
        val firstIsImage = resource != null && resource.type == 0
        val url = if (firstIsImage) {
            resource!!.url
        } else if (resource != null && resource.type == 1) {
            resource.cover
        } else ""
        var picUrl = url
        // If the first resource gave no URL and there is more than one resource, the second
        // resource's url is used instead.
        if (TextUtils.isEmpty(url)) {
            val size = momentInfo.contentInfo?.resources?.size ?: 0
            if (size > 1) {
                picUrl = momentInfo.contentInfo?.resources?.get(1)?.url ?: ""
            }
        }
        view.findViewById<ImageView>(R.id.cover_image)
            .setImageBitmap(
                BitmapFactory.decodeFile(
                    BitmapUtils2.downloadImageFile(
                        context,
                        picUrl
                    ).absolutePath
                )
            )
        if (TalviVexCommon.hasMarketActivity(momentInfo)) {
            view.findViewById<ImageView>(R.id.cover_group_tag).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.cover_group_tag).visibility = View.GONE
        }
        // Both values come from the first goods entry's group price, in hundredths; a null counts
        // as 0.
        val min = momentInfo.contentInfo?.goods?.get(0)?.groupPriceVO?.minGroupPrice ?: 0L
        val max = momentInfo.contentInfo?.goods?.get(0)?.groupPriceVO?.maxGroupPrice ?: 0L
        view.findViewById<Button>(R.id.goods_desc)
            .text =
            if (min == max && min == 0L) {
                requireContext().getString(R.string.buy_now)
            } else if (min == max) {
                String.format(
                    requireContext().getString(R.string.buy_signal_price),
                    min * 1.0 / 100
                )
            } else {
                String.format(
                    requireContext().getString(R.string.buy_range_price),
                    min * 1.0 / 100
                )
            }
    }
}
