/*
 * Shows the share cards of a GalleryShareItem in a ViewPager2 with scaled neighbouring cards and a
 * row of page dots. refreshData puts the card type stored as last shared first, then installs a
 * new CardAdapter and page transformer. It also swaps in a fresh page-change callback that keeps
 * the dots in step with the selected page. transformPage in the companion does the scaling, and
 * currentPage reports the selected index in the reordered card list.
 */
package bralario.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.info.LoginSession
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.tiny.share.DrawableIds
import com.valdanor.pinduoduo.tiny.share.LayoutIds
import com.valdanor.pinduoduo.tiny.share.ShareViewIds
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryActionCallback
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareItem
import com.valdanor.pinduoduo.tiny.share.ui.view.BralaRioItem
import kotlin.math.abs
import bralario.listener.OnAlphaChangeListener
import viewbinding.PagerFooterBinding

class GalleryMiniProgViewHolder(itemView: View) : BindingViewHolder<PagerFooterBinding>(PagerFooterBinding.bind(itemView)),OnAlphaChangeListener,
    GalleryActionCallback {
    companion object {
        /**
         * Pages within one page of the centre scale by 1 - swiftRatio * |position| about their
         * midpoint. With swiftRatio 0.15, position 0 gives 1.0, 0.5 gives 0.925, and values near
         * ±1 approach 0.85, which matches the visibleRatio used for pages farther out.
         */
        fun transformPage(swiftRatio:Float,visibleRatio:Float,page:View,position:Float){
            if (position < 1f && position > -1f) {
                val cardAlpha = abs(position)
                val cardTransRatio = (1 - swiftRatio * cardAlpha)
                PLog.d("GalleryBralaRioMiniProgViewHolder", "position $position ,swift $cardAlpha ratio $cardTransRatio")
                page.pivotX = page.width / 2f
                page.pivotY = page.height / 2f
                page.scaleX = cardTransRatio
                page.scaleY = cardTransRatio
            } else {
                page.pivotX = page.width / 2f
                page.pivotY = page.height / 2f
                page.scaleX = visibleRatio
                page.scaleY = visibleRatio
            }
        }
    }
    private val pagerBinding: PagerFooterBinding
    /**
     * Kept so the next refreshData can remove it before registering a new one; otherwise callbacks
     * would pile up on the same pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    init {
        this.pagerBinding = binding
    }
    fun refreshData(data: GalleryShareItem, activityNo: String) {
        PLog.i("GalleryBralaRioMiniProgViewHolder", "refreshData  $data")
        val cardItems = mutableListOf<BralaRioItem>()
        val pageRedDots = ArrayList<View>()
        //根据上次分享记录重新排序，获取上次分享的缩略图
        val lastCardType = MMKV.q(LoginSession.uin,MMKV.SCENE.SHARE).i("last_share_card_type", "")
        data.info?.shareImages?.forEach {
            val checked = it.name == lastCardType
            val cardItem = BralaRioItem(it, data.info?.shareText,checked)
            // Each match goes to the front, so if several names match, the last one ends up first.
            if (checked) {
                cardItems.add(0, cardItem)
            } else {
                cardItems.add(cardItem)
            }
            // A dot is inflated per image only when shareSize() is above 1.
            if ((data.info?.shareSize()?:0) > 1) {
                pageRedDots.add(LayoutInflater.from(itemView.context).inflate(LayoutIds.pagerDot,null))
            }
        }
        val adapter = CardAdapter()
        // Together with three off-screen pages, this lets the scaled neighbours show beside the
        // current card.
        pagerBinding.pager.clipChildren = false
        pagerBinding.pager.clipToPadding = false
        pagerBinding.pager.offscreenPageLimit = 3
        pagerBinding.pager.setPageTransformer(createPageTransformer())
        pagerBinding.pager.adapter = adapter
        adapter.setCardItems(cardItems)
        pageChangeCallback?.let { pagerBinding.pager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        // The footer appears only with at least two dots, and the first dot starts selected to
        // match page 0.
        if (pageRedDots.size > 1) {
            (pagerBinding.footerLayout).visible()
            pagerBinding.footerLayout.removeAllViews()
            pageRedDots.forEachIndexed { index,view ->
                view.findViewById<ImageView>(ShareViewIds.dotImage).setImageResource(if(index == 0) DrawableIds.dotSelected else DrawableIds.dotNormal )
                pagerBinding.footerLayout.addView(view)
            }
            pagerBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Skips pages that have no dot.
                    if(position < pageRedDots.size) {
                        pageRedDots.forEachIndexed { index: Int, it: View ->
                            it.findViewById<ImageView>(ShareViewIds.dotImage)
                                .setImageResource(if (index == position)  DrawableIds.dotSelected else DrawableIds.dotNormal )
                        }
                    }
                }
            }.also { pageChangeCallback = it })
        } else {
            (pagerBinding.footerLayout).gone()
        }
    }


    override fun onAlphaChanged(alpha: Float) {
    }

    override fun onAction() {

    }

    private fun createPageTransformer(): (ViewPager2.PageTransformer) {
        // 0.15, so the centred card is full size and its neighbours shrink to 0.85.
        val swiftRatio = 1 - 0.85f
        return ViewPager2.PageTransformer { page, position ->
            transformPage(swiftRatio, 0.85f, page, position)
        }
    }

    /**
     * 获取当前选中的页面
     */
    fun currentPage():Int{
        // Index in the reordered list, so 0 is the last-shared card when one matched.
        return pagerBinding.pager.currentItem
    }

}
