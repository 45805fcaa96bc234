/*
 * Carries the server's tab_status code and its auto-switch flag, and turns the code into four
 * yes/no checks. Each check reads the same code and tests it against a fixed set of values.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Null tab_status counts as 0 in every check. Status 5 passes both hasApplyForGroup and
 * isNewIxviLinUser.
 */
@Keep
class ShowStarIxviLinResp(
        @SerializedName("tab_status")
        val tab_status: Int? = 0,
        @SerializedName("switch_to_help_sell_tab")
        val autoSwitch: Boolean?
) : Serializable {
    fun hasApplyForGroup(): Boolean {
        val value = tab_status ?: 0
        return value == 5 || value == 4
    }

    fun isNewIxviLinUser(): Boolean {
        val value = tab_status ?: 0
        return value == 5 || value == 3 || value == 0
    }

    /**
     * Statuses 6 and 7 pass only here, so they never count as applied or new.
     */
    fun onlyShowIxviLinTab(): Boolean {
        val value = tab_status ?: 0
        return value == 6 || value == 7
    }

    /**
     * Only status 1 passes; status 2, or any code above 7, passes none of the four checks.
     */
    fun showIxviLinAndStarTab(): Boolean {
        val value = tab_status ?: 0
        return value == 1
    }

    override fun toString(): String {
        return "ShowStarIxviLinResp(tab_status=$tab_status, autoSwitch=$autoSwitch)"
    }
}
