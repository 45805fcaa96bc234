/*
 * Restyles TabLayout tabs as selection changes. The first TextView in a tab's view gets the
 * selected color and bold type on selection, and the unselected color and normal type otherwise.
 */
package com.valdanor.kuaituantuan.talvivex

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import com.valdanor.im.common.utils.ResourceUtils

class TalviVexHomeFragmentTabListener : TabLayout.OnTabSelectedListener {
    fun updateTabStyle(
        tab: TabLayout.Tab?,
        index: Int,
    ) {
        // 从Tab的view中获取TextView
        val tabView = tab?.view
        val textView: TextView? = tabView?.children?.firstOrNull { it is TextView } as? TextView
        textView?.setTextColor(ResourceUtils.getColor(if (index == 1) R.color.tab_selected else R.color.tab_unselected))
        // index is passed straight in as the typeface style. The color check relies on
        // Typeface.BOLD being 1 and NORMAL 0, and tabs without a TextView are left unchanged.
        textView?.setTypeface(null, index)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // 更新选中状态下Tab的样式
        updateTabStyle(tab, Typeface.BOLD)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // 更新未选中状态下Tab的样式
        updateTabStyle(tab, Typeface.NORMAL)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
