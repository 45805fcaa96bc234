package com.valdanor.pinduoduo.tiny.share.ui.dialog

import account.session.SessionManager
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.MiniProgramService
import app.info.KttAppInfo
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.registry.ServiceLocator
import com.tencent.mars.xlog.PLog
import scene.store.SceneStore
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.MomentsListItem
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.R
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.pinduoduo.tiny.share.ShareServiceImpl
import com.valdanor.pinduoduo.tiny.share.network.KttGenMiniProgramShortLinkReq
import com.valdanor.pinduoduo.tiny.share.network.ShareApi
import com.xm.ktt.share.ShareInfo
import com.xm.ktt.share.model.ActionItem
import com.xm.ktt.share.model.PicItem
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelperViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import viewbinding.TabbedPagerBinding

/**
 * Share panel of a group buy: its pictures (tap to pick, up to maxCount), the channels (WeChat
 * card, pictures through the share page, short link) and the help-sell action.
 */
class GalleryShareDialog private constructor(context: Context) : SafeBottomSheetDialog(context) {

    /** The group buy being shared; null when only text is shared. */
    var tabItems: KttActivityInfo? = null

    /** Home session, for the top activity the help-sell flow runs on. */
    var companion: SessionManager? = null

    private var sceneStore: SceneStore? = null
    private var shareManager: ShareManager? = null
    private var activityNo: String? = null
    private var activityTitle: String? = null
    private var shareText: String? = null
    private var pageSn: String? = null
    private var pageId: String? = null

    private val pics = mutableListOf<PicItem>()
    private var binding: TabbedPagerBinding? = null
    private val scope = MainScope()
    internal val ixviLinViewModel = IxviLinHelperViewModel()

