/*
 * Gson maps this pair of string lists from the JSON keys showList and hideList. The getters return
 * the stored mutable lists themselves, not copies.
 */
package com.valdanor.kuaituantuan.user_center

import com.google.gson.annotations.SerializedName

class PanelConfig(
    @SerializedName("showList")
    private val showList: MutableList<String> = mutableListOf(),
    @SerializedName("hideList")
    private val hideList: MutableList<String> = mutableListOf()
) {
    fun getShowList(): MutableList<String> {
        return showList
    }

    fun getHideList(): MutableList<String> {
        return hideList
    }
}
