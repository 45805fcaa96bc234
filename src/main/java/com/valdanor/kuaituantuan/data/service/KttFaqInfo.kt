/*
 * FAQ entry with an id, an editable question and answer, and two local flags. selected is
 * @Transient, so Gson and Java serialization skip it. requestRemove has no @SerializedName, so it
 * keeps its field name as its key.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KttFaqInfo(
    @SerializedName("faq_id")
    val faqId: String,
    @SerializedName("question")
    var question:String,
    @SerializedName("answer")
    var answer:String,
    @Transient
    var selected:Boolean = false,
    var requestRemove:Boolean = false
): Serializable {
    /**
     * Equality uses faqId alone, so List.contains, indexOf and remove match an entry by id even
     * after its question or answer changes. Any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is KttFaqInfo) TextUtils.equals(faqId, other.faqId) else false
    }
}
