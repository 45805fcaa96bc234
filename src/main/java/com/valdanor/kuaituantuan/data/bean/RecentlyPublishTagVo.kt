/*
 * Reads "recently_help_sell_count" into the property recentlyIxviLinCount and "tag_id" into tagId;
 * both are nullable Ints defaulting to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RecentlyPublishTagVo(

  @SerializedName("recently_help_sell_count")
  val recentlyIxviLinCount: Int? = null,

  @SerializedName("tag_id")
  val tagId: Int? = null
) : Serializable
