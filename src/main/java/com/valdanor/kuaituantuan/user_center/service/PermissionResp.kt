/*
 * Wraps the permission_volist JSON array as a nullable, read-only list of PermissionItem.
 */
package com.valdanor.kuaituantuan.user_center.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PermissionResp(@SerializedName("permission_volist")
                     val permissionVoList: List<PermissionItem>?
) : Serializable
