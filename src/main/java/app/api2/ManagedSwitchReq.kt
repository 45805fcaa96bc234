/*
 * Gson request body naming a managed uid and a list of integer switch types.
 */
package app.api2

import com.google.gson.annotations.SerializedName

class ManagedSwitchReq(
    @SerializedName("managed_uid")
    private val managedUid: String,

    @SerializedName("switch_type_list")
    private val switchTypeList: List<Int>
)
