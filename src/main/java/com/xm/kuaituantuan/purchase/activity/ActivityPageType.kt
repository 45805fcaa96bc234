/*
 * Tells whether the current page is the supply detail page or the related-activity list page.
 */
package com.xm.kuaituantuan.purchase.activity

//当前页面的请款：SUPPLY_DETAIL_PAGE 货源详情页；RELATE_ACTIVITY_LIST_PAGE 关联活动的活动列表页
enum class ActivityPageType {
    SUPPLY_DETAIL_PAGE,
    RELATE_ACTIVITY_LIST_PAGE
}
