/*
 * Request body naming a collection activity; with no SerializedName, the JSON key is the property
 * name collection_activity_no.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class StopActivityReq(val collection_activity_no: String)
