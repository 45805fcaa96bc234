package com.valdanor.ktt.ktt

import org.apache.commons.lang3.d_2

object ReportUtil {
    private val PAGE_ID = "108240"

    /**
     * Built once on first use, then reused for the whole process.
     */
    private val pageIdLazy = lazy { "${getBasePageId()}_${System.currentTimeMillis()}_${d_2.d(10)}" }

    fun getPageId(): String {

        return pageIdLazy.value
    }

    fun getBasePageId(): String {
        return PAGE_ID
    }


}
