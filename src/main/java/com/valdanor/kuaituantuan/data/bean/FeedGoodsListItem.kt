/*
 * A Gson-mapped, Serializable feed goods entry whose two nullable properties are read from the
 * snake_case keys goods_name and goods_cover.
 */
package com.valdanor.kuaituantuan.data.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedGoodsListItem(
        /**
         * 商品标题
         */
        @field:SerializedName("goods_name")
        val goodsName: String? = null,

        /**
         * 商品封面图
         */
        @field:SerializedName("goods_cover")
        val goodsCover: String? = null
) : Serializable
