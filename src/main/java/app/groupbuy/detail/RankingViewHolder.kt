/*
 * Binds a ranking card with a title image, a title, a link title and three fixed ranked slots,
 * each holding an image, a title and content text. initViews must run before bindData, because it
 * fills the lateinit view fields and sizes the three slot images as equal squares. bindData reads
 * the item's combination and passes each field to a small setter. Each setter falls back to a
 * placeholder drawable, a string resource or an empty string when the value is null. Binding ends
 * by marking the item as shown.
 */
package app.groupbuy.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui2.DisplayAdapter
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.GroupBuyFeedItem
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import app.image3.ScreenUtils2
import com.valdanor.pinduoduo.glide.GlideUtils

class RankingViewHolder(itemView: View) : BaseViewHolder<GroupBuyFeedItem>(itemView) {

    /**
     * Gap between neighbouring slot images; two gaps separate the three images.
     */
    private val gapPx = DisplayAdapter.dpToPx(4f)
    /**
     * Total horizontal padding taken off the screen width before it is split among the three
     * slots.
     */
    private val sidePaddingPx = DisplayAdapter.dpToPx(32f)

    private lateinit var titleIv: ImageView
    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var level1Iv: ImageView
    private lateinit var level1Tv: TextView
    private lateinit var content1Tv: TextView
    private lateinit var level2Iv: ImageView
    private lateinit var level2Tv: TextView
    private lateinit var content2Tv: TextView
    private lateinit var level3Iv: ImageView
    private lateinit var level3Tv: TextView
    private lateinit var content3Tv: TextView

    override fun bindData(data: GroupBuyFeedItem) {
        // The listener is set again on each bind, so a recycled view reports the item it now
        // holds.
        itemView.setOnClickListener { invokeListener(data) }

        val combination = data.combination
        // 设置标题和内容
        setTitleIv(combination?.icon)
        setTitleTv(combination?.title)
        setContentTv(combination?.linkTitle)

        // 设置排行榜项目
        (0..2).forEach { index ->
            val item = combination?.list?.getOrNull(index)
            when (index) {
                0 -> {
                    setLevel1Iv(item?.image)
                    setLevel1Tv(item?.title)
                    setContent1Tv(item?.content)
                }

                1 -> {
                    setLevel2Iv(item?.image)
                    setLevel2Tv(item?.title)
                    setContent2Tv(item?.content)
                }

                2 -> {
                    setLevel3Iv(item?.image)
                    setLevel3Tv(item?.title)
                    setContent3Tv(item?.content)
                }
            }
        }

        // Marks the item once its views have been filled.
        data.hasShown = true
    }

    override fun initViews() {
        // 初始化视图引用
        titleIv = itemView.findViewById(GroupBuyIds.iv_group_ranking_list_title)
        titleTv = itemView.findViewById(GroupBuyIds.tv_group_ranking_list_title)
        contentTv = itemView.findViewById(GroupBuyIds.tv_group_ranking_list_content)
        level1Iv = itemView.findViewById(GroupBuyIds.iv_group_ranking_list_level_1)
        level1Tv = itemView.findViewById(GroupBuyIds.tv_level_1_title)
        content1Tv = itemView.findViewById(GroupBuyIds.tv_level_1_content)
        level2Iv = itemView.findViewById(GroupBuyIds.iv_group_ranking_list_level_2)
        level2Tv = itemView.findViewById(GroupBuyIds.tv_level_2_title)
        content2Tv = itemView.findViewById(GroupBuyIds.tv_level_2_content)
        level3Iv = itemView.findViewById(GroupBuyIds.iv_group_ranking_list_level_3)
        level3Tv = itemView.findViewById(GroupBuyIds.tv_level_3_title)
        content3Tv = itemView.findViewById(GroupBuyIds.tv_level_3_content)

        // 设置图片大小
        val availableWidth = ScreenUtils2.getScreenWidth(itemView.context) - sidePaddingPx - 2 * (gapPx)
        // Integer division drops the remainder: 960 gives 320 px each, while 880 would give 293
        // px.
        val itemWidth = availableWidth / 3
        listOf(level1Iv, level2Iv, level3Iv).forEach { iv ->
            iv.layoutParams.let {
                it.width = itemWidth
                // Height copies the width, so each slot image is square.
                it.height = it.width
                iv.layoutParams = it
            }
        }
    }

    private fun setTitleIv(icon: String?) {
        // A non-null URL is loaded through Glide with third-screen CDN parameters; only a null URL
        // falls back to the local title placeholder.
        icon?.let {
            GlideUtils.with(itemView.context).load(it)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(titleIv)
        } ?: titleIv.setImageResource(DrawableRes.ranking_title_placeholder)
    }

    private fun setTitleTv(title: String?) {
        // A null title shows the default ranking title from string resources.
        titleTv.text = title ?: ResourceUtils.getString(StringRes.ranking_default_title)
    }

    private fun setContentTv(linkTitle: String?) {
        contentTv.text = linkTitle ?: ResourceUtils.getString(StringRes.ranking_default_link_title)
    }

    private fun setLevel1Iv(image: String?) {
        // Slot images follow the same loading rule as the title image but fall back to the shared
        // level placeholder.
        image?.let {
            GlideUtils.with(itemView.context).load(it)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(level1Iv)
        } ?: level1Iv.setImageResource(DrawableRes.ranking_level_placeholder)
    }

    private fun setLevel1Tv(title: String?) {
        // Null becomes an empty string, so a recycled view never keeps the previous slot's title.
        level1Tv.text = title ?: ""
    }

    private fun setContent1Tv(content: String?) {
        content1Tv.text = content ?: ""
    }

    private fun setLevel2Iv(image: String?) {
        image?.let {
            GlideUtils.with(itemView.context).load(it)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(level2Iv)
        } ?: level2Iv.setImageResource(DrawableRes.ranking_level_placeholder)
    }

    private fun setLevel2Tv(title: String?) {
        level2Tv.text = title ?: ""
    }

    private fun setContent2Tv(content: String?) {
        content2Tv.text = content ?: ""
    }

    private fun setLevel3Iv(image: String?) {
        image?.let {
            GlideUtils.with(itemView.context).load(it)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(level3Iv)
        } ?: level3Iv.setImageResource(DrawableRes.ranking_level_placeholder)
    }

    private fun setLevel3Tv(title: String?) {
        level3Tv.text = title ?: ""
    }

    private fun setContent3Tv(content: String?) {
        content3Tv.text = content ?: ""
    }

    companion object
}
