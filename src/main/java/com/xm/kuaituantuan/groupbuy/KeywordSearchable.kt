/*
 * Lets a fragment receive a search keyword from the page adapter.
 */
package com.xm.kuaituantuan.groupbuy

interface KeywordSearchable {
    fun searchInKeyword(keyword: String?)
}
