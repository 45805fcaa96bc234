/*
 * Serializable wrapper for a nullable list of PermissionItem read from permission_volist.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PermissionResp(@SerializedName("permission_volist") val permissionVoList: List<PermissionItem>?) :
    Serializable
