/*
 * Carries a nullable, mutable SKU list through a Parcel, with the Parcel code generated by
 * @Parcelize.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import android.os.Parcelable

import com.valdanor.kuaituantuan.data.bean.PostSkuItem

import kotlinx.parcelize.Parcelize

@Parcelize
class SkuListEntity constructor(
    var skuList: MutableList<PostSkuItem>? = null
) : Parcelable {
    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
