/*
 * Holds a post being published for Gson and Java serialization, with each constructor field bound
 * to the JSON key in its annotation. createTime is transient, commitId gets a random UUID per
 * instance, and deepCopy clones through a JSON round trip.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.moments_common.Label
import java.io.Serializable
import java.util.UUID

@Keep
data class PostInfo(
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
    val watermarkInfo: WatermarkGroup = WatermarkGroup(),
    @Transient
    val createTime: Long = 0L //内容创建时间，不序列化
) : Serializable {

    /**
     * Declared outside the primary constructor, so the data class equals, hashCode, copy and
     * toString ignore it, but Gson still maps it.
     */
    @SerializedName("commit_id")
    var commitId: String = UUID.randomUUID().toString()

    fun deepCopy(): PostInfo {
        // commit_id survives the round trip, so the copy keeps this commitId, while transient
        // createTime is skipped and comes back as 0L.
        return Gson().fromJson(
            Gson().toJson(this),
            PostInfo::class.java
        )
    }
}
