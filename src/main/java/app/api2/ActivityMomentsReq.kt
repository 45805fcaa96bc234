/*
 * Holds an activity number and a list of moment ids under the JSON keys activity_no and
 * moments_id_list.
 */
package app.api2

import com.google.gson.annotations.SerializedName

/**
 * Both fields are private with no getters, so they are read only through Gson reflection.
 */
class ActivityMomentsReq(
    @field:SerializedName("activity_no") private val activityNo: String?,
    @field:SerializedName("moments_id_list") private val momentsIdList: List<String>?
)
