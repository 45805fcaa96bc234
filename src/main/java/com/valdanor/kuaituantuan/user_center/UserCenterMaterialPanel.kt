/*
 * A user-center panel that shows a four-column grid of material entries and sends taps on them to
 * routed pages, a share dialog or a mini program. setupView builds the item list, leaving out VIP
 * when CompatState reports a match. Until the album-order tip flag is set in MMKV, it also
 * attaches a listener that floats a tip over the AlbumOrder cell. setupExtraView creates the
 * activity-scoped view models whose LiveData observers write red points, descriptions and tips
 * into the shared MaterialItem objects and refresh fixed adapter positions. bindFragment only
 * triggers queries on the view model that setupExtraView created, and the VIP level taken from
 * user tags is kept for the VIP click.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.balloon.Balloon
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.material.MaterialItem
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import material.ui.MaterialAdapter
import app.ui2.CompatState
import app.ui2.DisplayAdapter
import app.info.KttAppInfo
import app.info.LoginSession

/**
 * 工具中心类型
 */
@Deprecated(message = "我的页面重构,KTT-60867已废弃该面板")
class UserCenterMaterialPanel(
    context: Context,
    attrs: AttributeSet?
) : UserCenterBasePanel(context, attrs), OnClickListener<MaterialItem> {

    /**
     * Created in setupView; the observers from setupExtraView call notify methods on it, so
     * setupView must have run before any of them fire.
     */
    private lateinit var adapter: MaterialAdapter

    private var viewModel: FeedsViewModel? = null

    private var fragment: Fragment? = null

    private var userInfoViewModel: PhotoAlbumViewModel? = null

    private lateinit var recyclerView: RecyclerView

    /**
     * Stays NONE until userInfoLive delivers, so a VIP tap before then opens the landing page.
     */
    private var vipLevel = VipLevel.NONE

    private var guideBalloon: Balloon? = null

    /**
     * The fragment argument is not used; it only re-queries new fans, unaudited fans and header
     * info, whose results reach the observers set up in setupExtraView, and it does nothing while
     * viewModel is still null.
     */
    override fun bindFragment(fragment: Fragment) {
        Log.i("UserCenterMaterialPanel", "refreshExtraView")
        viewModel?.queryNewFansNum("new_fans")
        viewModel?.queryUnAuditFans()
        viewModel?.queryHeadInfo()
    }

    /**
     * Runs on every grid child attach but decorates only the AlbumOrder cell; tipSize caps the
     * tip's measured width and height, while rightOffset appears only in a debug log.
     */
    class AlbumOrderAttachListener(
        private val recyclerView: RecyclerView,
        private val materialAdapter: MaterialAdapter,
        private val albumOrderTip: View,
        private val tipSize: Int,
        private val rightOffset: Int
    ) : RecyclerView.OnChildAttachStateChangeListener {

        /**
         * Clearing the overlay on detach keeps a recycled cell from carrying the tip onto a
         * different item.
         */
        override fun onChildViewDetachedFromWindow(view: View) {
            view.elevation = 0f
            view.overlay.clear()
        }

        override fun onChildViewAttachedToWindow(view: View) {
            val index = recyclerView.getChildAdapterPosition(view)
            val item = materialAdapter.getItem(index)
            // Elevation is reset for every attached child before the AlbumOrder check, so the
            // other cells return with it at zero.
            view.elevation = 0f
            if (item != MaterialItem.AlbumOrder) {
                return
            }
            Log.i("UserCenterMaterialPanel", "AlbumOrder AttachedToWindow")
            val mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            // The flag is read on each attach instead of once, so after an AlbumOrder tap writes
            // true, the next attach clears the overlay and unregisters this listener for good.
            val hasShow = mmkv.readBoolean("key_show_album_order_guide_tip", false)
            if (hasShow) {
                view.getOverlay().clear()
                recyclerView.removeOnChildAttachStateChangeListener(this)
                return
            }
            (view as ViewGroup).clipToPadding = false
            // 布局完成后设置悬浮的提示文本
            view.post {
                val overlay = (view as ViewGroup).overlay
                albumOrderTip.translationY = DisplayAdapter.dpToPx(-16f).toFloat()
                albumOrderTip.translationX = DisplayAdapter.dpToPx(-14f).toFloat()
                albumOrderTip.measure(
                    View.MeasureSpec.makeMeasureSpec(tipSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(tipSize, View.MeasureSpec.AT_MOST)
                )
                PLog.d(
                    "UserCenterMaterialPanel",
                    "determineFirstPo,right:%s",
                    view.width - rightOffset
                )
                albumOrderTip.layout(
                    0,
                    0,
                    albumOrderTip.measuredWidth,
                    albumOrderTip.measuredHeight
                )
                // The same tip view instance is reused on every attach, and ViewGroupOverlay.add
                // takes it from any previous parent first.
                overlay.add(albumOrderTip)
            }
        }
    }

    /**
     * 相册排序 Item 悬浮显示
     */
    private fun setupAlbumOrderGuide(
        view: RecyclerView,
        materialAdapter: MaterialAdapter,
        inflater: LayoutInflater
    ) {

        // Inflated without a root, so no parent layout params apply and its size comes only from
        // the manual measure in the listener.
        val plugView = inflater.inflate(R.layout.plug_album_order_guide_tip, null, false)
        val tipSize = DisplayAdapter.getMinSize()
        val rightOffset = DisplayAdapter.dpToPx(35f)
        // Both clipping flags are turned off so that the tip, drawn outside its cell at negative
        // translation, stays visible.
        view.clipToPadding = false
        view.clipChildren = false
        //通过监听
        view.addOnChildAttachStateChangeListener(
            AlbumOrderAttachListener(
                view,
                materialAdapter,
                plugView,
                tipSize,
                rightOffset
            )
        )
    }

    /**
     * Every branch except VIP and AlbumOrder reports a click id before navigating; a null item or
     * an item not listed falls through to else and nothing happens.
     */
    override fun onClick(item: MaterialItem?) {
        Log.i("UserCenterMaterialPanel", "onClick, item:$item")
        when (item) {
            MaterialItem.Follow -> {
                reportClick(6671767)
                // 跳转到关注
                val url = "wsa_attention_page.html"
                Router.build(url).go(context)
            }
            MaterialItem.Fans -> {
                reportClick(6671768)
                // 跳转到粉丝
                val url = "wsa_fans_manage.html"
                Router.build(url).go(context)
            }
            MaterialItem.Wallet -> {
                reportClick(6671769)

                // 钱包跳转
                if (LoginSession.getUin() == LoginSession.getUinFromStore()) {
                    val bundle =
                        Bundle()
                    Router.build("my_wallet").with(bundle).go(
                        context
                    )
                } else {
                    ToastUtils.showToastById(R.string.wallet_account_mismatch)
                }
            }

            MaterialItem.VIP -> {
                // Only NORMAL goes to the mission page in an immersive web page; NONE and
                // PERMANENT both open the landing page.
                if (vipLevel == VipLevel.NORMAL) {
                    val bundle = Bundle()
                    bundle.putString("is_immersive", "1")
                    Router.build("web_page")
                        .with("url", "wsa_vip_mission.html")
                        .with(bundle).go(context)
                } else {
                    Router.build("wsa_vip_landing.html").go(context)
                }
            }

            MaterialItem.MyAlbum -> {
                reportClick(6671772)
                Router.build("album_main").go(context)
            }

            MaterialItem.AlbumOrder -> {
                Router.build("album_order_list").go(context)
                guideBalloon?.dismiss()
                // Writing the flag makes setupView skip the guide on the next build and makes the
                // attach listener remove itself on the next attach.
                MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    .encodeBoolean("key_show_album_order_guide_tip", true)
            }

            MaterialItem.AlbumData -> {
                reportClick(6671770)
                Router.build("wsa_data_center.html").go(context)
            }

            MaterialItem.AlbumMini -> {
                reportClick(4265247)
                val appId = KttAppInfo.getSecondaryMiniProgramId()
                val params = mapOf("uin" to LoginSession.getUin(), "from" to "app") as HashMap<String, String>
                MiniProgramJumper.launch(appId, "/packageMain/pages/mall/mall", params)
            }

            MaterialItem.AlbumShare -> {
                reportClick(6671771)
                // The cancel button reports one id; any other view reports another and shares the
                // album through the bound fragment, or only reports if no fragment is bound.
                val dialog = MyAlbumShareDialog(context)
                dialog.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        when (view.id) {
                            R.id.actionCancel -> {
                                reportClick(5960067)
                            }

                            else -> {
                                reportClick(4706107)
                                fragment?.let { boundFragment -> UserShareHelper.shareMyAlbum(boundFragment) }
                            }
                        }
                    }
                })
                dialog.show()
            }

            else -> {}
        }
    }


    /**
     * 刷新vip
     */
    private fun refreshVipView(
        vipLevel: VipLevel
    ) {
        // matched is only logged; the level is stored for onClick, and no view is redrawn here.
        val matched = CompatState.getInstance().isMatched()
        Log.i(
            "UserCenterMaterialPanel",
            "refreshVipView: vipLevel:$vipLevel, isReviewing:$matched"
        )
        this.vipLevel = vipLevel
    }

    override val layoutId: Int
        get() = R.layout.layout_user_center_material

    override val TAG: String
        get() = "UserCenterMaterialPanel"


    /**
     * The view models come from the activity, so other users of the same activity share them,
     * while each observer is tied to this fragment's lifecycle; the observers refresh positions 0
     * and 1 after changing Follow and Fans, so those two items must stay first in the list.
     */
    override fun setupExtraView(fragment: Fragment) {
        this.fragment = fragment
        fragment.let {
            viewModel = ViewModelProvider(it.requireActivity()).get(FeedsViewModel::class.java)
            viewModel?.primaryRedPoint?.observe(it) { (_, show) ->
                MaterialItem.Follow.showRedPoint = show
                adapter.notifyItemChanged(0)
            }

            viewModel?.secondaryRedPoint?.observe(it) { (_, show) ->
                MaterialItem.Fans.showRedPoint =
                    show && (viewModel?.waitAuditFans?.value ?: 0) <= 0
                adapter.notifyItemChanged(1)
            }

            viewModel?.personalInfo?.observe(it) { (_, _, _, _, _, _, _, _, _, attentionDescription, fansDescription) ->
                MaterialItem.Follow.desc = attentionDescription
                MaterialItem.Fans.desc = fansDescription
                adapter.notifyItemRangeChanged(0, 2)
            }

            viewModel?.newFansNum?.observe(it) { ignore ->
                Log.d("UserCenterMaterialPanel", "getNewFansNum change it:%s", ignore)
                // The new count itself is ignored; any change just re-queries the two red points
                // that feed the observers above.
                viewModel!!.queryRedPoint(0)
                viewModel!!.queryRedPoint(1)
            }

            viewModel?.waitAuditFans?.observe(it) { num ->
                Log.d("UserCenterMaterialPanel", "getNewRequestNum change it:%s", num)
                // Example: 5 gives "5个申请" and 150 gives "99+个申请", and pending requests also hide
                // the red point; 0 or less clears the tip but leaves the red point as it is.
                if (num > 0) {
                    val showNum = if (num > 99) {
                        "99+"
                    } else {
                        num.toString()
                    }

                    MaterialItem.Fans.tip = "%s个申请".format(showNum)
                    MaterialItem.Fans.showRedPoint = false
                } else {
                    MaterialItem.Fans.tip = ""
                }
                adapter.notifyItemChanged(1)
            }

            // VIP
            userInfoViewModel =
                ViewModelProvider(it.requireActivity()).get(PhotoAlbumViewModel::class.java)
            userInfoViewModel?.userInfoLive?.observe(it) { userInfo ->
                var vipLevel = VipLevel.NONE
                // The last tag of type 0 or 1 wins, so tags [1, 0] give NORMAL; a null list or no
                // such tag leaves NONE.
                userInfo.tagList?.forEach { tag ->
                    when (tag.type) {
                        0 -> vipLevel = VipLevel.NORMAL
                        1 -> vipLevel = VipLevel.PERMANENT
                        else -> {}
                    }
                }
                refreshVipView(vipLevel)
            }
        }
    }

    override fun setupView(view: View) {
        recyclerView = view.findViewById(R.id.rv_material_list)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val items = ArrayList<MaterialItem>()
        // When matched, the list is built without the VIP entry.
        if (CompatState.getInstance().isMatched()) {
            items.addAll(MaterialItem.getAllExceptVip())
        } else {
            items.addAll(MaterialItem.getAll())
        }
        adapter = MaterialAdapter(items, this)
        recyclerView.adapter = adapter
        //相册分享排序提示
        val mmkv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
        val hasShow = mmkv.readBoolean("key_show_album_order_guide_tip", false)
        Log.i("UserCenterMaterialPanel", "setupView,hasShow: $hasShow")
        // The guide listener is attached only if the flag was still false when the view was set
        // up.
        if (!hasShow) {
            val inflater = LayoutInflater.from(context)
            setupAlbumOrderGuide(
                recyclerView,
                adapter,
                inflater
            )
        }
    }

    companion object
}
