/*
 * Holds report ids: a fixed base id and a page id built on first use from it, the time and ten
 * random digits.
 */
package com.valdanor.ktt.ktt

import org.apache.commons.lang3.RandomStringUtils

object ReportUtil {
    private val PAGE_ID = "108240"

    private val pageIdLazy = lazy { "${PAGE_ID}_${System.currentTimeMillis()}_${RandomStringUtils.randomNumeric(10)}" }

    val pageId: String
        get() = pageIdLazy.value

    val basePageId: String
        get() = PAGE_ID


}
