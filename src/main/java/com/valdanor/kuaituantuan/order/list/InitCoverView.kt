/*
 * Fills the group-share cover view with the avatar, the nickname, the goods picture, the group
 * marker and the buy button text. The avatar and goods picture are decoded on Dispatchers.IO, and
 * each is set on its view after withContext returns to the caller's context. For that reason the
 * calling coroutine must run on the main thread. The buy button text is picked from the price
 * range.
 */
package com.valdanor.kuaituantuan.order.list

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.model.GroupShareInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils

/**
 * 初始化拼团成功的背景图.
 */
internal suspend fun AlbumOrderListSubFragment.renderCoverView(
    groupShareInfo: GroupShareInfo,
    coverView: View
) {
    val avatar = withContext(Dispatchers.IO) {
        loadAvatarBitmap(groupShareInfo.avatar)
    }
    val avatarView = coverView.findViewById<RoundedImageView>(R.id.iv_avatar)
    avatarView.setImageBitmap(avatar)
    var nickname = groupShareInfo.nickname
    val nicknameView = coverView.findViewById<TextView>(R.id.tv_nickname)
    // Names over 10 characters keep their first 9 and get "...", so a 12-character name shows as 9
    // characters plus three dots. Null or empty names pass through unchanged.
    if (!TextUtils.isEmpty(nickname) && nickname?.length ?: 0 > 10) {
        val firstTen = nickname?.substring(0, 9)
        nickname = firstTen.toString() + "..."
    }
    nicknameView.text = nickname
    val goodsPicView = coverView.findViewById<ImageView>(R.id.iv_goods_pic)
    val goodsPic = withContext(Dispatchers.IO) {
        loadGoodsPicBitmap(groupShareInfo)
    }
    goodsPicView.setImageBitmap(goodsPic)
    val groupWordIv = coverView.findViewById<ImageView>(R.id.groupWordIv)
    groupWordIv.visibility = View.VISIBLE
    var buyButton: Button = coverView.findViewById(R.id.btn_buy)
    val minPrice = groupShareInfo.minPrice
    val maxPrice = groupShareInfo.maxPrice
    // If either bound is missing, or both are 0, the plain buy text is used. Equal bounds use the
    // single-price string and unequal ones the range string, and both are filled with minPrice
    // only.
    if (null == maxPrice || minPrice == null) {
        buyButton.text = requireContext().getString(R.string.buy_default)
    } else {
        when {
            minPrice == maxPrice && minPrice == 0L -> {
                buyButton.text = requireContext().getString(R.string.buy_default)
            }
            minPrice == maxPrice -> {
                buyButton.text = String.format(
                    requireContext().getString(R.string.buy_signal_price),
                    PriceFormatUtils.formatFenToYuan(minPrice)
                )
            }
            else -> {
                buyButton.text = String.format(
                    requireContext().getString(R.string.buy_range_price),
                    PriceFormatUtils.formatFenToYuan(minPrice)
                )
            }
        }
    }
}
