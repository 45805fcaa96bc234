/*
 * Maps one parent/child spec pair from JSON through Gson names. Rules with equal names but
 * different ids count as equal, so hash sets or maps keyed by SpecRule keep only one.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SpecRule(
    @SerializedName("parent_name") var parentName : String? = null,
    @SerializedName("parent_spec_id") var parentSpecId : Long? = null,
    @SerializedName("name") var childName : String? = null,
    @SerializedName("spec_id") var specId : Long? = null
) : Serializable {
    // Equality only considers the parent and child spec names.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || SpecRule::class.java != other::class.java) return false

        other as SpecRule

        if (parentName != other.parentName) return false
        if (childName != other.childName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name becomes "null", so parent Color with no child hashes "Color_null".
        var result = "$parentName"
        result += "_$childName"
        return result.hashCode()
    }

}
