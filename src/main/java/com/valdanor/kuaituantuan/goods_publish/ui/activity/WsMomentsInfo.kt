package com.valdanor.kuaituantuan.goods_publish.ui.activity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.GoodsResource
import com.valdanor.kuaituantuan.data.bean.MarketingConfigInfo
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.Remark
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.data.bean.WatermarkGroup
import com.valdanor.kuaituantuan.data.service.Label
import java.io.Serializable

/**
 * 社群 和 朋友圈 共用的页面数据实体
 *
 * @property pageType 页面来源
 * @property desc 卖货信息
 * @property mediaList 文件资源列表
 * @property goodsResource 链接 卖货所属列表的内容
 * @property labelList 卖货标签
 * @property momentsId 朋友圈动态id
 * @property remarkList 评论列表
 * @property visibleGroup 可见标签的组
 * @property parentUserNo 父级动态用户编号
 * @property parentMomentsId 父级动态Id
 * @property sourceType 卖货内容来源
 * @property sourceLink 卖货内容链接
 * @property watermarkInfo 水印信息
 */
@Keep
class WsMomentsInfo(
    @SerializedName("page_type")
    val pageType: Int,
    @SerializedName("description")
    val desc: String? = null,
    @SerializedName("file_resource_list")
    var mediaList: MutableList<MediaInfo>? = null,
    @SerializedName("goods_resource")
    val goodsResource: GoodsResource? = null,
    @SerializedName("label_list")
    var labelList: MutableList<Label>? = null,
    @SerializedName("moments_id")
    val momentsId: String? = "",
    @SerializedName("remark_list")
    val remarkList: MutableList<Remark>? = null,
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
    @SerializedName("activity_config_list")
    val activityConfigList: List<MarketingConfigInfo>? = null,
    @field:Transient
    val createTime: Long = 0,
) : Serializable
