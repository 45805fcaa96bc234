/*
 * Describes a post as a Serializable record whose fields map to snake_case JSON keys through
 * SerializedName, and copies itself through a Gson round trip. A commitId is drawn per instance
 * and carried across copies.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.service.Label
import java.io.Serializable
import java.util.UUID

@Keep
class PostInfo(
    @SerializedName("description")
    val desc: String? = null,

    @SerializedName("file_resource_list")
    var mediaList: List<MediaInfo>? = null,

    @SerializedName("goods_resource")
    val goodsResource: GoodsResource? = null,

    @SerializedName("label_list")
    val labelList: List<Label>? = null,

    @SerializedName("moments_id")
    val momentsId: String? = "",

    @SerializedName("remark_list")
    val remarkList: List<Remark>? = null,

    @SerializedName("visible_group")
    var visibleGroup: VisibleGroup? = null,

    @SerializedName("parent_user_no")
    var parentUserNo: String? = null,

    @SerializedName("parent_moments_id")
    var parentMomentsId: String? = null,

    @SerializedName("source_type")
    var sourceType: Int? = null,

    @SerializedName("source_content")
    var sourceLink: String? = null,

    @SerializedName("watermark_group")
    var watermarkInfo: WatermarkGroup = WatermarkGroup(),

    @SerializedName("activity_config_list")
    val activityConfigList: List<MarketingConfigInfo>? = null,

    @SerializedName("update_operate")
    val updateOperate: Int? = null,

    @SerializedName("put_top")
    val putTop: Boolean? = null,

    @Transient
    val createTime: Long = 0L
) : Serializable {

    /**
     * Declared in the body, so callers cannot pass it in, yet Gson still writes and reads it under
     * commit_id.
     */
    @SerializedName("commit_id")
    var commitId: String = UUID.randomUUID().toString()

    fun deepCopy(): PostInfo {
        val strJson = Gson().toJson(this)
        // Gson builds the instance through the no-argument constructor, drawing a new UUID, then
        // overwrites commitId with the serialized value.
        return Gson().fromJson(strJson, PostInfo::class.java)
    }
}
