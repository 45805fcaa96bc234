/*
 * Picture entry with a type code and a URL.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KttGoodsPicInfo(
    @SerializedName("type")
    val type:Int,
    @SerializedName("pic_url")
    val picUrl:String
):Serializable{

    /**
     * Only type 2 returns true; every other value, including 0, returns false.
     */
    fun isPlayVideo():Boolean{
        return type == 2
    }
}
