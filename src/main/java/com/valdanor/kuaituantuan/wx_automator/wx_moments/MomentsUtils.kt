package com.valdanor.kuaituantuan.wx_automator.wx_moments

import java.util.Locale

/**
 * Reading the dates that WeChat shows on moments in English (e.g. "3 Jan 12:30").
 */
class MomentsUtils private constructor() {

    /**
     * 1 to 12 for an English month name or its three-letter form, any case; 0 when unknown.
     */
    fun monthToNumber(month: String): Int {
        val key = month.trim().lowercase(Locale.ROOT).take(3)
        return MONTHS.indexOf(key) + 1
    }

    companion object {
        private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")

        val instance: MomentsUtils by lazy { MomentsUtils() }
    }
}
