/*
 * Shows one red packet coupon: its amount, a claimed/remaining count and a description chosen by
 * event type, plus two buttons that send the coupon into the current input. Both buttons share one
 * coupon page path built from the item's event number and owner user number. The link button asks
 * the share API for a short link on the main dispatcher and commits it as text through ImeService.
 * The mini program button decodes and compresses a poster image on the IO dispatcher and passes it
 * to the injected shareService. Each send reports a page view with its own code.
 */
package com.valdanor.ktt.ktt

import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.binding5.TextGroupBinding
import app.callback.ShareService
import app.info.KttAppInfo
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.res.ids.StringRes2
import com.valdanor.ktt.ime.core.ImeService
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.tiny.share.network.KttGenMiniProgramShortLinkReq
import com.valdanor.pinduoduo.tiny.share.network.ShareApi
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import kotlin.math.max

/**
 * 红包项 ViewHolder
 */
class KttInputRedPacketItemHolder(parent: ViewGroup) :
    BindingViewHolder<TextGroupBinding>(TextGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    init {
        RedPacketItemBinder.bind(this, parent)
    }

    @Inject
    lateinit var shareService: ShareService

    /**
     * The path is relative and the builder encodes each value, so event "E1" and owner "U2" give
     * "packageToC/pages/inputCouponToC/inputCouponToC?event_no=E1&owner_user_no=U2".
     */
    private fun buildCouponPageUrl(data: RedPacketViewItem): String {
        return Uri.parse("packageToC/pages/inputCouponToC/inputCouponToC").buildUpon()
            .appendQueryParameter("event_no", data.redPacketItem.eventNo)
            .appendQueryParameter("owner_user_no", data.ownerUserNo)
            .build()
            .toString()
    }

    fun bind(data: RedPacketViewItem) {
        val context = itemView.context
        binding.label1.text = data.redPacketItem.couponAmount
        // Null counts become 0. The second figure is the remaining count, not the total: total 10
        // with 3 sent shows "3/7".
        val totalCount = data.redPacketItem.totalNum ?: 0
        val claimCount = data.redPacketItem.sendNum ?: 0
        // Clamped so that more sends than the total show 0 and not a negative number, for example
        // total 10 with 12 sent.
        val remainCount = max(totalCount - claimCount, 0)
        binding.label2.text = Html.fromHtml(
            "<font color=#9C9C9C>${context.getString(StringRes2.redPacketCountLabel)}</font> <font color=#58595B>$claimCount</font><font color=#9C9C9C>/$remainCount</font>"
        )
        // Only event type 30 gets the format that embeds the coupon amount. Every other type, null
        // included, gets the fixed text.
        when (data.redPacketItem.eventType) {
            30 -> {
                binding.label5.text = context.getString(StringRes2.redPacketDescFormat, data.redPacketItem.couponAmount)
            }

            else -> {
                binding.label5.text = context.getString(StringRes2.redPacketDesc)
            }
        }
        // Listeners are set again on every bind, so a recycled holder acts on the data it now
        // shows.
        binding.label3.setOnClickListener { view ->
            onMiniProgramClick(data, view)
        }
        binding.label4.setOnClickListener { v ->
            onLinkClick(data, v)
        }
    }

    private fun onMiniProgramClick(data: RedPacketViewItem, view: View) {
        sendMiniProgram(data)
    }

    /**
     * The tab switches at once, while sendLink is still waiting on the network, so the short link
     * is committed after the switch.
     */
    private fun onLinkClick(data: RedPacketViewItem, view: View) {
        sendLink(data)
        ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD)
    }

    private fun sendLink(data: RedPacketViewItem) {
        // MainScope runs on the main dispatcher. awaitBody suspends during the request, and the
        // toast or commit that follows runs back on the main thread.
        MainScope().launch {
            val req = KttGenMiniProgramShortLinkReq().apply {
                pageUrl = buildCouponPageUrl(data)
                pageTitle = "快来领取超值优惠券"
            }
            val rsp = RetrofitManager.getInstance().createService(ShareApi::class.java)
                .genShortLink(req).awaitBody()
            val shortLink = rsp?.shortLink
            // A null response and an empty link both fall back to a toast. The report below is
            // sent in either case.
            if (shortLink.isNullOrEmpty()) {
                ToastUtils.showToastMessage("暂时无法发送链接，请发送小程序")
            } else {
                ImeService.getInstance().commitText(shortLink)
            }
            ReportUtils.reportPageView(ReportUtil.basePageId, ReportUtil.pageId, 5987031)
        }
    }

    private fun sendMiniProgram(data: RedPacketViewItem) {
        // The IO dispatcher keeps the asset decode and JPEG compression off the main thread.
        // shareService is also called from this background thread.
        MainScope().launch(Dispatchers.IO) {
            val pagePath = buildCouponPageUrl(data)
            val bitmap = ImageHelper.decodeAsset(
                itemView.context.assets,
                "ktt/image_poster_send_red_packet.png"
            )
            val imageData = ImageHelper.compressToJpeg(
                bitmap,
                ImageHelper.shareImageSize
            )
            // The main mini program id is passed as the share's user name argument.
            val userName = KttAppInfo.getMainMiniProgramId()
            shareService.shareMiniProgramPath(
                itemView.context,
                "快来领取超值优惠券，数量有限，先到先得！",
                null,
                "",
                imageData,
                "",
                userName,
                pagePath,
                null,
                true
            )
            ReportUtils.reportPageView(ReportUtil.basePageId, ReportUtil.pageId, 5987030)
        }
    }

    fun onGroupAttached(group: ViewGroup) {
    }
}
