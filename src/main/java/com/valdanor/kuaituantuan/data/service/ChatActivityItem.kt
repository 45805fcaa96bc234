/*
 * Chat card data for an activity: nullable activity info, preformatted price text and thumbnail
 * URL.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import java.io.Serializable

@Keep
class ChatActivityItem(
    val activityInfo: KttActivityInfo?,
    val priceStr: String?,
    val thumbUrl: String?
) : Serializable
