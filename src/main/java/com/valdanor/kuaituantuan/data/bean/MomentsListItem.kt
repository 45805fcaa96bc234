package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 朋友圈列表数据实体
 * @param ownerNickName 叫谁名字
 * @param postUin 谁发的
 * @param fileResourceList  图片or视频
 * @param desc  描述
 *
 */
@Keep
class MomentsListItem(@SerializedName("owner_nick_name") val ownerNickName: String?,
                      @SerializedName("moments_id") var momentsId: String?,
                      @SerializedName("file_resource_list") val fileResourceList: MutableList<MomentsPicInfo>?,
                      @SerializedName("desc") val desc: String?,
                      @SerializedName("uin") val postUin: String?,
                      @SerializedName("has_trans") val hasTrans: Boolean?,
                      @SerializedName("goods_external_id") val goodsExternalId: String?) : Serializable
