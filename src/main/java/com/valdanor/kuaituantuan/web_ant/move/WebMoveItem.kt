/*
 * Gson-mapped move-list row; WebMoveListAdapter shows pageName as the title, listDesc as the
 * description and icon as an image URL.
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class WebMoveItem(
    @SerializedName("icon")
    var icon: String,
    @SerializedName("page_name")
    var pageName: String,
    @SerializedName("page_url")
    var pageUrl: String,
    @SerializedName("outter_desc")
    val outterDesc: String,
    @SerializedName("list_desc")
    val listDesc: String
) : Serializable
