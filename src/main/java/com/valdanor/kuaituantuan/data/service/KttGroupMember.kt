/*
 * Gson model of one group member: role, lecturer flag, nickname, uin, silence and quit status, and
 * avatar. Helper methods compare roleType with the companion constants and silenceStatus with 1.
 * selected is @Transient and is never serialized.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttGroupMember constructor(
    //0:群成员，1：群主，2：管理员
    @SerializedName("role_type")
    @RoleType
    var roleType: Int?,

    @SerializedName("is_lecturer")
    var isLecturer: Boolean?,

    @SerializedName("nick_name")
    var nickName: String?,

    @SerializedName("is_myself")
    @Deprecated("不准确")
    var isMyself: Boolean?,

    @SerializedName("uin")
    var uin: String?,

    @SerializedName("silence_status")
    var silenceStatus: Int?,

    @SerializedName("quit_status")
    var quitStatus: Int?,

    @SerializedName("avatar")
    var avatar: String?,

    @Transient
    var selected: Boolean = false
) :
    Serializable {

    /**
     * Compares the stored uin with the caller's uin. This is separate from the deprecated isMyself
     * property.
     */
    fun isMyself(uin: String): Boolean {
        return TextUtils.equals(this.uin, uin)
    }

    /**
     * Matches ROLE_TYPE_OWNER, not ROLE_TYPE_MANAGER; isManager covers role 2.
     */
    fun isAdmin(): Boolean {
        return this.roleType == ROLE_TYPE_OWNER
    }

    fun isAdminOrManager():Boolean{
        return isAdmin() || isManager()
    }

    fun isManager(): Boolean {
        return this.roleType == ROLE_TYPE_MANAGER
    }

    /**
     * A null roleType matches no constant, so this check and every other role check return false.
     */
    fun isOnlyMember(): Boolean {
        return this.roleType == ROLE_TYPE_NORMAL
    }

    fun isSilence(): Boolean {
        return silenceStatus == 1
    }

    /**
     * Writes 1 or 0, so isSilence reflects the change at once.
     */
    fun setSilence(silence: Boolean) {
        silenceStatus = if (silence) {
            1
        } else {
            0
        }
    }

    companion object {
        const val ROLE_TYPE_NORMAL:Int = 0
        const val ROLE_TYPE_OWNER = 1
        const val ROLE_TYPE_MANAGER = 2

        /**
         * Runs the same test as isAdminOrManager, but on a raw Int rather than on an instance.
         */
        fun isManagerOrOwner(roleType: Int):Boolean{
            return roleType == ROLE_TYPE_MANAGER || roleType == ROLE_TYPE_OWNER
        }
    }

}
