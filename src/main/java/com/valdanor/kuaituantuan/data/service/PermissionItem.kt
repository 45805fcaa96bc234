/*
 * Serializable permission entry that Gson reads from snake_case keys, with every field nullable
 * and no defaults.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each property is mapped through SerializedName, so Kotlin names can change without changing the
 * JSON keys; selected is an Int, while isDefault is a Boolean.
 */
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