    private val channels = listOf(
        GalleryShareChannel(context.getString(R.string.share_gallery_channel_friend), CHANNEL_FRIEND),
        GalleryShareChannel(context.getString(R.string.share_gallery_channel_images), CHANNEL_IMAGES),
        GalleryShareChannel(context.getString(R.string.share_gallery_channel_link), CHANNEL_LINK),
    )
    private val ops = mutableListOf<GalleryShareChannel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.share_gallery_dialog, null)
        setContentView(view)
        val b = TabbedPagerBinding.bind(view)
        binding = b
        b.body.titleText.text = activityTitle ?: shareText ?: ""
        b.body.footer.setOnClickListener { dismiss() }
        b.body.checkBox.setOnCheckedChangeListener { _, checked ->
            pics.forEachIndexed { index, pic -> pic.checked = checked && index < maxCount() }
            refresh()
        }
        b.pager.adapter = PicPageAdapter()
        b.body.primaryList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        b.body.primaryList.adapter = ChannelAdapter(channels) { onChannel(it) }
        if (activityNo != null) {
            ops.add(GalleryShareChannel(context.getString(R.string.share_gallery_op_help_sell), OP_HELP_SELL))
        }
        b.body.secondaryList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        b.body.secondaryList.adapter = ChannelAdapter(ops) { onChannel(it) }
        refresh()
    }

    override fun dismiss() {
        scope.cancel()
        super.dismiss()
    }

    /**
     * A picked picture toggles; the pick is refused once maxCount pictures are picked.
     */
    fun handlePicSelected(picItem: PicItem) {
        val pic = pics.firstOrNull { it === picItem || (it.localPath != null && it.localPath == picItem.localPath) } ?: return
        if (!pic.checked && pics.count { it.checked } >= maxCount()) {
            ToastUtils.showToastMessage(context.getString(R.string.share_gallery_selected_count, maxCount(), maxCount()))
            return
        }
        pic.checked = !pic.checked
        refresh()
    }

    /**
     * Takes the pictures picked for the action as the selection; true when there is one.
     */
    suspend fun momentsCache(actionItem: ActionItem, picList: List<PicItem>): Boolean {
        PLog.i(TAG, "momentsCache, action:${actionItem.type}, pics:${picList.size}")
        pics.forEach { it.checked = false }
        picList.take(maxCount()).forEach { picked ->
            (pics.firstOrNull { it.localPath == picked.localPath } ?: picked.also { pics.add(it) }).checked = true
        }
        refresh()
        return picList.isNotEmpty()
    }

    private fun refresh() {
        val b = binding ?: return
        b.body.subtitleText.text = context.getString(R.string.share_gallery_selected_count, pics.count { it.checked }, maxCount())
        GalleryPanelAdapterRefreshLambda(b.body.primaryList, b.body.secondaryList).invoke(true)
        b.pager.adapter?.notifyDataSetChanged()
    }

    private fun onChannel(channel: GalleryShareChannel) {
        when (channel.id) {
            CHANNEL_FRIEND -> shareCard()
            CHANNEL_IMAGES -> shareImages()
            CHANNEL_LINK -> copyLink()
            OP_HELP_SELL -> scope.launch { checkGroupOnActionItemActive() }
        }
    }

    private fun miniProgramPath(): String? {
        val no = activityNo ?: return null
        val miniProgramService: MiniProgramService = ServiceLocator.getTinyShareService()
        return miniProgramService.buildActivityPath(no, KttAppInfo.getProxyNo(), "mmxc_home", "mmxc_group_buy")
    }

    private fun shareCard() {
        val no = activityNo ?: return
        ShareServiceImpl.shareQueryImage(
            context, "share", null, null, 0, 28,
            mapOf("ACTIVITY_NO" to no), activityTitle, miniProgramPath(), true
        )
        dismiss()
    }

    private fun shareImages() {
        val urls = pics.filter { it.checked }.mapNotNull { it.localPath ?: it.uri?.toString() }
        val info = ShareInfo()
        activityNo?.let { info.setKttActivityNo(it) }
        info.setTitle(activityTitle ?: "")
        info.setDesc(shareText ?: activityTitle ?: "")
        info.setImageUrls(urls)
        info.pageSn = pageSn
        shareManager?.shareWithPermission(if (urls.size > 1) 1 else 3, info, null, false, false)
        dismiss()
    }

    private fun copyLink() {
        val path = miniProgramPath() ?: return
        val b = binding
        b?.let { GalleryPanelVisibilityLambda(it).invoke(true) }
        scope.launch {
            val req = KttGenMiniProgramShortLinkReq()
            req.pageUrl = path
            req.pageTitle = activityTitle
            val resp = RetrofitManager.getInstance().createService(ShareApi::class.java).genShortLink(req).awaitBody()
            b?.let { GalleryPanelVisibilityLambda(it).invoke(false) }
            val link = resp?.shortLink
            if (link.isNullOrEmpty()) {
                ToastUtils.showToastMessage("复制失败，请稍后重试")
            } else {
                copyShortLinkToClipBoard(link)
            }
        }
    }

    private inner class PicPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val frame = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val mark = TextView(parent.context).apply {
                textSize = 14f
                setPadding(16, 8, 16, 8)
            }
            frame.addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            return object : RecyclerView.ViewHolder(frame) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pic = pics[position]
            val frame = holder.itemView as FrameLayout
            GlideUtils.with(context).load(pic.localPath ?: pic.uri?.toString()).into(frame.getChildAt(0) as ImageView)
            (frame.getChildAt(1) as TextView).text = if (pic.checked) "✔" else "○"
            frame.setOnClickListener { handlePicSelected(pic) }
        }

        override fun getItemCount(): Int = pics.size
    }

    private class ChannelAdapter(
        private val items: List<GalleryShareChannel>,
        private val onClick: (GalleryShareChannel) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                textSize = 13f
                setPadding(32, 24, 32, 24)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.name
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        private const val TAG = "Share.Gallery"
        private const val CHANNEL_FRIEND = 1
        private const val CHANNEL_IMAGES = 2
        private const val CHANNEL_LINK = 3
        private const val OP_HELP_SELL = 11

        /** The most pictures one share takes (WeChat's limit). */
        @JvmStatic
        fun maxCount(): Int = 9

        @JvmStatic
        fun balloon(dialog: GalleryShareDialog, homeApi: SessionManager?) {
            dialog.companion = homeApi
        }

        @JvmStatic
        fun miniProgShareInfo(dialog: GalleryShareDialog, store: SceneStore?) {
            dialog.sceneStore = store
        }

        /**
         * Content of a group buy: its pictures (the given ones, else the activity's) and text.
         */
        @JvmStatic
        fun primaryMomentId(
            dialog: GalleryShareDialog, context: Context, shareManager: ShareManager,
            info: KttActivityInfo?, images: List<*>?, text: String?
        ) {
            dialog.shareManager = shareManager
            dialog.tabItems = info
            dialog.activityNo = info?.activityNo
            dialog.activityTitle = info?.title
            dialog.shareText = text
            val urls = images?.mapNotNull { it as? String }
                ?: info?.displayImageList?.mapNotNull { it?.picUrl }
                ?: info?.momentsPicList?.mapNotNull { it.url }
                ?: emptyList()
            dialog.setPics(urls)
        }

        @JvmStatic
        fun posterShareInfo(dialog: GalleryShareDialog, context: Context, shareManager: ShareManager, text: String?, extraText: String?) {
            dialog.shareManager = shareManager
            dialog.activityTitle = text
            dialog.shareText = extraText ?: text
        }

        @JvmStatic
        fun newInstance(
            context: Context, shareManager: ShareManager, info: KttActivityInfo?, images: List<*>?,
            text: String?, pageSn: String?, pageId: String?
        ): GalleryShareDialog {
            val dialog = GalleryShareDialog(context)
            dialog.pageSn = pageSn
            dialog.pageId = pageId
            GalleryShareHelper.injectAndSetupActivity(dialog, context, shareManager, info, images, text)
            return dialog
        }

        /**
         * For a group buy known only by number and title.
         */
        @JvmStatic
        fun createDialog(
            context: Context, shareManager: ShareManager, activityNo: String, activityTitle: String?,
            pageSn: String?, pageId: String?
        ): GalleryShareDialog {
            val dialog = newInstance(context, shareManager, null, null, activityTitle, pageSn, pageId)
            dialog.activityNo = activityNo
            dialog.activityTitle = activityTitle
            return dialog
        }

        /**
         * For a group buy with its linked moments; singleMomentId, when given, narrows the pictures
         * to that moment.
         */
        @JvmStatic
        fun create(
            activity: Activity, shareManager: ShareManager, activityPanel: KttActivityInfo?,
            momentList: List<MomentsListItem>?, singleMomentId: String?, pageSn: String?, pageId: String?
        ): GalleryShareDialog {
            val moments = momentList?.filter { singleMomentId == null || it.momentsId == singleMomentId }
            val urls = moments?.flatMap { moment -> moment.fileResourceList?.mapNotNull { it.url } ?: emptyList() }
            return newInstance(activity, shareManager, activityPanel, urls?.takeIf { it.isNotEmpty() },
                moments?.firstOrNull()?.desc, pageSn, pageId)
        }
    }

    private fun setPics(urls: List<String>) {
        pics.clear()
        urls.forEachIndexed { index, url ->
            pics.add(PicItem().apply {
                localPath = url
                position = index
                checked = index < maxCount()
            })
        }
    }
}
