/*
 * Describes one permission read through Gson: its code, description, module id and name,
 * explanation, a default flag, and a selected value held as an Int. Every field is nullable and
 * read-only.
 */
package com.valdanor.kuaituantuan.user_center.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PermissionItem(
    @SerializedName("permission_code")
    val permissionCode: String?,
    @SerializedName("permission_desc")
    val permissionDesc: String?,
    @SerializedName("module_id")
    val moduleId: Int?,
    @SerializedName("module_name")
    val moduleName: String?,
    @SerializedName("permission_explanation")
    val permissionExplanation: String?,
    @SerializedName("is_default")
    val isDefault: Boolean?,
    @SerializedName("selected")
    val selected: Int?
) : Serializable
